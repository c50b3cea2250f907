// Search-engine stand-in: a logical partition of an index (a content set: the part of the index built from some content).
package atg.repository.search.routing.beans;

public class LogicalPartition {

  private String mId;
  private String mName;
  private String mDescription;
  private String mContentLabel;

  /**
   * @return the id, numeric text.
   */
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
   * @return the content label that queries name to reach this partition, or null for none.
   */
  public String getContentLabel() {
    return mContentLabel;
  }

  public void setContentLabel(String pContentLabel) {
    mContentLabel = pContentLabel;
  }
}
