/*
 * Supplies state nodes whose title parameter is the name of a content item, looked up by an id
 * carried in the reference parameters. The factory holds a content service and the key of that id.
 * Each node created by getStateNode is an anonymous NavigationNode that reads both through the
 * enclosing factory every time its title parameters are requested, so both must be configured
 * before titles are built.
 */
package atg.searchadmin.adminui.navigation;

import atg.searchadmin.repository.service.ContentService;

import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 * NavigationNodeFactoryContent
 *
 */
public class NavigationNodeFactoryContent extends NavigationNodeFactory {
	/** Class version string. */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryContent.java#2 $$Change: 651448 $";
	/** mContentService. */
	private ContentService mContentService;
	/** mRefParamName. */
	private String mRefParamName;
	/**
	 * getContentService
	 * @return mContentService
	 */
	public ContentService getContentService() {
		return this.mContentService;
	}
	/**
	 * setContentService
	 * @param pContentService mContentService
	 */
	public void setContentService(ContentService pContentService) {
		this.mContentService = pContentService;
	}
	/**
	 * getRefParamName
	 * @return mRefParamName
	 */
	public String getRefParamName() {
		return this.mRefParamName;
	}
	/**
	 * setRefParamName
	 * @param pRefParamName mRefParamName
	 */
	public void setRefParamName(String pRefParamName) {
		// Nodes already created see a new value, since they read this field at call time rather
		// than copying it.
		this.mRefParamName = pRefParamName;
	}
	/**
	 * getStateNode
	 * @param pTreeNode
	 * @param pRefParams
	 * @return State node
	 */
	@Override
	public NavigationNode getStateNode(NavigationNodeDefinition pTreeNode, Map<String,String> pRefParams) {
		return new NavigationNode(pTreeNode, pRefParams) {
			/** Class version string. */
			public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryContent.java#2 $$Change: 651448 $";
			@Override
			public Object[] getTitleParameters() {
				String id = this.getRefParams().get(NavigationNodeFactoryContent.this.mRefParamName);
				try {
					// Only FinderException and EJBException are caught; any other exception from
					// the lookup or from getName propagates to the caller.
					return new Object[] { NavigationNodeFactoryContent.this.mContentService.getContent(id).getName() };
				} catch (FinderException e) {
					if(NavigationNodeFactoryContent.this.isLoggingError()) {
						NavigationNodeFactoryContent.this.logError(e);
					}
				} catch (EJBException e) {
					if(NavigationNodeFactoryContent.this.isLoggingError()) {
						NavigationNodeFactoryContent.this.logError(e);
					}
				}
				// Fallback after either caught exception: an id of 42 yields the single parameter
				// ID: 42.
				return new Object[] { "ID: " + id };
			}
		};
	}
}
