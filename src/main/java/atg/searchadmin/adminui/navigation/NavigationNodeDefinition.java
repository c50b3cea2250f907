package atg.searchadmin.adminui.navigation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * NOT THREAD SAFE
 *
 */
public class NavigationNodeDefinition {
 
	//-------------------------------------
	/** Class version string. */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeDefinition.java#2 $$Change: 651448 $";

	//Node types
	//-------------------------------------
	/** nodeType. */
	public static enum NodeType { tree, area, node, virtual, tab };
	
	//-------------------------------------
	/** QUESTION_SIGN. */
	public static final String QUESTION_SIGN = "?";
	/** AMPERSAND_SIGN. */
	public static final String AMPERSAND_SIGN = "&";
	/** EQUAL_SIGN. */
	public static final String EQUAL_SIGN = "=";

	//-------------------------------------
	/** mNavigationTreeComponent. */
	private NavigationTreeComponent mNavigationTreeComponent = null;

	/** mParent. */
	private NavigationNodeDefinition mParent = null;
	/** mAllChildren. */
	private List<NavigationNodeDefinition> mAllChildren = new LinkedList<NavigationNodeDefinition>();
	/** mNodeChildren. */
	private List<NavigationNodeDefinition> mNodeChildren = new LinkedList<NavigationNodeDefinition>();
	/** mTabChildren. */
	private List<NavigationNodeDefinition> mTabChildren = new LinkedList<NavigationNodeDefinition>();
	/** mUrlWithoutParams. */
	private String mUrlWithoutParams = null;
	/** mParams. */
	private Map<String,String> mParams = null;
	
	//-------------------------------------
	/** Node definition. */
	private final NodeType mNodeType;
	/** mId. */
	private String mId = null;
	/** mTitle. */
	private String mTitle = null;
	/** mTreeTitle. */
	private String mTreeTitle = null;
	/** mType. */
	private String mType = null;
	/** mUrl. */
	private String mUrl = null;
	/** mAccessRight. */
	private String mAccessRight = null;
	/** ActiveProjectType. */
	private String mActiveProjectType = null;
	/** mShowParentInBreadcrumbs. */
	private boolean mShowParentInBreadcrumbs = false;
	/** mTarget. */
	private String mTarget;

	/** mNodeFactory. */
	private NavigationNodeFactory mNodeFactory = null;

