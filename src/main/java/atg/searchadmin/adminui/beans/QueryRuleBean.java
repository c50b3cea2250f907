package atg.searchadmin.adminui.beans;

/**
 * $Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/beans/QueryRuleBean.java#2 $
 * 
 */
public class QueryRuleBean {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/beans/QueryRuleBean.java#2 $$Change: 651448 $";

	/**
	 * Three independent strings. mFullPath is not built from mRuleName, so each must be set on its
	 * own and may be null.
	 */
	private String mRuleId;
	
	private String mRuleName;

	private String mFullPath;
	
	
	/**
	 * @return the mRuleId
	 */
	public String getRuleId() {
		return mRuleId;
	}

	/**
	 * @param pRuleId the mRuleId to set
	 */
	public void setRuleId(String pRuleId) {
		mRuleId = pRuleId;
	}

	/**
	 * @return the mRuleName
	 */
	public String getRuleName() {
		return mRuleName;
	}

	/**
	 * @param pRuleName the mRuleName to set
	 */
	public void setRuleName(String pRuleName) {
		mRuleName = pRuleName;
	}

	/**
	 * @return the mFullPath
	 */
	public String getFullPath() {
		return mFullPath;
	}

	/**
	 * @param pFullPath the mFullPath to set
	 */
	public void setFullPath(String pFullPath) {
		mFullPath = pFullPath;
	}
}
