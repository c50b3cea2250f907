package atg.searchadmin.repository.beans;

import atg.repository.search.routing.beans.LogicalPartition;

/**
 * A content source: content that is indexed into a content set (a logical partition of a
 * project's index).
 */
public class ContentSource {

  private String mId;
  private String mName;
  private LogicalPartition mParentLogicalPartition;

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

  /**
   * @return the content set the content is indexed into, or null when it belongs to none.
   */
  public LogicalPartition getParentLogicalPartition() {
    return mParentLogicalPartition;
  }

  public void setParentLogicalPartition(LogicalPartition pParentLogicalPartition) {
    mParentLogicalPartition = pParentLogicalPartition;
  }
}
