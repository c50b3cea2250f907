/*
 * Supplies state nodes whose title parameter is the name of a logical partition. The partition is
 * fetched from the search project service by the id stored in the reference parameters under the
 * configured key. getStateNode wraps the definition and reference map in an anonymous
 * NavigationNode whose getTitleParameters does the lookup on every call, reading the service and
 * key from this factory at that moment, so both must be set before any title is rendered.
 */
package atg.searchadmin.adminui.navigation;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.service.SearchProjectService;

import java.util.Map;

import javax.ejb.EJBException;

/**
 * NavigationNodeFactoryContentSet
 *
 */
public class NavigationNodeFactoryContentSet extends NavigationNodeFactory {
	/** Class version string. */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryContentSet.java#2 $$Change: 651448 $";
	/** mSearchProjectService. */
	private SearchProjectService mSearchProjectService;
	/** mRefParamName. */
	private String mRefParamName;
	/**
	 * getSearchProjectService
	 * @return mSearchProjectService
	 */
	public SearchProjectService getSearchProjectService() {
		return this.mSearchProjectService;
	}
	/**
	 * setSearchProjectService
	 * @param pSearchProjectService mSearchProjectService
	 */
	public void setSearchProjectService(SearchProjectService pSearchProjectService) {
		this.mSearchProjectService = pSearchProjectService;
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
		// Every node this factory has returned reads this field each time it builds title
		// parameters, so a change here applies to existing nodes too.
		this.mRefParamName = pRefParamName;
	}
	/**
	 * getStateNode
	 * @param pTreeNode Tree node
	 * @param pRefParams Reference parameters
	 * @return State node
	 */
	@Override
	public NavigationNode getStateNode(NavigationNodeDefinition pTreeNode, Map<String,String> pRefParams) {
		return new NavigationNode(pTreeNode, pRefParams) {
			/** Class version string. */
			public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryContentSet.java#2 $$Change: 651448 $";
			@Override
			public Object[] getTitleParameters() {
				String id = this.getRefParams().get(NavigationNodeFactoryContentSet.this.mRefParamName);
				try {
					// Only ObjectNotFoundException and EJBException are handled below; other
					// exceptions escape to the caller.
					return new Object[] { NavigationNodeFactoryContentSet.this.mSearchProjectService.getLogicalPartitionById(id).getName() };
				} catch (ObjectNotFoundException e) {
					if(NavigationNodeFactoryContentSet.this.isLoggingError()) {
						NavigationNodeFactoryContentSet.this.logError(e);
					}
				} catch (EJBException e) {
					if(NavigationNodeFactoryContentSet.this.isLoggingError()) {
						NavigationNodeFactoryContentSet.this.logError(e);
					}
				}
				// Reached after either handled exception: an id of 7 yields the one-element array
				// holding ID: 7.
				return new Object[] { "ID: " + id };
			}
		};
	}
}
