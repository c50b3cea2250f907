package atg.searchadmin.repository.service;

import atg.repository.search.routing.beans.SearchEnvironment;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tells a SearchProjectUpdateListener that an indexing task of a search project has finished: the
 * project and the search environments that received the new index.
 */
public class SearchProjectUpdateEvent extends java.util.EventObject {

  private final String mProjectId;
  private final Set<SearchEnvironment> mEnvironments;

  /**
   * @param pSource - the sender of the event.
   * @param pProjectId - the id of the indexed project.
   * @param pEnvironments - the environments updated by the task; may be null for none.
   */
  public SearchProjectUpdateEvent(Object pSource, String pProjectId, Set<SearchEnvironment> pEnvironments) {
    super(pSource);
    mProjectId = pProjectId;
    mEnvironments = pEnvironments == null ? Collections.<SearchEnvironment>emptySet()
      : Collections.unmodifiableSet(new LinkedHashSet<SearchEnvironment>(pEnvironments));
  }

  public String getProjectId() {
    return mProjectId;
  }

  /**
   * @return the environments that the indexing task updated.
   */
  public Set<SearchEnvironment> getEnvId() {
    return mEnvironments;
  }
}
