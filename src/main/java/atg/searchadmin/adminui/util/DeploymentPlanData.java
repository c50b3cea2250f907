package atg.searchadmin.adminui.util;

import atg.searchadmin.adminui.beans.DeploymentPlanBean;

import java.util.List;

/**
 * Holder for a plan's beans and the number of search engines it requires. The list is stored and
 * returned as given, not copied.
 */
public class DeploymentPlanData {

    /** Class version string. */
	public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/DeploymentPlanData.java#2 $$Change: 651448 $";
	private List<DeploymentPlanBean> mDeploymentPlanBeans;
	private int mSearchEnginesRequired;
	/**
	 * @return the deploymentPlanBeans
	 */
	public List<DeploymentPlanBean> getDeploymentPlanBeans() {
		return mDeploymentPlanBeans;
	}
	/**
	 * @param pDeploymentPlanBeans the deploymentPlanBeans to set
	 */
	public void setDeploymentPlanBeans(List<DeploymentPlanBean> pDeploymentPlanBeans) {
		this.mDeploymentPlanBeans = pDeploymentPlanBeans;
	}
	/**
	 * @return the searchEnginesRequired
	 */
	public int getSearchEnginesRequired() {
		return mSearchEnginesRequired;
	}
	/**
	 * @param pSearchEnginesRequired the searchEnginesRequired to set
	 */
	public void setSearchEnginesRequired(int pSearchEnginesRequired) {
		mSearchEnginesRequired = pSearchEnginesRequired;
	}
	

}
