package atg.searchadmin.repository.service.exception;

/**
 * A duplicate topic reported with the name of the particular topic that already exists, besides
 * its path.
 */
public class ParticularItemException extends DuplicateTopicException {

  /** The name of the topic that already exists. */
  private String mTopicName;

  /**
   * @param pTopicPath - the path of the topic that already exists.
   * @param pTopicName - the name of the topic that already exists.
   */
  public ParticularItemException(String pTopicPath, String pTopicName) {
    super(pTopicPath);
    mTopicName = pTopicName;
  }

  /**
   * @return the name of the topic that already exists.
   */
  public String getTopicName() {
    return mTopicName;
  }
}
