/*
 * Holds one customization type as read from a definition element: its id, its icon, its select,
 * new-item and edit-item page paths, its enum name, and the CustomizationType resolved from that
 * name. The parser sets the string fields; CustomizationTypeComponent sets the enum later, during
 * its startup.
 */
package atg.searchadmin.adminui.navigation;

import atg.search.adapter.customization.CustomizationType;

public class CustomizationTypeNode {

  /** Class version string. */
  public static final String
    CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/CustomizationTypeNode.java#2 $$Change: 651448 $";

  private String mId;
  private String mIcon;
  private String mSelectPage;
  private String mNewItemPage;
  private String mEditItemPage;
  /**
   * Raw enum name from the XML; getNodeByType compares against it and startup resolves
   * mCustomizationTypeEnum from it.
   */
  private String mCustomizationTypeEnumName;
  private CustomizationType mCustomizationTypeEnum;
  
  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public String getIcon() {
    return mIcon;
  }

  public void setIcon(String pIcon) {
    mIcon = pIcon;
  }

  public String getSelectPage() {
    return mSelectPage;
  }

  public void setSelectPage(String pSelectPage) {
    mSelectPage = pSelectPage;
  }

  public String getNewItemPage() {
    return mNewItemPage;
  }

  public void setNewItemPage(String pNewItemPage) {
    mNewItemPage = pNewItemPage;
  }

  public String getEditItemPage() {
    return mEditItemPage;
  }

  public void setEditItemPage(String pEditItemPage) {
    mEditItemPage = pEditItemPage;
  }

  public String getCustomizationTypeEnumName() {
    return mCustomizationTypeEnumName;
  }

  public void setCustomizationTypeEnumName(String pCustomizationTypeEnumName) {
    mCustomizationTypeEnumName = pCustomizationTypeEnumName;
  }

  public CustomizationType getCustomizationTypeEnum() {
    return mCustomizationTypeEnum;
  }

  public void setCustomizationTypeEnum(CustomizationType pCustomizationTypeEnum) {
    mCustomizationTypeEnum = pCustomizationTypeEnum;
  }
  
  /**
   * True exactly when a new-item page was defined for this type.
   */
  public boolean getLocalType(){
    return mNewItemPage != null;
  }
  
  /**
   * Delegates to the resolved enum, so it reads the value set during CustomizationTypeComponent
   * startup.
   */
  public boolean isPreIndex() {
    return getCustomizationTypeEnum().isPre(); 
  }
  
}
