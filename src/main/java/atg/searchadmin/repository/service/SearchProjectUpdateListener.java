package atg.searchadmin.repository.service;

/**
 * Told by the SearchProjectService when an indexing task of a search project has finished.
 */
public interface SearchProjectUpdateListener {

  void onAfterIndexingTask(SearchProjectUpdateEvent pEvent);
}
