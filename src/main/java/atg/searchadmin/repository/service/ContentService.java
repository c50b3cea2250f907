package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.MultisiteService;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection;
import atg.searchadmin.repository.beans.ContentSourceType;
import atg.searchadmin.repository.beans.ExtraConfig;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTaskCustomizationDataSelection;
import atg.searchadmin.repository.service.exception.DuplicateRecordException;
import atg.searchadmin.repository.service.exception.DuplicateTargetTypeAndContentLabelException;
import atg.searchadmin.repository.service.exception.PersistenceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.ejb.CreateException;
import javax.ejb.FinderException;

/**
 * Manages the content sets of the search projects and their content sources (through the
 * SearchProjectService, which keeps the projects, their content sources and their rules), and keeps
 * in memory, keyed by generated ids, the customization data selections of the search projects and
 * the content source adapters: the sources that content is read from, and the local customization
 * adapter that holds the items made in this application. The selections of a deleted project go
 * with it.
 */
public class ContentService extends GenericService implements SearchProjectDeleteListener {

  private final Map<String, ProjectCustomizationDataSelection> mSelections =
    new ConcurrentHashMap<String, ProjectCustomizationDataSelection>();
  private final AtomicLong mLastId = new AtomicLong();
  private final Map<String, ContentSourceAdapter> mAdapters = new ConcurrentHashMap<String, ContentSourceAdapter>();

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
  // property: multisiteService
  //-------------------------------------
  private MultisiteService mMultisiteService;

  /**
   * @return the service that holds the content labels.
   */
  public MultisiteService getMultisiteService() {
    return mMultisiteService;
  }

  public void setMultisiteService(MultisiteService pMultisiteService) {
    mMultisiteService = pMultisiteService;
  }

  //-------------------------------------
  // content sets
  //-------------------------------------

  /**
   * Adds a content set to a project.
   *
   * @param pContentLabel - the content label, or null or empty for none.
   * @return the id of the new content set.
   * @throws ObjectNotFoundException if no project has the id.
   * @throws DuplicateRecordException if the project has a content set of the name (ignoring case).
   * @throws DuplicateTargetTypeAndContentLabelException if another project of the project's target
   *           type uses the content label.
   * @throws RoutingRepositoryException if the routing system cannot create the content set.
   */
  public String createContentSet(String pProjectId, String pName, String pDescription, String pContentLabel)
    throws ObjectNotFoundException, DuplicateRecordException, RoutingRepositoryException {
    SearchProject project = getSearchProjectService().getSearchProjectById(pProjectId);
    return getSearchProjectService().addContentSet(project, pName, pDescription, pContentLabel).getId();
  }

  /**
   * Changes the name, description and content label of a content set of a project.
   *
   * @throws ObjectNotFoundException if no project has the id, or the content set is not the
   *           project's.
   * @throws RoutingRepositoryException if no content set has the id.
   * @throws DuplicateRecordException if another content set of the project has the name (ignoring
   *           case).
   * @throws DuplicateTargetTypeAndContentLabelException if another project of the project's target
   *           type uses the content label.
   */
  public void updateContentSet(String pProjectId, String pContentSetId, String pName, String pDescription,
                               String pContentLabel)
    throws ObjectNotFoundException, DuplicateRecordException, RoutingRepositoryException {
    SearchProject project = getSearchProjectService().getSearchProjectById(pProjectId);
    LogicalPartition partition = getSearchProjectService().getRoutingSystemService().getLogicalPartition(pContentSetId);
    if (!project.getIndex().getLogicalPartitions().contains(partition)) {
      throw new ObjectNotFoundException("Search project " + pProjectId + " has no content set " + pContentSetId);
    }
    getSearchProjectService().changeContentSet(project, partition, pName, pDescription, pContentLabel);
  }

