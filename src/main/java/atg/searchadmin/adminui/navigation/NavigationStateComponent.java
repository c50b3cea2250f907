package atg.searchadmin.adminui.navigation;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Tracks navigation state: a history stack for the main target, the current node of every other
 * target, and the last main-target URL seen in each area.
 */
public class NavigationStateComponent extends GenericService {
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationStateComponent.java#2 $$Change: 651448 $";

  /**
   * The navigation tree component
   */
  private NavigationTreeComponent mNavigationTree;

  /**
   * The navigation tree component
   * 
   * @return the navigation tree component
   */
  public NavigationTreeComponent getNavigationTree() {
    return mNavigationTree;
  }

  /**
   * Set the navigation tree component
   * 
   * @param pNavigationTree - the navigation tree component
   */
  public void setNavigationTree(NavigationTreeComponent pNavigationTree) {
    mNavigationTree = pNavigationTree;
  }

  /**
   * The flag of applying state parameters
   */
  private boolean mUpdate = false;

  /**
   * History stack
   */
  private Deque<NavigationNode> mHistoryStack = new ArrayDeque<NavigationNode>();

  /**
   * The maximum size of history stack
   */
  private int mMaxHistoryStackSize = 0;

  /**
   * Last URL require from area
   */
  private Map<String, String> mLastUrlByAreaId;

  /**
   * Return last URL required from area
   * 
   * @return - last URL required from area
   */
  public Map<String, String> getLastUrlByAreaId() {
    return mLastUrlByAreaId;
  }

  /**
   * The name of main target
   */
  private String mMainTargetName = "main";

  /**
   * Return the name of main target
   * 
   * @return - the name of main target
   */
  public String getMainTargetName() {
    return mMainTargetName;
  }

  /**
   * Set the name of main target
   * 
   * @param pMainTargetName - the name of main target
   */
  public void setMainTargetName(String pMainTargetName) {
    mMainTargetName = pMainTargetName;
  }

  /**
   * Current nodes for targets
   */
  private Map<String, NavigationNode> mCurrentNodeByTarget = new HashMap<String, NavigationNode>();

  /**
   * Return map of nodes by target
   * 
   * @return map of nodes by target
   */
  public Map<String, NavigationNode> getCurrentNodeByTarget() {
    return mCurrentNodeByTarget;
  }

  /**
   * Return to previous page
   * 
   * @return node of previous state
   */
  public NavigationNode back() {
    // Drops the current entry. If it was the only one, getCurrentStateNode then rebuilds the
    // default node, so going back from the first page lands on the default page.
    mHistoryStack.poll();
    return getCurrentStateNode();
  }

  /**
   * Drops from the history the pages whose reference parameter pName is pValue, an item that is gone.
   *
   * @param pName - the reference parameter
   * @param pValue - its value
   */
  public void forget(String pName, String pValue) {
    mHistoryStack.removeIf(node -> pValue.equals(node.getRefParams().get(pName)));
  }

  /**
   * Return the flag of applying state parameters
   * 
   * @return - the flag of applying state parameters
   */
  public boolean isUpdate() {
    return mUpdate;
  }

  /**
   * Set the flag of applying state parameters
   * 
   * @param pUpdate - the flag of applying state parameters
   */
  public void setUpdate(boolean pUpdate) {
    mUpdate = pUpdate;
  }

  /**
   * Return the maximum size of history stack
   * 
   * @return - the maximum size of history stack
   */
  public int getMaxHistoryStackSize() {
    return mMaxHistoryStackSize;
  }

  /**
   * Set the maximum size of history stack
   * 
   * @param pMaxHistoryStackSize - the maximum size of history stack
   */
  public void setMaxHistoryStackSize(int pMaxHistoryStackSize) {
    mMaxHistoryStackSize = pMaxHistoryStackSize;
  }

  /**
   * Return the current state node
   * 
   * @return - the current state node
   */
  public NavigationNode getCurrentStateNode() {
    // An empty history is seeded lazily with the tree's default node, so this method never returns
    // null once the tree is loaded.
    if (mHistoryStack.size() == 0) {
      NavigationNode current = mNavigationTree.getDefaultNode().getStateNode(null);
      mHistoryStack.push(current);
    }
    return mHistoryStack.peek();
  }

  /**
   * Return the current state node definition
   * 
   * @return - the current state node definition
   */
  public NavigationNodeDefinition getCurrent() {
    return getCurrentStateNode().getNode();
  }

  /**
   * Return the reference parameters of the current state node
   * 
   * @return - the reference parameters of the current state node
   */
  public Map<String, String> getRefParams() {
    return getCurrentStateNode().getRefParams();
  }

  /**
   * Return the first node of current state node definition withouting virtual node
   * 
   * @return - the first node of current state node definition withouting virtual node
   */
  public NavigationNodeDefinition getCurrentInTree() {
    NavigationNodeDefinition node = getCurrent();
    // Walks up past virtual nodes; returns null if the node and all of its ancestors are virtual.
    while (node != null && node.isVirtual()) {
      node = node.getParent();
    }
    return node;
  }

