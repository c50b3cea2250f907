package atg.searchadmin.repository.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The customization items of one type that a search project uses from one customization adapter:
 * the members are the item ids, in order.
 */
public class ProjectCustomizationDataSelection {

  private String mId;
  private String mCustomizationAdapterId;
  private String mProjectId;
  /** The customization data type string, the toString() of a CustomizationType. */
  private String mCustomizationDataType;
  private List<String> mMembers = new ArrayList<String>();
  private ContentSourceAdapter mContentSourceAdapter;
  private ExtraConfig mExtraConfig;

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public String getCustomizationAdapterId() {
    return mCustomizationAdapterId;
  }

  public void setCustomizationAdapterId(String pCustomizationAdapterId) {
    mCustomizationAdapterId = pCustomizationAdapterId;
  }

  public String getProjectId() {
    return mProjectId;
  }

  public void setProjectId(String pProjectId) {
    mProjectId = pProjectId;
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

  /**
   * @return the adapter that the items are read from.
   */
  public ContentSourceAdapter getContentSourceAdapter() {
    return mContentSourceAdapter;
  }

  public void setContentSourceAdapter(ContentSourceAdapter pContentSourceAdapter) {
    mContentSourceAdapter = pContentSourceAdapter;
  }

  /**
   * @return the settings of the selection, e.g. the dictionary of each selected language, or null
   *         when it has none.
   */
  public ExtraConfig getExtraConfig() {
    return mExtraConfig;
  }

  public void setExtraConfig(ExtraConfig pExtraConfig) {
    mExtraConfig = pExtraConfig;
  }
}
