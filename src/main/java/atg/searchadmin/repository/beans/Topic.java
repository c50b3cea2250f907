package atg.searchadmin.repository.beans;

/**
 * A topic of a topic set.
 */
public class Topic {

  private String mName;

  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }
}
