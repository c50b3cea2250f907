/*
 * Builds state nodes titled with the host name of a search environment host, resolved through the
 * routing system service from an id kept in the reference parameters under the configured key.
 * getStateNode returns an anonymous NavigationNode whose getTitleParameters repeats this lookup on
 * every call. It takes the service and key from the enclosing factory at that moment, so they must
 * be configured before titles are shown.
 */
package atg.searchadmin.adminui.navigation;

import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;

import java.util.Map;

import javax.ejb.EJBException;

/**
 * NavigationNodeFactoryHost
 *
 */
public class NavigationNodeFactoryHost extends NavigationNodeFactory {
	/** Class version string. */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryHost.java#2 $$Change: 651448 $";
	/** mRoutingSystemService. */
	private RoutingSystemService mRoutingSystemService;
	/** mRefParamName. */
	private String mRefParamName;
	/**
	 * getRoutingSystemService
	 * @return mRoutingSystemService
	 */
	public RoutingSystemService getRoutingSystemService() {
		return this.mRoutingSystemService;
	}
	/**
	 * setRoutingSystemService
	 * @param pRoutingSystemService mRoutingSystemService
	 */
	public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
		this.mRoutingSystemService = pRoutingSystemService;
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
			public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryHost.java#2 $$Change: 651448 $";
			@Override
			public Object[] getTitleParameters() {
				String id = this.getRefParams().get(NavigationNodeFactoryHost.this.mRefParamName);
				try {
					// Walks from the environment host to its search machine and returns that
					// machine's host name as the only parameter; only RoutingRepositoryException
					// and EJBException are caught.
					return new Object[] { NavigationNodeFactoryHost.this.mRoutingSystemService.getSearchEnvironmentHost(id).getSearchMachine().getHostname() };
				} catch (RoutingRepositoryException e) {
					// Error logging is optional; either way control falls through to the id-based
					// fallback below.
					if(NavigationNodeFactoryHost.this.isLoggingError()) {
						NavigationNodeFactoryHost.this.logError(e);
					}
				} catch(EJBException e) {
					if(NavigationNodeFactoryHost.this.isLoggingError()) {
						NavigationNodeFactoryHost.this.logError(e);
					}
				}
				// For an id of 12 the title parameter becomes ID: 12.
				return new Object[] { "ID: " + id };
			}
		};
	}
}
