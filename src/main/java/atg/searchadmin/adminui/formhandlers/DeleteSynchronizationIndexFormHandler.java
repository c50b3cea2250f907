package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.util.SyncTaskStatusHelper;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;

public class DeleteSynchronizationIndexFormHandler extends SearchAdminFormHandler {

  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DeleteSynchronizationIndexFormHandler.java#2 $$Change: 651448 $";

  private boolean mDeleteHistoryEntry;
  private String mSyncHistoryEntryId;
  private String mSyncHistoryEntryIds;

  public DeleteSynchronizationIndexFormHandler () {
    super();
    mDeleteHistoryEntry = false;
    mSyncHistoryEntryId = null;
    mSyncHistoryEntryIds = null;
  }

  public String getSyncHistoryEntryId () {
    return mSyncHistoryEntryId ;
  }

  public void setSyncHistoryEntryId (String pSyncHistoryEntryId) {
    this.mSyncHistoryEntryId = pSyncHistoryEntryId;
  }

  public String getSyncHistoryEntryIds () {
    return mSyncHistoryEntryIds ;
  }

  public void setSyncHistoryEntryIds (String pSyncHistoryEntryIds) {
    this.mSyncHistoryEntryIds = pSyncHistoryEntryIds;
  }

  /**
   * Checks if we are deleting only the associated index or the History
   * entry as well as the index
   * @return bollean true if mDeleteHistoryEntry is true
   */
  public boolean isDeleteHistoryEntry () {
    return mDeleteHistoryEntry;
  }

  /**
   * Sets mDeleteHistoryEntry to the value of the parameter pDeleteHistoryEntry.
   * Usually called by the dsp tags
   * @param pDeleteHistoryEntry a boolean to set mDeleteHistoryEntry to
   */
  public void setDeleteHistoryEntry (boolean pDeleteHistoryEntry) {
    this.mDeleteHistoryEntry = pDeleteHistoryEntry;
  }

  /**
   * Checks if an associated with the sync history an index has active synchronization step and deletes
   * the index and if specified the sync history.
   * @param pRequest DynamoHttpServletRequest
   * @param pResponse DynamoHttpServletResponse
   * @return false
   */
  public boolean handleDeleteIndex (final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse) throws ServletException, IOException, PersistenceException, RoutingRepositoryException {
    //Deletes a single synchronization task
    deleteSyncTask(mSyncHistoryEntryId, getMessages(pRequest), pRequest.getLocale());
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Checks if an associated with the sync history an index has active synchronization step and deletes
   * the index and if specified the sync history. This is done for set of ids contained in a single string (mSyncHistoryEntryIds)
   * @param pRequest DynamoHttpServletRequest
   * @param pResponse DynamoHttpServletResponse
   * @return false
   */
  public boolean handleDeleteIndexes (final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse) throws ServletException, IOException, PersistenceException, RoutingRepositoryException {
    Messages messages = getMessages(pRequest);
    Locale locale = pRequest.getLocale();

    if (null != mSyncHistoryEntryIds) {
      String [] syncHistoryEntryIds = mSyncHistoryEntryIds.split(",");

      //Loops through all the sync tasks that are to be deleted
      for (int i = 0; i < syncHistoryEntryIds.length; i++) {
        String syncTaskId = syncHistoryEntryIds[i];

        //deletes the retrieved sync task
        deleteSyncTask(syncTaskId, messages, locale);
      }

      closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    }

    return false;
  }

  /**
   * Deletes a single sync task.
   * @param pSyncTaskId synchronization task index
   * @param pMessages to addd messages of meaningful data
   * @param pLocale   locale
   * @throws RoutingRepositoryException
   * @throws PersistenceException
   */
  private void deleteSyncTask(String pSyncTaskId, Messages pMessages, Locale pLocale)
          throws RoutingRepositoryException, PersistenceException{
          SyncService syncService = getSyncService();
    try
    {
        //Retrieves the sync task by the index (this is the one associated with the history (SyncTask))
      SyncTask syncTask = syncService.getSyncTaskById(pSyncTaskId);
      String generalSyncStatus = SyncTaskStatusHelper.getSyncTaskGeneralStatusOnPage(syncTask);

      //Checks if the sync task is in deploying state. If the indexer configuration is deploying
      //the index cannot be interrupted
      if ("deploying".equals(generalSyncStatus)) {
        pMessages.addErrorMessage("error_message.syncronization_history.no_delete_during_deployment");
      } else {
          SearchIndex index = syncTask.getIndex();
        if (mDeleteHistoryEntry) {
          //Checks if the Indexing thread is running. In this case cancels the thread
          if (SyncStepStatusStatus.getInProgress().toString().equals(generalSyncStatus) ||
              SyncStepStatusStatus.getWaitingOnUserInput().toString().equals(generalSyncStatus) ||
              "running".equals(generalSyncStatus) ||
              "running_estimation".equals(generalSyncStatus) ||
              "running_with_error".equals(generalSyncStatus)){
                  ServiceFactory.getInstance().getIndexLoader().
                          cancelIndexingThreadBySyncTaskId(pSyncTaskId);
          }

          //Deletes the synchronization task
          syncService.deleteSyncTask(pSyncTaskId);
        }

        // if associated Index exists then it is deleted as well
        if (null != index)
            this.getSearchProjectService().deleteIndex(index);
      }
    }
    catch(ObjectNotFoundException e)
    {
      if( isLoggingDebug() )
          logDebug(e);
      pMessages.addWarningItemAlreadyRemoved(pLocale, new ItemNotFoundException(pSyncTaskId, RepositoryItemType.SyncHistory, e));
    }
  }
}
