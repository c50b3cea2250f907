/*
 * Turns one synchronization task and its history into flat display values for one table row: a
 * name, type, formatted start and end times, status, item counts, sizes, progress, errors and
 * sorted logical partitions. All derivation happens in the two-argument constructor, which reads
 * the routing service, the sync service, the history service and the task's indexing summary. It
 * also works out whether any search environment other than an indexing one uses the task's index,
 * and reports that through isCurrentRowInTable. When the summary is paused and search engines are
 * required, it also builds one deployment plan per selected search environment and one partition
 * plan per logical partition summary.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.IndexingSummary;
import atg.search.routing.LogicalPartitionSummary;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.beans.DeploymentPlanBean;
import atg.searchadmin.adminui.beans.PartitionPlanBean;
import atg.searchadmin.adminui.sort.LogicalPartitionComparator;
import atg.searchadmin.adminui.sort.LogicalPartitionSummaryComparator;
import atg.searchadmin.adminui.tablemodel.CurrentRowDeterminant;
import atg.searchadmin.adminui.util.DeploymentPlanHelper;
import atg.searchadmin.adminui.util.SyncTaskStatusHelper;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.HistoryService;
import atg.searchadmin.repository.service.ServiceFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds the display values of a synchronization task: its name, type,
 * dates, status, sizes, progress and, when paused, its deployment and
 * partition plans.
 */
public class SynchronizationTaskHistoryHelper implements CurrentRowDeterminant {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationTaskHistoryHelper.java#2 $$Change: 651448 $";

    /**
     * Task type text that, when equal to the task's type name, sets mActionDisable to true.
     */
    public static final String ADD_REMOVE_PARTITION = "Add/Remove Partition";

    private String mSyncTaskType;

    private String mSyncTaskId;

    private String mSyncTaskName;


    /**
     * Start time as display text; null when the history service has no start time.
     */
    private String mCurrentStart;

    private String mCurrentEnd;

    /**
     * Raw start time; setDates assigns it only when a start time exists, so it keeps its earlier
     * value otherwise.
     */
    private Date mCurrentStartDate;

    private Date mCurrentEndDate;

    private String mCurrentStatus;

    private int mCurrentErrors;

    private int mCurrentCItemCount;

    private int mCurrentSize;
    
    /**
     * Holds the refined size estimate when it is non-zero, else the initial estimate, in MB.
     */
    private int mEstimatedSize;    

    private Collection mCurrentDeployedTo;

    /**
     * True when at least one search environment using the task's index is not an indexing
     * environment; also returned by isCurrentRowInTable.
     */
    private boolean mCurrentActive;

    private boolean mActionDisable;

    private boolean mDeployed;
    private int mEstimatedCItemCount;
    private int mTimeLeftInSeconds;
    private boolean mIsEstimationRunning;

    private LogicalPartitionIndexingState mIndexingState;
    private int mSearchEnginesRequired;
    /**
     * Stays null unless the constructor's paused branch runs, as does mPartitionPlanBeans.
     */
    private List mDeploymentPlanBeans;
    private List mPartitionPlanBeans;
    
    private int mPercentDone;
    
    private int mPercentFull;
        
    /**
     * Taken from the indexing summary, but forced to 0 when the summary reports preIndexing.
     */
    public int getPercentDone() {
        return mPercentDone;
    }

    public void setPercentDone(int pPercentDone) {
        mPercentDone = pPercentDone;
    }
    
    /**
    * @return the percentFull
    */
    public int getPercentFull() {
      return mPercentFull;
    }

   /**
    * @param pPercentFull the percentFull to set
    */
    public void setPercentFull(int pPercentFull) {
      mPercentFull = pPercentFull;
    }


    /**
     * Taken from the summary; the plan beans are built only when this is above zero and the
     * summary is paused.
     */
    public int getSearchEnginesRequired() {
        return mSearchEnginesRequired;
    }


    public void setSearchEnginesRequired(int pSearchEnginesRequired) {
        mSearchEnginesRequired = pSearchEnginesRequired;
    }
    /**
     * Logical partitions of the task, sorted with LogicalPartitionComparator.
     */
    private List mContentSets;

