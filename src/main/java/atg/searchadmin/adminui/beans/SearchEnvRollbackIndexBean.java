package atg.searchadmin.adminui.beans;

/**
 * $Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/beans/SearchEnvRollbackIndexBean.java#2 $
 * 
 */
public class SearchEnvRollbackIndexBean {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/beans/SearchEnvRollbackIndexBean.java#2 $$Change: 651448 $";
  
  private String mId;
  
  /**
   * mChecked and mDisabled are independent flags; nothing stops a row from being both checked and
   * disabled.
   */
  private boolean mChecked;

  private boolean mDisabled;
  
  private String mName;
  
  private String mCurrentIndex;
  
  /**
   * Start and end are kept as preformatted text, so no date parsing or ordering check happens
   * here.
   */
  private String mStart;
  
  private String mEnd;
  
  /**
   * A plain int with no range enforced; zero and negative values are kept.
   */
  private int mSize;

  /**
   * @return the mId
   */
  public String getId() {
    return mId;
  }

  /**
   * @param pId the mId to set
   */
  public void setId(String pId) {
    mId = pId;
  }

  /**
   * @return the mChecked
   */
  public boolean isChecked() {
    return mChecked;
  }

  /**
   * @param pChecked the mChecked to set
   */
  public void setChecked(boolean pChecked) {
    mChecked = pChecked;
  }

  /**
   * @return the mName
   */
  public String getName() {
    return mName;
  }

  /**
   * @param pName the mName to set
   */
  public void setName(String pName) {
    mName = pName;
  }

  /**
   * @return the mCurrentIndex
   */
  public String getCurrentIndex() {
    return mCurrentIndex;
  }
  

  /**
   * @param pCurrentIndex the mCurrentIndex to set
   */
  public void setCurrentIndex(String pCurrentIndex) {
    mCurrentIndex = pCurrentIndex;
  }

  /**
   * @return the mStart
   */
  public String getStart() {
    return mStart;
  }

  /**
   * @param pStart the mStart to set
   */
  public void setStart(String pStart) {
    mStart = pStart;
  }

  /**
   * @return the mEnd
   */
  public String getEnd() {
    return mEnd;
  }

  /**
   * @param pEnd the mEnd to set
   */
  public void setEnd(String pEnd) {
    mEnd = pEnd;
  }

  /**
   * @return the mSize
   */
  public int getSize() {
    return mSize;
  }

  /**
   * @param pSize the mSize to set
   */
  public void setSize(int pSize) {
    mSize = pSize;
  }

  /**
   * @return the mDisabled
   */
  public boolean isDisabled() {
    return mDisabled;
  }

  /**
   * @param pDisabled the mDisabled to set
   */
  public void setDisabled(boolean pDisabled) {
    mDisabled = pDisabled;
  }
}
