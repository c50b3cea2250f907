package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;

/**
 * Keeps the refinement configurations (facet sets and their facets).
 */
public class RefinementConfigService extends GenericService {
}
