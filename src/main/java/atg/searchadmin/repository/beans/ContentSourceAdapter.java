package atg.searchadmin.repository.beans;

/**
 * The source that an adapter reads content from: a file system, a repository, or the items made
 * in this application. Its extra configuration holds the adapter's settings as properties text.
 */
public class ContentSourceAdapter {

  private String mId;
  private String mName;
  private ExtraConfig mExtraConfig;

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
   * @return the settings of the adapter, or null when it has none.
   */
  public ExtraConfig getExtraConfig() {
    return mExtraConfig;
  }

  public void setExtraConfig(ExtraConfig pExtraConfig) {
    mExtraConfig = pExtraConfig;
  }
}