	/**
	 * NavigationNodeDefinition.
	 * @param pNodeType
	 * @param pParent
	 */
	public NavigationNodeDefinition(String pNodeType, NavigationNodeDefinition pParent) {
		// valueOf needs one of tree, area, node, virtual or tab, in exact case, or it throws. The
		// type is fixed before setParent because setParent uses it to choose the parent's lists.
		this.mNodeType = NodeType.valueOf(pNodeType);
		// Registering with the parent here means a parent's child lists keep the order in which
		// the children were constructed.
		this.setParent(pParent);
	}
	/**
	 * Returns Access right.
	 * @return Access right
	 */
	public String getAccessRight() {
		return this.mAccessRight;
	}
	/**
	 * Sets Access right.
	 * @param pAccessRight Access right
	 */
	public void setAccessRight(String pAccessRight) {
		this.mAccessRight = pAccessRight;
	}
	/**
	 * getLink
	 * @param pRefParams
	 * @return Link
	 */
	public String getLink(Map<String,String> pRefParams) {
		// A node with no URL takes the link of its first tab child when it has tabs; otherwise its
		// link is the empty string.
		if(this.mUrl == null || "".equals(this.mUrl)) {
			return this.isTabContainer() ? this.mTabChildren.get(0).getLink(pRefParams) : "";
		}
		
		// Example: url "page.jsp?a=1&id={projectId}" with pRefParams {projectId=7} gives
		// "page.jsp?a=1&id=7". Pairs come out in map iteration order, which need not match the
		// order written in the url.
		StringBuffer sb = new StringBuffer();
		sb.append(this.mUrlWithoutParams);
		if(this.mParams != null) {
			sb.append(QUESTION_SIGN);
			Iterator<String> i = this.mParams.keySet().iterator();
			while(i.hasNext()) {
				String key = i.next();
				sb.append(key).append(EQUAL_SIGN);
				// A reference parameter keeps its literal "{name}" text when pRefParams is null. A
				// map without that name appends the text null.
				if(this.isReferenceParam(key) && pRefParams != null) {
					sb.append(pRefParams.get(this.getReferenceName(key)));
				} else { 
					sb.append(this.mParams.get(key));
				}
				// The separator goes only between pairs, so the link never ends with "&".
				if(i.hasNext()) {
					sb.append(AMPERSAND_SIGN);
				}
			}
		}
		return sb.toString();
	}
	/**
	 * getUrl
	 * @return Url
	 */
	public String getUrl() {
		return this.mUrl;
	}
	/**
	 * setUrl.
	 * @param pUrl Url
	 */
	public void setUrl(String pUrl) {
		this.mUrl = pUrl;
		// A null url leaves mUrlWithoutParams and mParams as they were. mParams stays null when
		// the url has no "?".
		if(pUrl != null) {
			UrlWrapper uw = new UrlWrapper(pUrl);
			this.mUrlWithoutParams = uw.getUrlWithoutParams();
			this.mParams = uw.getParameters();
		}
	}
	/**
	 * setParent.
	 * @param pParent Parent
	 */
	public void setParent(NavigationNodeDefinition pParent) {
		this.mParent = pParent;
		if(this.mParent != null) {
			// Every child goes into mAllChildren, which findByNodeComparable searches. Only node
			// children go into mNodeChildren, which getChildren returns, and only tab children
			// into mTabChildren. Tree, area and virtual children are in mAllChildren alone.
			this.mParent.mAllChildren.add(this);
			if(this.mNodeType == NodeType.node) {
				this.mParent.mNodeChildren.add(this);
			} else if(this.mNodeType == NodeType.tab) {
				this.mParent.mTabChildren.add(this);
			}
		}
	}
	/**
	 * getParent.
	 * @return Parent
	 */
	public NavigationNodeDefinition getParent() {
		return this.mParent;
	}
	/**
	 * getNodeType.
	 * @return Node type
	 */
	public NodeType getNodeType() {
		return this.mNodeType;
	}
	/**
	 * Is Virtual node ?
	 * @return is virtual
	 */
	public boolean isVirtual() {
		// Tab nodes count as virtual as well.
		return (this.mNodeType == NodeType.virtual) || (this.mNodeType == NodeType.tab);
	}
	/**
	 * Has tab children.
	 * @return Is tab container
	 */
	public boolean isTabContainer() {
		// True once setParent has attached at least one child of type tab.
		return this.mTabChildren.size() > 0;
	}
	/**
	 * getTabChildren
	 * @return Tab Children
	 */
	public List<NavigationNodeDefinition> getTabChildren() {
		return this.mTabChildren;
	}
	/**
	 * Is Tab (not toplevel).
	 * @return Is tab (not toplevel)
	 */
	public boolean isTab() {
		return this.mNodeType == NodeType.tab;
	}
	/**
	 * getChildren.
	 * @return Children
	 */
	public List<NavigationNodeDefinition> getChildren() {
		return this.mNodeChildren;
	}
	/**
	 * getParams
	 * @return Params
	 */
	public Map<String, String> getParams() {
		return this.mParams;
	}
	/**
	 * isReferenceParam
	 * @param pName Param name
	 * @return is Reference param
	 */
	public boolean isReferenceParam(String pName) {
		// pName must be a key of mParams, and mParams must be non-null, or this throws
		// NullPointerException. A reference value has the form "{name}".
		String value = this.mParams.get(pName);
		return value.startsWith("{") && value.endsWith("}");
	}
	/**
	 * getReferenceName
	 * @param pName Param name
	 * @return Reference name
	 */
	public String getReferenceName(String pName) {
		String value = this.mParams.get(pName);
		// Only valid after isReferenceParam returned true. Strips the braces: "{projectId}" gives
		// "projectId".
		return value.substring(1, value.length()-1);
	}
	/**
	 * Returns active project type.
	 * @return Active project type
	 */
	public String getActiveProjectType() {
		return mActiveProjectType;
	}
	/**
	 * Sets active project type.
	 * @param pActiveProjectType active project type.
	 */
	public void setActiveProjectType(String pActiveProjectType) {
		this.mActiveProjectType = pActiveProjectType;
		// A null value copies the parent's value at the time of the call. Set the parent's value
		// first, because later changes to the parent are not picked up.
		if(pActiveProjectType == null && this.mParent != null) {
			this.mActiveProjectType = this.mParent.getActiveProjectType();
		}
	}
	/**
	 * getId.
	 * @return Id
	 */
	public String getId() {
		return this.mId;
	}
	/**
	 * setId.
	 * @param pId Id
	 */
	public void setId(String pId) {
		this.mId = pId;
	}
	/**
	 * getTitle.
	 * @return Title
	 */
	public String getTitle() {
		return this.mTitle;
	}
	/**
	 * setTitle.
	 * @param pTitle Title
	 */
	public void setTitle(String pTitle) {
		this.mTitle = pTitle;
	}
	/**
	 * getTreeTitle.
	 * @return Tree title
	 */
	public String getTreeTitle() {
		// Falls back to the plain title when no tree title was set.
		return this.mTreeTitle == null ? this.mTitle : this.mTreeTitle;
	}
	/**
	 * setTreeTitle.
	 * @param pTreeTitle Tree title
	 */
	public void setTreeTitle(String pTreeTitle) {
		this.mTreeTitle = pTreeTitle;
	}
	/**
	 * getType.
	 * @return Type
	 */
	public String getType() {
		return this.mType;
	}
	/**
	 * setType.
	 * @param pType Type
	 */
	public void setType(String pType) {
		this.mType = pType;
	}
	/**
	 * isShowParentInBreadcrumbs.
	 * @return is Show parent in breadcrumbs
	 */
	public boolean isShowParentInBreadcrumbs() {
		return this.mShowParentInBreadcrumbs;
	}
	/**
	 * setShowParentInBreadcrumbs
	 * @param pShowParentInBreadcrumbs Show parent in breadcrumbs 
	 */
	public void setShowParentInBreadcrumbs(boolean pShowParentInBreadcrumbs) {
		this.mShowParentInBreadcrumbs = pShowParentInBreadcrumbs;
	}
	/**
	 * getTarget 
	 * @return Target
	 */
	public String getTarget() {
		return this.mTarget;
	}
	/**
	 * setTarget
	 * @param pTarget Target
	 */
	public void setTarget(String pTarget) {
		this.mTarget = pTarget;
		// A null target copies the parent's target as it is now, the same as setActiveProjectType.
		if(pTarget == null && this.mParent != null) {
			this.mTarget = this.mParent.getTarget();
		} 
	}
	/**
	 * getNodeFactory.
	 * @return Node factory
	 */
	public NavigationNodeFactory getNodeFactory() {
		return this.mNodeFactory;
	}
	/**
	 * setNodeFactory.
	 * @param pNodeFactory Node factory
	 */
	public void setNodeFactory(NavigationNodeFactory pNodeFactory) {
		this.mNodeFactory = pNodeFactory;
	}

