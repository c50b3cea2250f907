package atg.searchadmin.repository.beans.queryrule;

/**
 * A pattern of a query rule: a text that queries of its language are matched against, in a
 * pattern group, with an optional weight.
 */
public class QueryRulePattern {

  private String mId;
  private String mPattern;
  private boolean mEnabled;
  private String mLanguage;
  private String mGroup;
  private Integer mWeight;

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

  public boolean isEnabled() {
    return mEnabled;
  }

  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  public String getLanguage() {
    return mLanguage;
  }

  public void setLanguage(String pLanguage) {
    mLanguage = pLanguage;
  }

  public String getGroup() {
    return mGroup;
  }

  public void setGroup(String pGroup) {
    mGroup = pGroup;
  }

  public boolean getHasWeight() {
    return mWeight != null;
  }

  /**
   * @return the weight; 0 when the pattern has none.
   */
  public int getWeight() {
    return mWeight == null ? 0 : mWeight;
  }

  /**
   * @param pWeight - the weight, or null for none.
   */
  public void setWeight(Integer pWeight) {
    mWeight = pWeight;
  }
}
