package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the query rule sets, their groups and rules in memory, keyed by generated ids.
 */
public class QueryRuleService extends GenericService {

  private final Map<String, QueryRuleSet> mQueryRuleSets = new ConcurrentHashMap<String, QueryRuleSet>();
  private final Map<String, QueryRuleGroup> mQueryRuleGroups = new ConcurrentHashMap<String, QueryRuleGroup>();

  /**
   * @return all query rule sets.
   */
  public Collection<QueryRuleSet> getAllQueryRuleSets() {
    return new ArrayList<QueryRuleSet>(mQueryRuleSets.values());
  }

  /**
   * @throws ItemNotFoundException if no group has the id.
   */
  public QueryRuleGroup findQueryRuleGroupById(String pId) throws ItemNotFoundException {
    QueryRuleGroup group = pId == null ? null : mQueryRuleGroups.get(pId);
    if (group == null) {
      throw new ItemNotFoundException(pId, RepositoryItemType.QueryRuleGroup, null);
    }
    return group;
  }
}
