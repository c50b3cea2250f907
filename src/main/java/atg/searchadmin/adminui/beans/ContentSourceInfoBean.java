/*
 * Groups a content source adapter, a content source and a search project into one object so they
 * can be passed and read together. It only stores the references handed to its setters and does no
 * checking, so each getter returns null until its setter has been called.
 */
package atg.searchadmin.adminui.beans;

import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.SearchProject;

/**
 * $Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/beans/ContentSourceInfoBean.java#2 $
 * 
 */
public class ContentSourceInfoBean {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/beans/ContentSourceInfoBean.java#2 $$Change: 651448 $";

	private ContentSourceAdapter mAdapter;
	private ContentSource mContentSet;
	private SearchProject mProject;

	public ContentSourceAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ContentSourceAdapter pAdapter) {
		mAdapter = pAdapter;
	}

	public ContentSource getContentSet() {
		return mContentSet;
	}

	public void setContentSet(ContentSource pContentSet) {
		mContentSet = pContentSet;
	}

	public SearchProject getProject() {
		return mProject;
	}

	public void setProject(SearchProject pProject) {
		mProject = pProject;
	}


}