  /**
   * Return breadcrumbs from nodes definition
   * 
   * @return breadcrumbs from nodes definition
   */
  public List<NavigationNodeDefinition> getBreadCrumbs() {
    List<NavigationNodeDefinition> breadCrumbs = new LinkedList<NavigationNodeDefinition>();
    for (NavigationNodeDefinition node = getCurrent(); node != null; node = node.getParent()) {
      // Inserting at the head puts the root first and the current node last; a LinkedList keeps
      // each insert cheap.
      breadCrumbs.add(0, node);
    }
    return breadCrumbs;
  }

  /**
   * Set the current page
   * 
   * @param pNode - the new current node
   * @param pUrl - the current URL wrapper including parameters
   * @param pEncoding - the encoding of parameters values
   * @throws UnsupportedEncodingException
   */
  private void setCurrentPage(NavigationNodeDefinition pNode, NavigationNodeDefinition.UrlWrapper pUrl,
      String pEncoding) throws UnsupportedEncodingException {

    Map<String, String> refParams = new HashMap<String, String>();
    if (pNode.getParams() != null) {
      for (String key : pNode.getParams().keySet()) {
        if (pNode.isReferenceParam(key)) {
          // Each reference parameter is decoded from the URL and stored under its reference name
          // rather than under the URL parameter name.
          refParams.put(pNode.getReferenceName(key), URLDecoder.decode(pUrl.getParameter(key), pEncoding));
        }
      }
    }

    // Nodes aimed at a target other than the main one only replace that target's current node and
    // never touch the history or the per-area last URL.
    if (pNode.getTarget() != null && !getMainTargetName().equals(pNode.getTarget())) {
      mCurrentNodeByTarget.put(pNode.getTarget(), pNode.getStateNode(refParams));
    } else {
      mLastUrlByAreaId.put(pNode.getAreaId(), pUrl.getUrl());
      NavigationNode current = getCurrentStateNode();
      // Pushes only when the definition, compared by identity, or the reference parameters differ,
      // so reloading the same page adds no history entry.
      if (pNode != current.getNode() || !refParams.equals(current.getRefParams())) {
        mHistoryStack.push(pNode.getStateNode(refParams));
        while (mMaxHistoryStackSize > 0 && mHistoryStack.size() > mMaxHistoryStackSize) {
          mHistoryStack.removeLast();
        }
      }
    }
  }

  /**
   * Return current node to generate link to it again
   * 
   * @return - current node to generate link to it again
   */
  public NavigationNode getLinkBuilder() {
    NavigationNode node = getCurrentStateNode();
    // Returns a fresh state node built from the current definition and parameters, not the node
    // held in the history.
    return node.getNode().getStateNode(node.getRefParams());
  }

  /**
   * Replace URL with target tag "page" of templates.jsp and set current page to this page and
   * parameters
   * 
   * @param pUrl - requested url
   * @param pRequest - current request
   * @return the replaced URL
   * @throws UnsupportedEncodingException
   */

  public static String wrapUrl(String pUrl, DynamoHttpServletRequest pRequest) throws UnsupportedEncodingException {
    NavigationStateComponent nsc =
        (NavigationStateComponent) pRequest.resolveName("/atg/searchadmin/adminui/navigation/NavigationStateComponent");
    NavigationNodeDefinition.UrlWrapper uw = new NavigationNodeDefinition.UrlWrapper(pUrl);
    NavigationNodeDefinition node =
        nsc.getNavigationTree().getRootNode().findByNodeComparable(uw);
    if (node != null) {
      DynamoHttpServletResponse res = pRequest.getResponse();
      // Without a response, UTF-8 is used for both decoding the parameters and encoding the page
      // URL.
      String enc = res == null ? "UTF-8" : res.getCharacterEncoding();
      nsc.setCurrentPage(node, uw, enc);
      if (uw.getParameters() != null) {
        for (Map.Entry<String, String> param : uw.getParameters().entrySet()) {
          // URL parameters are copied into the request decoded, so the wrapped page sees the same
          // values as the original URL.
          pRequest.setParameter(param.getKey(), URLDecoder.decode(param.getValue(), enc));
        }
      }
      String target = null;
      if (node.getTarget() == null ) {
        target = nsc.getMainTargetName();
      } else {
        target = node.getTarget();
      }
      
      // For example, "/x.jsp?a=1" with no target and the main target "main" becomes
      // "/templates/main.jsp?atg.searchadmin.page=%2Fx.jsp%3Fa%3D1".
      return "/templates/" + target + ".jsp?atg.searchadmin.page=" + URLEncoder.encode(pUrl, enc);
    }
    // URLs that match no node are returned unchanged and leave the navigation state as it was.
    return pUrl;
  }

  public void doStartService() throws ServiceException {
    super.doStartService();
    mLastUrlByAreaId = new HashMap<String, String>();

    // Seeds each area's last URL with the URL of its first child of type node; an area without
    // such a child gets no entry. The tree's areas must already be loaded when this runs.
    for (NavigationNodeDefinition area : getNavigationTree().getAreas()) {
      for (NavigationNodeDefinition node : area.getChildren()) {
        if (node.getNodeType() == NavigationNodeDefinition.NodeType.node) {
          mLastUrlByAreaId.put(area.getId(), node.getUrl());
          break;
        }
      }
    }
  }

}
