package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;

/**
 * Runs and records the synchronization (indexing and deployment) tasks of the search projects.
 */
public class SyncService extends GenericService {
}