	/**
	 * getAreaId.
	 * Returns id of the nearest node of type area, this node included
	 * @return Area Id
	 */
	public String getAreaId() {
		NavigationNodeDefinition node = this;
		// The walk starts with this node. It returns null when neither this node nor any ancestor
		// is an area.
		while(node != null && node.getNodeType() != NodeType.area) {
			node = node.getParent();
		}
		return node == null ? null : node.getId();
	}

	/**
	 * getStateNode
	 * @return State node
	 */
	public NavigationNode getStateNode() {
		return this.getStateNode(null); 
	}
	/**
	 * getStateNode
	 * @param pRefParams Parameters references
	 * @return State node
	 */
	public NavigationNode getStateNode(Map<String,String> pRefParams) {
		// setNodeFactory must have been called first, or this throws NullPointerException.
		return this.mNodeFactory.getStateNode(this, pRefParams);
	}

	/**
	 * findBy
	 * @param pObject ...
	 * @return Definition
	 */
	public NavigationNodeDefinition findBy(Object pObject) {
		NodeComparable object;
		if(pObject instanceof NodeComparable) {
			object = (NodeComparable)pObject;
		} else if(pObject instanceof HttpServletRequest) {
			HttpServletRequest req = (HttpServletRequest)pObject;
			// A "url" request attribute takes priority over the request's own servlet path and
			// parameters.
			String url = (String)req.getAttribute("url");
			if(url != null) {
				object = new UrlWrapper(url);
			} else {
				object = new RequestWrapper(req);	
			}
		} else {
			// Any other object is matched by its toString() as a URL. A null pObject throws
			// NullPointerException.
			object = new UrlWrapper(pObject.toString());
		}
		return this.findByNodeComparable(object);
	}
	/**
	 * findByNodeComparable
	 * @param pObject ...
	 * @return Definition
	 */
	protected NavigationNodeDefinition findByNodeComparable(NodeComparable pObject) {
		// This picks the overload equals(NavigationNodeDefinition), not Object.equals. The search
		// is depth-first, pre-order, over all children, tabs and virtual nodes included, and the
		// first match wins.
		if(pObject.equals(this)) {
			return this;
		}
		for(NavigationNodeDefinition n : this.mAllChildren) {
			n = n.findByNodeComparable(pObject);
			if(n != null) {
				return n;
			}
		}
		return null;
	}
	/**
	 * findByType
	 * @param pType Type of the items whose page the node is
	 * @return This definition or the first of its children, tabs and virtual nodes included, of the type, or null
	 */
	public NavigationNodeDefinition findByType(String pType) {
		if(pType.equals(this.mType)) {
			return this;
		}
		for(NavigationNodeDefinition n : this.mAllChildren) {
			n = n.findByType(pType);
			if(n != null) {
				return n;
			}
		}
		return null;
	}
	
