package atg.searchadmin.adminui.formhandlers;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This FormHandler handles retaining Synchronization Task History per project.
 *
 */
public class SynchronizationHistoryFormHandler extends SearchAdminFormHandler {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationHistoryFormHandler.java#2 $$Change: 651448 $";
    
    /**
     * These cleanup fields mirror the SearchProject properties of the same names. initialize loads
     * them and handleSaveIndexCleanupRules writes them back.
     */
    private int mMinInactiveIndexes;
    private int mNMostRecentlySync;
    private int mSyncLastnDays;
    private String mHost;
    private String mFile;
    // state of checkboxes
    private boolean mNMostRecentlySyncCheckBox;
    private boolean mSyncLastnDaysCheckBox;

    private String mProjectId;

    /**
     * This is the page parameter key initialize reads to find the project whose rules the form
     * shows.
     */
    public static final String PROJECT_PARAMETER_NAME = "projectId";

    public String getProjectId() {
        return mProjectId;
    }

    public void setProjectId(String pProjectId) {
        mProjectId = pProjectId;
    }

    public boolean getSyncLastnDaysCheckBox() {
        return mSyncLastnDaysCheckBox;
    }

    public void setSyncLastnDaysCheckBox(boolean pSyncLastnDaysCheckBox) {
        this.mSyncLastnDaysCheckBox = pSyncLastnDaysCheckBox;
    }

    public boolean getNMostRecentlySyncCheckBox() {
        return mNMostRecentlySyncCheckBox;
    }

    public void setNMostRecentlySyncCheckBox(boolean pNMostRecentlySyncCheckBox) {
        this.mNMostRecentlySyncCheckBox = pNMostRecentlySyncCheckBox;
    }

    /**
     * The hostname and IP address of your search appserver.
     * @return The hostname and IP address
     */
    public String getHost() {
        return mHost;
    }

    public void setHost(String pHost) {
        this.mHost = pHost;
    }

    /**
     * The path to the index files.
     * @return The path to the index files
     */
    public String getFile() {
        return mFile;
    }

    public void setFile(String pFile) {
        this.mFile = pFile;
    }

    /**
     * Field to hold the minimum number of indexes.
     * @return The minimum number of indexes
     */
    public int getMinInactiveIndexes() {
        return mMinInactiveIndexes;
    }

    /**
     * Sets the minimum number of indexes.
     * @param pMinInactiveIndexes The minimum number of indexes
     */
    public void setMinInactiveIndexes(int pMinInactiveIndexes) {
        this.mMinInactiveIndexes = pMinInactiveIndexes;
    }

    /**
     * N most recently synchronized.
     * @return N most recently synchronized
     */
    public int getNMostRecentlySync() {
        return mNMostRecentlySync;
    }

    public void setNMostRecentlySync(int pNMostRecentlySync) {
        this.mNMostRecentlySync = pNMostRecentlySync;
    }

    /**
     * Gets the Sync N day.
     * @return The Sync N day
     */
    public int getSyncLastnDays() {
        return mSyncLastnDays;
    }

    /**
     * Sets the Sync N day.
     * @param pSyncLastnDays The Sync N day
     */
    public void setSyncLastnDays(int pSyncLastnDays) {
        this.mSyncLastnDays = pSyncLastnDays;
    }

    private String mSortValue;

    /**
     * Gets the sort value.
     * @return The sort value
     */
    public String getSortValue() {
        return mSortValue;
    }

    /**
     * Sets the sort value.
     * @param pSortValue The sort value
     */
    public void setSortValue(String pSortValue) {
        this.mSortValue = pSortValue;
    }

    /**
     * Pages count from 1, the value handleSort resets to. Items per page has no default other than
     * 0.
     */
    private int mCurrentPage=1;

    /**
     * Gets the current page.
     * @return The current page
     */
    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Sets the current page.
     * @param pCurrentPage The current page
     */
    public void setCurrentPage(int pCurrentPage) {
        this.mCurrentPage = pCurrentPage;
    }

