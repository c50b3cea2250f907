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

  public QueryParentNodeNodeType getNodeType() {
    return QueryParentNodeNodeType.getQueryRuleGroup();
  }
}
