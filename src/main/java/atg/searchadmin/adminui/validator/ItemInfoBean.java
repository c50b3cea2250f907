package atg.searchadmin.adminui.validator;

/**
 * This class use for storing information about RepositoryItem
 */
public class ItemInfoBean {
  /** class version string */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/ItemInfoBean.java#2 $$Change: 651448 $";


	/** 
	 * String that identifies operation which will occurs with this item 
	 */
	private String mOperation;
	
	/** id of the RepositoryItem */
	private String mId;
	/** string - type of the tree node */
	private String mTreeNodeType;
	
	/** Name of the  RepositoryItem */
	private String mName;
	/** Description of the RepositoryItem */
	private String mDescription;
	/** Flag that identifies that this item is the folder */
	private boolean mFolder;
	/** In case if RepositoryItem is Node these Id of the parent item */
	private String mParentId;
	
	/** index of this RepositoryItem */
	private int mIndex = -1;
	
	/** parent node type */
	private String mParentNodeType;
	
	/**
	 * Constructor creates instance of ItemInfoBean with setting pId and pTreeNodeType values.
	 * @param pId string Id of the RepositoryItem.
	 * @param pTreeNodeType to identify node type
	 */
	public ItemInfoBean(String pId, String pTreeNodeType) {
		// Fields a constructor does not set keep their defaults. The index stays -1, the folder
		// flag false, and name, description, operation, parent id and parent node type stay null.
		mId = pId;
		mTreeNodeType = pTreeNodeType;
	}
  
	/**
   * Constructor creates instance of ItemInfoBean with setting pId, pName and pDescription values.
   * 
   * @param pId string Id of the RepositoryItem.
   * @param pTreeNodeType to identify node type  
   * @param pName string name of the RepositoryItem.
   * @param pDescription string description of the RepositoryItem.
   */
	public ItemInfoBean(String pId, String pTreeNodeType, String pName, String pDescription) {
		mId = pId;
		mTreeNodeType = pTreeNodeType;
		mName = pName;
		mDescription = pDescription;
	}
	
	/**
   * Constructor creates instance of ItemInfoBean with setting pId, pName, pDescription and pIsFolder values.
   * 
   * @param pId string Id of the RepositoryItem.
   * @param pTreeNodeType to identify node type
   * @param pName string name of the RepositoryItem.
   * @param pDescription string description of the RepositoryItem.
   * @param pIsFolder flag identifies that this RepositoryItem is the folder
   */
	public ItemInfoBean(String pId, String pTreeNodeType, String pName, String pDescription, boolean pIsFolder) {
		mId = pId;
		mTreeNodeType = pTreeNodeType;
		mName = pName;
		mDescription = pDescription;
		mFolder = pIsFolder;
	}
	
	/** 
	 * Constructor creates instance of ItemInfoBean with setting pId, pName, pDescription values
	 * and RepositoryItem index.
	 *
   * @param pId string Id of the RepositoryItem.
   * @param pTreeNodeType to identify node type
   * @param pName string name of the RepositoryItem.
   * @param pDescription string description of the RepositoryItem.
   * @param pIndex int index of the RepositoryItem
   * @param pIsFolder flag identifies that this RepositoryItem is the folder
	 */
	public ItemInfoBean(String pId, String pTreeNodeType, String pName, String pDescription, int pIndex, boolean pIsFolder) {
		// The index is stored as given. Neither the constructors nor setIndex check its range.
		mId = pId;
		mTreeNodeType = pTreeNodeType;
		mName = pName;
		mDescription = pDescription;
		mIndex = pIndex;
		mFolder = pIsFolder;
	}
	
  /**
   * Constructor creates instance of ItemInfoBean with setting pId, pName, pDescription, pIsFolder values,
   * RepositoryItem index, parent Id and parent node type.
   * 
   * @param pId string Id of the RepositoryItem.
   * @param pTreeNodeType to identify node type
   * @param pName string name of the RepositoryItem.
   * @param pDescription string description of the RepositoryItem.
   * @param pIndex int index of the RepositoryItem
   * @param pIsFolder flag identifies that this RepositoryItem is the folder
   * @param pParentId is Id of the parent item
   * @param pParentNodeType parent node type
   */
	public ItemInfoBean(String pId, String pTreeNodeType, String pName, String pDescription, int pIndex, boolean pIsFolder, String pParentId, String pParentNodeType){
		// The only constructor that sets the parent id and the parent node type.
		mId = pId;
		mTreeNodeType = pTreeNodeType;
		mName = pName;
		mDescription = pDescription;
		mFolder = pIsFolder;
		mIndex = pIndex;
		mParentId = pParentId;
		mParentNodeType = pParentNodeType;
	}

  /**
   * @return the mDescription
   */
  public String getDescription() {
    return mDescription;
  }

  /**
   * @return the mId
   */
  public String getId() {
    return mId;
  }

  /**
   * @return the mIndex
   */
  public int getIndex() {
    // Returns -1 unless an index was passed to a constructor or set through setIndex.
    return mIndex;
  }

  /**
   * @return the mName
   */
  public String getName() {
    return mName;
  }

  /**
   * @return the mOperation
   */
  public String getOperation() {
    // Null until setOperation is called, since no constructor takes an operation.
    return mOperation;
  }

  /**
   * @return the mParentId
   */
  public String getParentId() {
    // Null unless set by the eight-argument constructor or by setParentId.
    return mParentId;
  }

  /**
   * @return the mParentNodeType
   */
  public String getParentNodeType() {
    return mParentNodeType;
  }
  
  /**
   * @return the mTreeNodeType
   */
  public String getTreeNodeType() {
    return mTreeNodeType;
  }

  /**
   * @return the mFolder
   */
  public boolean isFolder() {
    // False unless set by a constructor taking pIsFolder or by setFolder.
    return mFolder;
  }

  /**
   * @param pDescription the mDescription to set
   */
  public void setDescription(String pDescription) {
    mDescription = pDescription;
  }

  /**
   * @param pFolder the mFolder to set
   */
  public void setFolder(boolean pFolder) {
    mFolder = pFolder;
  }

  /**
   * @param pId the mId to set
   */
  public void setId(String pId) {
    mId = pId;
  }

  /**
   * @param pIndex the mIndex to set
   */
  public void setIndex(int pIndex) {
    // No range check is made. -1 is the value kept when no index is given.
    mIndex = pIndex;
  }

  /**
   * @param pName the mName to set
   */
  public void setName(String pName) {
    mName = pName;
  }

  /**
   * @param pOperation the mOperation to set
   */
  public void setOperation(String pOperation) {
    mOperation = pOperation;
  }
  
  /**
   * @param pParentId the mParentId to set
   */
  public void setParentId(String pParentId) {
    mParentId = pParentId;
  }

  /**
   * @param pParentNodeType the mParentNodeType to set
   */
  public void setParentNodeType(String pParentNodeType) {
    mParentNodeType = pParentNodeType;
  }

  /**
   * @param pTreeNodeType the mTreeNodeType to set
   */
  public void setTreeNodeType(String pTreeNodeType) {
    mTreeNodeType = pTreeNodeType;
  }
	
}