  /**
   * Deletes a content set of a project and its content.
   *
   * @return the name of the deleted content set.
   * @throws FinderException if the project or the content set is not found, or the content set is
   *           not the project's.
   * @throws RoutingRepositoryException if the routing system cannot remove the content set, e.g.
   *           the project's last one.
   */
  public String deleteContentSet(String pProjectId, String pContentSetId)
    throws FinderException, RoutingRepositoryException {
    LogicalPartition partition;
    SearchProject project;
    try {
      project = getSearchProjectService().getSearchProjectById(pProjectId);
      partition = getSearchProjectService().getRoutingSystemService().getLogicalPartition(pContentSetId);
    } catch (ObjectNotFoundException e) {
      throw new FinderException(e.getMessage());
    } catch (RoutingRepositoryException e) {
      throw new FinderException(e.getMessage());
    }
    if (!project.getIndex().getLogicalPartitions().contains(partition)) {
      throw new FinderException("Search project " + pProjectId + " has no content set " + pContentSetId);
    }
    getSearchProjectService().removeContentSet(partition);
    return partition.getName();
  }

  /**
   * @param pProjectId - a project id, or null or an unknown id for a new project (of the default
   *          target type).
   * @return the content labels, in order, that no other project of the project's target type uses.
   */
  public Collection<String> getContentLabelsAvailableForProject(String pProjectId) {
    SearchProject project = null;
    try {
      project = getSearchProjectService().getSearchProjectById(pProjectId);
    } catch (ObjectNotFoundException e) {
      // a new project
    }
    String targetType = project == null ? getSearchProjectService().getDefaultTargetType() : project.getTargetType();
    Set<String> used = getSearchProjectService().getUsedContentLabels(targetType, project);
    List<String> labels = new ArrayList<String>();
    try {
      for (String label : getMultisiteService().getContentLabels()) {
        if (!used.contains(label.trim().toLowerCase())) {
          labels.add(label);
        }
      }
    } catch (RoutingRepositoryException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
    return labels;
  }

  //-------------------------------------
  // content sources and their adapters
  //-------------------------------------

  /**
   * Stores the local customization adapter, and listens for deleted projects.
   */
  @Override
  public void doStartService() throws ServiceException {
    ContentSourceAdapter local = new ContentSourceAdapter();
    local.setId(getLocalCustomizationAdapterId());
    local.setName(getLocalCustomizationAdapterId());
    mAdapters.put(local.getId(), local);
    getSearchProjectService().addSearchProjectDeleteListener(this);
  }

  /**
   * @return the content source.
   * @throws FinderException if no content source has the id.
   */
  public ContentSource getContent(String pId) throws FinderException {
    return getSearchProjectService().getContentById(pId);
  }

  /**
   * Adds a content source, read by a new adapter, to a content set.
   *
   * @param pSourceName - the name of the adapter.
   * @param pConfiguration - the settings of the adapter, as properties text.
   * @param pName - the name of the content source.
   * @param pDocSetSubPath - the document set path that the documents are indexed into.
   * @param pType - the type of the content items.
   * @return the new content source.
   * @throws RoutingRepositoryException if no content set has the id.
   * @throws FinderException if the content set cannot be found when the content source is added.
   * @throws PersistenceException if the routing system cannot store the content set.
   */
  public synchronized ContentSource createContent(String pPartitionId, String pSourceName, String pConfiguration,
                                                  String pName, String pDocSetSubPath, ContentSourceType pType)
    throws RoutingRepositoryException, FinderException, PersistenceException {
    LogicalPartition partition = getSearchProjectService().getRoutingSystemService().getLogicalPartition(pPartitionId);
    ContentSourceAdapter adapter = new ContentSourceAdapter();
    adapter.setId("csa" + mLastId.incrementAndGet());
    adapter.setName(pSourceName);
    setAdvancedSetting(adapter, pConfiguration);
    ContentSource content = new ContentSource();
    content.setName(pName);
    content.setDocSetSubPath(pDocSetSubPath);
    content.setType(pType);
    content.setContentSourceAdapter(adapter);
    getSearchProjectService().addContent(partition, content);
    mAdapters.put(adapter.getId(), adapter);
    return content;
  }

  /**
   * Copies a content source, with a copy of its adapter and its customization data selections, into
   * a content set.
   *
   * @return the copy.
   */
  synchronized ContentSource copyContent(ContentSource pContent, LogicalPartition pPartition)
    throws RoutingRepositoryException, FinderException, PersistenceException, CreateException {
    ContentSourceAdapter adapter = pContent.getContentSourceAdapter();
    ContentSource copy = createContent(pPartition.getId(), adapter.getName(), adapter.getExtraConfig().getConfiguration(),
                                       pContent.getName(), pContent.getDocSetSubPath(), pContent.getType());
    copy.setForceContentType(pContent.isForceContentType());
    for (ContentSourceSetCustomizationDataSelection selection : pContent.getCustomizationDataSelections()) {
      createContentSourceSetCustomizationDataSelection(selection.getContentSourceAdapter().getId(), copy.getId(),
                                                       selection.getMembers(), selection.getCustomizationDataType());
    }
    return copy;
  }

  /**
   * Sets the settings of an adapter; they are stored with updateAdapter.
   *
   * @param pConfiguration - the settings, as properties text.
   */
  public void setAdvancedSetting(ContentSourceAdapter pAdapter, String pConfiguration) {
    if (pAdapter.getExtraConfig() == null) {
      pAdapter.setExtraConfig(new ExtraConfig());
    }
    pAdapter.getExtraConfig().setConfiguration(pConfiguration);
  }

  /**
   * Stores the changes made to an adapter.
   *
   * @throws FinderException if the adapter is not stored.
   */
  public void updateAdapter(ContentSourceAdapter pAdapter) throws FinderException {
    getAdapter(pAdapter.getId());
  }

  /**
   * Stores the changes made to a content source.
   *
   * @throws FinderException if the content source is not stored.
   */
  public void updateContent(ContentSource pContent) throws FinderException {
    if (getContent(pContent.getId()) != pContent) {
      throw new FinderException("Content source " + pContent.getId() + " is not stored");
    }
  }

  /**
   * Deletes a content source.
   *
   * @param pDeleteContentSources - true to delete the adapter that the content source is read by
   *          too; false keeps it.
   * @throws FinderException if no content source has the id.
   * @throws ObjectNotFoundException if the content source cannot be removed from a store; the
   *           in-memory store always can.
   * @throws PersistenceException likewise.
   */
  public synchronized void deleteContent(String pId, boolean pDeleteContentSources)
    throws FinderException, ObjectNotFoundException, PersistenceException {
    ContentSource content = getContent(pId);
    getSearchProjectService().deleteContentSource(content);
    if (pDeleteContentSources) {
      mAdapters.remove(content.getContentSourceAdapter().getId());
    }
  }

  /**
   * Removes an adapter, as when the content sources of a deleted project are deleted.
   */
  void deleteAdapter(ContentSourceAdapter pAdapter) {
    mAdapters.remove(pAdapter.getId());
  }

  private ContentSourceAdapter getAdapter(String pId) throws FinderException {
    ContentSourceAdapter adapter = pId == null ? null : mAdapters.get(pId);
    if (adapter == null) {
      throw new FinderException("No content source adapter with id '" + pId + "'");
    }
    return adapter;
  }

  //-------------------------------------
  // content source customization data selections
  //-------------------------------------

  /**
   * @param pType - the string of a CustomizationType.
   * @return the selection of one customization type of a content source from one adapter, or null
   *         when the content source has none.
   * @throws FinderException if no content source has the id.
   */
  public ContentSourceSetCustomizationDataSelection findContentSourceSetCustomizationDataSelection(
    String pAdapterId, String pContentSourceId, String pType) throws FinderException {
    for (ContentSourceSetCustomizationDataSelection selection : getContent(pContentSourceId).getCustomizationDataSelections()) {
      if (selection.getContentSourceAdapter().getId().equals(pAdapterId) && selection.getCustomizationDataType().equals(pType)) {
        return selection;
      }
    }
    return null;
  }

  /**
   * Creates the selection of one customization type of a content source from one adapter.
   *
   * @param pMembers - the selected item ids, or null for none.
   * @param pType - the string of a CustomizationType.
   * @throws FinderException if no content source or adapter has the id.
   * @throws CreateException if the content source already has a selection of that adapter and type.
   * @throws PersistenceException if the selection cannot be stored; the in-memory store always can.
   */
  public synchronized ContentSourceSetCustomizationDataSelection createContentSourceSetCustomizationDataSelection(
    String pAdapterId, String pContentSourceId, List<String> pMembers, String pType)
    throws CreateException, FinderException, PersistenceException {
    ContentSourceAdapter adapter = getAdapter(pAdapterId);
    if (findContentSourceSetCustomizationDataSelection(pAdapterId, pContentSourceId, pType) != null) {
      throw new CreateException("Content source " + pContentSourceId + " already has a " + pType + " selection");
    }
    ContentSourceSetCustomizationDataSelection selection = new ContentSourceSetCustomizationDataSelection();
    selection.setId("csscds" + mLastId.incrementAndGet());
    selection.setContentSourceAdapter(adapter);
    selection.setCustomizationDataType(pType);
    selection.setMembers(pMembers == null ? new ArrayList<String>() : new ArrayList<String>(pMembers));
    getContent(pContentSourceId).getCustomizationDataSelections().add(selection);
    return selection;
  }

  /**
   * Stores a selection, new or changed; its members are kept as they are.
   */
  public void saveContentSourceSetCustomizationDataSelection(ContentSourceSetCustomizationDataSelection pSelection) {
    // the selection is kept by its content source
  }

  /**
   * @throws FinderException if no selection has the id.
   * @throws ObjectNotFoundException if the selection cannot be removed from a store; the in-memory
   *           store always can.
   * @throws PersistenceException likewise.
   */
  public synchronized void deleteContentSourceSetCustomizationDataSelection(String pSelectionId)
    throws FinderException, ObjectNotFoundException, PersistenceException {
    for (ContentSource content : getSearchProjectService().getContentSources()) {
      for (ContentSourceSetCustomizationDataSelection selection : content.getCustomizationDataSelections()) {
        if (selection.getId().equals(pSelectionId)) {
          content.getCustomizationDataSelections().remove(selection);
          return;
        }
      }
    }
    throw new FinderException("No customization data selection with id '" + pSelectionId + "'");
  }

  /**
   * @param pType - the string of a CustomizationType.
   * @return the content sources whose selection of the type from the adapter holds the item.
   */
  public Collection<ContentSource> findContentSourceSetsByCustomizationItem(String pType, String pAdapterId,
                                                                            String pItemId) {
    List<ContentSource> contents = new ArrayList<ContentSource>();
    for (ContentSource content : getSearchProjectService().getContentSources()) {
      for (ContentSourceSetCustomizationDataSelection selection : content.getCustomizationDataSelections()) {
        if (selection.getContentSourceAdapter().getId().equals(pAdapterId)
            && selection.getCustomizationDataType().equals(pType) && selection.getMembers().contains(pItemId)) {
          contents.add(content);
        }
      }
    }
    return contents;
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
    SearchProject project = getSearchProjectService().getSearchProjectById(pProjectId);
    if (findSelection(pAdapterId, pProjectId, pType) != null) {
      throw new CreateException("Search project " + pProjectId + " already has a " + pType + " selection");
    }
    ProjectCustomizationDataSelection selection = new ProjectCustomizationDataSelection();
    selection.setId("pcds" + mLastId.incrementAndGet());
    selection.setCustomizationAdapterId(pAdapterId);
    selection.setProjectId(pProjectId);
    selection.setCustomizationDataType(pType.toString());
    selection.setMembers(pMembers == null ? new ArrayList<String>() : new ArrayList<String>(pMembers));
    selection.setContentSourceAdapter(mAdapters.get(pAdapterId));
    mSelections.put(selection.getId(), selection);
    project.getCustomizationDataSelections().add(selection);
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

  /**
   * Stores a selection, new or changed; its members are kept as they are.
   */
  public void saveProjectCustomizationDataSelection(ProjectCustomizationDataSelection pSelection) {
    mSelections.put(pSelection.getId(), pSelection);
  }

  /**
   * @throws FinderException if no selection has the id.
   */
  public void deleteProjectCustomizationDataSelection(String pSelectionId)
    throws FinderException, ObjectNotFoundException, PersistenceException {
    ProjectCustomizationDataSelection selection = pSelectionId == null ? null : mSelections.remove(pSelectionId);
    if (selection == null) {
      throw new FinderException("No customization data selection with id '" + pSelectionId + "'");
    }
    getSearchProjectService().getSearchProjectById(selection.getProjectId()).getCustomizationDataSelections().remove(selection);
  }

  /**
   * Makes an item of the local customization adapter selected by exactly the given projects: it is
   * added to the selections of those projects (created when missing) and removed from the others;
   * a selection left empty is deleted.
   *
   * @param pProjectIds - the ids of the projects that select the item; null changes nothing.
   * @throws ObjectNotFoundException if no project has one of the ids.
   */
  public synchronized void updateProjectCustomizationDataSelections(CustomizationType pType, String pItemId,
                                                                    String[] pProjectIds)
    throws CreateException, FinderException, ObjectNotFoundException, PersistenceException {
    if (pProjectIds == null) {
      return;
    }
    List<String> selected = Arrays.asList(pProjectIds);
    for (SearchProject project : getSearchProjectService().getSearchProjects()) {
      ProjectCustomizationDataSelection selection =
        findSelection(getLocalCustomizationAdapterId(), project.getId(), pType);
      if (selected.contains(project.getId())) {
        if (selection == null) {
          selection = createProjectCustomizationDataSelection(getLocalCustomizationAdapterId(), project.getId(),
                                                              pType, null);
        }
        if (!selection.getMembers().contains(pItemId)) {
          selection.getMembers().add(pItemId);
        }
      } else if (selection != null && selection.getMembers().remove(pItemId) && selection.getMembers().isEmpty()) {
        deleteProjectCustomizationDataSelection(selection.getId());
      }
    }
  }

  /**
   * Creates the selection of the customization items of one type from one adapter that a
   * synchronization task applies; the task holds it once it is added to the task's selections.
   *
   * @param pMembers - the chosen item ids, or null for the whole customization.
   * @throws FinderException if no adapter has the id.
   * @throws CreateException if the selection cannot be created; it always can.
   * @throws PersistenceException if the selection cannot be stored; the task keeps it.
   */
  public SyncTaskCustomizationDataSelection createSyncTaskCustomizationDataSelection(
    String pAdapterId, BaseSyncTask pTask, CustomizationType pType, List<String> pMembers)
    throws PersistenceException, CreateException, FinderException {
    getAdapter(pAdapterId);
    SyncTaskCustomizationDataSelection selection = new SyncTaskCustomizationDataSelection();
    selection.setId("stcds" + mLastId.incrementAndGet());
    selection.setCustomizationAdapterId(pAdapterId);
    selection.setCustomizationDataType(pType.toString());
    selection.setMembers(pMembers == null ? new ArrayList<String>() : new ArrayList<String>(pMembers));
    return selection;
  }

  /**
   * Deletes the selections of a deleted project.
   */
  public void onDeleteProject(SearchProjectDeleteEvent pEvent) {
    mSelections.values().removeIf(selection -> selection.getProjectId().equals(pEvent.getProjectId()));
  }

  /**
   * @return the ids of the projects whose selection of the type from the adapter holds the item.
   */
  Set<String> findProjectIdsBySelectedItem(String pType, String pAdapterId, String pItemId) {
    Set<String> projectIds = new HashSet<String>();
    for (ProjectCustomizationDataSelection selection : mSelections.values()) {
      if (equal(selection.getCustomizationAdapterId(), pAdapterId) && selection.getCustomizationDataType().equals(pType)
          && selection.getMembers().contains(pItemId)) {
        projectIds.add(selection.getProjectId());
      }
    }
    return projectIds;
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
