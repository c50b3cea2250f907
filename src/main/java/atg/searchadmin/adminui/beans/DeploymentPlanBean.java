package atg.searchadmin.adminui.beans;

/**
 * $Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/beans/DeploymentPlanBean.java#2 $
 * 
 */
public class DeploymentPlanBean {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/beans/DeploymentPlanBean.java#2 $$Change: 651448 $";

	private String mSearchEnvironmentName;
  private int mSearchEnginesAvailable;
  /**
   * Stored as a double, so fractional redundancy values are kept. No range is enforced.
   */
  private double mRedundancy;

  /**
   * @return the name of search environment for the deployment plan
   */
  public String getSearchEnvironmentName() {
    return mSearchEnvironmentName;
  }

  /**
   * @param pSearchEnvironmentName the name of search environment to use
   */
  public void setSearchEnvironmentName(String pSearchEnvironmentName) {
    mSearchEnvironmentName = pSearchEnvironmentName;
  }
	
  /**
	 * @return the mSearchEnginesAvailable
	 */
	public int getSearchEnginesAvailable() {
		return mSearchEnginesAvailable;
	}

	/**
	 * @param pSearchEnginesAvailable the mSearchEnginesAvailable to set
	 */
	public void setSearchEnginesAvailable(int pSearchEnginesAvailable) {
		// No check that this count is positive or agrees with the redundancy or environment
		// fields.
		mSearchEnginesAvailable = pSearchEnginesAvailable;
	}

	/**
   * @return the redundancy
   */
  public double getRedundancy() {
    return mRedundancy;
  }

  /**
   * @param pRedundancy the redundancy to set
   */
  public void setRedundancy(double pRedundancy) {
    mRedundancy = pRedundancy;
  }
}
