package atg.searchadmin.repository.beans;

import java.util.Date;

/**
 * A topic set: the root of a tree of topics that documents are classified into.
 */
public class TopicSet extends Topic {

  private String mLanguage;
  private Date mLastModified;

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

  @Override
  public boolean isTopicSet() {
    return true;
  }
}
