/*
 * Deletes one host from a search environment, but refuses when it is the environment's only host.
 * handleDelete loads the host by id and reads its machine hostname for the confirmation message.
 * It then checks the parent environment's host count before deleting through the routing system
 * service. A refused delete adds an error and forwards to the error URL; a successful one closes
 * the popup.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 *          This is a form handler for deleting a search host from the search environment.
 *
 */
public class DeleteSearchHostFormHandler extends SearchAdminFormHandler {

  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DeleteSearchHostFormHandler.java#2 $$Change: 651448 $";

  private String mHostId;

  public DeleteSearchHostFormHandler () {
  }

  public String getHostId () {
    return mHostId;
  }

  public void setHostId (final String pHostId) {
    mHostId = pHostId;
  }

  /**
   * Removes a search host from a system and handles otput;
   * @return false
   */
  public boolean handleDelete (final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse) throws ServletException, IOException, RemoveException, RoutingRepositoryException {
    RoutingSystemService rss = getRoutingSystemService();
    SearchEnvironmentHost searchEnvHost = rss.getSearchEnvironmentHost(getHostId());
    // Captured before the delete so the confirmation message can still name the host.
    String hostname = searchEnvHost.getSearchMachine().getHostname();

    // search environment should keep at least one search host
    SearchEnvironment se = searchEnvHost.getParentEnv();
    // For example, an environment with hosts A and B lets A be deleted; once only B is left,
    // deleting B is refused here.
    if (se.getHosts().size()==1) {
      getMessages(pRequest).addErrorMessage("search_host_delete.warning.message");
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      // Returns before deleteSearchEnvironmentHost, so nothing is removed on this path.
      return false;
    }

    rss.deleteSearchEnvironmentHost(searchEnvHost);

    getMessages(pRequest).addConfirmDeleteMessage("confirm_object.search_host", hostname);

    closePopupRedirectOrForward(pRequest, pResponse, backPast(pRequest, getSuccessURL(), "hostId", getHostId()));
    return false;
  }

}