    /**
     * Leaves every field at its Java default: null lists and strings, zero counts, false flags.
     */
    public SynchronizationTaskHistoryHelper() {
    }

    /**
     * Fills every display value from the task and its indexing summary; the summary is fetched
     * once and read both for the plain values and for the paused plan branch below.
     */
    public SynchronizationTaskHistoryHelper(SyncTask pSyncTask,
            HistoryService pHistoryService) {

        String subname = pSyncTask.getSubname();

        String type = pSyncTask.getTaskType().getEnum().toString();
        // A null or empty subname falls back to the type name, so the name shown is never the
        // empty subname.
        if (subname == null || subname.length() == 0) {
            setSyncTaskName(type);
        } else {
            setSyncTaskName(subname);
        }
        setSyncTaskId(pSyncTask.getId());
        setSyncTaskType(type);

        if (ADD_REMOVE_PARTITION.equals(type)) {
            setActionDisable(true);
        } else {
            setActionDisable(false);
        }

        // A null deployment type counts as not deployed; only the deploy-index option type sets
        // the flag.
        if (pSyncTask.getDeploymentType() != null
                && SyncStepOptionOptionType.getDeploymentDeployIndex()
                        .equals(pSyncTask.getDeploymentType().getOptionType())) {
            setDeployed(true);
        } else {
            setDeployed(false);
        }

        RoutingSystemService rss = ServiceFactory
                .getInstance()
                .getRoutingSystemService();
        Collection searchEnvironmentsUsingIndex = rss
                .getSearchEnvironmentsUsingIndex(pSyncTask.getIndex());
        // Starts as true only when some environment uses the index; an empty collection skips the
        // loop and stays false.
        boolean currentActiveStatus = !searchEnvironmentsUsingIndex.isEmpty();

        // If there are search environments using the index and they all have an EnvType of 
        // Indexing, setCurrentActive to false
        if (!searchEnvironmentsUsingIndex.isEmpty()) {
            int environmentCount = 0;
            Iterator it = searchEnvironmentsUsingIndex.iterator();
            while(it.hasNext()){
                SearchEnvironment searchEnvironment = (SearchEnvironment)it.next();
                if (SearchEnvironmentEnvType.getIndexing().equals(
                    searchEnvironment.getEnvType())) {
                        environmentCount++;
                }
            }
            // Example: three environments with two of type Indexing gives a count of 2, not 3, so
            // the status stays true.
            if (environmentCount == searchEnvironmentsUsingIndex.size()) {
                currentActiveStatus = false;
            }
        }

        setCurrentActive(currentActiveStatus);

        // Sets both the raw dates and their formatted text before any status values are read.
        setDates(pHistoryService, pSyncTask);

        setCurrentDeployedTo(pHistoryService.getCurrentDeployedTo(pSyncTask));
        String generalSyncStatus = SyncTaskStatusHelper
                .getSyncTaskGeneralStatusOnPage(pSyncTask);
        setCurrentStatus(generalSyncStatus);
        IndexingSummary summary = pHistoryService.getIndexingSummary(pSyncTask);
        setCurrentCItemCount(summary.getItemsSent());
        setEstimatedCItemCount(summary.getExpectedItemCount());
        setCurrentSize(summary.getSizeMB());
        
        // Example: a refined estimate of 0 with an initial estimate of 120 gives 120; a refined
        // estimate of 95 gives 95.
        setEstimatedSize(summary.getRefinedEstimatedSizeMB() != 0
                ? summary.getRefinedEstimatedSizeMB()
                : summary.getEstimatedSizeMB());
        setCurrentErrors(pSyncTask.getErrorCount());
        setTimeLeftInSeconds(summary.getTimeRemainingSeconds());
        setEstimationRunning(summary.isEstimationRunning());
        setSearchEnginesRequired(summary.getSearchEnginesRequired());
        setPercentDone(summary.getPercentDone());
        setPercentFull(summary.getPercentFull());
        
        // Copying into a new ArrayList lets the sort below reorder the list without touching the
        // collection the sync service returned.
        ArrayList contentSets = new ArrayList(ServiceFactory
                .getInstance()
                .getSyncService()
                .getLogicalPartitionsByBaseSyncTask(pSyncTask));
        
        // order
        Comparator partitionComparator = new LogicalPartitionComparator();
        Collections.sort(contentSets, partitionComparator);
            
        
        
        setContentSets(contentSets);
        
        LogicalPartitionIndexingState indexingState = summary
                .getIndexingState();
        // A preIndexing state is shown as indexing, with its progress
        // values reset
        if (indexingState == LogicalPartitionIndexingState.getPreIndexing()) {
            // Because the item count is reset to 0 here, getPercentItemsCompleteAsString returns
            // null for such a task.
            setIndexingState(LogicalPartitionIndexingState.getIndexing());
            setCurrentCItemCount(0);
            setCurrentSize(0);
            setCurrentErrors(0);
            setEstimationRunning(false);
            setPercentDone(0);
            setPercentFull(0);
        }
        else {
           setIndexingState(indexingState);
        }
        // Reads the summary's own state, not the mapped one, so a preIndexing summary never enters
        // this branch; the required engine count comes from the summary and is not reset above.
        if (LogicalPartitionIndexingState.getPaused() == summary.getIndexingState()
                && (getSearchEnginesRequired() > 0)) {
            Set selectedEnvironments = pSyncTask.getSearchEnvironmentSelections();
            // One plan per selected search environment, sized to the selection set.
            mDeploymentPlanBeans = new ArrayList(selectedEnvironments.size());
            for (Iterator iterator = selectedEnvironments.iterator(); iterator.hasNext();) {
                SearchEnvironment searchEnvironment = (SearchEnvironment) iterator
                        .next();
                Set hosts = searchEnvironment.getHosts();
                // Available engines are the sum of CPU counts over the environment's hosts; for
                // example, hosts with 4 and 8 CPUs give 12.
                int cpus = 0;
                for (Iterator hostIterator = hosts.iterator(); hostIterator.hasNext();) {
                    SearchEnvironmentHost host = (SearchEnvironmentHost) hostIterator
                            .next();
                    cpus += host.getSearchMachine().getCpuCount();
                }

                DeploymentPlanBean r = new DeploymentPlanBean();
                r.setSearchEnginesAvailable(cpus);
                r.setSearchEnvironmentName(searchEnvironment.getEnvName());
                // Redundancy is worked out from that engine total and the task's required engine
                // count.
                r.setRedundancy(DeploymentPlanHelper.calculateRedundancy(
                        cpus,
                        getSearchEnginesRequired()));

                mDeploymentPlanBeans.add(r);
            }

            // Partition plans follow the order set by LogicalPartitionSummaryComparator, not the
            // summary collection's own order.
            Collection summaries = summary.getLogicalPartitionSummaries();
            LogicalPartitionSummaryComparator lpsComparator = new LogicalPartitionSummaryComparator();
            List summaryList = new ArrayList(summaries);
            Collections.sort(summaryList, lpsComparator);
            mPartitionPlanBeans = new ArrayList(summaries.size());
            for (Iterator iterator = summaryList.iterator(); iterator.hasNext();) {
                LogicalPartitionSummary lpSummary = (LogicalPartitionSummary) iterator
                        .next();
                PartitionPlanBean r = new PartitionPlanBean();
                // For each summary, collects the names of the selected content sources whose
                // parent logical partition id equals the summary's repository id.
                Set selectedContentSources = pSyncTask.getContentSourceSetSelections();
                String contentSourceString = "";
                for (Iterator sourceIterator = selectedContentSources.iterator(); sourceIterator.hasNext();) {
                    ContentSource contentSource = (ContentSource) sourceIterator
                            .next();
                    if (contentSource
                            .getParentLogicalPartition()
                            .getId()
                            .equals(lpSummary.getRepositoryId())) {
                        // Joins the names with a comma and space; for example, sources A then B
                        // give "A, B", and no match leaves the empty string.
                        if (contentSourceString.length() == 0) {
                            contentSourceString = contentSource.getName();
                        } else {
                            contentSourceString = contentSourceString
                                    + ", "
                                    + contentSource.getName();
                        }
                    }
                }
                r.setContentSetName(contentSourceString);
                
                // Same refined-or-initial choice as the task-level size, per partition.
                r.setEstimatedSizeMB(lpSummary.getRefinedEstimatedSizeMB() != 0
                        ? lpSummary.getRefinedEstimatedSizeMB()
                        : lpSummary.getEstimatedSizeMB());
                
                r.setLogicalPartitionId(lpSummary.getRepositoryId());
                // Without an estimation, both the minimum and the requested physical partition
                // counts default to 1.
                if (lpSummary.getEstimation() != null) {
                    r.setMinRecommendedPhysicalPartitions(lpSummary
                            .getEstimation()
                            .getMinimalPhysicalPartitionCount());
                    r.setRequestedPhysicalPartitions(lpSummary
                            .getEstimation()
                            .getRecommendedPhysicalPartitionCount());
                } else {
                    r.setMinRecommendedPhysicalPartitions(1);
                    r.setRequestedPhysicalPartitions(1);
                }
                mPartitionPlanBeans.add(r);
            }

        }

    }

