package atg.searchadmin.repository.beans.queryrule;

import java.util.ArrayList;
import java.util.List;

/**
 * A query rule: the patterns that a query is matched against and the actions taken when one
 * matches. It belongs to a query rule group.
 */
public class QueryRule {

  private String mId;
  private String mName;
  private QueryRuleGroup mQueryRuleGroup;
  private List<QueryRulePattern> mRulePatterns = new ArrayList<QueryRulePattern>();
  private List<QueryRuleAction> mRuleActions = new ArrayList<QueryRuleAction>();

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

  public QueryRuleGroup getQueryRuleGroup() {
    return mQueryRuleGroup;
  }

  public void setQueryRuleGroup(QueryRuleGroup pQueryRuleGroup) {
    mQueryRuleGroup = pQueryRuleGroup;
  }

  public List<QueryRulePattern> getRulePatterns() {
    return mRulePatterns;
  }

  public void setRulePatterns(List<QueryRulePattern> pRulePatterns) {
    mRulePatterns = pRulePatterns;
  }

  public List<QueryRuleAction> getRuleActions() {
    return mRuleActions;
  }

  public void setRuleActions(List<QueryRuleAction> pRuleActions) {
    mRuleActions = pRuleActions;
  }

  /**
   * @return the position of the rule among the rules of its group, from 0.
   */
  public int getSeq() {
    return mQueryRuleGroup.getChildQueryRules().indexOf(this);
  }
}
