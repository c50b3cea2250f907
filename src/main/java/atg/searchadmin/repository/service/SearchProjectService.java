package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.exception.DuplicateProjectNameException;
import atg.searchadmin.repository.service.exception.DuplicateRecordException;
import atg.searchadmin.repository.service.exception.DuplicateTargetTypeAndContentLabelException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.UsageException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.ejb.CreateException;
import javax.ejb.FinderException;

/**
 * Keeps the search projects and their content sources in memory, keyed by generated ids, and holds
 * the listeners that are told when a project is deleted or has been indexed. The content sets of a
 * project are the logical partitions of its index, kept by the routing system.
 * <p>
 * Rules: project names are unique ignoring case; content set names are unique ignoring case within
 * a project; two projects of the same target type do not use the same content label (ignoring
 * case), so that a query naming a target type and a content label reaches one project.
 */
public class SearchProjectService extends GenericService {

  private final Map<String, SearchProject> mProjects = new ConcurrentHashMap<String, SearchProject>();
  private final Map<String, ContentSource> mContentSources = new ConcurrentHashMap<String, ContentSource>();
  private final AtomicLong mLastProjectId = new AtomicLong();
  private final AtomicLong mLastContentSourceId = new AtomicLong();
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
  // property: defaultTargetType
  //-------------------------------------
  private String mDefaultTargetType;

  /**
   * @return the target type of a new project.
   */
  public String getDefaultTargetType() {
    return mDefaultTargetType;
  }

  public void setDefaultTargetType(String pDefaultTargetType) {
    mDefaultTargetType = pDefaultTargetType;
  }

  //-------------------------------------
  // property: routingSystemService
  //-------------------------------------
  private RoutingSystemService mRoutingSystemService;

