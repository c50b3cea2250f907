package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.searchadmin.repository.beans.facets.FacetSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the refinement configurations (facet sets and their facets) in memory, keyed by generated ids.
 */
public class RefinementConfigService extends GenericService {

  private final Map<String, FacetSet> mFacetSets = new ConcurrentHashMap<String, FacetSet>();

  /**
   * @return all facet sets.
   */
  public Collection<FacetSet> getAllFacetSets() {
    return new ArrayList<FacetSet>(mFacetSets.values());
  }
}
