/*
 * Creates state nodes titled with a language's display name, supplied by the language
 * configuration service. The language id is taken from the reference parameters under the
 * configured key. The anonymous NavigationNode returned by getStateNode resolves the name on each
 * getTitleParameters call, reading the service and key from this factory at that time.
 */
package atg.searchadmin.adminui.navigation;

import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.servlet.ServletUtil;

import java.util.Map;

/**
 * NavigationNodeFactoryLanguage
 *
 */
public class NavigationNodeFactoryLanguage extends NavigationNodeFactory {
	/** Class version string. */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryLanguage.java#2 $$Change: 651448 $";
	/** mLanguageConfigurationService. */
	private LanguageConfigurationService mLanguageConfigurationService;
	/** mRefParamName. */
	private String mRefParamName;

	/**
	 * getLanguageConfigurationService
	 * @return Language configuration service
	 */
	public LanguageConfigurationService getLanguageConfigurationService() {
		return this.mLanguageConfigurationService;
	}
	/**
	 * setLanguageConfigurationService
	 * @param pLanguageConfigurationService mLanguageConfigurationService
	 */
	public void setLanguageConfigurationService(LanguageConfigurationService pLanguageConfigurationService) {
		this.mLanguageConfigurationService = pLanguageConfigurationService;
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
			public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryLanguage.java#2 $$Change: 651448 $";
			@Override
			public Object[] getTitleParameters() {
				String id = this.getRefParams().get(NavigationNodeFactoryLanguage.this.mRefParamName);
				// The display name is localized to the locale of the request returned by
				// ServletUtil.getCurrentRequest(), so the same node can yield different titles for
				// different requests. Unlike the other factories there is no exception handling or
				// ID fallback here, so any failure propagates.
				return new Object[] { NavigationNodeFactoryLanguage.this.mLanguageConfigurationService.getLanguageDisplayName(ServletUtil.getCurrentRequest().getLocale(), id) };
			}
		};
	}
}
