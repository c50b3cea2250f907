package atg.searchadmin.adminui.navigation;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.xml.XMLFile;
import atg.xml.XMLFileEntityResolver;
import atg.xml.XMLFileException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Nucleus component that read definition file, create NavigatioNodeDefinition tree and expose it to
 * other components
 * 
 */
public class NavigationTreeComponent extends GenericService {
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationTreeComponent.java#2 $$Change: 651448 $";

  /**
   * The definition file
   */
  private XMLFile mDefinitionFile;

  /**
   * The root node of tree
   */
  private NavigationNodeDefinition mRootNode;

  /**
   * The default node for application (first node of type node after the root)
   */
  private NavigationNodeDefinition mDefaultNode;

  /**
   * The list of areas
   */
  private List<NavigationNodeDefinition> mAreas;

  /**
   * The map of areas by ID
   */
  private Map<String, NavigationNodeDefinition> mAreasById;

  /**
   * The default node factory
   */
  private NavigationNodeFactory mDefaultNodeFactory;

  /**
   * Return the definition file
   * 
   * @return the definition file
   */
  public XMLFile getDefinitionFile() {
    return mDefinitionFile;
  }

  /**
   * Set the definition file
   * 
   * @param pDefinitionFile - the definition file
   */
  public void setDefinitionFile(XMLFile pDefinitionFile) {
    mDefinitionFile = pDefinitionFile;
  }

  /**
   * Return the root node of tree
   * 
   * @return the root node of tree
   */
  public NavigationNodeDefinition getRootNode() {
    return mRootNode;
  }

  /**
   * Return the default node for application (first node of type node after the root)
   * 
   * @return the default node for application (first node of type node after the root)
   */
  public NavigationNodeDefinition getDefaultNode() {
    return mDefaultNode;
  }

  /**
   * Return the list of areas
   * 
   * @return the list of areas
   */
  public List<NavigationNodeDefinition> getAreas() {
    return mAreas;
  }

  /**
   * Return the map of areas by ID
   * 
   * @return the map of areas by ID
   */
  public Map<String, NavigationNodeDefinition> getAreasById() {
    return mAreasById;
  }

  /**
   * Return the default node factory
   * 
   * @return the default node factory
   */
  public NavigationNodeFactory getDefaultNodeFactory() {
    return mDefaultNodeFactory;
  }

  /**
   * Set the default node factory
   * 
   * @param pDefaultNodeFactory - the default node factory
   */
  public void setDefaultNodeFactory(NavigationNodeFactory pDefaultNodeFactory) {
    mDefaultNodeFactory = pDefaultNodeFactory;
  }

  /** {@inheritDoc} */
  public void doStartService() throws ServiceException {
    super.doStartService();

    NavigationTreeDefinitionParser parser = new NavigationTreeDefinitionParser(this);

    try (InputStream in = getDefinitionFile().getAsStream()) {
      XMLReader xr = XMLReaderFactory.createXMLReader();
      xr.setContentHandler(parser);
      xr.setErrorHandler(parser);
      xr.setEntityResolver(new XMLFileEntityResolver());
      xr.parse(new InputSource(in));
    } catch (SAXException e) {
      // Parse and file errors are only logged, so startup continues with whatever part of the tree
      // the parser built before the failure; the root and the default node may be null.
      logError(e);
    } catch (XMLFileException e) {
      logError(e);
    } catch (IOException e) {
      logError(e);
    }

    mRootNode = parser.getRoot();
    mDefaultNode = parser.getDefault();
    // The parser's area list is never null, so the loop below is safe even when parsing fails.
    mAreas = parser.getAreas();
    mAreasById = new HashMap<String, NavigationNodeDefinition>();
    for (NavigationNodeDefinition area : mAreas) {
      // Areas sharing an id keep only the last one in this map, while the area list keeps all of
      // them.
      mAreasById.put(area.getId(), area);
    }
  }

  /**
   * Resolve the node factory by its Nucleus path, falling back to the default node factory.
   * 
   * @param pPath - the full path to factory
   * @return resolved NavigationNodeFactory
   */
  protected NavigationNodeFactory resolveNodeFactoryByPath(String pPath) {
    NavigationNodeFactory factory = getDefaultNodeFactory();

    // A null path, a path that resolves to nothing, or an object that is not a factory all give
    // the default factory.
    if (pPath != null) {
      Object obj = resolveName(pPath);
      if (obj != null && obj instanceof NavigationNodeFactory) {
        factory = (NavigationNodeFactory) obj;
      }
    }

    return factory;
  }

}