    /**
     * Gets the items per page.
     * @return The items per page
     */
    public int getItemsPerPage() {
        return mItemsPerPage;
    }

    /**
     * Sets the items per page.
     * @param pItemsPerPage The items per page
     */
    public void setItemsPerPage(int pItemsPerPage) {
        this.mItemsPerPage = pItemsPerPage;
    }

    private int mItemsPerPage;

    private String[] mTaskIdCheckBox;

    public String[] getTaskIdCheckBox() {
        return mTaskIdCheckBox;
    }

    public void setTaskIdCheckBox(String[] pTaskIdCheckBox) {
        this.mTaskIdCheckBox = pTaskIdCheckBox;
    }

    /**
     * Invoked when user clicks link on the entity name in table row.
     * @param pRequest The servlet's request
     * @param pResponse The servlet's response
     * @return false indicates no further processing
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     */
    public boolean handlePaging(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws
                                                                                                        ServletException,
                                                                                                        IOException {
        // Paging state arrives through setCurrentPage and setItemsPerPage; this handler only
        // returns to the success URL.
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        return false;
    }

    /**
     * Handle the  save index cleanup rules request.
     * @param pRequest the servlet's request
     * @param pResponse the servlet's response
     * @return false indicates no further processing
     * @throws ServletException some exception
     * @throws IOException some other exception
     */
    public boolean handleSaveIndexCleanupRules(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
        SearchProjectService sps = getSearchProjectService();
        try {
            SearchProject sp = sps.getSearchProjectById(getProjectId());
            // All five cleanup values are copied every time, so a count is persisted even when its
            // checkbox is cleared; the checkboxes only set the has-flags.
            sp.setMinInactiveIndexes(mMinInactiveIndexes);
            sp.setNMostRecentlySync(mNMostRecentlySync);
            sp.setSyncLastnDays(mSyncLastnDays);
            sp.setHasNMostRecentlySync(mNMostRecentlySyncCheckBox);
            sp.setHasSyncLastnDays(mSyncLastnDaysCheckBox);
            // The project is written back with one update call after every field is set.
            sps.updateSearchProject(sp);
        } catch (ObjectNotFoundException ex) {
            if (isLoggingError()) {
                logError(ex);
            }
            throw new CriticalUIException(ex);
        }
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        return false;
    }

    /**
     * Sort index entity by name request.
     * @param pRequest the servlet's request
     * @param pResponse the servlet's response
     * @return false indicates no further processing
     * @throws IOException some IO exception
     * @throws ServletException some other exception
     */
    public boolean handleSort(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse) throws IOException, ServletException {
        // A new sort order restarts at page 1, so the user does not land partway through a list in
        // a different order.
        mCurrentPage = 1;
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        return false;
    }

    /**
     * {@inheritDoc SearchAdminFormHandler#initialize}.
     *
     * @param pRequest the servlet's request
     * @param pParams the page parameters
     */
    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
        // The project id comes from the page parameters and is kept for the save. A missing key
        // passes null to the lookup, and a non-String value fails the cast.
        String projectId= (String) pParams.get(PROJECT_PARAMETER_NAME);
        setProjectId(projectId);
        SearchProjectService sps = getSearchProjectService();
        try {
            SearchProject sp = sps.getSearchProjectById(projectId);
            mMinInactiveIndexes = sp.getMinInactiveIndexes();
            mSyncLastnDays = sp.getSyncLastnDays();
            mNMostRecentlySync = sp.getNMostRecentlySync();
            mNMostRecentlySyncCheckBox = sp.getHasNMostRecentlySync();
            mSyncLastnDaysCheckBox = sp.getHasSyncLastnDays();
        } catch (ObjectNotFoundException e) {
            if (isLoggingError()) {
                logError(e);
            }
            // Here a missing project is critical, as it is in handleSaveIndexCleanupRules.
            throw new CriticalUIException(e);
        }
    }
}
