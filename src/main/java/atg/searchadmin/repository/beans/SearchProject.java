package atg.searchadmin.repository.beans;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;

import java.util.ArrayList;
import java.util.List;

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
   * Stores the changes made to the project. A project is kept in memory and its lists are live, so
   * they are stored as they are made.
   */
  public void writeInstance() {
  }
}
