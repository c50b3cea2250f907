package atg.searchadmin.repository.service;

/**
 * Told by the SearchProjectService when a search project is deleted.
 */
public interface SearchProjectDeleteListener {

  void onDeleteProject(SearchProjectDeleteEvent pEvent);
}
