package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;

/**
 * Keeps the custom topics that search projects use.
 */
public class CustomTopicService extends GenericService {
}
