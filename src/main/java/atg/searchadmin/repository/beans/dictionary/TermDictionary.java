package atg.searchadmin.repository.beans.dictionary;

import java.util.Date;

/**
 * A term dictionary: the terms of one language that searches use.
 */
public class TermDictionary {

  private String mId;
  private String mName;
  private String mDescription;
  private String mLanguage;
  private Date mLastModified;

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

  public String getLanguage() {
    return mLanguage;
  }

  public void setLanguage(String pLanguage) {
    mLanguage = pLanguage;
  }

  public Date getLastModified() {
    return mLastModified;
  }

  public void setLastModified(Date pLastModified) {
    mLastModified = pLastModified;
  }
}
