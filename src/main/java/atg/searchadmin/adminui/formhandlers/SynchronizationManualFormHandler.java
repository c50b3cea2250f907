/*
 * Builds a manual search-index synchronization task from form input, runs it at once or sends the
 * user on to save the same choices as an automatic rule. The task name in mTask picks preset step
 * options (setSteps) and "all items" flags (setAllSelected), both in initialize and whenever the
 * task changes. handlePerformSynchronization creates the task inside its own transaction, calls
 * setSelections to attach the chosen content sets, environments and customizations, and runs a
 * SyncTaskJob only after that transaction has ended. All form fields are plain strings or string
 * arrays, turned into repository beans by property editors and service lookups only when a task is
 * built.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.RemovedItemException;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.navigation.CustomizationTypeComponent;
import atg.searchadmin.adminui.navigation.CustomizationTypeNode;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.core.ProjectBusyException;
import atg.searchadmin.core.SyncTaskJob;
import atg.searchadmin.core.SynchronizationOptions;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncStepOptionOptionTypeEditor;
import atg.searchadmin.repository.beans.SyncTaskCustomizationDataSelection;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.beans.SyncTaskType;
import atg.searchadmin.repository.beans.SyncTaskTypeEnum;
import atg.searchadmin.repository.beans.SyncTaskTypeEnumEditor;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This form handler provides logic for manual synchronization step.
 * 
 */
public class SynchronizationManualFormHandler extends SearchAdminFormHandler {
    //-------------------------------------
    // constants
    //-------------------------------------
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationManualFormHandler.java#2 $$Change: 651448 $";
    /**
     * Flag values are compared with equals in setSelections, so only these exact strings switch
     * between "everything" and "the listed items"; any other value leaves the task's include flag
     * as the service created it.
     */
    public static final String ALL_CONTENT_SETS_TRUE = "true";
    public static final String ALL_CONTENT_SETS_FALSE = "false";
    public static final String ALL_CUSTOMIZATION_ITEMS_TRUE = "true";
    public static final String ALL_CUSTOMIZATION_ITEMS_FALSE = "false";
    
    /**
     * Matched against the string form of the resolved task type enum in
     * handlePerformSynchronization to decide whether an existing current index must be checked
     * first.
     */
    public static final String TASK_TYPE_DEPLOY_ONLY = "deploy_only";
    /**
     * Used both as the key read from the initialize parameters and as the query parameter added to
     * every success redirect, so the next page gets the same project.
     */
    public static final String PARAM_PROJECT_ID = "projectId";
    /** Prefix of the name of MessageResource. */
    public static final String NAME_PREFIX = "synchronization.task.";
    /**
     * Holds the string form of a SyncTaskTypeEnum; setSteps, setAllSelected, the property editor
     * and the localized name lookup all read it.
     */
    private String mTask;
    /**
     * Step fields hold the text form of SyncStepOptionOptionType values, or null when the task
     * type has no such step; getSyncStepOptionType turns them into option objects.
     */
    private String mPartitionStep;
    private String mPreIndexStep;
    private String mContentStep;
    private String mIndexingOptionStep;
    private String mPostIndexStep;
    private String mDeploymentStep;
    /**
     * Ids of logical partitions picked as whole content sets; each id is looked up through the
     * routing service in setContentSetSelection.
     */
    private String[] mContentSetsList;
    /**
     * Ids of single content sources; an entry whose parent partition is already in
     * mContentSetsList is skipped when the task is built.
     */
    private String[] mContentList;
    private String[] mSearchEnvironmentsList;
    /**
     * Each entry is an underscore-joined id of customization node, content source and, when there
     * are members, member id, matched in setCustomizationSelection.
     */
    private String[] mPostCustomizationsList;
    /**
     * Ids of environments the page should show as not selectable, rebuilt by initialize and
     * handleTaskChange.
     */
    private String[] mDisabledEnvironments;
    private String mAllPostCustomizationItems = ALL_CUSTOMIZATION_ITEMS_TRUE;
    private boolean mPauseIndexingProcess;
    private CustomizationTypeComponent mCustomizationTypeComponent;

    //-------------------------------------
    // member variables
    //-------------------------------------
    private String mProjectId;
    /**
     * Defaults to "true", so a task built before the form sends this field includes all content
     * sources.
     */
    private String mAllContentSets = ALL_CONTENT_SETS_TRUE;
    /**
     * One editor instance is reused for every step conversion; its value is only valid between a
     * setAsText call and the getValue call that follows it.
     */
    private SyncStepOptionOptionTypeEditor mSyncStepOptionOptionTypeEditor = new SyncStepOptionOptionTypeEditor();
    private String mSyncHistoryId;
    /**
     * Shared by createBaseSyncTask and handlePerformSynchronization to parse mTask into a
     * SyncTaskTypeEnum.
     */
    protected SyncTaskTypeEnumEditor mSyncTaskTypeEditor = new SyncTaskTypeEnumEditor();
    
