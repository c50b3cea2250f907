/*
 * Loads customization type definitions from an XML definition file when the service starts, then
 * answers lookups over them. On start, a CustomizationTypeParser reads the file through a SAX
 * reader. The id-keyed map and the selectable-type list it builds become this component's state.
 * Each node then gets its CustomizationType enum resolved from its enum name, so the lookups only
 * return loaded data after startup has run.
 */
package atg.searchadmin.adminui.navigation;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.search.adapter.customization.CustomizationType;
import atg.xml.XMLFile;
import atg.xml.XMLFileEntityResolver;
import atg.xml.XMLFileException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class CustomizationTypeComponent extends GenericService {

  /** Class version string. */
  public static final String
    CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/CustomizationTypeComponent.java#2 $$Change: 651448 $";
  /**
   * Every parsed node, keyed by its id attribute; only doStartService fills it, so it stays null
   * until the service has started.
   */
  private Map<String, CustomizationTypeNode> mCustomizationTypesMap;
  /**
   * The nodes that declared a selectPage, in document order, as handed over by the parser.
   */
  private Collection<CustomizationTypeNode> mEnumerateCustomizationTypes;
  private XMLFile mDefinitionFile;

  public Map<String, CustomizationTypeNode> getCustomizationTypesMap() {
    return mCustomizationTypesMap;
  }

  private void setCustomizationTypesMap(Map<String, CustomizationTypeNode> pCustomizationTypesMap) {
    mCustomizationTypesMap = pCustomizationTypesMap;
  }

  public CustomizationTypeNode getNodeById(String pNodeId) {
    return mCustomizationTypesMap.get(pNodeId);
  }

  /**
   * Scans the map, comparing each node's enum name with the argument. Returns the first match in
   * the map's iteration order, or null when none matches.
   */
  public CustomizationTypeNode getNodeByType(String pNodeType) {
    for (String currentId : mCustomizationTypesMap.keySet()) {
      CustomizationTypeNode customizationTypeNode = mCustomizationTypesMap.get(currentId);
      if (customizationTypeNode.getCustomizationTypeEnumName().equals(pNodeType)) {
        return customizationTypeNode;
      }
    }
    return null;
  }

  /**
   * Fills in the node's edit page template: with
   * "/edit.jsp?id={customizationItemId}&p={projectId}", item "42" and project "p7" the result is
   * "/edit.jsp?id=42&p=p7". A type without an edit page yields null.
   */
  public String getEditItemURLByTypeIdAndItemId(String pTypeId, String pItemId, 
                                                String pProjectId) {
    CustomizationTypeNode node = getNodeById(pTypeId);    
    if (node.getEditItemPage() == null) {
      return null;
    }
    return node.getEditItemPage().
      replaceAll("\\{customizationItemId\\}", pItemId).
      replaceAll("\\{projectId\\}", pProjectId);
  }

  public Collection<CustomizationTypeNode> getEnumerateCustomizationTypes() {
    return mEnumerateCustomizationTypes;
  }
  
  private void setEnumerateCustomizationTypes(Collection<CustomizationTypeNode> pEnumerateCustomizationTypes) {
    mEnumerateCustomizationTypes = pEnumerateCustomizationTypes;
  }
  
  public XMLFile getDefinitionFile() {
    return mDefinitionFile;
  }

  public void setDefinitionFile(XMLFile pDefinitionFile) {
    mDefinitionFile = pDefinitionFile;
  }
  
  /**
   * Resolves each node's enum from its name; a name that getEnumFromString does not map leaves
   * that node's enum unset.
   */
  private void setCustomizationItemsEnum() {
    for (CustomizationTypeNode customizationTypeNode : mCustomizationTypesMap.values()) {
      CustomizationType customizationType = CustomizationType.
        getEnumFromString(customizationTypeNode.getCustomizationTypeEnumName());
      if (customizationType != null) {
        customizationTypeNode.setCustomizationTypeEnum(customizationType);
      }
    }
  }
  
  @Override
  public void doStartService()
    throws ServiceException {
    super.doStartService();
    CustomizationTypeParser parser = new CustomizationTypeParser();
    XMLReader xr;
    // try-with-resources closes the definition stream whether or not parsing succeeds.
    try (InputStream in = getDefinitionFile().getAsStream()) {
      xr = XMLReaderFactory.createXMLReader();
      xr.setContentHandler(parser);
      xr.setErrorHandler(parser);
      xr.parse(new InputSource(in));
      xr.setEntityResolver(new XMLFileEntityResolver());
    } catch (SAXException e) {
      logError(e);
    } catch (XMLFileException e) {
      logError(e);
    } catch (IOException e) {
      logError(e);
    }
    // Read and parse failures above are only logged, so these calls still run and take whatever
    // nodes the parser collected before the failure, possibly none.
    setCustomizationTypesMap(parser.getCustomizationTypesMap());
    setEnumerateCustomizationTypes(parser.getEnumerateCustomizationTypes());
    setCustomizationItemsEnum();
  }
}
