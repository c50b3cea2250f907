package atg.searchadmin.utils;

/**
 * A topic pattern as a row of a patterns table: its id (empty for a new one), pattern, weight,
 * groups, language and whether it is in use.
 */
public class PatternBean {

  private String mId;
  private String mPattern;
  private String mWeight;
  private String mGroups;
  private String mLanguage;
  private boolean mEnabled;

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public String getPattern() {
    return mPattern;
  }

  public void setPattern(String pPattern) {
    mPattern = pPattern;
  }

  public String getWeight() {
    return mWeight;
  }

  public void setWeight(String pWeight) {
    mWeight = pWeight;
  }

  public String getGroups() {
    return mGroups;
  }

  public void setGroups(String pGroups) {
    mGroups = pGroups;
  }

  public String getLanguage() {
    return mLanguage;
  }

  public void setLanguage(String pLanguage) {
    mLanguage = pLanguage;
  }

  public boolean isEnabled() {
    return mEnabled;
  }

  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }
}
