package atg.searchadmin.repository.beans.queryrule;

import java.util.List;

/**
 * A node that holds query rule groups: a query rule set or a query rule group.
 */
public interface QueryParentNode {

  String getId();

  QueryParentNodeNodeType getNodeType();

  /**
   * @return the groups directly under the node, in order; the list is live.
   */
  List<QueryRuleGroup> getChildQueryRuleGroups();
}
