package atg.searchadmin.adminui.util;

import atg.repository.RemovedItemException;
import atg.repository.search.routing.beans.DeploymentHistoryDeploymentStatus;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.searchadmin.repository.beans.SyncTask;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This helper class provides several utilities which deal with Search
 * Environments and Indexes.
 */
public class SearchEnvironmentHelper {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/SearchEnvironmentHelper.java#2 $$Change: 651448 $";

  /**
   * Determines whether a given search environment current has an index for a given
   * sync task.  The input SyncTask must have an index (not null).
   * 
   * @param pSyncTask
   * @param pSearchEnvironment
   * @return
   */
  public static boolean hasIndex( SyncTask pSyncTask,
                                  SearchEnvironment pSearchEnvironment ) {
    boolean result = false;
    // True only when the environment's current deployment is complete and its current index has
    // the same id as the task's index. The checks short-circuit left to right, so each null check
    // guards the dereference after it, and a null anywhere gives false. The two arguments
    // themselves must not be null.
    if ( pSearchEnvironment.getCurrentDeployment() != null
        && (DeploymentHistoryDeploymentStatus.getComplete()).equals( pSearchEnvironment.getCurrentDeployment()
            .getDeploymentStatus() ) && pSearchEnvironment.getCurrentIndex() != null
        && pSyncTask.getIndex() != null
        && pSearchEnvironment.getCurrentIndex()
            .getId()
            .equals( pSyncTask.getIndex()
                .getId() ) ) {
      result = true;
    }
    return result;
  }

  /**
   * Determines whether a given search environment current has an index for a given
   * sync task.  The input SyncTask must have an index (not null). And the endTime has 
   *  to be not null
   * 
   * @param pSyncTask
   * @param pSearchEnvironment
   * @return
   * 
   */
  public static boolean hasSyncIndex( SyncTask pSyncTask,
                                      SearchEnvironment pSearchEnvironment ) {
    boolean result = false;
    // Unlike hasIndex, index ids are not compared. Any complete deployment with a current index
    // qualifies, provided the task has an index and its end time is set.
    if ( pSearchEnvironment.getCurrentDeployment() != null
        && (DeploymentHistoryDeploymentStatus.getComplete()).equals( pSearchEnvironment.getCurrentDeployment()
            .getDeploymentStatus() ) && pSearchEnvironment.getCurrentIndex() != null
        && pSyncTask.getIndex() != null && pSyncTask.getEndTime() != null ) {
      result = true;
    }
    return result;
  }
  /**
   * Determines whether a given search environment current has an index for a given
   * sync task.  The input SyncTask must have an index (not null). And the endTime need
   * to be null
   * 
   * @param pSyncTask
   * @param pSearchEnvironment
   * @return
   */
  public static boolean hasSyncInProcessIndex( SyncTask pSyncTask,
                                               SearchEnvironment pSearchEnvironment ) {
    boolean result = false;
    // No current index on the environment is required here. The task must have an index and still
    // have no end time, so for the same task this and hasSyncIndex cannot both be true.
    if ( pSearchEnvironment.getCurrentDeployment() != null
        && (DeploymentHistoryDeploymentStatus.getComplete()).equals( pSearchEnvironment.getCurrentDeployment()
            .getDeploymentStatus() ) && pSyncTask.getIndex() != null
        && pSyncTask.getEndTime() == null ) {
      result = true;
    }
    return result;
  }
  /**
   * Gets a search environment which has been deployed that points to the index generated
   * by the given SyncTask. It checks every {@link SearchEnvironment} of type
   * {@link SearchEnvironmentEnvType} Staging or Production with complete
   * deployment for the given task.
   * 
   * @param pSyncTask
   * @return
   */
  public static SearchEnvironment getSearchEnvironment(
                                                        SyncTask pSyncTask ) {

    // The selection set must not be null. An empty set gives a null result.
    Set<SearchEnvironment> searchEnvs = pSyncTask
        .getSearchEnvironmentSelections();

    SearchEnvironment searchEnvironment = null;
    // The first match in the set's iteration order wins. If several environments match, which one
    // is returned depends on that order.
    for ( SearchEnvironment env : searchEnvs ) {

      // Reading a selection whose repository item was removed throws RemovedItemException. That
      // selection is skipped so the remaining ones are still checked.
      try {
        if ( (SearchEnvironmentEnvType.getStaging()).equals( env.getEnvType() )||
            (SearchEnvironmentEnvType.getProduction()).equals( env.getEnvType() ) ) {
          if ( hasIndex( pSyncTask,
                         env ) ) {
            searchEnvironment = env;
            break;
          }
        }
      }
      catch ( RemovedItemException ex ) {
        // ignore all removed items
      }
    }
    return searchEnvironment;
  }

  /**
  * Gets a search environment which has been deployed that points to the index generated
   * by the given SyncTask. It checks every {@link SearchEnvironment} of type
   * {@link SearchEnvironmentEnvType} Staging or Production with complete
   * deployment for the given task.
   * 
   * @param pSyncTask
   * @return
   */
  public static SearchEnvironment getTaskIndex(
                                                        SyncTask pSyncTask,boolean pCompleteIndex ) {

    Set<SearchEnvironment> searchEnvs = pSyncTask
        .getSearchEnvironmentSelections();

    SearchEnvironment searchEnvironment = null;
    for ( SearchEnvironment env : searchEnvs ) {

      try {
        // When true, a finished task is matched through hasSyncIndex. When false, a still-running
        // task is matched through hasSyncInProcessIndex. Only staging and production environments
        // count either way.
        if(pCompleteIndex){
        if ( (SearchEnvironmentEnvType.getStaging()).equals( env.getEnvType() )||
            (SearchEnvironmentEnvType.getProduction()).equals( env.getEnvType() ) ) {
          
          if ( hasSyncIndex( pSyncTask,
                         env ) ) {
            searchEnvironment = env;
            break;
          }
        }
      }else{
        if ( (SearchEnvironmentEnvType.getStaging()).equals( env.getEnvType() )||
            (SearchEnvironmentEnvType.getProduction()).equals( env.getEnvType() ) ) {
          
          if ( hasSyncInProcessIndex( pSyncTask,
                         env ) ) {
            searchEnvironment = env;
            break;
          }
        }
        
      }
      }
      catch ( RemovedItemException ex ) {
        // ignore all removed items
      }
    }
    return searchEnvironment;
  }
  /**
   * Returns a List of {@link SearchEnvironment}s selected for the given {@link SyncTask}
   * that exist. If there are non-existent environments in the search environment selections,
   * they will be excluded from the list that is returned.
   * 
   * @return List of SearchEnvironments
   */
  public static List getSearchEnvironmentList( SyncTask pSyncTask ) {
    List listEnv = new LinkedList();
    Set<SearchEnvironment> searchEnvs = pSyncTask
        .getSearchEnvironmentSelections();

    for ( SearchEnvironment env : searchEnvs ) {
      // Only staging and production environments are kept, in set iteration order. Removed items
      // are dropped, not reported.
      try {
        if ( (SearchEnvironmentEnvType.getStaging()).equals( env.getEnvType() ) ||
            (SearchEnvironmentEnvType.getProduction()).equals( env.getEnvType() )) {
          listEnv.add( env );
        }
      }
      catch ( RemovedItemException ex ) {
        // ignore all removed items
      }
    }
    return listEnv;
  }
}
