package atg.searchadmin.repository.beans.queryrule;

/**
 * An action of a query rule, taken for the queries of its language that match the rule.
 */
public class QueryRuleAction {

  private String mId;
  private String mAction;
  private boolean mEnabled;
  private String mLanguage;

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public String getAction() {
    return mAction;
  }

  public void setAction(String pAction) {
    mAction = pAction;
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
}
