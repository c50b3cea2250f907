package atg.searchadmin.adminui.validator;

/**
 * This class use for storing control validation errors, warnings and information
 */
public class MessageBean {
  
  /** class version string */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/MessageBean.java#2 $$Change: 651448 $";
  
  /** Value used to indicate error level message */
  public static final String TYPE_ERROR = "error";
  /** Value used to indicate warning level message */
  public static final String TYPE_WARNING = "warning";
  /** Value used to indicate confirm level message */
  public static final String TYPE_CONFIRM = "confirm";
  /** Value used to indicate information level message */
  public static final String TYPE_INFORMATION = "information";
  
  /** level of the message: error, warning, confirm or information */
  private String mType;

  /** message to display */
  private String mMessage;
  /** name of field for validation */
  private String mFieldName;
  /** name of the bean */
  private String mBeanName;
  /** if this message errors of object which is represented by this item */
  private ItemInfoBean mItemInfoBean;
  
  /**
   * @return mBeanName string name of the bean
   */
  public String getBeanName() {
    return mBeanName;
  }
  /**
   * @return mFieldName string name of the field for validation
   */
  public String getFieldName() {
    return mFieldName;
  }
  /**
   * @return mItemInfoBean the object which is represented by this item
   */
  public ItemInfoBean getItemInfoBean() {
    // Null unless set. FieldChecks.addErrorMessage never sets it.
    return mItemInfoBean;
  }
  
  /**
   * @return the mMessage
   */
  public String getMessage() {
    return mMessage;
  }
  /**
   * @return mType indicate error, warning, information or confirm level message 
   */
  public String getType() {
    // Null until setType is called. FieldChecks always sets TYPE_ERROR.
    return mType;
  }
  /**
   * @param pBeanName the mBeanName to set
   */
  public void setBeanName(String pBeanName) {
    mBeanName = pBeanName;
  }
  /**
   * @param pFieldName the mFieldName to set
   */
  public void setFieldName(String pFieldName) {
    mFieldName = pFieldName;
  }
  /**
   * @param pItemInfoBean the mItemInfoBean to set
   */
  public void setItemInfoBean(ItemInfoBean pItemInfoBean) {
    mItemInfoBean = pItemInfoBean;
  }
  /**
   * @param pMessage the mMessage to set
   */
  public void setMessage(String pMessage) {
    mMessage = pMessage;
  }
  /**
   * @param pType the mType to set
   */
  public void setType(String pType) {
    // Any string is stored, so the TYPE_ constants are not enforced here.
    mType = pType;
  }
}
