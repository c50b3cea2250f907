package atg.searchadmin.repository.beans;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An enum-like class: the kinds of synchronization tasks. The string of a kind ends the message
 * key of its name ("synchronization.task.<kind>").
 */
public final class SyncTaskTypeEnum {

  private static final Map<String, SyncTaskTypeEnum> sTypes = new LinkedHashMap<String, SyncTaskTypeEnum>();

  private static final SyncTaskTypeEnum COMPLETE = new SyncTaskTypeEnum("complete");
  private static final SyncTaskTypeEnum FULL_SELECTED_CONTENT = new SyncTaskTypeEnum("full_selected_content");
  private static final SyncTaskTypeEnum INCREMENTAL = new SyncTaskTypeEnum("incremental");
  private static final SyncTaskTypeEnum APPLY_POST_INDEX_CUSTOMIZATION_ONLY =
    new SyncTaskTypeEnum("apply_post_index_customization_only");
  private static final SyncTaskTypeEnum DEPLOY_ONLY = new SyncTaskTypeEnum("deploy_only");

  private final String mName;

  private SyncTaskTypeEnum(String pName) {
    mName = pName;
    sTypes.put(pName, this);
  }

  /** @return the task that builds a new index of all content and deploys it. */
  public static SyncTaskTypeEnum getComplete() {
    return COMPLETE;
  }

  /** @return the task that builds a new index of the chosen content sets. */
  public static SyncTaskTypeEnum getFullSelectedContent() {
    return FULL_SELECTED_CONTENT;
  }

  /** @return the task that reads the content again into a copy of the current index. */
  public static SyncTaskTypeEnum getIncremental() {
    return INCREMENTAL;
  }

  /** @return the task that applies the latest post-index customizations to a copy of the current index. */
  public static SyncTaskTypeEnum getApplyPostIndexCustomizationOnly() {
    return APPLY_POST_INDEX_CUSTOMIZATION_ONLY;
  }

  /** @return the task that deploys an existing index. */
  public static SyncTaskTypeEnum getDeployOnly() {
    return DEPLOY_ONLY;
  }

  /**
   * @return the kind whose string is pName, or null when there is none.
   */
  public static SyncTaskTypeEnum getEnumFromString(String pName) {
    return pName == null ? null : sTypes.get(pName);
  }

  @Override
  public String toString() {
    return mName;
  }
}
