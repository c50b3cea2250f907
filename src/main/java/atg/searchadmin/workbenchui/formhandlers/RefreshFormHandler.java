package atg.searchadmin.workbenchui.formhandlers;

import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.IndexingSummary;
import atg.search.routing.LogicalPartitionSummary;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.core.EstimationResultCallback;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.servlet.ServletException;

/**
 * This form handler is intended to handle different refresh requests which
 * imply redirection back to a dynamic URL.
 */
public class RefreshFormHandler extends SearchAdminFormHandler {

  /**
   * Class version string.
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/RefreshFormHandler.java#2 $$Change: 651448 $";

   /**
    * Default refresh time.
    */
  private static final String DEFAULT_REFRESH_TIME = "5";

  /**
   * Auto refresh enabled.
   */
  private boolean mAutoRefresh = true;

  /**
   * Default refresh timeout.
   */
  private String mTimeout = DEFAULT_REFRESH_TIME;

  /**
   * Synchronization task ID.
   */
  private String mSyncTaskId;

  /**
   * Continue synchronization task flag.
   */
  private boolean mContinue = false;

  /**
   * Content view URL.
   */
  private String mContentViewURL;

  /**
   * Show details flag.
   */
  private boolean mShowDetails;

  /**
   * Logical partition ID.
   */
  private String mPhysicalPartitionId;
  
  /**
   * Partitioning plan beans.
   */
  private List mPartitioningPlanBeans;
  
  /**
   * Number of physical partitions of logical partition.
   */
  private int mPhysicalPartition;

  /**
   * Default form handler constructor.
   */
  public RefreshFormHandler() {}

  /**
   * Continue property getter
   * @return continue boolean value
   */
  public boolean isContinue() {
    return mContinue;
  }

  /**
   * Continue property setter.
   * @param pContinue - continue boolean value
   */
  public void setContinue(boolean pContinue) {
    this.mContinue = pContinue;
  }

  /**
   * ContentViewURL property getter.
   * @return ContentViewURL string property
   */
  public String getContentViewURL() {
    return mContentViewURL;
  }

  /**
   * ContentViewURL property setter.
   * @param pContentViewURL - ContentViewURL property
   */
  public void setContentViewURL(String pContentViewURL) {
    mContentViewURL = pContentViewURL;
  }

  /**
   * ShowDetails property getter.
   * @return showDetails property
   */
  public boolean isShowDetails() {
    return mShowDetails;
  }

  /**
   * ShowDetails property setter.
   * @param pShowDetails - ShowDetails property
   */
  public void setShowDetails(boolean pShowDetails) {
    mShowDetails = pShowDetails;
  }

  /**
   * Timeout property getter.
   * @return mTimeout - timeout property
   */
  public String getTimeout() {
    return mTimeout;
  }

  /**
   * Timeout property setter.
   * @param pTimeout - timeout property
   */
  public void setTimeout(String pTimeout) {
    mTimeout = pTimeout;
  }

  /**
   * SyncTaskId property setter.
   * @param pSyncTaskId - SyncTaskId property
   */
  public void setSyncTaskId(String pSyncTaskId) {
    mSyncTaskId = pSyncTaskId;
  }

  /**
   * SyncTaskId property getter.
   * @return SyncTaskId property
   */
  public String getSyncTaskId() {
    return mSyncTaskId;
  }

  /**
   * AutoRefresh property getter.
   * @return autoRefresh boolean value
   */
  public boolean isAutoRefresh() {
    return mAutoRefresh;
  }

  /**
   * AutoRefresh property setter.
   * @param pAutoRefresh - AutoRefresh boolean value
   */
  public void setAutoRefresh(boolean pAutoRefresh) {
    this.mAutoRefresh = pAutoRefresh;
  }
  
  
  /**
   * PartitioningPlanBeans property getter
   * @return partitioning plan beans property
   */
  public List getPartitioningPlanBeans() {
    return mPartitioningPlanBeans;
  }

  /**
   * PartitioningPlanBeans property setter.
   * @param pPartitioningPlanBeans - PartitioningPlanBeans property setter
   */
  public void setPartitioningPlanBeans(List pPartitioningPlanBeans) {
    mPartitioningPlanBeans = pPartitioningPlanBeans;
  }

  /**
   * PhysicalPartitionId property getter.
   * @return PhysicalPartitionId property
   */
  public String getPhysicalPartitionId() {
    return mPhysicalPartitionId;
  }

  /**
   * PhysicalPartitionId property setter.
   * @param pPhysicalPartitionId - PhysicalPartitionId property
   */
  public void setPhysicalPartitionId(String pPhysicalPartitionId) {
    mPhysicalPartitionId = pPhysicalPartitionId;
  }

  /*
   * PhysicalPartition property getter.
   */
  public int getPhysicalPartition() {
    return mPhysicalPartition;
  }

  /**
   * PhysicalPartition property setter.
   * @param pPhysicalPartition - PhysicalPartition property
   */
  public void setPhysicalPartition(int pPhysicalPartition) {
    mPhysicalPartition = pPhysicalPartition;
  }
  
