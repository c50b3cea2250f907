package atg.searchadmin.core;

import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.IndexedDocument;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.adapter.customization.CustomizationType;
import atg.search.routing.IndexingSummary;
import atg.search.routing.LogicalPartitionSummary;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adapter.base.FileAdapter;
import atg.searchadmin.adminui.util.ActiveSearchProjectSetsHelper;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusError;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncStepTypeEnum;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.RefinementConfigService;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.utils.ExtraConfigUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.FinderException;
import javax.transaction.TransactionManager;

/**
 * Runs the steps of the runs of synchronization tasks, each on a thread of its own: the partition
 * step starts the new index (empty, or with the documents of the current one), the content step
 * counts the documents of the chosen content sources, estimates the index and reads them into it
 * (a file system source reads the files under its base path), and the deployment step makes the
 * chosen environments serve the index. An indexing can wait, once the content is counted, for the
 * user to go on, and can be cancelled; a cancelled run keeps no new index. After a run the index
 * clean-up rules of its project apply.
 */
public class IndexLoader extends GenericService {

  /** The megabytes of index that one physical partition holds. */
  private static final long PHYSICAL_PARTITION_BYTES = 100L << 20;

  private final Map<String, SyncTask> mRuns = new ConcurrentHashMap<String, SyncTask>();
  private final Map<String, EstimationResultCallback> mCallbacks = new ConcurrentHashMap<String, EstimationResultCallback>();

  //-------------------------------------
  // property: transactionManager
  //-------------------------------------
  private TransactionManager mTransactionManager;

  /**
   * @return the transaction manager that synchronization tasks are created in.
   */
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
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
  // property: syncService
  //-------------------------------------
  private SyncService mSyncService;

  public SyncService getSyncService() {
    return mSyncService;
  }

  public void setSyncService(SyncService pSyncService) {
    mSyncService = pSyncService;
  }

  private RoutingSystemService getRoutingSystemService() {
    return getSearchProjectService().getRoutingSystemService();
  }

