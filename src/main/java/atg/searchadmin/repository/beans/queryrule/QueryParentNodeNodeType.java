package atg.searchadmin.repository.beans.queryrule;

/**
 * The kinds of nodes that hold query rule groups. The string of a kind is the type of its node in
 * the navigation tree.
 */
public final class QueryParentNodeNodeType {

  private static final QueryParentNodeNodeType QUERY_RULE_SET = new QueryParentNodeNodeType("queryRuleSet");
  private static final QueryParentNodeNodeType QUERY_RULE_GROUP = new QueryParentNodeNodeType("queryRuleGroup");

  private final String mName;

  private QueryParentNodeNodeType(String pName) {
    mName = pName;
  }

  public static QueryParentNodeNodeType getQueryRuleSet() {
    return QUERY_RULE_SET;
  }

  public static QueryParentNodeNodeType getQueryRuleGroup() {
    return QUERY_RULE_GROUP;
  }

  @Override
  public String toString() {
    return mName;
  }
}
