package atg.searchadmin.adminui.formhandlers;

/**
 * Display bean for one synchronization of a project. Start and end are kept as preformatted
 * strings, not dates.
 */
public class SynchronizationProjectStatus{
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationProjectStatus.java#2 $$Change: 651448 $";
    
    private String mSyncStatus = null;
    
    private String mStart = null;

    private String mEnd = null;
    
    /**
     * This starts true and neither constructor changes it. Only setEmptyBean clears it, so a bean
     * built with real values still reports empty until told otherwise.
     */
    private boolean mEmptyBean = true;
    
    public SynchronizationProjectStatus() {}
    /**
     * Constructor only for test
     * @param pSyncType type of bean "0" - completed, "1" - in progress, "2" - pending
     */
    public SynchronizationProjectStatus(int pSyncType) {

        // The checks are independent and at most one matches. Any other pSyncType leaves status,
        // start and end null.
        if (pSyncType == 0) {
            mSyncStatus = "succeeded";
            mStart = "6/15/06, 1:00 AM";
            mEnd = "6/15/06, 1:00 AM";
        }
        if (pSyncType == 1) {
            mSyncStatus = "in_progress";
            mStart = "6/16/06, 2:00 AM";
            // Unfinished runs get an empty end string rather than null.
            mEnd = "";
        }
        if (pSyncType == 2) {
            mSyncStatus = "pending";
            mStart = "6/18/06, 1:00 AM";
            mEnd = "";
        }
    }
    /**
     * Constructor for real.
     * @param pSyncStatus SyncStatus
     * @param pStart The synchronization start date and time.
     * @param pStop The synchronization stop date and time.
     */
    public SynchronizationProjectStatus(String pSyncStatus, String pStart, String pStop) {
        this.mSyncStatus = pSyncStatus;
        this.mStart = pStart;
        this.mEnd = pStop;
    }

    public boolean isEmptyBean() {
        return mEmptyBean;
    }

    public void setEmptyBean(boolean pEmptyBean) {
        this.mEmptyBean = pEmptyBean;
    }

    /**
     * Synchronization status.
     * @return Synchronization status
     */
    public String getSyncStatus() {
        return mSyncStatus;
    }

    public void setSyncStatus(String pSyncStatus) {
        this.mSyncStatus = pSyncStatus;
    }

    /**
     * Synchronization start date and time
     * @return A String representation of the synchronization start date and time
     */
    public String getStart() {
        return mStart;
    }

    public void setStart(String pStart) {
        this.mStart = pStart;
    }

    /**
     * Synchronization stop date and time
     * @return A String representation of the synchronization stop date and time
     */
    public String getEnd() {
        return mEnd;
    }

    public void setEnd(String pEnd) {
        this.mEnd = pEnd;
    }

}
