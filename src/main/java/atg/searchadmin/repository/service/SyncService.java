package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.core.IndexLoader;
import atg.searchadmin.core.SynchronizationOptions;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepTypeEnum;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.beans.SyncTaskType;
import atg.searchadmin.repository.beans.SyncTaskTypeEnum;
import atg.searchadmin.repository.service.exception.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.ejb.CreateException;

/**
 * Keeps in memory, keyed by generated ids, the synchronization (indexing and deployment) tasks of
 * the search projects as they are asked for, their runs (the synchronization history) and the
 * automatic synchronization rules; the IndexLoader runs them.
 */
public class SyncService extends GenericService {

  private final Map<SyncTaskTypeEnum, SyncTaskType> mTaskTypes = new ConcurrentHashMap<SyncTaskTypeEnum, SyncTaskType>();
  private final Map<String, BaseSyncTask> mBaseSyncTasks = new ConcurrentHashMap<String, BaseSyncTask>();
  private final Map<String, SyncTask> mSyncTasks = new ConcurrentHashMap<String, SyncTask>();
  private final Map<String, SyncTaskDefinition> mDefinitions = new ConcurrentHashMap<String, SyncTaskDefinition>();
  private final AtomicLong mLastId = new AtomicLong();

  //-------------------------------------
  // property: contentService
  //-------------------------------------
  private ContentService mContentService;

  /**
   * @return the service that keeps the content sources and customization selections.
   */
  public ContentService getContentService() {
    return mContentService;
  }

  public void setContentService(ContentService pContentService) {
    mContentService = pContentService;
  }

  //-------------------------------------
  // property: searchProjectService
  //-------------------------------------
  private SearchProjectService mSearchProjectService;

  public SearchProjectService getSearchProjectService() {
    return mSearchProjectService;
  }

  public void setSearchProjectService(SearchProjectService pSearchProjectService) {
    mSearchProjectService = pSearchProjectService;
  }

