package atg.searchadmin.repository.beans;

/**
 * A global topic macro: a named definition that the patterns of all topics can use.
 */
public class GlobalMacro {

  private String mId;
  private String mName;
  private String mDefinition;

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

  public String getDefinition() {
    return mDefinition;
  }

  public void setDefinition(String pDefinition) {
    mDefinition = pDefinition;
  }
}
