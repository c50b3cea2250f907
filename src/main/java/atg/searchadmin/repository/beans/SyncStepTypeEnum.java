/*
 * Five fixed step kinds are shared as singleton constants, each reachable only through its static
 * getter and printed as its name. The private constructor means only these five instances exist,
 * so callers can compare steps with ==.
 */
package atg.searchadmin.repository.beans;

/**
 * An enum-like class: the steps of a synchronization task, in the order they run.
 */
public final class SyncStepTypeEnum {

  /**
   * The constants are declared in run order. SyncStepType prints these names through
   * String.valueOf.
   */
  private static final SyncStepTypeEnum PARTITION_STEP = new SyncStepTypeEnum("partition");
  private static final SyncStepTypeEnum PRE_INDEX_CUSTOMIZATIONS_STEP = new SyncStepTypeEnum("pre_index_customizations");
  private static final SyncStepTypeEnum CONTENT_STEP = new SyncStepTypeEnum("content");
  private static final SyncStepTypeEnum POST_INDEX_CUSTOMIZATIONS_STEP = new SyncStepTypeEnum("post_index_customizations");
  private static final SyncStepTypeEnum DEPLOYMENT_STEP = new SyncStepTypeEnum("deployment");

  private final String mName;

  private SyncStepTypeEnum(String pName) {
    mName = pName;
  }

  public static SyncStepTypeEnum getPartitionStep() {
    return PARTITION_STEP;
  }

  public static SyncStepTypeEnum getPreIndexCustomizationsStep() {
    return PRE_INDEX_CUSTOMIZATIONS_STEP;
  }

  public static SyncStepTypeEnum getContentStep() {
    return CONTENT_STEP;
  }

  public static SyncStepTypeEnum getPostIndexCustomizationsStep() {
    return POST_INDEX_CUSTOMIZATIONS_STEP;
  }

  public static SyncStepTypeEnum getDeploymentStep() {
    return DEPLOYMENT_STEP;
  }

  /**
   * Returns the underscore name, e.g. "pre_index_customizations" for the pre-index step. This
   * class has no lookup from string back to a constant.
   */
  @Override
  public String toString() {
    return mName;
  }
}