    /**
     * Target of handleTaskChange, which sends the user back to the step view after the presets
     * change.
     */
    private String mStepViewURL; 
    private String mAddRuleURL;
    private String mQueueURL;

    /**
     * @return the mProjectId
     */
    public String getProjectId() {
        return mProjectId;
    }
    /**
     * @param pProjectId the mProjectId to set
     */
    public void setProjectId(String pProjectId) {
        this.mProjectId = pProjectId;
    }

    /**
     * Partition option.
     * @return the mPartitionStep
     */
    public String getPartitionStep() {
        return mPartitionStep;
    }

    /**
     * @param pPartitionStep the mPartitionStep to set
     */
    public void setPartitionStep(String pPartitionStep) {
        this.mPartitionStep = pPartitionStep;
    }

    /**
     * Pre-index customization option.
     * @return the mPreIndexStep
     */
    public String getPreIndexStep() {
        return mPreIndexStep;
    }

    /**
     * @param pPreIndexStep the mPreIndexStep to set
     */
    public void setPreIndexStep(String pPreIndexStep) {
        this.mPreIndexStep = pPreIndexStep;
    }

    /**
     * Content onto partition option.
     * @return the mContentStep
     */
    public String getContentStep() {
        return mContentStep;
    }

    /**
     * @param pContentStep the mContentStep to set
     */
    public void setContentStep(String pContentStep) {
        this.mContentStep = pContentStep;
    }

    /**
     * Post-index customization option.
     * @return the mPostIndexStep
     */
    public String getPostIndexStep() {
        return mPostIndexStep;
    }

    /**
     * @param pPostIndexStep the mPostIndexStep to set
     */
    public void setPostIndexStep(String pPostIndexStep) {
        this.mPostIndexStep = pPostIndexStep;
    }

    /**      
     * Deployment option.
     * @return the mDeploymentStep
     */
    public String getDeploymentStep() {
        return mDeploymentStep;
    }

    /**
     * @param pDeploymentStep the mDeploymentStep to set
     */
    public void setDeploymentStep(String pDeploymentStep) {
        this.mDeploymentStep = pDeploymentStep;
    }
    
    /**
     * @return the mIndexingOptionStep
     */
    public String getIndexingOptionStep() {
        return mIndexingOptionStep;
    }
    /**
     * @param pIndexingOptionStep the mIndexingOptionStep to set
     */
    public void setIndexingOptionStep(String pIndexingOptionStep) {
        this.mIndexingOptionStep = pIndexingOptionStep;
    }

    /**
     * Gets flag if All Content Sets are selected
     * @return the mAllContentSets
     */
    public String getAllContentSets() {
        return mAllContentSets;
    }

    /**
     * Sets if All Content Sets are selected
     * @param pAllContentSets the mAllContentSets to set
     */
    public void setAllContentSets(String pAllContentSets) {
        this.mAllContentSets = pAllContentSets;
    }
    
    /**
     * @return the mSyncHistoryId
     */
    public String getSyncHistoryId() {
        return mSyncHistoryId;
    }
    /**
     * @param pSyncHistoryId the mSyncHistoryId to set
     */
    public void setSyncHistoryId(String pSyncHistoryId) {
        this.mSyncHistoryId = pSyncHistoryId;
    }

    /**
     * Gets Content Sets Selected by user
     * @return the mContentSetsList
     */
    public String[] getContentSetsList() {
        return mContentSetsList;
    }

    /**
     * Sets Content Sets Selected by user
     * @param pContentSetsList the mContentSetsList to set
     */
    public void setContentSetsList(String[] pContentSetsList) {
        this.mContentSetsList = pContentSetsList;
    }
    
    /**
     * Gets Contents Selected by user
     * @return the mContentList
     */
    public String[] getContentList() {
        return mContentList;
    }

    /**
     * Sets Contents Selected by user
     * @param pContentList the mContentList to set
     */
    public void setContentList(String[] pContentList) {
        this.mContentList = pContentList;
    }
    
    /**
     * @return the mPauseIndexingProcess
     */
    public boolean isPauseIndexingProcess() {
        return mPauseIndexingProcess;
    }

    /**
     * @param pPauseIndexingProcess the mPauseIndexingProcess to set
     */
    public void setPauseIndexingProcess(boolean pPauseIndexingProcess) {
        this.mPauseIndexingProcess = pPauseIndexingProcess;
    }

    /**
     * @return the mSearchEnvironmentsList
     */
    public String[] getSearchEnvironmentsList() {
        return mSearchEnvironmentsList;
    }
    /**
     * @param pSearchEnvironmentsList the mSearchEnvironmentsList to set
     */
    public void setSearchEnvironmentsList(String[] pSearchEnvironmentsList) {
        this.mSearchEnvironmentsList = pSearchEnvironmentsList;
    }

