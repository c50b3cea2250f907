/*
 * Holds a SyncTaskDefinition together with a schedule kept as a plain string, for an automatic
 * synchronization; nothing here parses or checks the schedule text.
 */
package atg.searchadmin.adminui.util;

import atg.searchadmin.repository.beans.SyncTaskDefinition;

/**
 * Class used to handle an automatic Synchronization 
 * Contains the information about a SyncTaskDefinition
 */
public class SynchronizationAutomatic {


  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/SynchronizationAutomatic.java#2 $$Change: 651448 $";

  /**
   * Schedule
   */
  private String mScheduleAsString;
  /**
   * SyncTaskDefinition to contain the info
   */
  private SyncTaskDefinition mSyncTaskDef;


  /**
   * Constructor
   */
  public SynchronizationAutomatic() {
    //NOP
  }

  /**
   * Constructor
   */
  public SynchronizationAutomatic( SyncTaskDefinition pSyncTaskDef,
                                   String pScheduleAsString ) {

    // Both values are stored as given, without null checks or copies, so this holder shares the
    // caller's definition object rather than owning a separate one.
    mSyncTaskDef = pSyncTaskDef;
    mScheduleAsString = pScheduleAsString;
  }

  /**
   * getScheduleAsString
   */
  public String getScheduleAsString() {
    // Null when the no-argument constructor was used and setScheduleAsString has not been called.
    return mScheduleAsString;
  }

  /**
   * setScheduleAsString
   */
  public void setScheduleAsString( String pScheduleAsString ) {
    mScheduleAsString = pScheduleAsString;
  }

  /**
   * getSyncTaskDefinition
   */
  public SyncTaskDefinition getSyncTaskDefinition() {
    return mSyncTaskDef;
  }

  /**
   * setSyncTaskDefinition
   */
  public void setSyncTaskDefinition( SyncTaskDefinition pSyncTaskDef ) {
    mSyncTaskDef = pSyncTaskDef;
  }
}
