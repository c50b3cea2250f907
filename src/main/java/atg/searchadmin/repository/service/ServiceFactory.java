package atg.searchadmin.repository.service;

import atg.core.exception.ContainerRuntimeException;
import atg.nucleus.GenericService;
import atg.search.routing.Configuration;
import atg.search.routing.MultisiteService;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.audit.IndexReviewService;
import atg.searchadmin.core.IndexLoader;
import atg.searchadmin.core.JobQueueingService;
import atg.searchadmin.nucleus.NucleusComponents;
import atg.searchadmin.schedule.SyncTaskScheduleService;

import javax.naming.NamingException;

/**
 * Gives the back-end services to code that is not a configured component. The services are
 * properties of this component, set from its configuration.
 */
public class ServiceFactory extends GenericService {

  protected static final String NUCLEUS_PATH = "dynamo:/atg/searchadmin/repository/service/ServiceFactory";

  /**
   * @return the factory component.
   * @throws ContainerRuntimeException if the component cannot be resolved.
   */
  public static ServiceFactory getInstance() {
    try {
      return (ServiceFactory) NucleusComponents.lookup(NUCLEUS_PATH);
    } catch (NamingException e) {
      throw new ContainerRuntimeException("Unable to lookup " + NUCLEUS_PATH);
    }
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
  // property: contentService
  //-------------------------------------
  private ContentService mContentService;

  public ContentService getContentService() {
    return mContentService;
  }

  public void setContentService(ContentService pContentService) {
    mContentService = pContentService;
  }

  //-------------------------------------
  // property: routingSystemService
  //-------------------------------------
  private RoutingSystemService mRoutingSystemService;

  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    mRoutingSystemService = pRoutingSystemService;
  }

  //-------------------------------------
  // property: indexReviewService
  //-------------------------------------
  private IndexReviewService mIndexReviewService;

  public IndexReviewService getIndexReviewService() {
    return mIndexReviewService;
  }

  public void setIndexReviewService(IndexReviewService pIndexReviewService) {
    mIndexReviewService = pIndexReviewService;
  }

  //-------------------------------------
  // property: languageConfigurationService
  //-------------------------------------
  private LanguageConfigurationService mLanguageConfigurationService;

  public LanguageConfigurationService getLanguageConfigurationService() {
    return mLanguageConfigurationService;
  }

  public void setLanguageConfigurationService(LanguageConfigurationService pLanguageConfigurationService) {
    mLanguageConfigurationService = pLanguageConfigurationService;
  }

  //-------------------------------------
  // property: syncService
  //-------------------------------------
  private SyncService mSyncService;

  public SyncService getSyncService() {
    return mSyncService;
  }

  public void setSyncService(SyncService pSyncService) {
    mSyncService = pSyncService;
  }

  //-------------------------------------
  // property: multisiteService
  //-------------------------------------
  private MultisiteService mMultisiteService;

  public MultisiteService getMultisiteService() {
    return mMultisiteService;
  }

  public void setMultisiteService(MultisiteService pMultisiteService) {
    mMultisiteService = pMultisiteService;
  }

  //-------------------------------------
  // property: routingConfiguration
  //-------------------------------------
  private Configuration mRoutingConfiguration;

  /**
   * @return the routing system's defaults for the hosts of search environments.
   */
  public Configuration getRoutingConfiguration() {
    return mRoutingConfiguration;
  }

  public void setRoutingConfiguration(Configuration pRoutingConfiguration) {
    mRoutingConfiguration = pRoutingConfiguration;
  }

  //-------------------------------------
  // property: advancedSettingService
  //-------------------------------------
  private ContentService mAdvancedSettingService;

  /**
   * @return the service that sets the settings of content source adapters.
   */
  public ContentService getAdvancedSettingService() {
    return mAdvancedSettingService;
  }

  public void setAdvancedSettingService(ContentService pAdvancedSettingService) {
    mAdvancedSettingService = pAdvancedSettingService;
  }

  //-------------------------------------
  // property: historyService
  //-------------------------------------
  private HistoryService mHistoryService;

  /**
   * @return the service that reads the history of synchronization tasks.
   */
  public HistoryService getHistoryService() {
    return mHistoryService;
  }

  public void setHistoryService(HistoryService pHistoryService) {
    mHistoryService = pHistoryService;
  }

  //-------------------------------------
  // property: indexLoader
  //-------------------------------------
  private IndexLoader mIndexLoader;

  /**
   * @return the service that runs the steps of synchronization tasks.
   */
  public IndexLoader getIndexLoader() {
    return mIndexLoader;
  }

  public void setIndexLoader(IndexLoader pIndexLoader) {
    mIndexLoader = pIndexLoader;
  }

  //-------------------------------------
  // property: jobQueueingService
  //-------------------------------------
  private JobQueueingService mJobQueueingService;

  /**
   * @return the queue of the synchronization tasks that wait for their project.
   */
  public JobQueueingService getJobQueueingService() {
    return mJobQueueingService;
  }

  public void setJobQueueingService(JobQueueingService pJobQueueingService) {
    mJobQueueingService = pJobQueueingService;
  }

  //-------------------------------------
  // property: syncTaskScheduleService
  //-------------------------------------
  private SyncTaskScheduleService mSyncTaskScheduleService;

  /**
   * @return the service that makes schedules and runs the scheduled synchronization rules.
   */
  public SyncTaskScheduleService getSyncTaskScheduleService() {
    return mSyncTaskScheduleService;
  }

  public void setSyncTaskScheduleService(SyncTaskScheduleService pSyncTaskScheduleService) {
    mSyncTaskScheduleService = pSyncTaskScheduleService;
  }

  //-------------------------------------
  // property: repositoryHomes
  //-------------------------------------
  private final RepositoryHomes mRepositoryHomes = new RepositoryHomes();

  /**
   * @return the homes that make the items kept with others.
   */
  public RepositoryHomes getRepositoryHomes() {
    return mRepositoryHomes;
  }
}
