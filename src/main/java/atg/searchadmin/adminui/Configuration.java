package atg.searchadmin.adminui;

/**
 * $Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/Configuration.java#2 $
 * 
 */
public class Configuration {

	/**
	 * Version stamp string; nothing in this class reads it.
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/Configuration.java#2 $$Change: 651448 $";

	/** Home page location for BCC. */
	private String mBCCHomeURL;

	/** Login page location for BCC */
	private String mBCCLoginURL;

	/** Logout location for BCC */
	private String mBCCLogoutURL;

	/** Location where to load dojo library from */
	private String mDojoJS;

	/** Location for WebUI base script. */
	private String mWebUIBaseScriptUri;

	/** Location for Dojo base script. */
	private String mDojoBaseScriptUri;

	/** Browse roots. */
	private String[] mBrowseRoots;

	/** Roots that are not allowed. */
  private String[] mUnallowedRoots;
  
  /** Whether or not ATG grid support in Dojo Tree Widget should be used. */
  private boolean mShowGridInDojoTrees;
  
  /** Value used to determine timeout value for Ajax calls. */
  private long mAjaxTimeout;

	/** Page size used for paging in property administration. */
	private int mPagingPageSizePA;
  
  /** Controls the number of nodes that should be retrieved by the repository for the tree widget.*/
  private int mTreeBucketSize;

	
	/**
   * @return the showGridInDojoTrees
   */
  public boolean isShowGridInDojoTrees() {
    return mShowGridInDojoTrees;
  }

  /**
   * @param pShowGridInDojoTrees the showGridInDojoTrees to set
   */
  public void setShowGridInDojoTrees(boolean pShowGridInDojoTrees) {
    mShowGridInDojoTrees = pShowGridInDojoTrees;
  }

  /**
   * Plain holder class. Every property stays null, zero or false until its setter is called, and
   * no setter checks its value.
   */
  public String getBCCHomeURL() {
		return mBCCHomeURL;
	}

	public void setBCCHomeURL(String pBCCHomeURL) {
		mBCCHomeURL = pBCCHomeURL;
	}

	public String getBCCLoginURL() {
		return mBCCLoginURL;
	}

	public void setBCCLoginURL(String pBCCLoginURL) {
		mBCCLoginURL = pBCCLoginURL;
	}

	public String getBCCLogoutURL() {
		return mBCCLogoutURL;
	}

	public void setBCCLogoutURL(String pBCCLogoutURL) {
		mBCCLogoutURL = pBCCLogoutURL;
	}

	public String getDojoJS() {
		return mDojoJS;
	}

	public void setDojoJS(String pDojoJS) {
		mDojoJS = pDojoJS;
	}

	/**
	 * Returns the stored array itself, not a copy, so a caller that edits it changes what every
	 * later reader sees.
	 */
	public String[] getBrowseRoots() {
		return mBrowseRoots;
	}

	public void setBrowseRoots(String[] pBrowseRoots) {
		// Keeps the caller's array as given, so later changes to that array show through here.
		mBrowseRoots = pBrowseRoots;
	}

	/**
	 * @return the mUnallowedRoots
	 */
	public String[] getUnallowedRoots() {
		// Same as the browse roots: the stored array is returned itself, not a copy.
		return mUnallowedRoots;
	}

	/**
	 * @param pUnallowedRoots
	 *            the mUnallowedRoots to set
	 */
	public void setUnallowedRoots(String[] pUnallowedRoots) {
		mUnallowedRoots = pUnallowedRoots;
	}

	public int getPagingPageSizePA() {
		return mPagingPageSizePA;
	}

	/**
	 * No range check, so a zero or negative page size is kept as given.
	 */
	public void setPagingPageSizePA(int pPagingPageSizePA) {
		mPagingPageSizePA = pPagingPageSizePA;
	}

	public String getWebUIBaseScriptUri() {
		return mWebUIBaseScriptUri;
	}

	public void setWebUIBaseScriptUri(final String baseScriptUri) {
		this.mWebUIBaseScriptUri = baseScriptUri;
	}

  /**
   * @return the treeBucketSize
   */
  public int getTreeBucketSize() {
    return mTreeBucketSize;
  }

  /**
   * @param pTreeBucketSize the treeBucketSize to set
   */
  public void setTreeBucketSize(int pTreeBucketSize) {
    // No range check is made here; zero or negative bucket sizes are stored unchanged.
    mTreeBucketSize = pTreeBucketSize;
  }

  /**
   * @return the mDojoBaseScriptUri
   */
  public String getDojoBaseScriptUri() {
    return mDojoBaseScriptUri;
  }

  /**
   * @param pDojoBaseScriptUri the mDojoBaseScriptUri to set
   */
  public void setDojoBaseScriptUri(String pDojoBaseScriptUri) {
    mDojoBaseScriptUri = pDojoBaseScriptUri;
  }

  /**
   * @return the mAjaxTimeout
   */
  public long getAjaxTimeout() {
    return mAjaxTimeout;
  }

  /**
   * @param pAjaxTimeout the mAjaxTimeout to set
   */
  public void setAjaxTimeout(long pAjaxTimeout) {
    // Kept as given, with no unit conversion and no range check.
    mAjaxTimeout = pAjaxTimeout;
  }
}
