/*
 * Holds a query rule set's id, name, description, last-modified date and top-level query rule
 * groups, and serves as the root QueryParentNode of their tree. Groups directly under it read
 * their position from indexOf on its child list, and their parent's node type from getNodeType.
 */
package atg.searchadmin.repository.beans.queryrule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A query rule set: the top of a tree of query rule groups.
 */
public class QueryRuleSet implements QueryParentNode {

  private String mId;
  private String mName;
  private String mDescription;
  private Date mLastModified;
  /**
   * Order matters here: a child group's getSeq is its index in this list, so reordering the list
   * changes each group's sequence.
   */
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

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String pDescription) {
    mDescription = pDescription;
  }

  public Date getLastModified() {
    return mLastModified;
  }

  public void setLastModified(Date pLastModified) {
    mLastModified = pLastModified;
  }

  public List<QueryRuleGroup> getChildQueryRuleGroups() {
    return mChildQueryRuleGroups;
  }

  /**
   * A group that is no longer in the list gets -1 from getSeq, since indexOf finds nothing.
   */
  public void setChildQueryRuleGroups(List<QueryRuleGroup> pChildQueryRuleGroups) {
    mChildQueryRuleGroups = pChildQueryRuleGroups;
  }

  /**
   * Groups directly under the set report this kind's string, queryRuleSet, from getParentNodeType.
   */
  public QueryParentNodeNodeType getNodeType() {
    return QueryParentNodeNodeType.getQueryRuleSet();
  }
}
