package atg.searchadmin.adminui.navigation;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns every element of the definition file into a NavigationNodeDefinition
 * whose parent is the enclosing element.
 */
public class NavigationTreeDefinitionParser extends DefaultHandler {
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationTreeDefinitionParser.java#2 $$Change: 651448 $";

  /**
   * The root node of definition
   */
  private NavigationNodeDefinition mRoot = null;

  /**
   * The node to open by default
   */
  private NavigationNodeDefinition mDefault = null;

  /**
   * The current node in parsing definition
   */
  private NavigationNodeDefinition mCurrent = null;

  private NavigationTreeComponent mTreeComponent;

  /**
   * The list of areas
   */
  private List<NavigationNodeDefinition> mAreas = new ArrayList<NavigationNodeDefinition>();

  public NavigationTreeDefinitionParser(NavigationTreeComponent pTreeComponent) {
    mTreeComponent = pTreeComponent;
  }

  /**
   * Return the root node of definition
   * 
   * @return the root node of definition
   */
  public NavigationNodeDefinition getRoot() {
    return mRoot;
  }

  /**
   * Return the node to open by default
   * 
   * @return the node to open by default
   */
  public NavigationNodeDefinition getDefault() {
    return mDefault;
  }

  /**
   * Return the list of areas
   * 
   * @return the list of areas
   */
  public List<NavigationNodeDefinition> getAreas() {
    return mAreas;
  }

  @Override
  public void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes)
      throws SAXException {
    // The enclosing element becomes the parent; endElement moves mCurrent back up, so mCurrent
    // always matches the current nesting depth.
    mCurrent = new NavigationNodeDefinition(pQName, mCurrent);

    mCurrent.setUrl(pAttributes.getValue("url"));
    mCurrent.setId(pAttributes.getValue("id"));
    mCurrent.setTitle(pAttributes.getValue("title"));
    mCurrent.setTreeTitle(pAttributes.getValue("treeTitle"));
    mCurrent.setType(pAttributes.getValue("type"));
    mCurrent.setActiveProjectType(pAttributes.getValue("activeProjectType"));
    mCurrent.setAccessRight(pAttributes.getValue("accessRight"));
    // A missing attribute parses as false.
    mCurrent.setShowParentInBreadcrumbs(Boolean.parseBoolean(pAttributes.getValue("showParentInBreadcrumbs")));
    mCurrent.setNodeFactory(mTreeComponent.resolveNodeFactoryByPath(pAttributes.getValue("nodeFactory")));
    mCurrent.setTarget(pAttributes.getValue("target"));

    // The first element becomes the root. The default is the first later element of type node, so
    // the root itself is never the default.
    if (mRoot == null) {
      mRoot = mCurrent;
    } else if (mDefault == null && mCurrent.getNodeType() == NavigationNodeDefinition.NodeType.node) {
      mDefault = mCurrent;
    }

    // Areas are collected in document order at any depth.
    if (mCurrent.getNodeType() == NavigationNodeDefinition.NodeType.area) {
      mAreas.add(mCurrent);
    }

  }

  @Override
  public void endElement(String pUri, String pLocalName, String pQName) throws SAXException {
    mCurrent = mCurrent.getParent();
  }

}
