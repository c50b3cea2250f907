package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the term weight sets and their term weights in memory, keyed by generated ids.
 */
public class TermWeightsService extends GenericService {

  private final Map<String, TermWeightSet> mSets = new ConcurrentHashMap<String, TermWeightSet>();

  /**
   * @return all term weight sets.
   */
  public Collection<TermWeightSet> findAllTermWeightSets() {
    return new ArrayList<TermWeightSet>(mSets.values());
  }
}