  /**
   * @return the routing system that keeps the indexes and environments of the projects.
   */
  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    mRoutingSystemService = pRoutingSystemService;
  }

  //-------------------------------------
  // property: contentService
  //-------------------------------------
  private ContentService mContentService;

  /**
   * @return the service that keeps the customization data selections of the projects.
   */
  public ContentService getContentService() {
    return mContentService;
  }

  public void setContentService(ContentService pContentService) {
    mContentService = pContentService;
  }

  //-------------------------------------
  // projects
  //-------------------------------------

  /**
   * @return all projects.
   * @throws ObjectNotFoundException if the projects cannot be read; the in-memory store always
   *           can, and gives an empty collection when there are none.
   */
  public Collection<SearchProject> getSearchProjects() throws ObjectNotFoundException {
    return new ArrayList<SearchProject>(mProjects.values());
  }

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

  /**
   * @return the projects whose name equals pName ignoring case; empty when there are none.
   * @throws ObjectNotFoundException if the projects cannot be read (see getSearchProjects).
   */
  public Collection<SearchProject> getSearchProjectsByName(String pName) throws ObjectNotFoundException {
    List<SearchProject> projects = new ArrayList<SearchProject>();
    for (SearchProject project : getSearchProjects()) {
      if (sameName(project.getName(), pName)) {
        projects.add(project);
      }
    }
    return projects;
  }

  /**
   * @return the project that pProjectId was copied from, or null for a project of its own or an
   *         unknown id.
   */
  public SearchProject getParentProject(String pProjectId) {
    SearchProject project = pProjectId == null ? null : mProjects.get(pProjectId);
    if (project == null || project.getParentProjectId() == null) {
      return null;
    }
    return mProjects.get(project.getParentProjectId());
  }

  /**
   * @return the projects copied from pProjectId; empty for an unknown id.
   */
  public Collection<SearchProject> getChildProjects(String pProjectId) {
    SearchProject project = pProjectId == null ? null : mProjects.get(pProjectId);
    if (project == null) {
      return Collections.emptyList();
    }
    return new ArrayList<SearchProject>(project.getChildProjects());
  }

  /**
   * @return the projects whose target type equals pTargetType ignoring case.
   */
  public Collection<SearchProject> findProjectsByTargetType(String pTargetType) {
    List<SearchProject> projects = new ArrayList<SearchProject>();
    for (SearchProject project : mProjects.values()) {
      if (sameName(project.getTargetType(), pTargetType)) {
        projects.add(project);
      }
    }
    return projects;
  }

  /**
   * @param pCustomizationType - the string of a CustomizationType.
   * @return the projects that select the customization item of the adapter.
   */
  public Collection<SearchProject> findSearchProjectsByCustomizationItem(String pCustomizationType, String pAdapterId,
                                                                         String pItemId) {
    List<SearchProject> projects = new ArrayList<SearchProject>();
    for (String projectId : getContentService().findProjectIdsBySelectedItem(pCustomizationType, pAdapterId, pItemId)) {
      SearchProject project = mProjects.get(projectId);
      if (project != null) {
        projects.add(project);
      }
    }
    return projects;
  }

  /**
   * @return the environment of the project that serves a target type: the first of its
   *         environments that has a target name.
   * @throws ObjectNotFoundException if none of the project's environments has a target name.
   */
  public SearchEnvironment findPrimaryEnvironment(SearchProject pProject) throws ObjectNotFoundException {
    for (SearchEnvironment environment : pProject.getSearchEnvironments()) {
      if (environment.getTargetName() != null) {
        return environment;
      }
    }
    throw new ObjectNotFoundException("Search project '" + pProject.getName() + "' has no primary environment");
  }

  /**
   * @param pSortByName - true to sort the environments by name.
   * @param pWithIndexOnly - true for the environments that serve an index only.
   * @return the environments of the project.
   * @throws ObjectNotFoundException if no project has the id.
   */
  public List<SearchEnvironment> getProjectEnvironments(String pProjectId, boolean pSortByName, boolean pWithIndexOnly)
    throws ObjectNotFoundException {
    List<SearchEnvironment> environments = new ArrayList<SearchEnvironment>();
    for (SearchEnvironment environment : getSearchProjectById(pProjectId).getSearchEnvironments()) {
      if (!pWithIndexOnly || environment.getCurrentIndex() != null) {
        environments.add(environment);
      }
    }
    if (pSortByName) {
      Collections.sort(environments, new Comparator<SearchEnvironment>() {
        public int compare(SearchEnvironment pA, SearchEnvironment pB) {
          return pA.getEnvName().compareToIgnoreCase(pB.getEnvName());
        }
      });
    }
    return environments;
  }

  /**
   * @param pTemplate - the name pattern, with {0} for a number.
   * @param pLastNumber - the number before the first one tried.
   * @return the pattern with the first number after pLastNumber that no environment's name uses.
   */
  public String getEnvironmentName(String pTemplate, RoutingSystemService pRoutingSystemService, int pLastNumber) {
    String name;
    int number = pLastNumber;
    do {
      number++;
      name = MessageFormat.format(pTemplate, number);
    } while (pRoutingSystemService.getSearchEnvironmentByName(name) != null);
    return name;
  }

  /**
   * Creates a project of the default target type with one content set.
   *
   * @param pNoContent - true for a project created without content.
   * @param pLocale - the user's locale; names are kept as given.
   * @return the new project.
   * @throws DuplicateProjectNameException if another project has the name (ignoring case).
   * @throws DuplicateTargetTypeAndContentLabelException if a project of the default target type
   *           uses the content label.
   * @throws PersistenceException if the routing system cannot create the index.
   */
  public synchronized SearchProject createSearchProject(String pName, String pDescription, boolean pNoContent,
                                                        String pPartitionName, String pPartitionDescription,
                                                        String pContentLabel, Locale pLocale)
    throws PersistenceException, DuplicateRecordException {
    checkName(pName);
    checkName(pPartitionName);
    checkProjectName(pName, null);
    checkContentLabels(getDefaultTargetType(), Collections.singletonList(pContentLabel), null);
    SearchProject project = new SearchProject();
    project.setName(pName);
    project.setDescription(pDescription);
    project.setNoContent(pNoContent);
    project.setTargetType(getDefaultTargetType());
    try {
      project.setIndex(getRoutingSystemService().createSearchIndex());
      storeContentSet(getRoutingSystemService().createLogicalPartition(project.getIndex()), pPartitionName,
                      pPartitionDescription, pContentLabel);
    } catch (RoutingRepositoryException e) {
      throw new PersistenceException(e);
    }
    project.setId("sp" + mLastProjectId.incrementAndGet());
    mProjects.put(project.getId(), project);
    return project;
  }

  /**
   * Changes the name, description, target type and no-content flag of a project. The primary
   * environment of the project takes the new target type.
   *
   * @param pTargetType - the new target type; null or empty keeps the project's.
   * @throws ObjectNotFoundException if the project is not stored.
   * @throws DuplicateProjectNameException if another project has the name (ignoring case).
   * @throws DuplicateTargetTypeAndContentLabelException if another project of the target type uses
   *           one of the project's content labels.
   * @throws PersistenceException if the primary environment cannot be changed.
   */
  public synchronized void updateSearchProject(SearchProject pProject, String pName, String pDescription,
                                               String pTargetType, boolean pNoContent)
    throws PersistenceException, DuplicateRecordException, ObjectNotFoundException {
    SearchProject project = getSearchProjectById(pProject.getId());
    checkName(pName);
    checkProjectName(pName, project);
    String targetType = isEmpty(pTargetType) ? project.getTargetType() : pTargetType.trim();
    checkContentLabels(targetType, getContentLabels(project.getIndex()), project);
    if (!targetType.equals(project.getTargetType())) {
      try {
        SearchEnvironment primary = findPrimaryEnvironment(project);
        primary.setTargetName(targetType);
        getRoutingSystemService().updateSearchEnvironment(primary);
      } catch (ObjectNotFoundException e) {
        // no primary environment: only the project carries the target type
      } catch (RoutingRepositoryException e) {
        throw new PersistenceException(e);
      }
    }
    project.setName(pName);
    project.setDescription(pDescription);
    project.setTargetType(targetType);
    project.setNoContent(pNoContent);
  }

  /**
   * Stores the changes made to a project's own settings (its index clean-up rules).
   *
   * @throws ObjectNotFoundException if the project is not stored.
   */
  public void updateSearchProject(SearchProject pProject) throws ObjectNotFoundException {
    if (getSearchProjectById(pProject.getId()) != pProject) {
      throw new ObjectNotFoundException("Search project " + pProject.getId() + " is not stored");
    }
  }

  /**
   * Deletes an index that a synchronization built: the environments that serve it no longer do,
   * and a project whose current index it is has none.
   *
   * @throws RoutingRepositoryException if the index is not stored.
   */
  public synchronized void deleteIndex(SearchIndex pIndex) throws RoutingRepositoryException {
    for (SearchEnvironment environment : getRoutingSystemService().getSearchEnvironmentsUsingIndex(pIndex)) {
      environment.setCurrentIndex(null);
      environment.setCurrentDeployment(null);
      getRoutingSystemService().updateSearchEnvironment(environment);
    }
    getRoutingSystemService().deleteSearchIndex(pIndex);
    for (SearchProject project : mProjects.values()) {
      if (project.getCurrentIndex() == pIndex) {
        project.setCurrentIndex(null);
      }
    }
  }

  /**
   * Tells the update listeners that a synchronization task of the project has ended.
   *
   * @param pEnvironments - the environments that the task deployed to.
   */
  public void notifyAfterIndexingTask(String pProjectId, Set<SearchEnvironment> pEnvironments) {
    SearchProjectUpdateEvent event = new SearchProjectUpdateEvent(this, pProjectId, pEnvironments);
    for (SearchProjectUpdateListener listener : mUpdateListeners) {
      listener.onAfterIndexingTask(event);
    }
  }

  /**
   * Copies a project: the copy has copies of the project's content sets and of their content, and
   * is linked to the project as one of its child projects.
   *
   * @param pTargetType - the target type of the copy.
   * @param pLocale - the user's locale; names are kept as given.
   * @return the copy.
   * @throws ObjectNotFoundException if no project has the id.
   * @throws DuplicateProjectNameException if another project has the name (ignoring case).
   * @throws DuplicateTargetTypeAndContentLabelException if a project of the target type uses one of
   *           the content labels of the copied content sets.
   * @throws FinderException if the content of a content set cannot be read.
   * @throws PersistenceException if the routing system cannot create the index.
   * @throws CreateException if the customization data selections of a content source cannot be
   *           copied.
   */
  public synchronized SearchProject copySearchProject(String pProjectId, String pName, String pDescription,
                                                      String pTargetType, Locale pLocale)
    throws FinderException, DuplicateRecordException, ObjectNotFoundException, PersistenceException, CreateException {
    SearchProject source = getSearchProjectById(pProjectId);
    checkName(pName);
    checkProjectName(pName, null);
    String targetType = isEmpty(pTargetType) ? source.getTargetType() : pTargetType.trim();
    checkContentLabels(targetType, getContentLabels(source.getIndex()), null);
    SearchProject copy = new SearchProject();
    copy.setName(pName);
    copy.setDescription(pDescription);
    copy.setNoContent(source.isNoContent());
    copy.setTargetType(targetType);
    try {
      copy.setIndex(getRoutingSystemService().createSearchIndex());
      for (LogicalPartition partition : source.getIndex().getLogicalPartitions()) {
        LogicalPartition partitionCopy = getRoutingSystemService().createLogicalPartition(copy.getIndex());
        storeContentSet(partitionCopy, partition.getName(), partition.getDescription(), partition.getContentLabel());
        for (ContentSource content : getContentSourcesByPartition(partition)) {
          getContentService().copyContent(content, partitionCopy);
        }
      }
    } catch (RoutingRepositoryException e) {
      throw new PersistenceException(e);
    }
    copy.setId("sp" + mLastProjectId.incrementAndGet());
    copy.setParentProjectId(source.getId());
    source.getChildProjects().add(copy);
    mProjects.put(copy.getId(), copy);
    return copy;
  }

  /**
   * Deletes a project, its index and content sets, and tells the delete listeners. The copies of the
   * project stay, no longer linked to it.
   *
   * @param pDeleteContent - true to delete the content of the content sets; false keeps it,
   *          belonging to no content set.
   * @param pDeleteEnvironments - true to delete the project's environments; false keeps them,
   *          serving no target type and attached to no project.
   * @throws ObjectNotFoundException if no project has the id.
   * @throws PersistenceException if the routing system cannot remove the index or an environment.
   */
  public synchronized void deleteSearchProject(String pProjectId, boolean pDeleteContent, boolean pDeleteEnvironments)
    throws ObjectNotFoundException, PersistenceException {
    SearchProject project = getSearchProjectById(pProjectId);
    for (SearchProject child : project.getChildProjects()) {
      child.setParentProjectId(null);
    }
    project.getChildProjects().clear();
    try {
      for (SearchEnvironment environment : project.getSearchEnvironments()) {
        if (pDeleteEnvironments) {
          getRoutingSystemService().deleteSearchEnvironment(environment.getId());
        } else {
          environment.setTargetName(null);
          environment.setParentProject(null);
          environment.setParentProjectName(null);
          getRoutingSystemService().updateSearchEnvironment(environment);
        }
      }
      project.getSearchEnvironments().clear();
      for (LogicalPartition partition : project.getIndex().getLogicalPartitions()) {
        removeContentSources(partition, pDeleteContent);
      }
      getRoutingSystemService().deleteSearchIndex(project.getIndex());
    } catch (RoutingRepositoryException e) {
      throw new PersistenceException(e);
    }
    SearchProject parent = getParentProject(pProjectId);
    if (parent != null) {
      parent.getChildProjects().remove(project);
    }
    mProjects.remove(pProjectId);
    SearchProjectDeleteEvent event = new SearchProjectDeleteEvent(this, pProjectId);
    for (SearchProjectDeleteListener listener : mDeleteListeners) {
      listener.onDeleteProject(event);
    }
  }

  //-------------------------------------
  // content sets and content
  //-------------------------------------

  /**
   * @return the content set.
   * @throws ObjectNotFoundException if no content set has the id.
   */
  public LogicalPartition getLogicalPartitionById(String pId) throws ObjectNotFoundException {
    try {
      return getRoutingSystemService().getLogicalPartition(pId);
    } catch (RoutingRepositoryException e) {
      throw new ObjectNotFoundException(e.getMessage());
    }
  }

  /**
   * @return the content sets of all projects whose content label equals pContentLabel ignoring
   *         case.
   */
  public synchronized Collection<LogicalPartition> findContentSetsByContentLabel(String pContentLabel) {
    List<LogicalPartition> partitions = new ArrayList<LogicalPartition>();
    for (SearchProject project : mProjects.values()) {
      for (LogicalPartition partition : project.getIndex().getLogicalPartitions()) {
        if (sameName(partition.getContentLabel(), pContentLabel)) {
          partitions.add(partition);
        }
      }
    }
    return partitions;
  }

  /**
   * @return the content sources of all content sets of the project.
   * @throws FinderException if a content set of the project is not stored.
   */
  public Collection<ContentSource> getContentByProject(SearchProject pProject) throws FinderException {
    List<ContentSource> contents = new ArrayList<ContentSource>();
    for (LogicalPartition partition : pProject.getIndex().getLogicalPartitions()) {
      contents.addAll(getContentSourcesByPartition(partition));
    }
    return contents;
  }

  /**
   * @return the content sources indexed into the content set.
   * @throws FinderException if the content set is not stored.
   */
  public Collection<ContentSource> getContentSourcesByPartition(LogicalPartition pPartition) throws FinderException {
    try {
      getRoutingSystemService().getLogicalPartition(pPartition == null ? null : pPartition.getId());
    } catch (RoutingRepositoryException e) {
      throw new FinderException(e.getMessage());
    }
    List<ContentSource> contents = new ArrayList<ContentSource>();
    for (ContentSource content : mContentSources.values()) {
      if (isIn(content, pPartition)) {
        contents.add(content);
      }
    }
    return contents;
  }

  /**
   * Adds a content set at the end of a project's content sets.
   *
   * @throws DuplicateRecordException if the project has a content set of the name (ignoring case).
   * @throws DuplicateTargetTypeAndContentLabelException if another project of the project's target
   *           type uses the content label.
   */
  synchronized LogicalPartition addContentSet(SearchProject pProject, String pName, String pDescription,
                                              String pContentLabel)
    throws DuplicateRecordException, RoutingRepositoryException {
    checkName(pName);
    checkContentSetName(pProject.getIndex(), pName, null);
    checkContentLabels(pProject.getTargetType(), Collections.singletonList(pContentLabel), pProject);
    LogicalPartition partition = getRoutingSystemService().createLogicalPartition(pProject.getIndex());
    storeContentSet(partition, pName, pDescription, pContentLabel);
    return partition;
  }

  /**
   * Changes the name, description and content label of a content set of a project.
   *
   * @throws DuplicateRecordException if another content set of the project has the name (ignoring
   *           case).
   * @throws DuplicateTargetTypeAndContentLabelException if another project of the project's target
   *           type uses the content label.
   */
  synchronized void changeContentSet(SearchProject pProject, LogicalPartition pPartition, String pName,
                                     String pDescription, String pContentLabel)
    throws DuplicateRecordException, RoutingRepositoryException {
    checkName(pName);
    checkContentSetName(pProject.getIndex(), pName, pPartition);
    checkContentLabels(pProject.getTargetType(), Collections.singletonList(pContentLabel), pProject);
    storeContentSet(pPartition, pName, pDescription, pContentLabel);
  }

  /**
   * Removes a content set and deletes its content.
   *
   * @throws RoutingRepositoryException if the routing system cannot remove the content set, e.g.
   *           the last one of the project's index.
   */
  synchronized void removeContentSet(LogicalPartition pPartition) throws RoutingRepositoryException {
    getRoutingSystemService().deleteLogicalPartition(pPartition);
    removeContentSources(pPartition, true);
  }

  /**
   * @return the content labels used (lower case) by the projects of the target type other than
   *         pExcept.
   */
  synchronized Set<String> getUsedContentLabels(String pTargetType, SearchProject pExcept) {
    Set<String> labels = new HashSet<String>();
    for (SearchProject project : mProjects.values()) {
      if (project != pExcept && sameName(project.getTargetType(), pTargetType)) {
        for (String label : getContentLabels(project.getIndex())) {
          labels.add(label.trim().toLowerCase());
        }
      }
    }
    return labels;
  }

  private void storeContentSet(LogicalPartition pPartition, String pName, String pDescription, String pContentLabel)
    throws RoutingRepositoryException {
    pPartition.setName(pName);
    pPartition.setDescription(pDescription);
    pPartition.setContentLabel(isEmpty(pContentLabel) ? null : pContentLabel.trim());
    getRoutingSystemService().updateLogicalPartition(pPartition);
  }

  private void removeContentSources(LogicalPartition pPartition, boolean pDelete) {
    for (ContentSource content : new ArrayList<ContentSource>(mContentSources.values())) {
      if (isIn(content, pPartition)) {
        if (pDelete) {
          mContentSources.remove(content.getId());
          getContentService().deleteAdapter(content.getContentSourceAdapter());
        } else {
          content.setParentLogicalPartition(null);
        }
      }
    }
  }

  private static boolean isIn(ContentSource pContent, LogicalPartition pPartition) {
    return pContent.getParentLogicalPartition() != null
           && pContent.getParentLogicalPartition().getId().equals(pPartition.getId());
  }

  //-------------------------------------
  // content sources
  //-------------------------------------

  /**
   * @return the content source.
   * @throws FinderException if no content source has the id.
   */
  public ContentSource getContentById(String pId) throws FinderException {
    ContentSource content = pId == null ? null : mContentSources.get(pId);
    if (content == null) {
      throw new FinderException("No content source with id '" + pId + "'");
    }
    return content;
  }

  /**
   * Adds a content source to a content set, moving it out of any other; a new content source (with
   * no id) gets an id and is stored.
   *
   * @throws FinderException if the content source has an id but is not stored.
   * @throws PersistenceException if the routing system does not store the content set.
   */
  public synchronized void addContent(LogicalPartition pPartition, ContentSource pContent)
    throws FinderException, PersistenceException {
    try {
      getRoutingSystemService().updateLogicalPartition(pPartition);
    } catch (RoutingRepositoryException e) {
      throw new PersistenceException(e);
    }
    if (pContent.getId() == null) {
      pContent.setId("cs" + mLastContentSourceId.incrementAndGet());
      mContentSources.put(pContent.getId(), pContent);
    }
    getContentById(pContent.getId());
    pContent.setParentLogicalPartition(pPartition);
  }

  /**
   * Takes a content source out of its content set; it stays stored, belonging to no content set.
   *
   * @throws UsageException if the content source is not in the content set.
   */
  public synchronized void removeContent(LogicalPartition pPartition, ContentSource pContent) throws UsageException {
    if (!isIn(pContent, pPartition)) {
      throw new UsageException("Content source '" + pContent.getName() + "' is not in content set '"
                               + pPartition.getName() + "'");
    }
    pContent.setParentLogicalPartition(null);
  }

  /**
   * @return all stored content sources.
   */
  Collection<ContentSource> getContentSources() {
    return new ArrayList<ContentSource>(mContentSources.values());
  }

  /**
   * Removes a content source from the store.
   */
  void deleteContentSource(ContentSource pContent) {
    mContentSources.remove(pContent.getId());
  }

  //-------------------------------------
  // rules
  //-------------------------------------

  private static void checkName(String pName) {
    if (isEmpty(pName)) {
      throw new IllegalArgumentException("A name is required");
    }
  }

  private void checkProjectName(String pName, SearchProject pExcept) throws DuplicateProjectNameException {
    for (SearchProject project : mProjects.values()) {
      if (project != pExcept && sameName(project.getName(), pName)) {
        throw new DuplicateProjectNameException();
      }
    }
  }

  private static void checkContentSetName(SearchIndex pIndex, String pName, LogicalPartition pExcept)
    throws DuplicateRecordException {
    for (LogicalPartition partition : pIndex.getLogicalPartitions()) {
      if (partition != pExcept && sameName(partition.getName(), pName)) {
        throw new DuplicateRecordException();
      }
    }
  }

  private void checkContentLabels(String pTargetType, Collection<String> pContentLabels, SearchProject pExcept)
    throws DuplicateTargetTypeAndContentLabelException {
    Set<String> used = getUsedContentLabels(pTargetType, pExcept);
    for (String label : pContentLabels) {
      if (!isEmpty(label) && used.contains(label.trim().toLowerCase())) {
        throw new DuplicateTargetTypeAndContentLabelException();
      }
    }
  }

  private static List<String> getContentLabels(SearchIndex pIndex) {
    List<String> labels = new ArrayList<String>();
    for (LogicalPartition partition : pIndex.getLogicalPartitions()) {
      if (!isEmpty(partition.getContentLabel())) {
        labels.add(partition.getContentLabel());
      }
    }
    return labels;
  }

  private static boolean sameName(String pA, String pB) {
    return pA != null && pB != null && pA.trim().equalsIgnoreCase(pB.trim());
  }

  private static boolean isEmpty(String pValue) {
    return pValue == null || pValue.trim().length() == 0;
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
