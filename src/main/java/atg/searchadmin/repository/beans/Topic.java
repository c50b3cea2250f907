package atg.searchadmin.repository.beans;

import atg.searchadmin.beans.RepositoryItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic of a topic set: a node of the set's tree, with the patterns that classify documents into
 * it and the macros that its patterns use. A topic set is the root of its tree.
 */
public class Topic {

  private String mId;
  private String mName;
  private String mDisplayName;
  private String mDescription;
  private Topic mParent;
  private final List<Topic> mChildren = new ArrayList<Topic>();
  private final List<TopicPattern> mPatterns = new ArrayList<TopicPattern>();
  private final List<TopicMacro> mMacros = new ArrayList<TopicMacro>();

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

  public String getDisplayName() {
    return mDisplayName;
  }

  public void setDisplayName(String pDisplayName) {
    mDisplayName = pDisplayName;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String pDescription) {
    mDescription = pDescription;
  }

  /**
   * @return the parent topic or topic set; null for a topic set.
   */
  public Topic getParent() {
    return mParent;
  }

  public void setParent(Topic pParent) {
    mParent = pParent;
  }

  /**
   * @return the child topics, in order; the list is live.
   */
  public List<Topic> getChildren() {
    return mChildren;
  }

  /**
   * @return the patterns; the list is live.
   */
  public List<TopicPattern> getPatterns() {
    return mPatterns;
  }

  /**
   * @return the macros; the list is live.
   */
  public List<TopicMacro> getMacros() {
    return mMacros;
  }

  public boolean isTopicSet() {
    return false;
  }

  public RepositoryItemType getNodeType() {
    return isTopicSet() ? RepositoryItemType.TopicSet : RepositoryItemType.Topic;
  }

  /**
   * @return the position of the topic among its parent's children, 0 for the first.
   */
  public int getTopicSequence() {
    return mParent == null ? 0 : mParent.getChildren().indexOf(this);
  }
}