    /**
     * Formats with the pattern month/day/four-digit year, 12-hour hour without a leading zero,
     * minutes and an AM/PM marker, in the default locale and time zone.
     */
    private void setDates(HistoryService pHistoryService, SyncTask pSyncTask) {
        String mask = "MM/dd/yyyy h:mm a";
        SimpleDateFormat formatter = new SimpleDateFormat(mask);

        // The start time is fetched twice: once for the null test and once for the value.
        if (pHistoryService.getCurrentStart(pSyncTask) == null) {
            setCurrentStart(null);
        } else {
            setCurrentStartDate(pHistoryService.getCurrentStart(pSyncTask));
            setCurrentStart(formatter.format(getCurrentStartDate()));
        }

        // Unlike the start time, the end Date is always assigned, so a null end also clears
        // mCurrentEndDate.
        setCurrentEndDate(pHistoryService.getCurrentEnd(pSyncTask));

        if (getCurrentEndDate() == null) {
            setCurrentEnd(null);
        } else {
            setCurrentEnd(formatter.format(getCurrentEndDate()));
        }

    }

    public boolean isDeployed() {
        return mDeployed;
    }

    public void setDeployed(boolean pDeployed) {
        mDeployed = pDeployed;
    }

    public boolean isActionDisable() {
        return mActionDisable;
    }

