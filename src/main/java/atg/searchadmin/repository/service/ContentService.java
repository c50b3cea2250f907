package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.ejb.CreateException;
import javax.ejb.FinderException;

/**
 * Keeps the customization data selections of the search projects in memory, keyed by generated
 * ids.
 */
public class ContentService extends GenericService {

  private final Map<String, ProjectCustomizationDataSelection> mSelections =
    new ConcurrentHashMap<String, ProjectCustomizationDataSelection>();
  private final AtomicLong mLastId = new AtomicLong();

  //-------------------------------------
  // property: localCustomizationAdapterId
  //-------------------------------------
  private String mLocalCustomizationAdapterId;

  /**
   * @return the id of the customization adapter that holds the items made in this application.
   */
  public String getLocalCustomizationAdapterId() {
    return mLocalCustomizationAdapterId;
  }

  public void setLocalCustomizationAdapterId(String pLocalCustomizationAdapterId) {
    mLocalCustomizationAdapterId = pLocalCustomizationAdapterId;
  }

  //-------------------------------------
  // property: searchProjectService
  //-------------------------------------
  private SearchProjectService mSearchProjectService;

  public SearchProjectService getSearchProjectService() {
    return mSearchProjectService;
  }

  public void setSearchProjectService(SearchProjectService pSearchProjectService) {
    mSearchProjectService = pSearchProjectService;
  }

  //-------------------------------------
  // project customization data selections
  //-------------------------------------

  /**
   * Creates the selection of one customization type of a project from one adapter.
   *
   * @param pMembers - the selected item ids, or null for none.
   * @throws ObjectNotFoundException if no project has the id.
   * @throws CreateException if the project already has a selection of that adapter and type.
   */
  public synchronized ProjectCustomizationDataSelection createProjectCustomizationDataSelection(
    String pAdapterId, String pProjectId, CustomizationType pType, List<String> pMembers)
    throws CreateException, FinderException, ObjectNotFoundException {
    getSearchProjectService().getSearchProjectById(pProjectId);
    if (findSelection(pAdapterId, pProjectId, pType) != null) {
      throw new CreateException("Search project " + pProjectId + " already has a " + pType + " selection");
    }
    ProjectCustomizationDataSelection selection = new ProjectCustomizationDataSelection();
    selection.setId("pcds" + mLastId.incrementAndGet());
    selection.setCustomizationAdapterId(pAdapterId);
    selection.setProjectId(pProjectId);
    selection.setCustomizationDataType(pType.toString());
    selection.setMembers(pMembers == null ? new ArrayList<String>() : new ArrayList<String>(pMembers));
    mSelections.put(selection.getId(), selection);
    return selection;
  }

  /**
   * @return the selection of one customization type of a project from one adapter, or null when
   *         the project has none.
   * @throws FinderException if no project has the id.
   */
  public ProjectCustomizationDataSelection findProjectCustomizationDataSelection(String pAdapterId,
                                                                                 String pProjectId,
                                                                                 CustomizationType pType)
    throws FinderException {
    try {
      getSearchProjectService().getSearchProjectById(pProjectId);
    } catch (ObjectNotFoundException e) {
      throw new FinderException(e.getMessage());
    }
    return findSelection(pAdapterId, pProjectId, pType);
  }

  private ProjectCustomizationDataSelection findSelection(String pAdapterId, String pProjectId,
                                                          CustomizationType pType) {
    for (ProjectCustomizationDataSelection selection : mSelections.values()) {
      if (equal(selection.getCustomizationAdapterId(), pAdapterId) && equal(selection.getProjectId(), pProjectId)
          && selection.getCustomizationDataType().equals(String.valueOf(pType))) {
        return selection;
      }
    }
    return null;
  }

  private static boolean equal(String pA, String pB) {
    return pA == null ? pB == null : pA.equals(pB);
  }
}
