package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;

/**
 * Keeps the query rule sets, their groups and rules.
 */
public class QueryRuleService extends GenericService {
}
