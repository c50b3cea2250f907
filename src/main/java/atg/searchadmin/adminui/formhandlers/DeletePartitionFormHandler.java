/*
 * Deletes one partition of a project through the content service and reports the outcome to the
 * user. The project id and logical partition id come from form fields. handleDelete passes both to
 * deleteContentSet, which returns the partition's name for the confirmation message. A
 * FinderException means the partition is already gone: it becomes an already-removed warning and
 * the popup still closes to the success URL. A RoutingRepositoryException becomes an error, and
 * the user is sent to the error URL instead.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.FinderException;
import javax.servlet.ServletException;

public class DeletePartitionFormHandler extends SearchAdminFormHandler {

  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DeletePartitionFormHandler.java#2 $$Change: 651448 $";

  private String mProjectId;
  /**
   * Id of the logical partition to delete, also used to build the already-removed warning.
   */
  private String mLogicalPartitionId;

  public String getProjectId () {
    return mProjectId;
  }

  public void setProjectId (String pProjectId) {
    mProjectId = pProjectId;
  }

  public String getLogicalPartitionId () {
    return mLogicalPartitionId;
  }

  public void setLogicalPartitionId(String pPartitionId) {
    mLogicalPartitionId = pPartitionId;
  }

  // Handles the deletion of a partition.
  public boolean handleDelete (
      DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse)
    throws ServletException, IOException, RoutingRepositoryException, PersistenceException, ObjectNotFoundException {
    try {
      String name = getContentService().deleteContentSet(getProjectId(), getLogicalPartitionId());
      getMessages(pRequest).addConfirmDeleteMessage("confirm_object.partition", name);
    } catch (FinderException e) {
      // The flow falls through to the success redirect below, so a missing partition counts as
      // done rather than failed.
      getMessages(pRequest).addWarningItemAlreadyRemoved(pRequest.getLocale(), new ItemNotFoundException(getLogicalPartitionId(), RepositoryItemType.ContentSet, e));
      if (isLoggingDebug()) {
        logDebug(e);
      }
    } catch (RoutingRepositoryException e) {
      // the routing system keeps the last partition of an index
      getMessages(pRequest).addErrorMessage("error_message.partition.last");
      if (isLoggingDebug()) {
        logDebug(e);
      }
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      // Returns at once after forwarding to the error URL, so the success redirect below never
      // runs for this case.
      return false;
    }

    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

}
