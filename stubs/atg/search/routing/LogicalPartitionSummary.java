// Search-engine stand-in: the estimated size of a logical partition of an index being built.
package atg.search.routing;

public class LogicalPartitionSummary {

  private String mRepositoryId;
  private long mEstimatedSizeBytes;
  private long mSizeBytes;
  private Estimation mEstimation;

  /**
   * @return the id of the logical partition, numeric text.
   */
  public String getRepositoryId() {
    return mRepositoryId;
  }

  public void setRepositoryId(String pRepositoryId) {
    mRepositoryId = pRepositoryId;
  }

  public void setEstimatedSizeBytes(long pEstimatedSizeBytes) {
    mEstimatedSizeBytes = pEstimatedSizeBytes;
  }

  public long getSizeBytes() {
    return mSizeBytes;
  }

  public void setSizeBytes(long pSizeBytes) {
    mSizeBytes = pSizeBytes;
  }

  public int getEstimatedSizeMB() {
    return IndexingSummary.megabytes(mEstimatedSizeBytes);
  }

  /**
   * @return the megabytes indexed so far, or 0 before a document of the partition is indexed.
   */
  public int getRefinedEstimatedSizeMB() {
    return IndexingSummary.megabytes(mSizeBytes);
  }

  /**
   * @return the physical partitions that the partition is split into, or null before it is estimated.
   */
  public Estimation getEstimation() {
    return mEstimation;
  }

  public void setEstimation(Estimation pEstimation) {
    mEstimation = pEstimation;
  }

  /** The physical partitions that a logical partition needs: one per engine's share of its size. */
  public static class Estimation {
    private int mMinimalPhysicalPartitionCount;
    private int mRecommendedPhysicalPartitionCount;

    public int getMinimalPhysicalPartitionCount() {
      return mMinimalPhysicalPartitionCount;
    }

    public void setMinimalPhysicalPartitionCount(int pMinimalPhysicalPartitionCount) {
      mMinimalPhysicalPartitionCount = pMinimalPhysicalPartitionCount;
    }

    public int getRecommendedPhysicalPartitionCount() {
      return mRecommendedPhysicalPartitionCount;
    }

    public void setRecommendedPhysicalPartitionCount(int pRecommendedPhysicalPartitionCount) {
      mRecommendedPhysicalPartitionCount = pRecommendedPhysicalPartitionCount;
    }
  }
}
