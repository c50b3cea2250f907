package atg.searchadmin.repository.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The customization items of one type that a content source uses from one customization adapter,
 * instead of those of its project: the members are the item ids, in order.
 */
public class ContentSourceSetCustomizationDataSelection {

  private String mId;
  private ContentSourceAdapter mContentSourceAdapter;
  /** The customization data type string, the toString() of a CustomizationType. */
  private String mCustomizationDataType;
  private List<String> mMembers = new ArrayList<String>();

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  /**
   * @return the customization adapter that holds the items.
   */
  public ContentSourceAdapter getContentSourceAdapter() {
    return mContentSourceAdapter;
  }

  public void setContentSourceAdapter(ContentSourceAdapter pContentSourceAdapter) {
    mContentSourceAdapter = pContentSourceAdapter;
  }

  public String getCustomizationDataType() {
    return mCustomizationDataType;
  }

  public void setCustomizationDataType(String pCustomizationDataType) {
    mCustomizationDataType = pCustomizationDataType;
  }

  /**
   * @return the ids of the selected items; the list is live.
   */
  public List<String> getMembers() {
    return mMembers;
  }

  public void setMembers(List<String> pMembers) {
    mMembers = pMembers;
  }
}