    /**
     * @return the mPostCustomizationsList
     */
    public String[] getPostCustomizationsList() {
        return mPostCustomizationsList;
    }

    /**
     * @param pPostCustomizationsList the mPostCustomizationsList to set
     */
    public void setPostCustomizationsList(String[] pPostCustomizationsList) {
        this.mPostCustomizationsList = pPostCustomizationsList;
    }
    
    /**
     * @return the mDisabledEnvironments
     */
    public String[] getDisabledEnvironments() {
        return mDisabledEnvironments;
    }
    
    /**
     * @param pDisabledEnvironments the mDisabledEnvironments to set
     */
    public void setDisabledEnvironments(String[] pDisabledEnvironments) {
        this.mDisabledEnvironments = pDisabledEnvironments;
    }
    
    /**
     * @return the mAllPostCustomizationItems
     */
    public String getAllPostCustomizationItems() {
        return mAllPostCustomizationItems;
    }

    /**
     * @param pAllPostCustomizationItems the mAllPostCustomizationItems to set
     */
    public void setAllPostCustomizationItems(String pAllPostCustomizationItems) {
        this.mAllPostCustomizationItems = pAllPostCustomizationItems;
    }
    
    
    /**
     * Gets translated text that represents the type of Synchronization Task.
     * @param pMessages
     * @param pLocale
     * @param pTask
     * @return localized task name
     */
    public static String getLocalizedTaskName(Messages pMessages, Locale pLocale, String pTask) {
        // The message key is the prefix plus the task text, for example task "deploy_only" looks
        // up "synchronization.task.deploy_only" in the bundle for the given locale.
        return pMessages.getMessageResources().getMessageFromBundle(pLocale, NAME_PREFIX + pTask, new Object[0]);
    }
    
    /**
     * Gets Synchronization Task
     * @return
     */
    public String getTask() {
        return mTask;
    }

    /**
     * Sets Synchronization Task
     * @param pTask
     */
    public void setTask(String pTask) {
        mTask = pTask;
    }
    
    /**
     * Writes the chosen task and step options to the debug log only; it changes no state and is
     * called just before a rule or task is produced.
     */
    protected void logCreationProcess () {
        if (isLoggingDebug()) {
            logDebug("Task Type:" + getTask());    
            logDebug("    Step2:" + getPartitionStep());
            logDebug("    Step3:" + getPreIndexStep());
            logDebug("    Step4:" + getContentStep());
            logDebug("    Step5:" + getPostIndexStep());
            logDebug("    Step6:" + getDeploymentStep());
        }
    }
    
    public int getSelectedContentAndContentSetsCount() {
        // Both arrays must be set, as the lengths are read directly; for example 2 single contents
        // and 3 content sets give 5.
        return this.getContentList().length + this.getContentSetsList().length;
    }
    
    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
        // The project id comes from the initialization parameters, so every later lookup in this
        // handler depends on it.
        setProjectId((String) pParams.get(PARAM_PROJECT_ID));
        // Defaults to the complete task with index deployment; setSteps and setAllSelected must
        // run after these two setters, since they read the task to choose their presets.
        setTask(SyncTaskTypeEnum.getComplete().toString());
        setDeploymentStep(SyncStepOptionOptionType.getDeploymentDeployIndex().toString());
        setSteps();
        setAllSelected();

