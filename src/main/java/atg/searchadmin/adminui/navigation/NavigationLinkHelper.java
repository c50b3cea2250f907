package atg.searchadmin.adminui.navigation;

import atg.servlet.DynamoHttpServletRequest;

/**
 * Helper class for navigation related link handling
 */
public class NavigationLinkHelper
{
  /**
   * This message provides the class version of this file.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationLinkHelper.java#2 $$Change: 651448 $"; 

  /**
   * Returns the parent link of the current navigation node in the navigation tree.
   * 
   * @param pRequest the request to use when extracting request information.
   * @param pNeedContextPath indicates if the context path needs to be prepended to the link.
   * @return the parent link of the current navigation node.
   */
  public static String getParentLink(DynamoHttpServletRequest pRequest, boolean pNeedContextPath)
  {
    NavigationStateComponent navigationState = (NavigationStateComponent)pRequest.resolveName("/atg/searchadmin/adminui/navigation/NavigationStateComponent");
    NavigationNode node = navigationState.getCurrentStateNode();
    // Tabs are skipped, so a tab's parent link leads one level higher.
    if (node != null) {
      node = node.getParentSkipTab();
    }
    
    // With no parent, or an area node as parent, the tree's default node is used with the current
    // reference parameters.
    if (node == null || node.getNode().getNodeType() == NavigationNodeDefinition.NodeType.area) {
      node = navigationState.getNavigationTree().getDefaultNode().getStateNode(navigationState.getRefParams());
    }
    
    String link = node.getLink();
    // The context path is added only when the link does not already start with it. With context
    // "/search", "/nav/x" becomes "/search/nav/x", while "/search/nav/x" is kept as is.
    if (pNeedContextPath && link.indexOf(pRequest.getContextPath()) != 0) {
      link = pRequest.getContextPath() + link;
    }
    
    return link;
  }
}
