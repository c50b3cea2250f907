package atg.searchadmin.repository.beans;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A search project: a named unit of content and customizations that is indexed and searched. Its
 * content sets are the logical partitions of its index. A project made as a copy of another is
 * linked to it as a child project and serves another target type.
 */
public class SearchProject {

  private String mId;
  private String mName;
  private String mDescription;
  private String mTargetType;
  private boolean mNoContent;
  private SearchIndex mIndex;
  private String mParentProjectId;
  private List<SearchProject> mChildProjects = new ArrayList<SearchProject>();
  private List<SearchEnvironment> mSearchEnvironments = new ArrayList<SearchEnvironment>();
  private SearchIndex mCurrentIndex;
  private List<SyncTaskDefinition> mSyncTaskDefinitions = new CopyOnWriteArrayList<SyncTaskDefinition>();
  private List<ProjectCustomizationDataSelection> mCustomizationDataSelections =
    new CopyOnWriteArrayList<ProjectCustomizationDataSelection>();
  private int mMinInactiveIndexes;
  private int mNMostRecentlySync;
  private int mSyncLastnDays;
  private boolean mHasNMostRecentlySync;
  private boolean mHasSyncLastnDays;

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String pDescription) {
    mDescription = pDescription;
  }

  /**
   * @return the target type whose queries the project answers.
   */
  public String getTargetType() {
    return mTargetType;
  }

  public void setTargetType(String pTargetType) {
    mTargetType = pTargetType;
  }

  /**
   * @return true for a project that is created without content.
   */
  public boolean isNoContent() {
    return mNoContent;
  }

  public void setNoContent(boolean pNoContent) {
    mNoContent = pNoContent;
  }

  /**
   * @return the index whose logical partitions are the project's content sets.
   */
  public SearchIndex getIndex() {
    return mIndex;
  }

  public void setIndex(SearchIndex pIndex) {
    mIndex = pIndex;
  }

  /**
   * @return the id of the project this one was copied from, or null for a project of its own.
   */
  public String getParentProjectId() {
    return mParentProjectId;
  }

  public void setParentProjectId(String pParentProjectId) {
    mParentProjectId = pParentProjectId;
  }

  /**
   * @return the projects linked to this one (its copies); the list is live.
   */
  public List<SearchProject> getChildProjects() {
    return mChildProjects;
  }

  /**
   * @return the search environments of the project; the list is live.
   */
  public List<SearchEnvironment> getSearchEnvironments() {
    return mSearchEnvironments;
  }

  /**
   * @return the index that the project's last synchronization built, or null when none has.
   */
  public SearchIndex getCurrentIndex() {
    return mCurrentIndex;
  }

  public void setCurrentIndex(SearchIndex pCurrentIndex) {
    mCurrentIndex = pCurrentIndex;
  }

  /**
   * @return the automatic synchronization rules of the project; the list is live.
   */
  public List<SyncTaskDefinition> getSyncTaskDefinitions() {
    return mSyncTaskDefinitions;
  }

  /**
   * @return the customization items that the project uses, by type and adapter; the list is kept
   *         by the ContentService.
   */
  public List<ProjectCustomizationDataSelection> getCustomizationDataSelections() {
    return mCustomizationDataSelections;
  }

  /**
   * @return the inactive indexes (deployed nowhere) that the index clean-up keeps at least.
   */
  public int getMinInactiveIndexes() {
    return mMinInactiveIndexes;
  }

  public void setMinInactiveIndexes(int pMinInactiveIndexes) {
    mMinInactiveIndexes = pMinInactiveIndexes;
  }

  /**
   * @return how many of the most recent synchronizations the index clean-up keeps, when
   *         getHasNMostRecentlySync() is true.
   */
  public int getNMostRecentlySync() {
    return mNMostRecentlySync;
  }

  public void setNMostRecentlySync(int pNMostRecentlySync) {
    mNMostRecentlySync = pNMostRecentlySync;
  }

  /**
   * @return the days back whose synchronizations the index clean-up keeps, when
   *         getHasSyncLastnDays() is true.
   */
  public int getSyncLastnDays() {
    return mSyncLastnDays;
  }

  public void setSyncLastnDays(int pSyncLastnDays) {
    mSyncLastnDays = pSyncLastnDays;
  }

  public boolean getHasNMostRecentlySync() {
    return mHasNMostRecentlySync;
  }

  public void setHasNMostRecentlySync(boolean pHasNMostRecentlySync) {
    mHasNMostRecentlySync = pHasNMostRecentlySync;
  }

  public boolean getHasSyncLastnDays() {
    return mHasSyncLastnDays;
  }

  public void setHasSyncLastnDays(boolean pHasSyncLastnDays) {
    mHasSyncLastnDays = pHasSyncLastnDays;
  }

  /**
   * Stores the changes made to the project. A project is kept in memory and its lists are live, so
   * they are stored as they are made.
   */
  public void writeInstance() {
  }
}