    public void setActionDisable(boolean pActionDisable) {
        mActionDisable = pActionDisable;
    }

    public String getSyncTaskType() {
        return mSyncTaskType;
    }

    public void setSyncTaskType(String pSyncTaskType) {
        mSyncTaskType = pSyncTaskType;
    }

    public String getSyncTaskId() {
        return mSyncTaskId;
    }

    public void setSyncTaskId(String pSyncTaskId) {
        mSyncTaskId = pSyncTaskId;
    }

    public String getSyncTaskName() {
        return mSyncTaskName;
    }

    public void setSyncTaskName(String pSyncTaskName) {
        mSyncTaskName = pSyncTaskName;
    }

    public String getCurrentStart() {
        return mCurrentStart;
    }

    public void setCurrentStart(String pCurrentStart) {
        mCurrentStart = pCurrentStart;
    }

    public String getCurrentEnd() {
        return mCurrentEnd;
    }

    public void setCurrentEnd(String pCurrentEnd) {
        mCurrentEnd = pCurrentEnd;
    }

    public Date getCurrentStartDate() {
        return mCurrentStartDate;
    }

    public void setCurrentStartDate(Date pCurrentStartDate) {
        mCurrentStartDate = pCurrentStartDate;
    }

    public Date getCurrentEndDate() {
        return mCurrentEndDate;
    }

