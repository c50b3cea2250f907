package atg.searchadmin.repository.beans;

/**
 * A macro of a topic: a named definition that the patterns of the topic can use.
 */
public class TopicMacro {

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

  /**
   * Copies the name and the definition to another macro.
   */
  public void copyTo(TopicMacro pMacro) {
    pMacro.setName(mName);
    pMacro.setDefinition(mDefinition);
  }
}
