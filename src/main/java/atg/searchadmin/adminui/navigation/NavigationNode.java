package atg.searchadmin.adminui.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class represents resolved navigation node.
 * The node is resolved using the refParams map.
 */
public class NavigationNode 
{
  /**
   * This message provides the class version of this file.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNode.java#2 $$Change: 651448 $"; 

  /**
   *
   * @param pNode definition of the navigation node
   * @param pRefParams references that select the specific node
   */
  public NavigationNode(NavigationNodeDefinition pNode, Map<String, String> pRefParams)
  {
    mNode = pNode;
    // A null map becomes an immutable empty map, so getRefParams() never returns null. A non-null
    // map is stored as given, so later changes by the caller show through.
    if (pRefParams == null)
      mRefParams = Collections.emptyMap();
    else
      mRefParams = pRefParams;
  }

  private NavigationNodeDefinition mNode;

  private Map<String, String> mRefParams;

  
  /**
   * @return the definition of the navigation node
   */
   public NavigationNodeDefinition getNode()
   {
      return mNode;
   }

   /**
    * Sets the definition of the navigation node.
    *
    * @param pNode the navigation node definition
    */
   public void setNode(NavigationNodeDefinition pNode)
   {
      mNode = pNode;
   }

   /**
    * @return the references that select the specific node.
    */
  public Map<String, String> getRefParams()
  {
    return mRefParams;
  }


  /**
   * @return the link of this node, or an empty string if there is no node definition.
   */
  public String getLink() {
    // Links are resolved with this node's reference parameters.
    return getNode() == null ? "" : getNode().getLink(getRefParams());
  }

  /**
   * Returns the parent reference.
   * 
   * @return the parent.
   */
  public NavigationNode getParent()
  {
    // Requires a node definition that has a parent. The parent is resolved with this node's
    // reference parameters.
    return getNode().getParent().getStateNode(getRefParams());
  }

  /**
   * Returns the parent reference, but if this node is a tab, the parent of its parent is returned.
   * 
   * @return the parent.
   */
  public NavigationNode getParentSkipTab()
  {
    NavigationNodeDefinition node = getNode();
    // For a tab the grandparent is used. A tab T under page P under section S therefore yields S.
    // The definition must have a parent, and a tab also a grandparent.
    node = node.isTab() ? node.getParent().getParent() : node.getParent();
    return node.getStateNode(getRefParams());
  }

  /**
   * @return the list of children of this node.
   */
  public List<NavigationNode> getChildren()
  {
    // Each child definition's factory may produce zero or several state nodes for this node. The
    // result size can differ from the number of definitions, and the capacity is only a hint.
    List<NavigationNodeDefinition> childNodes = getNode().getChildren();
    List<NavigationNode> children = new ArrayList<NavigationNode>(childNodes.size());
    for (NavigationNodeDefinition node : childNodes) {
      children.addAll(node.getNodeFactory().getStateNodes(node, this));
    }
    return children;
  }

  
  //UI:

  /**
   * The label used to display in the navigation element.
   * @return the label
  */
  public String getTitle()
  {
    return getNode().getTitle();
  }

  /**
   * The message can be parametrized, this returns the parameters.
   * @return parameters for formatting getTitle() as a message
   */
  public Object[] getTitleParameters() {
      // Always null, so the title is used without formatting arguments.
      return null;
  }

}
