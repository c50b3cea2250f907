package atg.searchadmin.adminui.navigation;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.sort.SearchProjectComparator;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

/**
 * The implementation of NavigationNodeFactory that builds nodes from search projects. The id of
 * search project specifies by refName parameter
 * 
 */
public class NavigationNodeFactoryProject extends NavigationNodeFactory {
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryProject.java#2 $$Change: 651448 $";

  /**
   * The search project service
   */
  private SearchProjectService mSearchProjectService;

  /**
   * The name of reference parameter containing the id of the project
   */
  private String mRefParamName;

  /**
   * Return search project service
   * 
   * @return - search project service
   */
  public SearchProjectService getSearchProjectService() {
    return mSearchProjectService;
  }

  /**
   * Set search project service
   * 
   * @param pSearchProjectService - the search project service
   */
  public void setSearchProjectService(SearchProjectService pSearchProjectService) {
    mSearchProjectService = pSearchProjectService;
  }

  /**
   * Return the name of reference parameter containing the id of search project
   * 
   * @return - the name of reference parameter
   */
  public String getRefParamName() {
    return mRefParamName;
  }

  /**
   * Set the name of reference parameter containing the id of search project
   * 
   * @param pRefParamName - the name of reference parameter
   */
  public void setRefParamName(String pRefParamName) {
    mRefParamName = pRefParamName;
  }

  /** {@inheritDoc} */
  @Override
  public NavigationNode getStateNode(NavigationNodeDefinition pTreeNode, Map<String, String> pRefParams) {
    return new NavigationNode(pTreeNode, pRefParams) {
      public static final String CLASS_VERSION =
          "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryProject.java#2 $$Change: 651448 $";

      /** {@inheritDoc} */
      @Override
      public Object[] getTitleParameters() {
        // The name is looked up again on every call, so a renamed project shows its new title
        // without rebuilding the node.
        String id = getRefParams().get(mRefParamName);
        try {
          return new Object[] {mSearchProjectService.getSearchProjectById(id).getName()};
        } catch (ObjectNotFoundException e) {
          if (isLoggingError()) {
            logError(e);
          }
        } catch (EJBException e) {
          if (isLoggingError()) {
            logError(e);
          }
        }
        // If the project is not found or the EJB call fails, the title falls back to the raw id,
        // e.g. "ID: 42", so the page still renders.
        return new Object[] {"ID: " + id};
      };
    };
  }

  /** {@inheritDoc} */
  @Override
  public List<NavigationNode> getStateNodes(NavigationNodeDefinition pTreeNode, NavigationNode pParentNode) {
    try {
      // The service result is copied before sorting so that the collection returned by the service
      // is never reordered.
      List<SearchProject> projects = new ArrayList<SearchProject>(mSearchProjectService.getSearchProjects());
      Collections.sort(projects, new SearchProjectComparator());
      List<NavigationNode> children = new ArrayList<NavigationNode>(projects.size());
      for (SearchProject project : projects) {
        // Each child gets a one-entry map keyed by mRefParamName; getTitleParameters reads the id
        // back under the same key.
        children.add(getStateNode(pTreeNode, Collections.singletonMap(mRefParamName, project.getId())));
      }
      return children;
    } catch (ObjectNotFoundException e) {
      // no projects, just return empty list
    }
    // Reached only when the service reports no projects; the empty list is immutable.
    return Collections.emptyList();
  }

}