  /**
   * Runs the steps of a run on a thread of its own.
   *
   * @param pEnded - told when the steps of the run have ended, the index clean-up done.
   */
  public void startIndexing(final SyncTask pRun, final SynchronizationOptions pOptions, final Runnable pEnded) {
    mRuns.put(pRun.getId(), pRun);
    mCallbacks.put(pRun.getId(), new EstimationResultCallback());
    pRun.setStartTime(new Date());
    Thread thread = new Thread("Synchronization " + pRun.getId()) {
      @Override
      public void run() {
        try {
          runSteps(pRun, pOptions);
        } finally {
          mRuns.remove(pRun.getId());
          mCallbacks.remove(pRun.getId());
          pEnded.run();
        }
      }
    };
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Asks the run to stop; a run that has ended is left as it is.
   */
  public void cancelIndexingThreadBySyncTaskId(String pSyncTaskId) {
    SyncTask run = pSyncTaskId == null ? null : mRuns.get(pSyncTaskId);
    if (run != null) {
      run.setCancelled(true);
    }
  }

  /**
   * @param pPausedOnly - true for the callback of a run that waits for the user only.
   * @return the callback that lets the run's paused indexing go on, or null when the run does not
   *         run (or, with pPausedOnly, does not wait).
   */
  public EstimationResultCallback getEstimationResultCallbackBySyncTaskId(String pSyncTaskId, boolean pPausedOnly) {
    SyncTask run = pSyncTaskId == null ? null : mRuns.get(pSyncTaskId);
    if (run == null || (pPausedOnly
                        && run.getIndexingSummary().getIndexingState() != LogicalPartitionIndexingState.getPaused())) {
      return null;
    }
    return mCallbacks.get(pSyncTaskId);
  }

  private void runSteps(SyncTask pRun, SynchronizationOptions pOptions) {
    SearchProject project = pRun.getSearchProject();
    SearchIndex current = pRun.getSourceIndex() != null ? pRun.getSourceIndex() : project.getCurrentIndex();
    SearchIndex built = null;
    SyncStepStatus step = null;
    try {
      for (SyncStepStatus each : pRun.getSyncSteps()) {
        step = each;
        if (pRun.isCancelled()) {
          break;
        }
        SyncStepOptionOptionType option = step.getOption();
        if (step.getSyncStepType().getEnum() == SyncStepTypeEnum.getDeploymentStep() && built != null) {
          finish(pRun, built);
        }
        if (option == null) {
          step.setStatus(SyncStepStatusStatus.getSkipped());
          continue;
        }
        step.setStartTime(new Date());
        step.setStatus(SyncStepStatusStatus.getInProgress());
        if (option == SyncStepOptionOptionType.getPartitionUseCleanPartition()
            || option == SyncStepOptionOptionType.getPartitionUseExistingPartition()) {
          built = getRoutingSystemService().createSearchIndex();
          built.getLogicalPartitions().addAll(project.getIndex().getLogicalPartitions());
          if (option == SyncStepOptionOptionType.getPartitionUseExistingPartition() && current != null) {
            built.getDocuments().addAll(current.getDocuments());
          }
          if (current != null) {
            built.getRefineConfigs().putAll(current.getRefineConfigs());
          }
        } else if (option == SyncStepOptionOptionType.getContentBuildIndex()
                   || option == SyncStepOptionOptionType.getContentUpdateIndex()) {
          indexContent(pRun, pOptions, built, step);
        } else if (option == SyncStepOptionOptionType.getDeploymentDeployIndex()) {
          deploy(pRun, built != null ? built : current, step);
        } else if (option == SyncStepOptionOptionType.getPostIndexCustomizationLoadLatest() && built != null) {
          loadFacetSets(project, built);
        }
        if (pRun.isCancelled()) {
          break;
        }
        if (step.getStatus() == SyncStepStatusStatus.getInProgress()) {
          step.setStatus(SyncStepStatusStatus.getSucceeded());
        }
        step.setEndTime(new Date());
      }
      if (pRun.isCancelled()) {
        step.setStatus(SyncStepStatusStatus.getCancelled());
        step.setEndTime(new Date());
      } else if (built != null) {
        finish(pRun, built);
      }
    } catch (RuntimeException e) {
      if (isLoggingError()) {
        logError(e);
      }
      step.getErrors().add(new SyncStepStatusError(String.valueOf(e)));
      step.setStatus(SyncStepStatusStatus.getFailed());
      step.setEndTime(new Date());
    } finally {
      if (built != null && built.getIndexEndTime() == null) {
        try {
          getRoutingSystemService().deleteSearchIndex(built);
        } catch (RoutingRepositoryException e) {
          // the index was not stored
        }
      } else if (built == null) {
        pRun.setIndex(current);
      }
      getSyncService().cleanUpIndexes(project);
      getSearchProjectService().notifyAfterIndexingTask(project.getId(), pRun.getSearchEnvironmentSelections());
    }
  }

  /**
   * The new index is built: it is the project's current index and the run's. Its languages are
   * those of its documents, each with the adaptors of the project's term dictionaries in it and of
   * the dictionary that the project chooses for it.
   */
  private void finish(SyncTask pRun, SearchIndex pIndex) {
    if (pIndex.getIndexEndTime() == null) {
      for (IndexedDocument document : pIndex.getDocuments()) {
        if (!pIndex.getLanguageAdaptors().containsKey(document.getLanguage())) {
          pIndex.getLanguageAdaptors().put(document.getLanguage(),
                                           getAdaptorNames(pIndex, pRun.getSearchProject(), document.getLanguage()));
        }
      }
      pIndex.setIndexEndTime(new Timestamp(System.currentTimeMillis()));
      pRun.getSearchProject().setCurrentIndex(pIndex);
      pRun.setIndex(pIndex);
    }
  }

  /**
   * Counts the documents of the run's content sources and estimates the index, waits for the user
   * when the indexing pauses, and reads the documents into the index; the documents read before
   * from those sources are replaced. A source that cannot be read is an error of the step.
   */
  private void indexContent(SyncTask pRun, SynchronizationOptions pOptions, SearchIndex pIndex, SyncStepStatus pStep) {
    IndexingSummary summary = pRun.getIndexingSummary();
    summary.setIndexingState(LogicalPartitionIndexingState.getPreIndexing());
    summary.setEstimationRunning(true);
    Map<ContentSource, FileAdapter> adapters = new LinkedHashMap<ContentSource, FileAdapter>();
    Map<ContentSource, List<File>> files = new LinkedHashMap<ContentSource, List<File>>();
    Map<String, LogicalPartitionSummary> partitions = new LinkedHashMap<String, LogicalPartitionSummary>();
    int count = 0;
    long bytes = 0;
    for (LogicalPartition partition : getSyncService().getLogicalPartitionsByBaseSyncTask(pRun)) {
      LogicalPartitionSummary partitionSummary = new LogicalPartitionSummary();
      partitionSummary.setRepositoryId(partition.getId());
      partitions.put(partition.getId(), partitionSummary);
      long partitionBytes = 0;
      for (ContentSource content : getContentSources(pRun, partition, pStep)) {
        Properties configuration = ExtraConfigUtils.propertiesFromString(
          content.getContentSourceAdapter().getExtraConfig().getConfiguration());
        if (!FileAdapter.class.getName().equals(configuration.getProperty("$class"))) {
          pStep.getErrors().add(new SyncStepStatusError("The content of content set " + content.getName()
                                                        + " cannot be read: its source is not reachable"));
          continue;
        }
        FileAdapter adapter = new FileAdapter(configuration);
        try {
          List<File> contentFiles = adapter.listFiles();
          for (File file : contentFiles) {
            partitionBytes += file.length();
          }
          count += contentFiles.size();
          adapters.put(content, adapter);
          files.put(content, contentFiles);
        } catch (IOException e) {
          pStep.getErrors().add(new SyncStepStatusError("Content set " + content.getName() + ": " + e.getMessage()));
        }
      }
      partitionSummary.setEstimatedSizeBytes(partitionBytes);
      LogicalPartitionSummary.Estimation estimation = new LogicalPartitionSummary.Estimation();
      int physical = (int) Math.max(1, (partitionBytes + PHYSICAL_PARTITION_BYTES - 1) / PHYSICAL_PARTITION_BYTES);
      estimation.setMinimalPhysicalPartitionCount(physical);
      estimation.setRecommendedPhysicalPartitionCount(physical);
      partitionSummary.setEstimation(estimation);
      summary.getLogicalPartitionSummaries().add(partitionSummary);
      bytes += partitionBytes;
    }
    summary.setExpectedItemCount(count);
    summary.setEstimatedSizeBytes(bytes);
    summary.setEstimationRunning(false);
    if (pOptions.isEstimateOnly()) {
      return;
    }
    if (pOptions.isPauseIndexing()) {
      summary.setIndexingState(LogicalPartitionIndexingState.getPaused());
      pStep.setStatus(SyncStepStatusStatus.getWaitingOnUserInput());
      try {
        mCallbacks.get(pRun.getId()).await(pRun);
      } catch (InterruptedException e) {
        pRun.setCancelled(true);
      }
      pStep.setStatus(SyncStepStatusStatus.getInProgress());
    }
    summary.setIndexingState(LogicalPartitionIndexingState.getIndexing());
    summary.setStartMillis(System.currentTimeMillis());
    for (Map.Entry<ContentSource, List<File>> content : files.entrySet()) {
      String language = getLanguage(pRun.getSearchProject(), content.getKey());
      removeDocuments(pIndex, content.getKey());
      for (File file : content.getValue()) {
        if (pRun.isCancelled()) {
          summary.setIndexingState(LogicalPartitionIndexingState.getCancelled());
          return;
        }
        try {
          IndexedDocument document = adapters.get(content.getKey()).read(file, language);
          document.setContentSourceId(content.getKey().getId());
          document.setLogicalPartitionId(content.getKey().getParentLogicalPartition().getId());
          pIndex.getDocuments().add(document);
          LogicalPartitionSummary partitionSummary = partitions.get(document.getLogicalPartitionId());
          partitionSummary.setSizeBytes(partitionSummary.getSizeBytes() + file.length());
          summary.setItemsSent(summary.getItemsSent() + 1);
          summary.setSizeBytes(summary.getSizeBytes() + file.length());
        } catch (IOException e) {
          pStep.getErrors().add(new SyncStepStatusError("File " + file + " cannot be read: " + e.getMessage()));
        }
      }
    }
    summary.setIndexingState(LogicalPartitionIndexingState.getComplete());
  }

  /**
   * @return the language of a content source's text: the language option of the text processing
   *         options set that it selects, else of its project's set, else the default language.
   */
  private String getLanguage(SearchProject pProject, ContentSource pContent) {
    ContentService contentService = getSearchProjectService().getContentService();
    String option = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService().getLanguageOptionName();
    List<TextProcessingOptionsSet> sets = new ArrayList<TextProcessingOptionsSet>();
    try {
      ContentSourceSetCustomizationDataSelection selection = contentService.findContentSourceSetCustomizationDataSelection(
        contentService.getLocalCustomizationAdapterId(), pContent.getId(),
        CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString());
      if (selection != null && !selection.getMembers().isEmpty()) {
        sets.add(CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService()
                 .findTPOById(selection.getMembers().get(0)));
      }
    } catch (FinderException | ItemNotFoundException e) {
      // a removed source or set names no language
    }
    try {
      sets.add(ActiveSearchProjectSetsHelper.getInstance().getActiveProjectTPO(pProject.getId()));
    } catch (ItemNotFoundException e) {
      // nor does a removed set of the project
    }
    for (TextProcessingOptionsSet set : sets) {
      TextProcessingOptionBase language = set == null ? null : set.getOptions().get(option);
      if (language != null && language.getValues() != null && language.getValues().length > 0
          && language.getValues()[0].length() > 0) {
        return language.getValues()[0];
      }
    }
    return getSearchProjectService().getDefaultLanguage();
  }

  /**
   * @return the adaptor names of the project's term dictionaries in the language and of the
   *         dictionary that the project chooses for the language (a dictionary's id where it has no
   *         adapter name); the index gets the dictionaries that the adaptors read, as their exports
   *         hold them.
   */
  private List<String> getAdaptorNames(SearchIndex pIndex, SearchProject pProject, String pLanguage) {
    List<String> names = new ArrayList<String>();
    ContentService contentService = getSearchProjectService().getContentService();
    try {
      ProjectCustomizationDataSelection selection = contentService.findProjectCustomizationDataSelection(
        contentService.getLocalCustomizationAdapterId(), pProject.getId(), CustomizationType.DICTIONARY);
      List<String> ids = new ArrayList<String>(selection == null ? new ArrayList<String>() : selection.getMembers());
      ProjectCustomizationDataSelection languages = contentService.findProjectCustomizationDataSelection(
        contentService.getLocalCustomizationAdapterId(), pProject.getId(), CustomizationType.LANGUAGE);
      String chosen = languages == null || languages.getExtraConfig() == null ? null
          : ExtraConfigUtils.propertiesFromString(languages.getExtraConfig().getConfiguration()).getProperty(pLanguage);
      if (chosen != null && !ids.contains(chosen)) {
        ids.add(chosen);
      }
      for (String id : ids) {
        TermDictionary dictionary;
        try {
          dictionary = CustomizationsServiceFactory.getInstance().getTermDictionaryService().findTermDictionaryById(id);
        } catch (ItemNotFoundException e) {
          // a removed dictionary has no adaptor; the others keep theirs
          continue;
        }
        String language =
          ServiceFactory.getInstance().getLanguageConfigurationService().convertLongNameToShort(dictionary.getLanguage());
        String adaptor = StringUtils.isEmpty(dictionary.getAdapterName()) ? id : dictionary.getAdapterName();
        if (pLanguage.equalsIgnoreCase(language)) {
          names.add(adaptor);
          pIndex.getDictionaries().put(adaptor, CustomizationsServiceFactory.getInstance()
                                       .getTermDictionaryService().exportTermDictionaryToString(id));
        }
      }
    } catch (FinderException | ItemNotFoundException e) {
      // a removed project has no adaptors; a dictionary found above has its export
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return names;
  }

  /** The content sources of the content set that the run reads: all, or the chosen ones. */
  private List<ContentSource> getContentSources(SyncTask pRun, LogicalPartition pPartition, SyncStepStatus pStep) {
    List<ContentSource> contents = new ArrayList<ContentSource>();
    try {
      for (ContentSource content : getSearchProjectService().getContentSourcesByPartition(pPartition)) {
        if (pRun.isIncludeAllContentSources() || pRun.getLogicalPartitions().contains(pPartition)
            || pRun.getContentSourceSetSelections().contains(content)) {
          contents.add(content);
        }
      }
    } catch (FinderException e) {
      pStep.getErrors().add(new SyncStepStatusError("Content set " + pPartition.getName() + " no longer exists"));
    }
    return contents;
  }

  private static void removeDocuments(SearchIndex pIndex, ContentSource pContent) {
    for (Iterator<IndexedDocument> documents = pIndex.getDocuments().iterator(); documents.hasNext();) {
      if (pContent.getId().equals(documents.next().getContentSourceId())) {
        documents.remove();
      }
    }
  }

  /**
   * Gives the index the refine configurations of the facet sets that the project selects, in place
   * of those it held, by facet set name, as their export files hold them without the XML
   * declaration; a deleted facet set is left out.
   */
  private void loadFacetSets(SearchProject pProject, SearchIndex pIndex) {
    RefinementConfigService facets = CustomizationsServiceFactory.getInstance().getRefinementConfigService();
    ContentService content = getSearchProjectService().getContentService();
    pIndex.getRefineConfigs().clear();
    try {
      ProjectCustomizationDataSelection selection = content.findProjectCustomizationDataSelection(
        content.getLocalCustomizationAdapterId(), pProject.getId(), CustomizationType.REFINEMENT_CONFIGURATION);
      for (String facetSetId : selection == null ? new ArrayList<String>() : selection.getMembers()) {
        try {
          String xml = facets.exportFacetSetToString(facetSetId);
          pIndex.getRefineConfigs().put(facets.findFacetSetById(facetSetId).getName(), xml.substring(xml.indexOf("?>") + 2));
        } catch (ItemNotFoundException e) {
          // deleted since it was selected
        }
      }
    } catch (FinderException | IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Makes the run's environments serve the index; an environment that cannot is an error of the step. */
  private void deploy(SyncTask pRun, SearchIndex pIndex, SyncStepStatus pStep) {
    if (pIndex == null) {
      pStep.getErrors().add(new SyncStepStatusError("Search project " + pRun.getSearchProject().getName()
                                                    + " has no index to deploy"));
      pStep.setStatus(SyncStepStatusStatus.getFailed());
      return;
    }
    for (SearchEnvironment environment : pRun.getSearchEnvironmentSelections()) {
      try {
        getRoutingSystemService().deployIndex(pIndex, environment);
      } catch (RoutingRepositoryException e) {
        pStep.getErrors().add(new SyncStepStatusError(e.getMessage()));
      }
    }
  }
}
