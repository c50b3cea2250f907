/*
 * Holds one host's identity, engine counts, CPU count and content-set labels as plain properties,
 * and derives two utilization codes by comparing an engine count against the CPU count. The
 * configured engine total (mTotalSearchEngines) feeds the potential code and the running engine
 * total (mTotalSearchEnginesRunning) feeds the current code. Both codes are recomputed on every
 * read from the fields as they stand at that moment.
 */
package atg.searchadmin.adminui.beans;

import atg.core.util.StringUtils;

/**
 * $Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/beans/HostMachineBean.java#2 $
 * 
 */
public class HostMachineBean {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/beans/HostMachineBean.java#2 $$Change: 651448 $";

	private String mId;
	
	private String mName;

	private String mNumEngines;
	
	private int mTotalSearchEngines;
	
	private boolean mExistHost;
	
	/**
	 * Kept as a String; both utilization getters parse it to an int each time they are read.
	 */
	private String mCpuCount; 
	
	private int mTotalSearchEnginesRunning;
	
	private String mContentSetNames;
	
	private String mContentSetIds;

	/**
	 * @return the mId
	 */
	public String getId() {
		return mId;
	}

	/**
	 * @param pId the mId to set
	 */
	public void setId(String pId) {
		mId = pId;
	}

	public String getContentSetIds() {
		return mContentSetIds;
	}
	
	public void setContentSetIds(String pContentSetIds) {
		mContentSetIds = pContentSetIds;
	}

	/**
	 * @return the mName
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @param pName the mName to set
	 */
	public void setName(String pName) {
		mName = pName;
	}

	/**
	 * @return the mContentSetNames
	 */
	public String getContentSetNames() {
		return mContentSetNames;
	}

	/**
	 * @param pContentSets the mContentSetNames to set
	 */
	public void setContentSetNames(String pContentSets) {
		mContentSetNames = pContentSets;
	}

	/**
	 * @return the mNumEngines
	 */
	public String getNumEngines() {
		return mNumEngines;
	}

	/**
	 * @param pNumEngines the mNumEngines to set
	 */
	public void setNumEngines(String pNumEngines) {
		mNumEngines = pNumEngines;
	}

	/**
	 * @return the mTotalSearchEngines
	 */
	public int getTotalSearchEngines() {
		return mTotalSearchEngines;
	}

	/**
	 * @param pTotalSearchEngines the mTotalSearchEngines to set
	 */
	public void setTotalSearchEngines(int pTotalSearchEngines) {
		mTotalSearchEngines = pTotalSearchEngines;
	}


	public boolean isExistHost() {
		return mExistHost;
	}

	public void setExistHost(boolean pExistHost) {
		mExistHost = pExistHost;
	}
	
	public String getCpuCount() {
		return mCpuCount;
	}

	public void setCpuCount(String pCpuCount) {
		mCpuCount = pCpuCount;
	}

	/**
	 * Parses mCpuCount, using 0 when StringUtils.isEmpty reports it empty; a non-numeric value
	 * makes Integer.parseInt throw NumberFormatException. It returns -1 when both counts are 0, 0
	 * when engines are fewer than CPUs, 1 when they are equal and 2 when there are more engines.
	 * For example, cpuCount "4" with 6 engines gives 2, an empty cpuCount with 0 engines gives -1,
	 * and 0 engines with "4" gives 0.
	 */
	public int getPotentialUtilization() {
		int cpuCount = 0;
		if (!StringUtils.isEmpty(mCpuCount)) {
			cpuCount = Integer.parseInt(mCpuCount);
		}

		if (mTotalSearchEngines == 0 && cpuCount == 0) {
			return -1;
		} else if (mTotalSearchEngines < cpuCount) {
			return 0;
		} else if (mTotalSearchEngines == cpuCount) {
			return 1;
		} else
			return 2;
	}

	public void setPotentialUtilization(int pUtilization) {

	}

	/**
	 * Same comparison as getPotentialUtilization but on the running engine count: with cpuCount
	 * "2", 2 running engines give 1 and 3 give 2.
	 */
	public int getCurrentUtilization() {
		int cpuCount = 0;
		if (!StringUtils.isEmpty(mCpuCount)) {
			cpuCount = Integer.parseInt(mCpuCount);
		}

		if (mTotalSearchEnginesRunning == 0 && cpuCount == 0) {
			return -1;
		} else if (mTotalSearchEnginesRunning < cpuCount) {
			return 0;
		} else if (mTotalSearchEnginesRunning == cpuCount) {
			return 1;
		} else
			return 2;
	}

	public void setCurrentUtilization(int pUtilization) {

	}

	public void setTotalSearchEnginesRunning(int pTotalSearchEnginesRunning) {
		mTotalSearchEnginesRunning = pTotalSearchEnginesRunning;
	}

	public int getTotalSearchEnginesRunning() {
		return mTotalSearchEnginesRunning;
	}
	
}
