package atg.searchadmin.repository.beans.queryrule;

import java.util.ArrayList;
import java.util.List;

/**
 * A query rule group: a node of a query rule set's tree, under the set or under another group.
 */
public class QueryRuleGroup implements QueryParentNode {

  private String mId;
  private String mName;
  private QueryParentNode mParentNode;
  private List<QueryRuleGroup> mChildQueryRuleGroups = new ArrayList<QueryRuleGroup>();
  private List<QueryRule> mChildQueryRules = new ArrayList<QueryRule>();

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

  public QueryParentNode getParentNode() {
    return mParentNode;
  }

  public void setParentNode(QueryParentNode pParentNode) {
    mParentNode = pParentNode;
  }

  public List<QueryRuleGroup> getChildQueryRuleGroups() {
    return mChildQueryRuleGroups;
  }

  public void setChildQueryRuleGroups(List<QueryRuleGroup> pChildQueryRuleGroups) {
    mChildQueryRuleGroups = pChildQueryRuleGroups;
  }

  /**
   * @return the rules of the group, in order; the list is live.
   */
  public List<QueryRule> getChildQueryRules() {
    return mChildQueryRules;
  }

  public void setChildQueryRules(List<QueryRule> pChildQueryRules) {
    mChildQueryRules = pChildQueryRules;
  }

  /**
   * @return the position of the group among the groups of its parent, from 0.
   */
  public int getSeq() {
    return mParentNode.getChildQueryRuleGroups().indexOf(this);
  }

  /**
   * @return the tree node type of the parent: the string of its QueryParentNodeNodeType.
   */
  public String getParentNodeType() {
    return mParentNode.getNodeType().toString();
  }

  public QueryParentNodeNodeType getNodeType() {
    return QueryParentNodeNodeType.getQueryRuleGroup();
  }
}
