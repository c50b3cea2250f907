package atg.searchadmin.adminui.navigation;

import atg.nucleus.GenericService;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * NavigationNodeFactory
 *
 */
public class NavigationNodeFactory extends GenericService {
	/** Class version string. */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactory.java#2 $$Change: 651448 $";
	/**
	 * getStateNodes
	 * @param pTreeNode
	 * @param pParentNode
	 * @return State nodes
	 */
	public List<NavigationNode> getStateNodes(NavigationNodeDefinition pTreeNode, NavigationNode pParentNode) {
		// This makes one state node per definition and reuses the parent's reference parameters.
		// pParentNode must be non-null. The returned list is immutable.
		return Collections.singletonList(this.getStateNode(pTreeNode, pParentNode.getRefParams()));
	}
	/**
	 * getStateNode
	 * @param pTreeNode
	 * @param pRefParams
	 * @return State node
	 */
	public NavigationNode getStateNode(NavigationNodeDefinition pTreeNode, Map<String,String> pRefParams) {
		return new NavigationNode(pTreeNode, pRefParams);
	}
}
