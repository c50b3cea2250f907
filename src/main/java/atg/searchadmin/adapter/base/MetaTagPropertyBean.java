package atg.searchadmin.adapter.base;

/**
 * A meta tag that a file system content source indexes without it being in the documents: its
 * type, name and value, and whether its value names a document set.
 */
public class MetaTagPropertyBean {

  private final String mType;
  private final String mName;
  private final boolean mDocset;
  private final String mValue;

  public MetaTagPropertyBean(String pType, String pName, boolean pDocset, String pValue) {
    mType = pType;
    mName = pName;
    mDocset = pDocset;
    mValue = pValue;
  }

  public String getType() {
    return mType;
  }

  public String getName() {
    return mName;
  }

  public boolean isDocset() {
    return mDocset;
  }

  public String getValue() {
    return mValue;
  }
}
