package atg.searchadmin.repository.service;

import java.util.EventObject;

/**
 * Tells a SearchProjectDeleteListener that a search project was deleted.
 */
public class SearchProjectDeleteEvent extends EventObject {

  private final String mProjectId;

  /**
   * @param pSource - the sender of the event.
   * @param pProjectId - the id of the deleted project.
   */
  public SearchProjectDeleteEvent(Object pSource, String pProjectId) {
    super(pSource);
    mProjectId = pProjectId;
  }

  public String getProjectId() {
    return mProjectId;
  }
}