  /**
   * Handle refresh request.
   * @param pRequest - servlet request
   * @param pResponse - servlet responce
   * @throws ServletException is thrown if there was a servlet error
   * @throws IOException if there was an I/O error
   * @return boolean value
   */
  public boolean handleRefresh(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws  ServletException, IOException {
    // Returning false tells the form framework to stop processing the request, because a redirect
    // or forward has already been issued here.
    redirectOrForward(pRequest,pResponse, getSuccessURL());
    return false;
  }

  /**
   * Handle refresh view request.
   * @param pRequest - servlet request
   * @param pResponse - servlet responce
   * @throws ServletException is thrown if there was a servlet error
   * @throws IOException if there was an I/O error
   * @return boolean value
   */
  public boolean handleRefreshView(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    // This goes to the content view URL rather than the success URL that handleRefresh uses.
    redirectOrForward(pRequest,pResponse, getContentViewURL(), false);

    return false;

  }
  /**
   * Change physical partitions including to the logical partition depending on the specified amount.
   */
  private void changePhysicalPartitions() {
    // Only the first logical partition summary whose repository id equals mPhysicalPartitionId
    // gets the new count. If no summary matches, nothing changes and no error is raised.
    SyncService syncService = ServiceFactory.getInstance().getSyncService();
    try {
      SyncTask syncTask = syncService.getSyncTaskById(getSyncTaskId());
      IndexingSummary summary = ServiceFactory.getInstance().getHistoryService().getIndexingSummary(syncTask);
      Collection<LogicalPartitionSummary> summaries = summary.getLogicalPartitionSummaries();
      for(LogicalPartitionSummary lpSummary : summaries) {
        if (lpSummary.getRepositoryId().equals(mPhysicalPartitionId)) {
          // The value is the count posted with the form and is not range-checked here.
          lpSummary.getEstimation().setRecommendedPhysicalPartitionCount(mPhysicalPartition);
          break;
        }
      }
    }
    catch (ObjectNotFoundException ex) {
      // A missing sync task is logged and then rethrown as a CriticalUIException, so the calling
      // handler never reaches its redirect.
      if (isLoggingError()) {
        logError(ex);
      }
      throw new CriticalUIException(ex);
    } 
  }
  
  /**
   * Wait while sync task status changed to the processing. It may happen after sending request to resume
   * sync task.
   */
  private void waitWhileStatusChanged() {
    // This blocks the request thread until the task's indexing state is no longer paused. The
    // state is re-read every 100 ms.
    SyncService syncService = ServiceFactory.getInstance().getSyncService();
    try {
      SyncTask syncTask = syncService.getSyncTaskById(getSyncTaskId());
      LogicalPartitionIndexingState currentState = ServiceFactory.getInstance().getHistoryService()
        .getIndexingSummary(syncTask).getIndexingState();
      if (LogicalPartitionIndexingState.getPaused().equals(currentState)) {
        // The state is fetched again before each wait, so a task that resumes quickly is noticed
        // without a full 100 ms delay.
        while (LogicalPartitionIndexingState.getPaused().equals(currentState)) {
          currentState = ServiceFactory.getInstance().getHistoryService().getIndexingSummary(syncTask)
            .getIndexingState();
          try {
            // Object.wait needs this object's monitor. Without the synchronized block it throws
            // IllegalMonitorStateException.
            synchronized (this) {            
              wait(100);
            } 
          }
          catch (InterruptedException ex) {
            // An interrupt is logged, the interrupt flag is kept and polling stops.
            if (isLoggingError()) {
              logError(ex);
            }
            Thread.currentThread().interrupt();
            break;
          }
        }
      }
    }
    catch (ObjectNotFoundException ex) {
      if (isLoggingError()) {
        logError(ex);
      }
      throw new CriticalUIException(ex);
    } 
  }
  
  /**
   * Handle recalculate request.
   * @param pRequest - servlet request
   * @param pResponse - servlet responce
   * @throws ServletException is thrown if there was a servlet error
   * @throws IOException if there was an I/O error
   * @return boolean value
   */
  public boolean handleRecalculate(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    // If the sync task is not found, this throws before the redirect below.
    changePhysicalPartitions();
    redirectOrForward(pRequest,pResponse, getContentViewURL(), false);
    return false;
  }

  /**
   * Handle synchronization task canceling.
   * @param pRequest - servlet request
   * @param pResponse - servlet responce
   * @throws ServletException is thrown if there was a servlet error
   * @throws IOException if there was an I/O error
   * @return boolean value
   */
  public boolean handleCancelProcess(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    // The indexing thread is cancelled by sync task id before the redirect, so the success page
    // reflects the cancellation request.
    ServiceFactory.getInstance().getIndexLoader().cancelIndexingThreadBySyncTaskId(getSyncTaskId());
    redirectOrForward(pRequest,pResponse, getSuccessURL());
    return false;
  }
  /**
   * Handles request to continue synchronization task in case if it was paused for the estimation report. 
   * 
   * @param pRequest - servlet request
   * @param pResponse - servlet response
   * 
   * @return boolean value
   * 
   * @throws ServletException is thrown if there was a servlet error
   * @throws IOException if there was an I/O error
   */
  public boolean handleContinueProcess(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    // The callback may be null, for example when no estimation report is waiting. In that case
    // nothing would end a pause, so there is no wait.
    EstimationResultCallback callbackEstimation = ServiceFactory.getInstance().getIndexLoader()
      .getEstimationResultCallbackBySyncTaskId(getSyncTaskId(), true);
    if (callbackEstimation != null) {
      // The task is signalled to complete before waiting. waitWhileStatusChanged returns only once
      // the task leaves the paused state.
      callbackEstimation.setShouldComplete(true);
      waitWhileStatusChanged();
    }
    // The redirect happens only after the state has left paused, so the content view does not show
    // the task as still paused.
    redirectOrForward(pRequest,pResponse, getContentViewURL(), false);
    return false;
  }
}
