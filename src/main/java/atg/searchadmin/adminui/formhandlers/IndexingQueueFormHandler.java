/*
 * Drives the popup for one entry in the indexing job queue. initialize looks up the queued task
 * named by the queuedTaskId parameter and records in existingTask whether it is still queued,
 * adding a message that the task has started when it is gone. handleDeleteQueuedTask reads the
 * task's sync task subname for the confirmation text and deletes the task by the id posted into
 * the id property. It then closes the popup to the success URL whether or not the task was still
 * there.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.core.JobQueueingService;
import atg.searchadmin.repository.beans.QueuedTask;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.util.Map;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This is the indexing queue form handler class.
 * 
 */
public class IndexingQueueFormHandler extends SearchAdminFormHandler {

  // ---------------------------------------
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/IndexingQueueFormHandler.java#2 $$Change: 651448 $";

  // ---------------------------------------
  private static String QUEUED_TASK_PARAMETER_NAME = "queuedTaskId";
  
  /**
   * Id of the task to delete, posted by the form and read by handleDeleteQueuedTask. It is
   * separate from the queuedTaskId parameter read in initialize.
   */
  private String mId;
  
  /**
   * True while the task looked up in initialize still exists in the queue.
   */
  private boolean mExistingTask;
  
  //---------------------------------------------------------------------------------------------------------
  
  /**
   * Initializes the form handler.
   *
   * @param pRequest the current servlet request
   * @param pParams the initialization parameters
   */
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    DynamoHttpServletRequest request = ServletUtil.getDynamoRequest(pRequest);
    // A missing parameter yields a null id, which is passed to the lookup unchanged.
    String queuedTaskId = (String)pParams.get(QUEUED_TASK_PARAMETER_NAME);
    JobQueueingService jobQueueingService = ServiceFactory.getInstance().getJobQueueingService();
    
    // The task is assumed to exist; only an ObjectNotFoundException from the lookup clears the
    // flag.
    setExistingTask(true);    
    
    try {        
      jobQueueingService.getQueuedTaskById(queuedTaskId);
    } catch (ObjectNotFoundException e) {
      setExistingTask(false);
      // A task that is no longer in the queue is reported to the user as already started.
      getMessages(request).addConfirmMessage("confirm_message.task.already.started");  
    }
  }
   
  //----------------------------------------------
  
  
  /**
   * Delete a queued task selected by user
   * 
   * @param pRequest the current request
   * @param pResponse the current response
   * @return always false
   */
  public boolean handleDeleteQueuedTask(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException, TransactionDemarcationException {
          
    JobQueueingService jobQueueingService = ServiceFactory.getInstance().getJobQueueingService();
    try {
    // The task and its name are read before deletion, because the name comes from the task's base
    // sync task and is needed for the confirmation message.
    QueuedTask queuedTask = ServiceFactory.getInstance().getJobQueueingService().getQueuedTaskById(getId());       
    String queuedTaskName = getSyncService().getBaseSyncTaskById(queuedTask.getBaseSyncTaskId()).getSubname();   
    
    jobQueueingService.deleteQueuedTask(getId());
    getMessages(pRequest).addConfirmDeleteMessage("confirm_object.queued_task", queuedTaskName);
    } catch (ObjectNotFoundException e) {
      // If the task is not found, a warning that the item was already removed is shown instead of
      // the confirmation. The exception itself is logged only at debug level.
      getMessages(pRequest).addWarningItemAlreadyRemoved(pRequest.getLocale(), new ItemNotFoundException(mId,
          RepositoryItemType.QueuedTask, e));
      if(isLoggingDebug()) {
        logDebug(e);
      }
    }
    // Both outcomes close the popup and go to the success URL. False is returned because the
    // response has already been redirected.
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  //----------------------------------------------
  
  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public boolean getExistingTask() {
    return mExistingTask;
  }

  public void setExistingTask(boolean pExistingTask) {
    mExistingTask = pExistingTask;
  }

}
