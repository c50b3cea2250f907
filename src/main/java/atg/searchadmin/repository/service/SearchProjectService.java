package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.beans.SearchProject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the search projects in memory, keyed by id, and holds the listeners that are told when a
 * project is deleted or has been indexed.
 */
public class SearchProjectService extends GenericService {

  private final Map<String, SearchProject> mProjects = new ConcurrentHashMap<String, SearchProject>();
  private final List<SearchProjectDeleteListener> mDeleteListeners = new CopyOnWriteArrayList<SearchProjectDeleteListener>();
  private final List<SearchProjectUpdateListener> mUpdateListeners = new CopyOnWriteArrayList<SearchProjectUpdateListener>();

  //-------------------------------------
  // property: defaultLanguage
  //-------------------------------------
  private String mDefaultLanguage;

  /**
   * @return the language code of projects whose text processing options name no language.
   */
  public String getDefaultLanguage() {
    return mDefaultLanguage;
  }

  public void setDefaultLanguage(String pDefaultLanguage) {
    mDefaultLanguage = pDefaultLanguage;
  }

  //-------------------------------------
  // projects
  //-------------------------------------

  /**
   * @param pProjectId - a project id.
   * @return the project.
   * @throws ObjectNotFoundException if no project has the id.
   */
  public SearchProject getSearchProjectById(String pProjectId) throws ObjectNotFoundException {
    SearchProject project = pProjectId == null ? null : mProjects.get(pProjectId);
    if (project == null) {
      throw new ObjectNotFoundException("No search project with id '" + pProjectId + "'");
    }
    return project;
  }

  //-------------------------------------
  // listeners
  //-------------------------------------

  public void addSearchProjectDeleteListener(SearchProjectDeleteListener pListener) {
    if (!mDeleteListeners.contains(pListener)) {
      mDeleteListeners.add(pListener);
    }
  }

  public void removeSearchProjectDeleteListener(SearchProjectDeleteListener pListener) {
    mDeleteListeners.remove(pListener);
  }

  public void addSearchProjectUpdateListener(SearchProjectUpdateListener pListener) {
    if (!mUpdateListeners.contains(pListener)) {
      mUpdateListeners.add(pListener);
    }
  }

  public void removeSearchProjectUpdateListener(SearchProjectUpdateListener pListener) {
    mUpdateListeners.remove(pListener);
  }
}
