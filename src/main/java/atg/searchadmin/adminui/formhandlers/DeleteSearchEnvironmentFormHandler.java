/*
 * Either deletes a search environment or detaches it from its project, as chosen by the action
 * value "delete" or "detach". handleDelete loads the environment by id. In both cases it first
 * removes the environment from its parent project's environment list and writes the project back.
 * Delete then removes the environment through the routing system service. Detach clears the parent
 * project id and name and each host's reserved shared ids, then saves the environment. Any other
 * action value still takes the environment off the project's list, but changes nothing else, adds
 * no message, and still closes the popup.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.repository.beans.SearchProject;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 *          This is a form handler supporting different possible actions on Search Environment.
 *          The form have two buttons: 'Delete' and 'Detach from project'. Delete button
 *          will delete the search environment while Detach button will detach the
 *          environment from a project.
 *
 */
public class DeleteSearchEnvironmentFormHandler extends SearchAdminFormHandler {

  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DeleteSearchEnvironmentFormHandler.java#2 $$Change: 651448 $";

  /**
   * Compared with equals against the action property, so matching is exact and case-sensitive; a
   * null action matches neither.
   */
  protected static final String ACTION_DELETE = "delete";
  protected static final String ACTION_DETACH = "detach";

  private String mAction;
  private String mEnvironmentId;

  public DeleteSearchEnvironmentFormHandler () {
      super();
  }

  public String getAction () {
    return mAction;
  }

  public void setAction (final String pAction) {
    mAction = pAction;
  }

  public String getEnvironmentId () {
    return mEnvironmentId;
  }

  public void setEnvironmentId (final String pEnvironmentId) {
    mEnvironmentId = pEnvironmentId;
  }

  public boolean handleDelete (final DynamoHttpServletRequest pRequest,
                               final DynamoHttpServletResponse pResponse)
    throws ServletException, IOException, RemoveException, RoutingRepositoryException {
    RoutingSystemService rss = getRoutingSystemService();
    String action = getAction();
    SearchEnvironment env = rss.getSearchEnvironment(getEnvironmentId());
    String envName = env.getEnvName();
    // Read before any change, because detach clears it later on the same bean.
    String parentProj = env.getParentProject();

    //  Remove the environment from the project.
    if (parentProj != null){
        try {
            SearchProject proj = getSearchProjectService().getSearchProjectById(parentProj);
            proj.getSearchEnvironments().remove(env);
            // The project is saved here, before the delete or detach step, so the project change
            // persists even if that step later throws.
            proj.writeInstance();
        } catch (ObjectNotFoundException ex) {
            // There is not a valid parent project. That's okay.
            if( isLoggingDebug() )
                logDebug(ex);
        }
    }

    if (ACTION_DELETE.equals(action)) {
      rss.deleteSearchEnvironment(getEnvironmentId());
      getMessages(pRequest).addConfirmDeleteMessage("confirm_object.search_environment", envName);
    } else if (ACTION_DETACH.equals(action)) {
        env.setParentProject(null);
        env.setParentProjectName(null);
        // Each host of the environment has its reserved shared ids cleared, not just the first.
        for (SearchEnvironmentHost seh : env.getHosts()) {
            seh.setReservedSharedLpIds(null);
        }
        // Saves the cleared project fields and host values through the routing system service.
        rss.updateSearchEnvironment(env);
        getMessages(pRequest).addConfirmDetachedMessage("confirm_object.search_environment", envName);
    }

    closePopupRedirectOrForward(pRequest, pResponse, backPast(pRequest, getSuccessURL(), "environmentId", getEnvironmentId()));
    return false;
  }

}
