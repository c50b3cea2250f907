package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the term dictionaries and their terms in memory, keyed by generated ids.
 */
public class TermDictionaryService extends GenericService {

  private final Map<String, TermDictionary> mDictionaries = new ConcurrentHashMap<String, TermDictionary>();

  /**
   * @return all term dictionaries.
   */
  public Collection<TermDictionary> getAllTermDictionaries() {
    return new ArrayList<TermDictionary>(mDictionaries.values());
  }
}
