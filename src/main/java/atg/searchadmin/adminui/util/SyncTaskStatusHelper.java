package atg.searchadmin.adminui.util;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncStepTypeEnum;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.HistoryService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class assists in determining the status of a {@link SyncTask}.
 */
public class SyncTaskStatusHelper {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/SyncTaskStatusHelper.java#2 $$Change: 651448 $";

  public static final String DEPLOYING_STATE = "deploying";

  /**
   * Checks on the overall status of the SyncTask based on it's current status
   * as well as the statuses of the SyncSteps associated with it. <br> <li> If
   * the sync task is still waiting on first sync steps to begin, return "Not
   * Started". <br> <li> If the sync task endTime is not set, indicates the task
   * has not yet finished and "in progress" will be returned. <li> If the end
   * time has been set and any of the steps have failed, "failed" is returned.
   * <li> If the end time has been set, it means that no more processing
   * needs to be done for this sync task, so if all the steps already completed,
   * then we show "succeeded" rather than "incomplete". <li>
   * 
   * @return The overall status of this sync task.
   */
  public static SyncStepStatusStatus getSyncTaskGeneralStatus(
                                                               SyncTask pSyncTask ) {
    boolean failed = false;
    boolean cancelled = false;
    boolean waitingOnUserInput = false;
    boolean allNotStarted = true;
    boolean allSucceeded = true;

    //retrieve the list of associated syncsteps
    List<SyncStepStatus> syncSteps = pSyncTask.getSyncSteps();

    // A task with no steps is reported as skipped before its end time is even looked at.
    if ( syncSteps.isEmpty() ) {
      return SyncStepStatusStatus.getSkipped();
    }

    //iterate through the list of steps and check the status of each step.
    for ( SyncStepStatus syncStepStatus : syncSteps ) {
      // Each step sets at most one of these three flags, but flags accumulate across steps, so
      // several may be true. The checks below resolve this in order: failed, then cancelled, then
      // waiting.
      if ( (SyncStepStatusStatus.getFailed()).equals( syncStepStatus.getStatus() ) ) {
        failed = true;
      }
      else if ( (SyncStepStatusStatus.getCancelled()).equals( syncStepStatus.getStatus() ) ) {
        cancelled = true;
      }
      else if ( (SyncStepStatusStatus.getWaitingOnUserInput()).equals( syncStepStatus.getStatus() ) ) {
        waitingOnUserInput = true;
      }
      if ( !(SyncStepStatusStatus.getSucceeded()).equals( syncStepStatus.getStatus() ) ) {
        allSucceeded = false;
      }

      if ( !(SyncStepStatusStatus.getNotStarted()).equals( syncStepStatus.getStatus() ) ) {
        allNotStarted = false;
      }
    }

    // Order matters. All steps not started wins even when an end time is set. Then a missing end
    // time gives in progress, even if a step has already failed.
    if ( allNotStarted ) {
      //This is at the very beginning of the sync
      return SyncStepStatusStatus.getNotStarted();
    }
    //if end time is not set, but a few steps have completed, let user know
    //that it is 'in progress'
    else if ( null == pSyncTask.getEndTime() ) {
      return SyncStepStatusStatus.getInProgress();
    }
    //if failed, but all steps have finished
    else if ( failed ) {
      return SyncStepStatusStatus.getFailed();
    }
    else if ( cancelled ) {
      return SyncStepStatusStatus.getCancelled();
    }
    else if ( waitingOnUserInput ) {
      return SyncStepStatusStatus.getWaitingOnUserInput();
    }
    else {
      // A finished task with mixed statuses falls through to in progress. For example, with one
      // step succeeded, one not started and the end time set, in progress is returned.
      if ( allSucceeded ) {
        return SyncStepStatusStatus.getSucceeded();
      }
    }
    //  otherwise, just return in progress
    return SyncStepStatusStatus.getInProgress();
  }

  /**
   * Checks whether the deployment step of the given sync task is in progress.
   * 
   * @param pSyncTask
   * @return true if a deployment step is in progress
   */
  private static boolean isDeploying(SyncTask pSyncTask){
    boolean isDeploying = false;
    List<SyncStepStatus> syncSteps = pSyncTask.getSyncSteps();
    for ( SyncStepStatus syncStepStatus : syncSteps ) {

      
      // Every step is scanned, and one deployment step in progress is enough. Each step must have
      // a sync step type.
      if ( ( SyncStepTypeEnum.getDeploymentStep() ).equals( syncStepStatus.getSyncStepType().getEnum() )
          && (SyncStepStatusStatus.getInProgress() ).equals( syncStepStatus.getStatus() ) ) {
        isDeploying = true; 
      }
    }
    return isDeploying;
  }
  /**
   * Check the overall status of the sync task by considering the general status
   * as well as the current status of the index process within the sync step.
   * 
   * @see getSyncTaskGeneralStatus()
   * @return
   */
  public static String getSyncTaskGeneralStatusOnPage(
                                                       SyncTask pSyncTask ) {

    HistoryService historyService = ServiceFactory.getInstance()
        .getHistoryService();
    final String currentStatusFromHistory = historyService.getCurrentStatus( pSyncTask );

    SyncStepStatusStatus syncStepStatusStatus = getSyncTaskGeneralStatus( pSyncTask );
    
    // The history status replaces the general status in two cases: the task is in progress, or it
    // succeeded while history reports "finished_with_error" and the error count is above 0. In
    // both cases a running deployment step is reported as "deploying" instead.
    if ( ( (SyncStepStatusStatus.getSucceeded()).equals( syncStepStatusStatus ) && "finished_with_error".equals( currentStatusFromHistory ) && pSyncTask
        .getErrorCount() > 0 ) || (SyncStepStatusStatus.getInProgress() ).equals( syncStepStatusStatus )) {
    
      if(isDeploying(pSyncTask))
        return DEPLOYING_STATE;
  
      return currentStatusFromHistory;
    }
    return syncStepStatusStatus.toString();
  }

  /**
   * This method returns whether each project has an active sync or if all the
   * previous syncs have been completed. if there was a prior sync task, check
   * the status of each task
   * 
   * @param pSearchProject
   * @return
   * @throws ObjectNotFoundException
   */
  public static List<SyncTask> getActiveSyncTasks(
                                                   SearchProject pSearchProject )
      throws ObjectNotFoundException {

    // Null is returned when the project has no sync history at all. An empty list means there is
    // history but nothing active, so callers must handle both.
    List<SyncTask> result = null;

    final SyncService syncService = ServiceFactory.getInstance()
        .getSyncService();

    // Get sync task history for the given project
    if ( !syncService.getSyncTaskHistory( pSearchProject ).isEmpty() ) {
      result = new ArrayList<SyncTask>();
      final Collection<SyncTask> syncTasks = syncService.getRecentSyncTasks( pSearchProject );
      if ( !syncTasks.isEmpty() ) {
        for ( SyncTask syncTask : syncTasks ) {
          SyncStepStatusStatus syncTaskGeneralStatus = getSyncTaskGeneralStatus( syncTask );
          // Active means in progress, waiting on user input, or not started.
          if ( (SyncStepStatusStatus.getInProgress() ).equals( syncTaskGeneralStatus )
              || (SyncStepStatusStatus.getWaitingOnUserInput() ).equals( syncTaskGeneralStatus )
              || (SyncStepStatusStatus.getNotStarted() ).equals( syncTaskGeneralStatus ) ) {

            result.add( syncTask );
          }
        }
      }
    }

    return result;
  }
}