	/**
	 * NodeComparable
	 */
	protected static abstract class NodeComparable {
		/**
		 * getUrlWithoutParams
		 * @return URL without params
		 */
		public abstract String getUrlWithoutParams();
		/**
		 * getParameter
		 * @param pName Name
		 * @return Parameter
		 */
		public abstract String getParameter(String pName);
		/**
		 * Equals.
		 * Compares whether node is equals with node of node definition
		 * @param pNode Node to compare with
		 * @return whether it equals
		 */
		public boolean equals(NavigationNodeDefinition pNode) {
			// A definition without a URL never matches. The path must match exactly, query
			// excluded.
			if(pNode.mUrlWithoutParams == null || !pNode.mUrlWithoutParams.equals(this.getUrlWithoutParams())) {
				return false;
			}
			//Parameters
			if(pNode.mParams != null && pNode.mParams.size() > 0) {
				// Every parameter of the definition must be present. A reference parameter accepts
				// any non-null value, and a literal one must be equal. Extra parameters on the
				// candidate are ignored.
				for(String p : pNode.mParams.keySet()) {
					Object v = this.getParameter(p);
					if(pNode.isReferenceParam(p)) {
						if(v == null) {
							return false;
						}
					} else if(!pNode.mParams.get(p).equals(v)) {
						return false;
					}
				}
			}
			return true;
		}
	}
	/**
	 * UrlWrapper
	 *
	 */
	protected static class UrlWrapper extends NodeComparable {
		/** Class version string. */
		public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeDefinition.java#2 $$Change: 651448 $";
		private String mUrl = null;
		private String mUrlWithoutParams = null;
		private Map<String,String> mParams = null;
		/**
		 * UrlWrapper
		 * @param pUrl Url
		 */
		public UrlWrapper(String pUrl) {
			this.mUrl = pUrl;
			if(pUrl != null) {
				// The URL is split at the first "?", and the remainder is the query.
				int pos = pUrl.indexOf(QUESTION_SIGN);
				if(pos < 0) {
					this.mUrlWithoutParams = pUrl;
				} else {
					this.mUrlWithoutParams = pUrl.substring(0,pos);
					pUrl = pUrl.substring(pos + 1);
					this.mParams = new HashMap<String,String>(5);
					// No URL-decoding is done. A parameter without "=" maps to "". A repeated key
					// keeps its last value. Example: "a.jsp?x=1&y" gives path "a.jsp" with {x=1,
					// y=""}.
					String[] params = pUrl.split(AMPERSAND_SIGN);
					for(String param : params) {
						pos = param.indexOf(EQUAL_SIGN);
						if(pos < 0) {
							this.mParams.put(param, "");
						} else {
							// The split is at the first "=", so "k=a=b" gives k -> "a=b".
							this.mParams.put(param.substring(0,pos), param.substring(pos + 1));
						}
					}
				}
			}
		}
		/**
		 * getUrl
		 * @return Url
		 */
		public String getUrl() {
			return this.mUrl;
		}
		/**
		 * @see atg.searchadmin.adminui.navigation.NavigationNodeDefinition.NodeComparable#getUrlWithoutParams()
		 */
		@Override
		public String getUrlWithoutParams() {
			return this.mUrlWithoutParams;
		}
		/**
		 * getParameters
		 * @return Parameters
		 */
		public Map<String, String> getParameters() {
			return this.mParams;
		}
		/**
		 * @see atg.searchadmin.adminui.navigation.NavigationNodeDefinition.NodeComparable#getParameter(java.lang.String)
		 */
		@Override
		public String getParameter(String pName) {
			// Returns null for any name when the URL had no query.
			return this.mParams == null ? null : this.mParams.get(pName);
		}
	}
	/**
	 * RequestWrapper
	 *
	 */
	private static class RequestWrapper extends NodeComparable {
		/** Class version string. */
		public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeDefinition.java#2 $$Change: 651448 $";
		private HttpServletRequest mRequest = null;
		private String mUrl;
		/**
		 * RequestWrapper
		 * @param pRequest Request
		 */
		public RequestWrapper(HttpServletRequest pRequest) {
			super();
			this.mRequest = pRequest;
			// The servlet path excludes the context path, the path info and the query string.
			this.mUrl = pRequest.getServletPath();
		}
		/**
		 * @see atg.searchadmin.adminui.navigation.NavigationNodeDefinition.NodeComparable#getUrlWithoutParams()
		 */
		@Override
		public String getUrlWithoutParams() {
			return this.mUrl;
		}
		/**
		 * @see atg.searchadmin.adminui.navigation.NavigationNodeDefinition.NodeComparable#getParameter(java.lang.String)
		 */
		@Override
		public String getParameter(String pName) {
			// For a repeated request parameter this returns its first value.
			return this.mRequest.getParameter(pName);
		}
	}
}
