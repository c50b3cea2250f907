package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.searchadmin.repository.beans.TopicSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the topic sets and their topics in memory, keyed by generated ids.
 */
public class TopicService extends GenericService {

  private final Map<String, TopicSet> mTopicSets = new ConcurrentHashMap<String, TopicSet>();

  /**
   * @return all topic sets.
   */
  public Collection<TopicSet> getAllTopicSets() {
    return new ArrayList<TopicSet>(mTopicSets.values());
  }
}
