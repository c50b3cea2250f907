/*
 * Produces state nodes whose title is the title of getNode() with each {name} placeholder replaced
 * by the reference parameter of that name.
 */
package atg.searchadmin.adminui.navigation;

import java.util.Map;

/**
 * NavigationNodeFactoryParametrizedTitle
 *
 */
public class NavigationNodeFactoryParametrizedTitle extends NavigationNodeFactory {
	/** Class version string. */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryParametrizedTitle.java#2 $$Change: 651448 $";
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
			public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryParametrizedTitle.java#2 $$Change: 651448 $";
			@Override
			public String getTitle() {
				String title = this.getNode().getTitle();
				for(String name : pRefParams.keySet()) {
					// Uses replaceAll, so the name is read as a regular expression and $ or \ in
					// the value have replacement meaning. For a title Edit {id} and id=42 this
					// yields Edit 42; placeholders without a matching key stay unchanged.
					title = title.replaceAll("\\{" + name + "\\}", pRefParams.get(name));
				}
				return title;
			}
		};
	}
}
