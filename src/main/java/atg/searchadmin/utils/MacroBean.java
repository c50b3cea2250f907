package atg.searchadmin.utils;

/**
 * A macro as a row of a macros table: its id (empty for a new one), name and definition.
 */
public class MacroBean {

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
