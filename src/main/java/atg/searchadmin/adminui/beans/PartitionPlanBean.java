package atg.searchadmin.adminui.beans;

/**
 * $Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/beans/PartitionPlanBean.java#2 $
 * 
 */
public class PartitionPlanBean {

	/**
	 * All fields are stored exactly as given. Nothing here keeps the requested partitions at or
	 * above the recommended minimum.
	 */
	private String mContentSetName;

	private String mLogicalPartitionId;

	/**
	 * Whole megabytes only, since the estimate is an int. No range is checked.
	 */
	private int mEstimatedSizeMB;

	private int mMinRecommendedPhysicalPartitions;

	private int mRequestedPhysicalPartitions;

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/beans/PartitionPlanBean.java#2 $$Change: 651448 $";

	/**
	 * @return the contentSetName
	 */
	public String getContentSetName() {
		return mContentSetName;
	}

	/**
	 * @param pContentSetName
	 *            the contentSetName to set
	 */
	public void setContentSetName(final String pContentSetName) {
		this.mContentSetName = pContentSetName;
	}

	/**
	 * @return the logicalPartitionId
	 */
	public String getLogicalPartitionId() {
		return mLogicalPartitionId;
	}

	/**
	 * @param pLogicalPartitionId
	 *            the logicalPartitionId to set
	 */
	public void setLogicalPartitionId(final String pLogicalPartitionId) {
		this.mLogicalPartitionId = pLogicalPartitionId;
	}

	/**
	 * @return the estimatedSizeMB
	 */
	public int getEstimatedSizeMB() {
		return mEstimatedSizeMB;
	}

	/**
	 * @param pEstimatedSizeMB
	 *            the estimatedSizeMB to set
	 */
	public void setEstimatedSizeMB(final int pEstimatedSizeMB) {
		this.mEstimatedSizeMB = pEstimatedSizeMB;
	}

	/**
	 * @return the MinRecommendedPhysicalPartitions
	 */
	public int getMinRecommendedPhysicalPartitions() {
		return mMinRecommendedPhysicalPartitions;
	}

	/**
	 * @param pMinRecommendedPhysicalPartitions
	 *            the minRecommendedPhysicalPartitions to set
	 */
	public void setMinRecommendedPhysicalPartitions(final int pMinRecommendedPhysicalPartitions) {
		// Stored as given and never compared with mRequestedPhysicalPartitions.
		this.mMinRecommendedPhysicalPartitions = pMinRecommendedPhysicalPartitions;
	}

	/**
	 * @return the requestedPhysicalPartitions
	 */
	public int getRequestedPhysicalPartitions() {
		return mRequestedPhysicalPartitions;
	}

	/**
	 * @param pRequestedPhysicalPartitions
	 *            the requestedPhysicalPartitions to set
	 */
	public void setRequestedPhysicalPartitions(final int pRequestedPhysicalPartitions) {
		// May be set below the recommended minimum; no check is made in this bean.
		this.mRequestedPhysicalPartitions = pRequestedPhysicalPartitions;
	}

}
