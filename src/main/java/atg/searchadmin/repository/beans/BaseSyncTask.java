package atg.searchadmin.repository.beans;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A synchronization task as it is asked for: its kind, project, the option of each step and the
 * content, customizations and environments it works on. A run of it is a SyncTask.
 */
public class BaseSyncTask {

  private String mId;
  private SyncTaskType mTaskType;
  private SearchProject mSearchProject;
  private String mSubname;
  private SyncStepOptionOptionType mPartitionType;
  private SyncStepOptionOptionType mPreIndexType;
  private SyncStepOptionOptionType mContentType;
  private SyncStepOptionOptionType mPostIndexType;
  private SyncStepOptionOptionType mIndexingType;
  private SyncStepOption mDeploymentType;
  private boolean mPauseIndexing;
  private boolean mIncludeAllContentSources = true;
  private boolean mIncludeAllCustomData = true;
  private SearchIndex mSourceIndex;
  private Set<LogicalPartition> mLogicalPartitions = new LinkedHashSet<LogicalPartition>();
  private Set<ContentSource> mContentSourceSetSelections = new LinkedHashSet<ContentSource>();
  private Set<SearchEnvironment> mSearchEnvironmentSelections = new LinkedHashSet<SearchEnvironment>();
  private Set<SyncTaskCustomizationDataSelection> mCustomDataSelections =
    new LinkedHashSet<SyncTaskCustomizationDataSelection>();

  /**
   * Copies the task's kind, project, options and selections (the sets are copied) to pTask.
   */
  public void copyTo(BaseSyncTask pTask) {
    pTask.mTaskType = mTaskType;
    pTask.mSearchProject = mSearchProject;
    pTask.mSubname = mSubname;
    pTask.mPartitionType = mPartitionType;
    pTask.mPreIndexType = mPreIndexType;
    pTask.mContentType = mContentType;
    pTask.mPostIndexType = mPostIndexType;
    pTask.mIndexingType = mIndexingType;
    pTask.mDeploymentType = mDeploymentType;
    pTask.mPauseIndexing = mPauseIndexing;
    pTask.mIncludeAllContentSources = mIncludeAllContentSources;
    pTask.mIncludeAllCustomData = mIncludeAllCustomData;
    pTask.mSourceIndex = mSourceIndex;
    pTask.mLogicalPartitions = new LinkedHashSet<LogicalPartition>(mLogicalPartitions);
    pTask.mContentSourceSetSelections = new LinkedHashSet<ContentSource>(mContentSourceSetSelections);
    pTask.mSearchEnvironmentSelections = new LinkedHashSet<SearchEnvironment>(mSearchEnvironmentSelections);
    pTask.mCustomDataSelections = new LinkedHashSet<SyncTaskCustomizationDataSelection>(mCustomDataSelections);
  }

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public SyncTaskType getTaskType() {
    return mTaskType;
  }

  public void setTaskType(SyncTaskType pTaskType) {
    mTaskType = pTaskType;
  }

  public SearchProject getSearchProject() {
    return mSearchProject;
  }

  public void setSearchProject(SearchProject pSearchProject) {
    mSearchProject = pSearchProject;
  }

  /**
   * @return the name of the task, or null for a task named by its kind.
   */
  public String getSubname() {
    return mSubname;
  }

  public void setSubname(String pSubname) {
    mSubname = pSubname;
  }

  public SyncStepOptionOptionType getPartitionType() {
    return mPartitionType;
  }

  public void setPartitionType(SyncStepOptionOptionType pPartitionType) {
    mPartitionType = pPartitionType;
  }

  public SyncStepOptionOptionType getPreIndexType() {
    return mPreIndexType;
  }

  public void setPreIndexType(SyncStepOptionOptionType pPreIndexType) {
    mPreIndexType = pPreIndexType;
  }

  public SyncStepOptionOptionType getContentType() {
    return mContentType;
  }

  public void setContentType(SyncStepOptionOptionType pContentType) {
    mContentType = pContentType;
  }

  public SyncStepOptionOptionType getPostIndexType() {
    return mPostIndexType;
  }

  public void setPostIndexType(SyncStepOptionOptionType pPostIndexType) {
    mPostIndexType = pPostIndexType;
  }

  public SyncStepOptionOptionType getIndexingType() {
    return mIndexingType;
  }

  public void setIndexingType(SyncStepOptionOptionType pIndexingType) {
    mIndexingType = pIndexingType;
  }

  /**
   * @return the deployment option, or null for a task that has no deployment step.
   */
  public SyncStepOption getDeploymentType() {
    return mDeploymentType;
  }

  public void setDeploymentType(SyncStepOptionOptionType pDeploymentType) {
    mDeploymentType = pDeploymentType == null ? null : new SyncStepOption(pDeploymentType);
  }

  /**
   * @return true when the indexing waits, once the content is counted, for the user to go on.
   */
  public boolean isPauseIndexing() {
    return mPauseIndexing;
  }

  public void setPauseIndexing(boolean pPauseIndexing) {
    mPauseIndexing = pPauseIndexing;
  }

  /**
   * @return true when the task works on all the content of its project, false for the chosen
   *         content sets and content sources only.
   */
  public boolean isIncludeAllContentSources() {
    return mIncludeAllContentSources;
  }

  public void setIncludeAllContentSources(boolean pIncludeAllContentSources) {
    mIncludeAllContentSources = pIncludeAllContentSources;
  }

  /**
   * @return true when the task applies all the post-index customizations of its project, false
   *         for the chosen ones only.
   */
  public boolean isIncludeAllCustomData() {
    return mIncludeAllCustomData;
  }

  public void setIncludeAllCustomData(boolean pIncludeAllCustomData) {
    mIncludeAllCustomData = pIncludeAllCustomData;
  }

  /**
   * @return the index that a task without a content step deploys, or null for the project's
   *         current index.
   */
  public SearchIndex getSourceIndex() {
    return mSourceIndex;
  }

  public void setSourceIndex(SearchIndex pSourceIndex) {
    mSourceIndex = pSourceIndex;
  }

  /**
   * @return the chosen content sets; the set is live.
   */
  public Set<LogicalPartition> getLogicalPartitions() {
    return mLogicalPartitions;
  }

  /**
   * @return the chosen content sources outside the chosen content sets; the set is live.
   */
  public Set<ContentSource> getContentSourceSetSelections() {
    return mContentSourceSetSelections;
  }

  /**
   * @return the environments the index is deployed to; the set is live.
   */
  public Set<SearchEnvironment> getSearchEnvironmentSelections() {
    return mSearchEnvironmentSelections;
  }

  /**
   * @return the chosen post-index customizations; the set is live.
   */
  public Set<SyncTaskCustomizationDataSelection> getCustomDataSelections() {
    return mCustomDataSelections;
  }
}
