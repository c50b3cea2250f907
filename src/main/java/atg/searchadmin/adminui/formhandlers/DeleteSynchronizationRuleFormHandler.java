/*
 * Deletes one synchronization rule, a sync task definition chosen by id, and tells the user how it
 * went. handleDeleteSyncRule loads the definition first to read the subname of its base sync task,
 * which the confirmation message shows. It then deletes the definition through the sync service. A
 * rule that is already missing raises ObjectNotFoundException and becomes an already-removed
 * warning rather than an error. Both paths close the popup to the success URL.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.service.SyncService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Form handler that deletes the synchronization rule specified by user
 *
 */
public class DeleteSynchronizationRuleFormHandler extends SearchAdminFormHandler {

  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DeleteSynchronizationRuleFormHandler.java#2 $$Change: 651448 $";

  /**
   * Id of the rule to delete, set from the form; it also identifies the item in the
   * already-removed warning.
   */
  private String mSyncRuleId;

  public DeleteSynchronizationRuleFormHandler () {
    super();
    mSyncRuleId = null;
  }

  public String getSyncRuleId () {
    return mSyncRuleId ;
  }

  public void setSyncRuleId (String pSyncRuleId) {
    this.mSyncRuleId = pSyncRuleId;
  }

   /**
   * Checks if an associated with the sync rule is active sync history and deletes
   * it if so.
   * @param pRequest DynamoHttpServletRequest
   * @param pResponse DynamoHttpServletResponse
   * @return false
   */
  public boolean handleDeleteSyncRule (final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse) throws ServletException, IOException, PersistenceException {
    SyncService syncService = getSyncService();
    try
    {
      //deleting Sync Task
      SyncTaskDefinition deletedSyncRule = syncService.getSyncTaskDefinitionById(mSyncRuleId);
      // Read before the delete, because the name is needed for the confirmation afterwards.
      String syncRuleName = deletedSyncRule.getBaseSyncTask().getSubname();
      syncService.deleteSyncTaskDefinition(mSyncRuleId);
      getMessages(pRequest).addConfirmDeleteMessage("confirm_object.sync_rule", syncRuleName);
    }
    catch(ObjectNotFoundException e)
    {
        if( isLoggingDebug() )
            logDebug(e);
        // No rethrow: the missing rule is reported as a warning and the flow continues to the
        // success redirect.
        getMessages(pRequest).addWarningItemAlreadyRemoved(pRequest.getLocale(), new ItemNotFoundException(mSyncRuleId, RepositoryItemType.SyncRule, e));
    }

    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    // Returns false after redirecting so request processing stops here.
    return false;
  }
}
