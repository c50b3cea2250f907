package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;

/**
 * Keeps the topic sets and their topics.
 */
public class TopicService extends GenericService {
}
