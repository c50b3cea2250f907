package atg.searchadmin.repository.beans;

/**
 * A pattern of a topic: text that puts the documents it matches into the topic, with its weight,
 * groups and language, and whether it is in use.
 */
public class TopicPattern {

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

  /**
   * @return the weight, a whole number, or empty for none.
   */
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

  /**
   * Copies everything but the id to another pattern.
   */
  public void copyTo(TopicPattern pPattern) {
    pPattern.setPattern(mPattern);
    pPattern.setWeight(mWeight);
    pPattern.setGroups(mGroups);
    pPattern.setLanguage(mLanguage);
    pPattern.setEnabled(mEnabled);
  }
}
