package atg.searchadmin.adminui.navigation;

import atg.searchadmin.workbenchui.beans.ActiveSearchProject;
import atg.servlet.ServletUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The implementation of NavigationNodeFactory that gives its nodes the id of the user's active
 * project of the workbench as the reference parameter that refParamName names, so that their pages
 * pass it on to their forms.
 */
public class NavigationNodeFactoryActiveProject extends NavigationNodeFactory {
  private static final String ACTIVE_SEARCH_PROJECT_PATH = "/atg/searchadmin/workbenchui/beans/ActiveSearchProject";

  /**
   * The name of reference parameter containing the id of the active project
   */
  private String mRefParamName;

  public String getRefParamName() {
    return mRefParamName;
  }

  public void setRefParamName(String pRefParamName) {
    mRefParamName = pRefParamName;
  }

  /** {@inheritDoc} */
  @Override
  public NavigationNode getStateNode(NavigationNodeDefinition pTreeNode, Map<String, String> pRefParams) {
    Map<String, String> refParams = pRefParams == null ? new HashMap<String, String>() : new HashMap<String, String>(pRefParams);
    ActiveSearchProject project =
        (ActiveSearchProject) ServletUtil.getCurrentRequest().resolveName(ACTIVE_SEARCH_PROJECT_PATH);
    // without an active project the parameter is empty, not the text null
    refParams.put(mRefParamName, project.getActiveProjectId() == null ? "" : project.getActiveProjectId());
    return super.getStateNode(pTreeNode, refParams);
  }
}
