package atg.searchadmin.repository.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The customization items of one type from one customization adapter that a synchronization task
 * applies: the members are the item ids; none means the whole customization.
 */
public class SyncTaskCustomizationDataSelection {

  private String mId;
  private String mCustomizationAdapterId;
  private String mCustomizationDataType;
  private List<String> mMembers = new ArrayList<String>();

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

  /** @return the toString() of a CustomizationType. */
  public String getCustomizationDataType() {
    return mCustomizationDataType;
  }

  public void setCustomizationDataType(String pCustomizationDataType) {
    mCustomizationDataType = pCustomizationDataType;
  }

  /**
   * @return the ids of the chosen items; the list is live.
   */
  public List<String> getMembers() {
    return mMembers;
  }

  public void setMembers(List<String> pMembers) {
    mMembers = pMembers;
  }
}
