package atg.searchadmin.schedule;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.searchadmin.core.ProjectBusyException;
import atg.searchadmin.core.SyncTaskJob;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.service.SyncService;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Makes the schedules of automatic synchronization rules, and runs each enabled rule that its
 * schedule runs when it is due: every schedulePeriod milliseconds it looks for the rules whose next
 * run time has come. A rule that is due while its project runs another task is queued.
 */
public class SyncTaskScheduleService extends GenericService {

  private Timer mTimer;

  //-------------------------------------
  // property: syncService
  //-------------------------------------
  private SyncService mSyncService;

  public SyncService getSyncService() {
    return mSyncService;
  }

  public void setSyncService(SyncService pSyncService) {
    mSyncService = pSyncService;
  }

  //-------------------------------------
  // property: schedulePeriod
  //-------------------------------------
  private long mSchedulePeriod = 60000;

  /**
   * @return the milliseconds between two looks for due rules.
   */
  public long getSchedulePeriod() {
    return mSchedulePeriod;
  }

  public void setSchedulePeriod(long pSchedulePeriod) {
    mSchedulePeriod = pSchedulePeriod;
  }

  /**
   * @return a new empty schedule.
   */
  public SynchronizationTaskSchedule createSchedule() {
    return new SynchronizationTaskSchedule();
  }

  /**
   * Starts looking for due rules.
   */
  @Override
  public void doStartService() throws ServiceException {
    mTimer = new Timer("Synchronization schedule", true);
    mTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        runDueRules(new Date());
      }
    }, getSchedulePeriod(), getSchedulePeriod());
  }

  /**
   * Stops looking for due rules.
   */
  @Override
  public void doStopService() throws ServiceException {
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
  }

  /**
   * Runs the enabled rules run by their schedule whose next run time is not after pNow.
   */
  void runDueRules(Date pNow) {
    SynchronizationTaskSchedule schedule = createSchedule();
    for (SyncTaskDefinition definition : getSyncService().getSyncTaskDefinitions()) {
      try {
        if (!definition.isEnabled() || definition.getSyncBy() != 0) {
          continue;
        }
        schedule.parse(definition.getSchedule());
        Date next = schedule.getNextRunTime(definition.getLastRunTime(), definition.getRunCount());
        if (next == null || next.after(pNow)) {
          continue;
        }
        definition.setLastRunTime(pNow);
        definition.setRunCount(definition.getRunCount() + 1);
        new SyncTaskJob(definition.getBaseSyncTask(), getSyncService().getIndexLoader()).run(null);
      } catch (ProjectBusyException e) {
        // the rule's task is queued
      } catch (RuntimeException e) {
        if (isLoggingError()) {
          logError(e);
        }
      }
    }
  }
}
