package atg.searchadmin.repository.beans.termweights;

/**
 * The weight of one term in a term weight set.
 */
public class TermWeight {

  private String mId;
  private String mName;
  private short mWeight;

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  /**
   * @return the term.
   */
  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }

  public short getWeight() {
    return mWeight;
  }

  public void setWeight(short pWeight) {
    mWeight = pWeight;
  }
}