        try {
            // The environments of the project are loaded to fill the selectable list; the two
            // boolean arguments are passed unchanged to the project service.
            Collection<SearchEnvironment> searchEnvironmentsCollection = ServiceFactory.getInstance().getSearchProjectService().getProjectEnvironments(getProjectId(), true, false);
            // With no environments both lists are left untouched, so they keep whatever values
            // they already had.
            if (searchEnvironmentsCollection.size() != 0) {
                List<String> searchEnvironmentIds = new ArrayList<String>();
                List<String> disabledEnvironments = new ArrayList<String>();
                for (SearchEnvironment env : searchEnvironmentsCollection) {
                    searchEnvironmentIds.add(env.getId());
                    // An environment with no hosts (null or empty list) is still listed and
                    // preselected but is also marked disabled, as it cannot take a deployment.
                    if (env.getHosts() == null || env.getHosts().size() == 0) {
                        disabledEnvironments.add(env.getId());
                    }
                }
                // Every environment id is preselected, so by default deployment goes to all of the
                // project's environments.
                this.setDisabledEnvironments(disabledEnvironments.toArray(new String[disabledEnvironments.size()]));
                this.setSearchEnvironmentsList(searchEnvironmentIds.toArray(new String[searchEnvironmentIds.size()]));
            } 
        } catch (ObjectNotFoundException e) {
            if (isLoggingError()) {
                logError(e);
            }
        }
    }
    
    /**
     * This method called by action from the form.
     * It redirects to the error URL at failure or to the add rule URL at success.
     * @param pRequest
     * @param pResponse
     * @throws IOException 
     * @throws ServletException 
     */
    public boolean handleSaveAsAutoSyncRule(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
        // A failed validation sends the user to the error URL and nothing is logged or created.
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        logCreationProcess();

        // On success the user goes to the add rule page; the project id is added as a query
        // parameter and the URL encoded only when that URL is configured.
        String successURL = getAddRuleURL();
        if (successURL != null) {
            pRequest.addQueryParameter(PARAM_PROJECT_ID, getProjectId());
            successURL = pRequest.encodeURL(successURL);
        }
        
        redirectOrForward(pRequest, pResponse, successURL);
        // Returns false after redirecting, which tells the form framework that the response has
        // been handled.
        return false;
    }

    /**
     * Copies the form's selections onto a freshly created task in three independent parts: content
     * sources, search environments and post-index customizations.
     */
    protected void setSelections(BaseSyncTask pBaseSyncTask) {
        // "true" marks the task as covering every content source; "false" clears that mark and
        // adds only the partitions and contents the user picked.
        if (mAllContentSets.equals(ALL_CONTENT_SETS_TRUE)) {
            pBaseSyncTask.setIncludeAllContentSources(true);
            if (isLoggingDebug()) {
                logDebug("All index selected.");
            }
        } else if (mAllContentSets.equals(ALL_CONTENT_SETS_FALSE)){
            pBaseSyncTask.setIncludeAllContentSources(false);
            setContentSetSelection(pBaseSyncTask);
        }
        // Environments are attached only when the deployment step is not the do-not-deploy option;
        // with that option the task gets no environment selections.
        if (!getDeploymentStep().equals("Deployment_DoNotDeployIndex")) {
            if (getSearchEnvironmentsList() != null && getSearchEnvironmentsList().length != 0) {
                // Each id is resolved separately, so an id the routing service cannot find is
                // logged and skipped while the rest are still added.
                for (String aSearchEnvironmentsId : getSearchEnvironmentsList()) {
                    try {
                        SearchEnvironment searchEnvironment = getRoutingSystemService().getSearchEnvironment(aSearchEnvironmentsId);
                        pBaseSyncTask.getSearchEnvironmentSelections().add(searchEnvironment);
                    } catch (RoutingRepositoryException fe) {
                        if (isLoggingError()) {
                            logError(fe);
                        }
                    } 
                }
            } 
        }
        
        // The same true/false switch as for content sets, but it controls whether all
        // customization data is included or only the ids in mPostCustomizationsList.
        if (mAllPostCustomizationItems.equals(ALL_CUSTOMIZATION_ITEMS_TRUE)) {
            pBaseSyncTask.setIncludeAllCustomData(true);
            if (isLoggingDebug()) {
                logDebug("All customization items selected.");
            }
        } else if (mAllPostCustomizationItems.equals(ALL_CUSTOMIZATION_ITEMS_FALSE)) {
            pBaseSyncTask.setIncludeAllCustomData(false);
            setCustomizationSelection(pBaseSyncTask);
        }
    }
    
    /**
     * Whole content sets are added first as logical partitions, then single contents that their
     * chosen sets do not already cover. One try block covers both loops, so the first failed
     * lookup ends the method and leaves any remaining ids unadded.
     */
    private void setContentSetSelection (BaseSyncTask pBaseSyncTask) {
        SearchProjectService spService = getSearchProjectService();
        try {
            pBaseSyncTask.setIncludeAllContentSources(false);
            if (getContentSetsList() != null && getContentSetsList().length != 0) {
                // Each content set id becomes a LogicalPartition from the routing service and is
                // added to the task's partition collection.
                for (String contentSetId : getContentSetsList()) {
                    LogicalPartition logPart = getRoutingSystemService().getLogicalPartition(contentSetId);
                    pBaseSyncTask.getLogicalPartitions().add(logPart);
                }
            }
            if (getContentList() != null && getContentList().length != 0) {
                for (String contentId : getContentList()) {
                    ContentSource css = getContentService().getContent(contentId);
                    // A content is skipped when its parent partition is already selected as a
                    // whole, or when the project service does not list it among that partition's
                    // content sources. For example, with set P selected, content C in P is not
                    // added a second time.
                    if (pBaseSyncTask.getLogicalPartitions().contains(css.getParentLogicalPartition())
                            || !spService.getContentSourcesByPartition(css.getParentLogicalPartition()).contains(css)) {
                        continue;
                    }
                    pBaseSyncTask.getContentSourceSetSelections().add(css);
                }
                if (isLoggingDebug()) {
                    // The debug line is written only when at least one single content was sent.
                    logDebug("Task type:" + pBaseSyncTask.getTaskType().getEnum() + "; content source sets selected.");
                }
            }
        } catch (FinderException fe) {
            if (isLoggingError()) {
                logError(fe);
            }           
        } catch (RoutingRepositoryException e) {
            if (isLoggingError()) {
                logError(e);
            }
        }
    }

    /**
     * Goes through every customization data selection of the task's project and creates a
     * task-level selection for the ones the user checked. Ids are built as node id, source id and
     * member id joined by underscores, for example node "pre", source "src1" and member "m7" give
     * "pre_src1_m7"; a customization with no members is matched as "pre_src1".
     */
    private void setCustomizationSelection(BaseSyncTask pBaseSyncTask) {
        SearchProject project = pBaseSyncTask.getSearchProject();
        Collection<ProjectCustomizationDataSelection> customizations = project.getCustomizationDataSelections();
        
        // With no selected ids the loop is skipped and the task gets no customization selections.
        if (getPostCustomizationsList() != null && getPostCustomizationsList().length != 0) {
            // The selected ids are wrapped as a list so the contains checks below can run.
            List<String> customizationSelected = Arrays.asList(getPostCustomizationsList());
            
            for (ProjectCustomizationDataSelection currentCustomization : customizations) {
                SyncTaskCustomizationDataSelection syncTaskCustDS = null;
                String sourceId = currentCustomization.getContentSourceAdapter().getId();
                CustomizationType custDataType = CustomizationType.getEnumFromString(currentCustomization.getCustomizationDataType());
                // The customization type string is turned into an enum and then into the
                // navigation node whose id begins every selection id for this type.
                CustomizationTypeNode custTypeNode = getCustomizationTypeComponent().getNodeByType(custDataType.toString());
                try {
                    if (currentCustomization.getMembers() != null && !currentCustomization.getMembers().isEmpty()) {
                        for (String memberId : currentCustomization.getMembers()) {
                            String complexId = custTypeNode.getId() + '_' + sourceId + '_' + memberId;
                            if (customizationSelected.contains(complexId)) {
                                // The task selection is created lazily on the first matching
                                // member and reused for all later members of the same
                                // customization, so each customization adds at most one selection
                                // with all chosen members.
                                if (syncTaskCustDS == null) {
                                    syncTaskCustDS = getSyncService().getContentService().createSyncTaskCustomizationDataSelection(
                                            sourceId, pBaseSyncTask, custDataType, new ArrayList<String>());                                    
                                }
                                syncTaskCustDS.getMembers().add(memberId);
                            }
                        }
                    } else {
                        // For a customization without members the whole item is selected by the
                        // two-part id and created with a null member list.
                        if (customizationSelected.contains(custTypeNode.getId() + '_' + sourceId)) {
                            syncTaskCustDS = getSyncService().getContentService().createSyncTaskCustomizationDataSelection(
                                    sourceId, pBaseSyncTask, custDataType, null);
                        }
                    }
                } catch (PersistenceException pe) {
                    if (isLoggingError()) {
                        logError(pe);
                    }
                } catch (CreateException ce) {
                    if (isLoggingError()) {
                        logError(ce);
                    }
                } catch (FinderException fe) {
                    if (isLoggingError()) {
                        logError(fe);
                    }
                }
                // Only a customization for which a selection object was created is attached to the
                // task, whether or not an exception followed.
                if (syncTaskCustDS != null) {
                    pBaseSyncTask.getCustomDataSelections().add(syncTaskCustDS);
                }
            }
        }
        if (isLoggingDebug()) {
            logDebug("Task type:" + pBaseSyncTask.getTaskType().getEnum() + "; post-index customizations selected.");
        }
    }
      
    /**
     * Fills every step field with the preset for the current task. For example an incremental task
     * keeps the existing partition and customizations and only updates the index, while the
     * complete task uses a clean partition and loads the latest customizations. A task text that
     * matches none of the branches leaves the steps as they were.
     */
    private void setSteps() {
        if (SyncTaskTypeEnum.getComplete().toString().equals(getTask())) {
            setPartitionStep(SyncStepOptionOptionType.getPartitionUseCleanPartition().toString());
            setPreIndexStep(SyncStepOptionOptionType.getPreIndexCustomizationsLoadLatest().toString());
            setContentStep(SyncStepOptionOptionType.getContentBuildIndex().toString());
            setPostIndexStep(SyncStepOptionOptionType.getPostIndexCustomizationLoadLatest().toString());
            setIndexingOptionStep(SyncStepOptionOptionType.getIndexingDefaultOption().toString());
        } else if (SyncTaskTypeEnum.getFullSelectedContent().toString().equals(getTask())) {
            setPartitionStep(SyncStepOptionOptionType.getPartitionUseCleanPartition().toString());
            setPreIndexStep(SyncStepOptionOptionType.getPreIndexCustomizationsUseExisting().toString());
            setContentStep(SyncStepOptionOptionType.getContentBuildIndex().toString());
            setPostIndexStep(SyncStepOptionOptionType.getPostIndexCustomizationUseExisting().toString());
            setIndexingOptionStep(SyncStepOptionOptionType.getIndexingDefaultOption().toString());
        } else if (SyncTaskTypeEnum.getIncremental().toString().equals(getTask())) {
            setPartitionStep(SyncStepOptionOptionType.getPartitionUseExistingPartition().toString());
            setPreIndexStep(SyncStepOptionOptionType.getPreIndexCustomizationsUseExisting().toString());
            setContentStep(SyncStepOptionOptionType.getContentUpdateIndex().toString());
            setPostIndexStep(SyncStepOptionOptionType.getPostIndexCustomizationUseExisting().toString());
            setIndexingOptionStep(SyncStepOptionOptionType.getIndexingDefaultOption().toString());
        } else if (SyncTaskTypeEnum.getApplyPostIndexCustomizationOnly().toString().equals(getTask())) {
            setPartitionStep(SyncStepOptionOptionType.getPartitionUseExistingPartition().toString());
            setPreIndexStep(SyncStepOptionOptionType.getPreIndexCustomizationsUseExisting().toString());
            setContentStep(SyncStepOptionOptionType.getContentDoNotIndex().toString());
            setPostIndexStep(SyncStepOptionOptionType.getPostIndexCustomizationLoadLatest().toString());
            setIndexingOptionStep(SyncStepOptionOptionType.getIndexingDefaultOption().toString());
        } else if (SyncTaskTypeEnum.getDeployOnly().toString().equals(getTask())) {
            // Deploy only clears all build steps to null, so getSyncStepOptionType passes null for
            // each of them and only the deploy-index option is set.
            setPartitionStep(null);
            setPreIndexStep(null);
            setContentStep(null);
            setPostIndexStep(null);
            setIndexingOptionStep(null);
            setDeploymentStep(SyncStepOptionOptionType.getDeploymentDeployIndex().toString());
        }
    }

    /**
     * Sets the "all" flags that go with each task. A full build of selected content turns off all
     * content sets so the user must pick them; incremental matches no branch and keeps the current
     * flags.
     */
    private void setAllSelected() {
        if (SyncTaskTypeEnum.getComplete().toString().equals(getTask())) {
            setAllContentSets(ALL_CONTENT_SETS_TRUE);
            setAllPostCustomizationItems(ALL_CUSTOMIZATION_ITEMS_TRUE);
        } else if (SyncTaskTypeEnum.getFullSelectedContent().toString().equals(getTask())) {
            setAllContentSets(ALL_CONTENT_SETS_FALSE);
        } else if (SyncTaskTypeEnum.getApplyPostIndexCustomizationOnly().toString().equals(getTask())) {
            setAllContentSets(ALL_CONTENT_SETS_TRUE);
        } else if (SyncTaskTypeEnum.getDeployOnly().toString().equals(getTask())) {
            setAllContentSets(ALL_CONTENT_SETS_TRUE);
        }  
    }
    
    /**
     * Null step text gives a null option type; any other text is parsed by the shared property
     * editor.
     */
    private SyncStepOptionOptionType getSyncStepOptionType (String pStep) {
        SyncStepOptionOptionType optionType = null;
        if (pStep != null) {
            mSyncStepOptionOptionTypeEditor.setAsText(pStep);
            optionType = (SyncStepOptionOptionType) (mSyncStepOptionOptionTypeEditor.getValue());
        }
        return optionType;
    }
    
    /**
     * Create base auto-sync rule by all of the params.
     * 
     * @param pType is determined by user variable 'task'
     * @param pProject is search project
     * @param pSubName is either custom or default name of an Automatic Rule
     * @return constructed SyncTaskDefinition object
     * @throws CreateException 
     */
    protected SyncTaskDefinition createAutomaticRule(SyncTaskType pType, SearchProject pProject, String pSubName) throws CreateException {
        // Builds a task from the current step fields with the given type, project and name, then
        // wraps it in a task definition for automatic runs. No content, environment or
        // customization selections are added here.
        SyncService syncService = getSyncService();
        // create synchronization task
        BaseSyncTask baseSyncTask = syncService.createBaseSyncTask(
                    pType,
                    pProject, 
                    getSyncStepOptionType(getPartitionStep()), 
                    getSyncStepOptionType(getPreIndexStep()), 
                    getSyncStepOptionType(getContentStep()), 
                    getSyncStepOptionType(getPostIndexStep()),
                    getSyncStepOptionType(getIndexingOptionStep()),
                    getSyncStepOptionType(getDeploymentStep()),
                    pSubName,
                    true,
                    isPauseIndexingProcess());
        return syncService.createSyncTaskDefinition(baseSyncTask);
    }
    
    /**
     * Create base synchronization task by user's input.
     * 
     * @param pRequest
     * @return
     */
    private BaseSyncTask createBaseSyncTask(DynamoHttpServletRequest pRequest) {
        // Returns null after any failure, so callers must check the result. Only a missing object
        // adds a message for the user; creation and routing errors are just logged.
        try {
            SyncService syncService = getSyncService();
            SearchProjectService spService = getSearchProjectService();
            SearchProject project = spService.getSearchProjectById(getProjectId());

            // The task text is parsed into an enum and then looked up as the persisted task type
            // used by the sync service.
            mSyncTaskTypeEditor.setAsText(getTask());
            SyncTaskTypeEnum sttEnum = (SyncTaskTypeEnum) mSyncTaskTypeEditor.getValue();

            SyncTaskType taskType = getSyncService().getSyncTaskType(sttEnum);
            // The task name passed here is the localized task label for the request locale.
            BaseSyncTask baseSyncTask = syncService.createBaseSyncTask(
                        taskType,
                        project, 
                        getSyncStepOptionType(getPartitionStep()), 
                        getSyncStepOptionType(getPreIndexStep()), 
                        getSyncStepOptionType(getContentStep()), 
                        getSyncStepOptionType(getPostIndexStep()),
                        getSyncStepOptionType(getIndexingOptionStep()),
                        getSyncStepOptionType(getDeploymentStep()),
                        getLocalizedTaskName(getMessages(pRequest), pRequest.getLocale(), getTask()),
                        true,
                        isPauseIndexingProcess());
            // Selections must be added after the task exists, as setSelections and its helpers add
            // to collections held by the task.
            setSelections(baseSyncTask);
            // The sync history id from the form is passed so the service can fill the remaining
            // task data for this project.
            syncService.fillBaseSyncTask(baseSyncTask, project, this.getSyncHistoryId(), true);
            return baseSyncTask;
        } catch (ObjectNotFoundException onfe) {
            getMessages(pRequest).addErrorMessage("error_title.cant.create.sync_rule", mTask);
            if (isLoggingDebug()) {
                logDebug(onfe);
            }
            return null;
        } catch (CreateException ce) {
            if (isLoggingError()) {
                logError(ce);
            }
            return null;
        } catch (RoutingRepositoryException e) {
            if (isLoggingError()) {
                logError(e);
            }
            return null;
        }
    }
    
  /**
   * This method called by action from the Synchronization Manual form.
   * This handler fills base synchronization task with user's input and runs synchronization task.
   *
   * @param pRequest
   * @param pResponse
   * @throws IOException 
   * @throws ServletException 
   * @throws TransactionDemarcationException 
   */
  public boolean handlePerformSynchronization(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException, TransactionDemarcationException {
    // Validation runs before anything else; a failure redirects to the error URL without building
    // a task.
    if (!validate(pRequest, pResponse)) {
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return false;
    }

    // The task text is resolved to a type here as well, so the deploy-only check can compare
    // against the enum's string form.
    mSyncTaskTypeEditor.setAsText(getTask());
    SyncTaskTypeEnum sttEnum = (SyncTaskTypeEnum) mSyncTaskTypeEditor.getValue();
    SyncTaskType taskType = getSyncService().getSyncTaskType(sttEnum);
    // deploy only needs an existing current index
    if (taskType.getEnum().toString().equals(TASK_TYPE_DEPLOY_ONLY)) {
        // Deploy only requires the project to have a current index with reachable partitions.
        SearchProjectService searchProjectService = ServiceFactory.getInstance().getSearchProjectService();
        SearchProject searchProject = null;
        try {
            searchProject = searchProjectService.getSearchProjectById(mProjectId);
            // Reading the partitions checks that the current index exists: a null current index
            // throws NullPointerException and a removed index throws RemovedItemException, and
            // both are reported as index not found.
            searchProject.getCurrentIndex().getLogicalPartitions();
        } catch (ObjectNotFoundException e) {
            if (isLoggingError()) {
                logError(e);
            }
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        } catch (NullPointerException e) {
            if (isLoggingDebug()) {
                logDebug(e);
            }
            getMessages(pRequest).addErrorMessage("error_message.sync.current.insex.not.found", mTask);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        } catch (RemovedItemException e) {
            if (isLoggingDebug()) {
                logDebug(e);
            }
            getMessages(pRequest).addErrorMessage("error_message.sync.current.insex.not.found", mTask);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
    }
    
    logCreationProcess();
    // The task is created in a new transaction so it is stored before the job runs outside it.
    TransactionDemarcation td = new TransactionDemarcation();
    BaseSyncTask createdBaseSyncTask = null;
    SyncTaskJob syncTaskJob = null;
    String successURL = null;
      
    try {
        // The transaction manager is taken from the index loader; if the transaction cannot start,
        // the error is logged and rethrown as a ServletException.
        td.begin(getSyncService().getIndexLoader().getTransactionManager(), TransactionDemarcation.REQUIRES_NEW);
    } catch (TransactionDemarcationException e) {
        if (isLoggingError()) {
            logError(e);
        }
        throw new ServletException(e);
    }
          
    try {
        // * Create synchronization task object
        createdBaseSyncTask = createBaseSyncTask(pRequest);
        // A null task means createBaseSyncTask already logged or reported the problem; the finally
        // block still ends the transaction before this return completes.
        if (createdBaseSyncTask == null) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        // The job is only built here and run after the transaction ends.
        syncTaskJob = new SyncTaskJob(createdBaseSyncTask, getSyncService().getIndexLoader());
        successURL = getSuccessURL();
        if (successURL != null) {
            pRequest.addQueryParameter(PARAM_PROJECT_ID, getProjectId());
            successURL = pRequest.encodeURL(successURL);
        }
    } finally {
        // Ending the transaction in finally happens on the null-task return as well as on normal
        // completion or an exception.
        td.end();
    }
    
    try {
        // Options come from the stored task; the false argument is passed unchanged to the sync
        // service.
        SynchronizationOptions options = getSyncService().createSynchronizationOptions(createdBaseSyncTask, false);
        syncTaskJob.run(options);
    } catch (ProjectBusyException ex) {
        if (isLoggingDebug()) {
            logDebug(ex);                
        }
        getMessages(pRequest).addWarningMessage("confirm_message.indexing.task.moved.to.queue");
        redirectOrForward(pRequest, pResponse, getQueueURL());
        return false;
    }
  
    // Goes to the success URL when the form has no errors and to the error URL otherwise; the
    // method returns false in every path after redirecting.
    checkFormRedirect(successURL, getErrorURL(), pRequest, pResponse);
    return false;
  }
    
    /**
     * This method resets Sync Task Steps and Elements list at the manual form.
     * 
     * @param pRequest
     * @param pResponse
     * @throws ServletException
     * @throws IOException
     */
    public boolean handleTaskChange(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
        // Presets for the newly chosen task replace the step fields and "all" flags before the
        // environments are checked again.
        setSteps();
        setAllSelected();
        // Deploy only also disables environments that already hold the project's current index,
        // besides those without hosts.
        boolean deployOnly = SyncTaskTypeEnum.getDeployOnly().toString().equals(getTask());
        List<String> disabledEnvironments = new ArrayList<String>();
        Collection<SearchEnvironment> searchEnvironmentsCollection;
        try {
            searchEnvironmentsCollection = ServiceFactory.getInstance().getSearchProjectService().getProjectEnvironments(getProjectId(), true, false);
            SearchProject project = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(mProjectId);
            for (SearchEnvironment searchEnvironment : searchEnvironmentsCollection) {
                // An environment is disabled if it has no hosts, or if this is a deploy-only task
                // and its current index equals the project's non-null current index.
                if (searchEnvironment.getHosts() == null || searchEnvironment.getHosts().size() == 0 ||
                        (deployOnly && project.getCurrentIndex() != null && project.getCurrentIndex().equals(searchEnvironment.getCurrentIndex()))) {
                    disabledEnvironments.add(searchEnvironment.getId());
                }
            }
            this.setDisabledEnvironments(disabledEnvironments.toArray(new String[disabledEnvironments.size()]));
        } catch (ObjectNotFoundException e) {
            // do nothing...
        }
        // A missing project or environment list is ignored and the user is still sent back to the
        // step view with the recomputed presets.
        redirectOrForward(pRequest, pResponse, getStepViewURL(), false);
        return false;
    }

    /**
     * @return the mStepViewURL
     */
    public String getStepViewURL() {
        return mStepViewURL;
    }

    /**
     * @param pStepViewURL the mStepViewURL to set
     */
    public void setStepViewURL(String pStepViewURL) {
        this.mStepViewURL = pStepViewURL;
    }

    /**
     * @return the mCustomizationTypeComponent
     */
    public CustomizationTypeComponent getCustomizationTypeComponent() {
        return mCustomizationTypeComponent;
    }
    /**
     * @param pCustomizationTypeComponent the mCustomizationTypeComponent to set
     */
    public void setCustomizationTypeComponent(
            CustomizationTypeComponent pCustomizationTypeComponent) {
        this.mCustomizationTypeComponent = pCustomizationTypeComponent;
    }


    /**
     * @return the mAddRuleURL
     */
    public String getAddRuleURL() {
        return mAddRuleURL;
    }

    /**
     * @param pAddRuleURL the mAddRuleURL to set
     */
    public void setAddRuleURL(String pAddRuleURL) {
        this.mAddRuleURL = pAddRuleURL;
    }
        
    /**
     * @return the mQueueURL
     */
    public String getQueueURL() {
        return mQueueURL;
    }
    /**
     * @param pQueueURL the mQueueURL to set
     */
    public void setQueueURL(String pQueueURL) {
        this.mQueueURL = pQueueURL;
    }
}