    public void setCurrentEndDate(Date pCurrentEndDate) {
        mCurrentEndDate = pCurrentEndDate;
    }

    public String getCurrentStatus() {
        return mCurrentStatus;
    }

    public void setCurrentStatus(String pCurrentStatus) {
        mCurrentStatus = pCurrentStatus;
    }

    public int getCurrentErrors() {
        return mCurrentErrors;
    }

    public void setCurrentErrors(int pCurrentErrors) {
        mCurrentErrors = pCurrentErrors;
    }

    public int getCurrentCItemCount() {
        return mCurrentCItemCount;
    }

    public void setCurrentCItemCount(int pCurrentCItemCount) {
        mCurrentCItemCount = pCurrentCItemCount;
    }

    public int getCurrentSize() {
        return mCurrentSize;
    }

    public void setCurrentSize(int pCurrentSize) {
        mCurrentSize = pCurrentSize;
    }

    public Collection getCurrentDeployedTo() {
        return mCurrentDeployedTo;
    }

    public void setCurrentDeployedTo(Collection pCurrentDeployedTo) {
        mCurrentDeployedTo = pCurrentDeployedTo;
    }

    public boolean isCurrentActive() {
        return mCurrentActive;
    }

    public void setCurrentActive(boolean pCurrentActive) {
        mCurrentActive = pCurrentActive;
    }

    /**
     * Implements CurrentRowDeterminant by returning the same flag as isCurrentActive, so a row
     * counts as current exactly when a non-indexing environment uses the index.
     */
    public boolean isCurrentRowInTable() {
        return mCurrentActive;
    }

    public boolean isEstimationRunning() {
        return mIsEstimationRunning;
    }

    public void setEstimationRunning(boolean pIsRunning) {
        mIsEstimationRunning = pIsRunning;
    }
    
    
    public int getEstimatedSize() {
    
        return mEstimatedSize;
    }

    
    public void setEstimatedSize(int pEstimatedSize) {
    
        mEstimatedSize = pEstimatedSize;
    }
    
    public void setEstimatedCItemCount(int pEstimatedCItemCount) {
    
        mEstimatedCItemCount = pEstimatedCItemCount;
    }

    
    public int getEstimatedCItemCount() {
    
        return mEstimatedCItemCount;
    }

    
    public int getTimeLeftInSeconds() {
    
        return mTimeLeftInSeconds;
    }

    
    public void setTimeLeftInSeconds(int pTimeLeftInSeconds) {
    
        mTimeLeftInSeconds = pTimeLeftInSeconds;
    }
    
    /**
     * Return a string formatted to reflect the percent of items
     * that have completed indexing.
     */
    public String getPercentItemsCompleteAsString(){
        String percentStr = null;
        
        if (getEstimatedCItemCount() != 0 && getCurrentCItemCount() != 0) {
            percentStr = Integer.toString(getCurrentCItemCount()*100/getEstimatedCItemCount());
        }
        
        return percentStr;
    }

    public void setIndexingState(LogicalPartitionIndexingState pIndexingState) {
        mIndexingState = pIndexingState;
    }

    public LogicalPartitionIndexingState getIndexingState() {
        return mIndexingState;
    }

    /**
     * Null unless the constructor found a paused summary needing search engines.
     */
    public List getDeploymentPlanBeans() {
        return mDeploymentPlanBeans;
    }

    public void setDeploymentPlanBeans(List pDeploymentPlanBeans) {
        mDeploymentPlanBeans = pDeploymentPlanBeans;
    }

    /**
     * Null under the same condition as the deployment plans; otherwise one bean per logical
     * partition summary, in sorted order.
     */
    public List getPartitionPlanBeans() {
        return mPartitionPlanBeans;
    }

    public void setPartitionPlanBeans(List pPartitionPlanBeans) {
        mPartitionPlanBeans = pPartitionPlanBeans;
    }


    public List getContentSets() {
    
        return mContentSets;
    }

    
    public void setContentSets(List pContentSets) {

        mContentSets = pContentSets;
    }

}