  //-------------------------------------
  // property: routingSystemService
  //-------------------------------------
  private RoutingSystemService mRoutingSystemService;

  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    mRoutingSystemService = pRoutingSystemService;
  }

  //-------------------------------------
  // property: indexLoader
  //-------------------------------------
  private IndexLoader mIndexLoader;

  /**
   * @return the service that runs the steps of the tasks.
   */
  public IndexLoader getIndexLoader() {
    return mIndexLoader;
  }

  public void setIndexLoader(IndexLoader pIndexLoader) {
    mIndexLoader = pIndexLoader;
  }

  //-------------------------------------
  // tasks
  //-------------------------------------

  /**
   * @return the stored kind of task of the enum, made on first use.
   */
  public synchronized SyncTaskType getSyncTaskType(SyncTaskTypeEnum pEnum) {
    SyncTaskType type = mTaskTypes.get(pEnum);
    if (type == null) {
      type = new SyncTaskType();
      type.setId("stt" + mLastId.incrementAndGet());
      type.setEnum(pEnum);
      mTaskTypes.put(pEnum, type);
    }
    return type;
  }

  /**
   * Creates a task with the option of each step; a null option leaves its step out.
   *
   * @param pName - the name of the task.
   * @param pStore - true to store the task, so that it can be found by id (a queued task names it).
   * @param pPauseIndexing - true when the indexing waits, once the content is counted, for the user.
   * @throws CreateException if the task has no kind or no project.
   */
  public BaseSyncTask createBaseSyncTask(SyncTaskType pType, SearchProject pProject,
                                         SyncStepOptionOptionType pPartition, SyncStepOptionOptionType pPreIndex,
                                         SyncStepOptionOptionType pContent, SyncStepOptionOptionType pPostIndex,
                                         SyncStepOptionOptionType pIndexingOption,
                                         SyncStepOptionOptionType pDeployment, String pName, boolean pStore,
                                         boolean pPauseIndexing) throws CreateException {
    if (pType == null || pProject == null) {
      throw new CreateException("A synchronization task needs a kind and a project");
    }
    BaseSyncTask task = new BaseSyncTask();
    task.setId("bst" + mLastId.incrementAndGet());
    task.setTaskType(pType);
    task.setSearchProject(pProject);
    task.setPartitionType(pPartition);
    task.setPreIndexType(pPreIndex);
    task.setContentType(pContent);
    task.setPostIndexType(pPostIndex);
    task.setIndexingType(pIndexingOption);
    task.setDeploymentType(pDeployment);
    task.setSubname(pName);
    task.setPauseIndexing(pPauseIndexing);
    if (pStore) {
      mBaseSyncTasks.put(task.getId(), task);
    }
    return task;
  }

  /**
   * Creates and stores a task of the kind, with no step options and named by its kind.
   *
   * @throws CreateException if the task has no kind or no project.
   */
  public BaseSyncTask createBaseSyncTask(SearchProject pProject, SyncTaskType pType) throws CreateException {
    return createBaseSyncTask(pType, pProject, null, null, null, null, null, null, null, true, false);
  }

  /**
   * Completes a task before it runs: a task made from a history entry deploys that entry's index.
   *
   * @param pSyncHistoryId - the id of a history entry, or null.
   * @param pUseHistoryIndex - true to take the index of the history entry.
   * @throws ObjectNotFoundException if no history entry has the id.
   * @throws RoutingRepositoryException if the history entry's index is no longer stored.
   * @throws CreateException if the task is not of the project.
   */
  public void fillBaseSyncTask(BaseSyncTask pTask, SearchProject pProject, String pSyncHistoryId,
                               boolean pUseHistoryIndex)
    throws ObjectNotFoundException, RoutingRepositoryException, CreateException {
    if (pTask.getSearchProject() != pProject) {
      throw new CreateException("The task is not of project " + pProject.getName());
    }
    if (pUseHistoryIndex && pSyncHistoryId != null && pSyncHistoryId.length() > 0) {
      SyncTask history = getSyncTaskById(pSyncHistoryId);
      if (history.getIndex() == null) {
        throw new RoutingRepositoryException("History entry " + pSyncHistoryId + " has no index");
      }
      pTask.setSourceIndex(history.getIndex());
    }
  }

  /**
   * @param pEstimateOnly - true to stop once the content is counted and the index size estimated.
   * @return the options that a run of the task takes.
   */
  public SynchronizationOptions createSynchronizationOptions(BaseSyncTask pTask, boolean pEstimateOnly) {
    return new SynchronizationOptions(pTask.isPauseIndexing(), pEstimateOnly);
  }

  /**
   * @return the stored task.
   * @throws ObjectNotFoundException if no stored task has the id.
   */
  public BaseSyncTask getBaseSyncTaskById(String pId) throws ObjectNotFoundException {
    BaseSyncTask task = pId == null ? null : mBaseSyncTasks.get(pId);
    if (task == null) {
      throw new ObjectNotFoundException("No synchronization task with id '" + pId + "'");
    }
    return task;
  }

  /**
   * @return true when the task can run: its project is stored and its step options fit its kind
   *         (a task without a content step has an index to deploy).
   */
  public boolean isBaseSyncTaskValid(BaseSyncTask pTask) {
    try {
      SearchProject project = getSearchProjectService().getSearchProjectById(pTask.getSearchProject().getId());
      return pTask.getContentType() != null || pTask.getSourceIndex() != null || project.getCurrentIndex() != null;
    } catch (ObjectNotFoundException e) {
      return false;
    }
  }

  /**
   * @return the content sets the task works on: all of its project's, or the chosen ones and those
   *         of the chosen content sources.
   */
  public Collection<LogicalPartition> getLogicalPartitionsByBaseSyncTask(BaseSyncTask pTask) {
    if (pTask.isIncludeAllContentSources()) {
      return new ArrayList<LogicalPartition>(pTask.getSearchProject().getIndex().getLogicalPartitions());
    }
    Set<LogicalPartition> partitions = new LinkedHashSet<LogicalPartition>(pTask.getLogicalPartitions());
    for (ContentSource content : pTask.getContentSourceSetSelections()) {
      if (content.getParentLogicalPartition() != null) {
        partitions.add(content.getParentLogicalPartition());
      }
    }
    return partitions;
  }

  //-------------------------------------
  // runs (the history)
  //-------------------------------------

  /**
   * Creates and stores a run of a task: a copy of it, with the steps that its options give.
   */
  public SyncTask createSyncTask(BaseSyncTask pTask) {
    SyncTask run = new SyncTask();
    pTask.copyTo(run);
    run.setId("st" + mLastId.incrementAndGet());
    run.setBaseSyncTaskId(pTask.getId());
    run.getSyncSteps().add(new SyncStepStatus(SyncStepTypeEnum.getPartitionStep(), pTask.getPartitionType()));
    run.getSyncSteps().add(new SyncStepStatus(SyncStepTypeEnum.getPreIndexCustomizationsStep(), pTask.getPreIndexType()));
    run.getSyncSteps().add(new SyncStepStatus(SyncStepTypeEnum.getContentStep(), pTask.getContentType()));
    run.getSyncSteps().add(new SyncStepStatus(SyncStepTypeEnum.getPostIndexCustomizationsStep(), pTask.getPostIndexType()));
    run.getSyncSteps().add(new SyncStepStatus(SyncStepTypeEnum.getDeploymentStep(),
                                              pTask.getDeploymentType() == null ? null
                                                : pTask.getDeploymentType().getOptionType()));
    mSyncTasks.put(run.getId(), run);
    return run;
  }

  /**
   * @return the run; its index is null once the index is deleted.
   * @throws ObjectNotFoundException if no run has the id.
   */
  public SyncTask getSyncTaskById(String pId) throws ObjectNotFoundException {
    SyncTask run = pId == null ? null : mSyncTasks.get(pId);
    if (run == null) {
      throw new ObjectNotFoundException("No synchronization history entry with id '" + pId + "'");
    }
    return checkIndex(run);
  }

  /**
   * Removes a run from the history; its index stays.
   *
   * @throws ObjectNotFoundException if no run has the id.
   */
  public void deleteSyncTask(String pId) throws ObjectNotFoundException, PersistenceException {
    if (pId == null || mSyncTasks.remove(pId) == null) {
      throw new ObjectNotFoundException("No synchronization history entry with id '" + pId + "'");
    }
  }

  /**
   * @return the runs of the project's tasks, the newest first.
   */
  public Collection<SyncTask> getSyncTaskHistory(SearchProject pProject) {
    List<SyncTask> runs = new ArrayList<SyncTask>();
    for (SyncTask run : mSyncTasks.values()) {
      if (run.getSearchProject().getId().equals(pProject.getId())) {
        runs.add(checkIndex(run));
      }
    }
    Collections.sort(runs, new Comparator<SyncTask>() {
      public int compare(SyncTask pA, SyncTask pB) {
        return Long.compare(id(pB), id(pA));
      }
    });
    return runs;
  }

  /**
   * @return the runs of the project that have not ended or ended within the last day, the newest
   *         first.
   */
  public Collection<SyncTask> getRecentSyncTasks(SearchProject pProject) {
    long dayAgo = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
    List<SyncTask> runs = new ArrayList<SyncTask>();
    for (SyncTask run : getSyncTaskHistory(pProject)) {
      if (run.getEndTime() == null || run.getEndTime().getTime() >= dayAgo) {
        runs.add(run);
      }
    }
    return runs;
  }

  /**
   * Deletes the indexes of the project's runs that its index clean-up rules do not keep. An index
   * that is the project's current one or that an environment serves is active and stays; of the
   * others the newest minInactiveIndexes stay, and those of the NMostRecentlySync newest runs or of
   * the runs of the last syncLastnDays days when those rules are on. A project with neither rule
   * on keeps all its indexes.
   */
  public void cleanUpIndexes(SearchProject pProject) {
    if (!pProject.getHasNMostRecentlySync() && !pProject.getHasSyncLastnDays()) {
      return;
    }
    long since = System.currentTimeMillis() - pProject.getSyncLastnDays() * 24L * 60 * 60 * 1000;
    int runs = 0;
    int inactive = 0;
    for (SyncTask run : getSyncTaskHistory(pProject)) {
      runs++;
      SearchIndex index = run.getIndex();
      if (index == null || run.getEndTime() == null || index == pProject.getCurrentIndex()
          || !getRoutingSystemService().getSearchEnvironmentsUsingIndex(index).isEmpty()) {
        continue;
      }
      inactive++;
      if (inactive > pProject.getMinInactiveIndexes()
          && !(pProject.getHasNMostRecentlySync() && runs <= pProject.getNMostRecentlySync())
          && !(pProject.getHasSyncLastnDays() && run.getEndTime().getTime() >= since)) {
        try {
          getSearchProjectService().deleteIndex(index);
        } catch (RoutingRepositoryException e) {
          // another run's index, already deleted
        }
      }
    }
  }

  /** A run whose index was deleted no longer has it. */
  private SyncTask checkIndex(SyncTask pRun) {
    if (pRun.getIndex() != null) {
      try {
        getRoutingSystemService().getSearchIndex(pRun.getIndex().getId());
      } catch (RoutingRepositoryException e) {
        pRun.setIndex(null);
      }
    }
    return pRun;
  }

  private static long id(SyncTask pRun) {
    return Long.parseLong(pRun.getId().substring(2));
  }

  //-------------------------------------
  // automatic rules
  //-------------------------------------

  /**
   * @return a new rule that runs the task; it is stored by fillSaveTaskDefRule.
   * @throws CreateException if there is no task.
   */
  public SyncTaskDefinition createSyncTaskDefinition(BaseSyncTask pTask) throws CreateException {
    if (pTask == null) {
      throw new CreateException("A synchronization rule needs a task");
    }
    SyncTaskDefinition definition = new SyncTaskDefinition();
    definition.setBaseSyncTask(pTask);
    return definition;
  }

  /**
   * Sets a rule's name, index, trigger, description and state, and stores it; a new rule is added
   * to its project's rules. A rule run by its schedule keeps the schedule; one run after a content
   * deployment keeps the deployment's type and target. The schedule counts its runs again from
   * the last run, so that a saved rule does not run again at once for the times it has run.
   *
   * @param pSourceIndexId - the id of the index that the rule deploys, or null for the project's
   *          current one.
   * @param pSyncBy - 0 for the schedule, 1 for the user only, 2 for a content deployment.
   * @throws RoutingRepositoryException if no index has pSourceIndexId.
   * @throws ObjectNotFoundException if a rule that is not new is not stored.
   */
  public synchronized void fillSaveTaskDefRule(SyncTaskDefinition pDefinition, String pSubName, String pSourceIndexId,
                                               int pSyncBy, String pDescription, boolean pEnabled,
                                               String pDeploymentType, String pDeploymentTarget, String pSchedule,
                                               boolean pIsNew)
    throws RoutingRepositoryException, ObjectNotFoundException {
    if (!pIsNew) {
      getSyncTaskDefinitionById(pDefinition.getId());
    }
    BaseSyncTask task = pDefinition.getBaseSyncTask();
    task.setSourceIndex(pSourceIndexId == null ? null : getRoutingSystemService().getSearchIndex(pSourceIndexId));
    task.setSubname(pSubName);
    pDefinition.setSyncBy(pSyncBy);
    pDefinition.setDescription(pDescription);
    pDefinition.setEnabled(pEnabled);
    pDefinition.setSchedule(pSyncBy == 0 ? pSchedule : "");
    pDefinition.setCaDeploymentType(pSyncBy == 2 ? pDeploymentType : null);
    pDefinition.setCaDeploymentTarget(pSyncBy == 2 ? pDeploymentTarget : null);
    pDefinition.setRunCount(0);
    if (pIsNew) {
      pDefinition.setId("std" + mLastId.incrementAndGet());
      mBaseSyncTasks.put(task.getId(), task);
      mDefinitions.put(pDefinition.getId(), pDefinition);
      task.getSearchProject().getSyncTaskDefinitions().add(pDefinition);
    }
  }

  /**
   * Stores the changes made to a rule.
   *
   * @throws ObjectNotFoundException if the rule is not stored.
   */
  public void saveSyncTaskDef(SyncTaskDefinition pDefinition) throws ObjectNotFoundException {
    getSyncTaskDefinitionById(pDefinition.getId());
  }

  /**
   * @throws ObjectNotFoundException if no rule has the id.
   */
  public SyncTaskDefinition getSyncTaskDefinitionById(String pId) throws ObjectNotFoundException {
    SyncTaskDefinition definition = pId == null ? null : mDefinitions.get(pId);
    if (definition == null) {
      throw new ObjectNotFoundException("No synchronization rule with id '" + pId + "'");
    }
    return definition;
  }

  /**
   * Removes a rule and its task.
   *
   * @throws ObjectNotFoundException if no rule has the id.
   */
  public synchronized void deleteSyncTaskDefinition(String pId) throws ObjectNotFoundException {
    SyncTaskDefinition definition = getSyncTaskDefinitionById(pId);
    mDefinitions.remove(pId);
    mBaseSyncTasks.remove(definition.getBaseSyncTask().getId());
    definition.getBaseSyncTask().getSearchProject().getSyncTaskDefinitions().remove(definition);
  }

  /**
   * @return all rules.
   */
  public Collection<SyncTaskDefinition> getSyncTaskDefinitions() {
    return new ArrayList<SyncTaskDefinition>(mDefinitions.values());
  }
}
