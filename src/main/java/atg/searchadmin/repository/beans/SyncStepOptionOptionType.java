package atg.searchadmin.repository.beans;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An enum-like class: what a step of a synchronization task does. The string of an option is
 * "<step>_<option>".
 */
public final class SyncStepOptionOptionType {

  private static final Map<String, SyncStepOptionOptionType> sTypes = new LinkedHashMap<String, SyncStepOptionOptionType>();

  private static final SyncStepOptionOptionType PARTITION_USE_CLEAN_PARTITION =
    new SyncStepOptionOptionType("Partition_UseCleanPartition");
  private static final SyncStepOptionOptionType PARTITION_USE_EXISTING_PARTITION =
    new SyncStepOptionOptionType("Partition_UseExistingPartition");
  private static final SyncStepOptionOptionType PRE_INDEX_CUSTOMIZATIONS_LOAD_LATEST =
    new SyncStepOptionOptionType("PreIndexCustomizations_LoadLatest");
  private static final SyncStepOptionOptionType PRE_INDEX_CUSTOMIZATIONS_USE_EXISTING =
    new SyncStepOptionOptionType("PreIndexCustomizations_UseExisting");
  private static final SyncStepOptionOptionType CONTENT_BUILD_INDEX = new SyncStepOptionOptionType("Content_BuildIndex");
  private static final SyncStepOptionOptionType CONTENT_UPDATE_INDEX = new SyncStepOptionOptionType("Content_UpdateIndex");
  private static final SyncStepOptionOptionType CONTENT_DO_NOT_INDEX = new SyncStepOptionOptionType("Content_DoNotIndex");
  private static final SyncStepOptionOptionType POST_INDEX_CUSTOMIZATION_LOAD_LATEST =
    new SyncStepOptionOptionType("PostIndexCustomization_LoadLatest");
  private static final SyncStepOptionOptionType POST_INDEX_CUSTOMIZATION_USE_EXISTING =
    new SyncStepOptionOptionType("PostIndexCustomization_UseExisting");
  private static final SyncStepOptionOptionType INDEXING_DEFAULT_OPTION = new SyncStepOptionOptionType("Indexing_DefaultOption");
  private static final SyncStepOptionOptionType DEPLOYMENT_DEPLOY_INDEX = new SyncStepOptionOptionType("Deployment_DeployIndex");
  private static final SyncStepOptionOptionType DEPLOYMENT_DO_NOT_DEPLOY_INDEX =
    new SyncStepOptionOptionType("Deployment_DoNotDeployIndex");

  private final String mName;

  private SyncStepOptionOptionType(String pName) {
    mName = pName;
    sTypes.put(pName, this);
  }

  /** @return the partition option that starts the index empty. */
  public static SyncStepOptionOptionType getPartitionUseCleanPartition() {
    return PARTITION_USE_CLEAN_PARTITION;
  }

  /** @return the partition option that starts the index from the documents of the current one. */
  public static SyncStepOptionOptionType getPartitionUseExistingPartition() {
    return PARTITION_USE_EXISTING_PARTITION;
  }

  public static SyncStepOptionOptionType getPreIndexCustomizationsLoadLatest() {
    return PRE_INDEX_CUSTOMIZATIONS_LOAD_LATEST;
  }

  public static SyncStepOptionOptionType getPreIndexCustomizationsUseExisting() {
    return PRE_INDEX_CUSTOMIZATIONS_USE_EXISTING;
  }

  /** @return the content option that reads all the chosen content. */
  public static SyncStepOptionOptionType getContentBuildIndex() {
    return CONTENT_BUILD_INDEX;
  }

  /** @return the content option that reads the chosen content again over the existing documents. */
  public static SyncStepOptionOptionType getContentUpdateIndex() {
    return CONTENT_UPDATE_INDEX;
  }

  /** @return the content option that reads no content. */
  public static SyncStepOptionOptionType getContentDoNotIndex() {
    return CONTENT_DO_NOT_INDEX;
  }

  public static SyncStepOptionOptionType getPostIndexCustomizationLoadLatest() {
    return POST_INDEX_CUSTOMIZATION_LOAD_LATEST;
  }

  public static SyncStepOptionOptionType getPostIndexCustomizationUseExisting() {
    return POST_INDEX_CUSTOMIZATION_USE_EXISTING;
  }

  public static SyncStepOptionOptionType getIndexingDefaultOption() {
    return INDEXING_DEFAULT_OPTION;
  }

  /** @return the deployment option that deploys the index to the chosen environments. */
  public static SyncStepOptionOptionType getDeploymentDeployIndex() {
    return DEPLOYMENT_DEPLOY_INDEX;
  }

  /** @return the deployment option that deploys nothing. */
  public static SyncStepOptionOptionType getDeploymentDoNotDeployIndex() {
    return DEPLOYMENT_DO_NOT_DEPLOY_INDEX;
  }

  /**
   * @return the option whose string is pName, or null when there is none.
   */
  public static SyncStepOptionOptionType getEnumFromString(String pName) {
    return pName == null ? null : sTypes.get(pName);
  }

  @Override
  public String toString() {
    return mName;
  }
}
