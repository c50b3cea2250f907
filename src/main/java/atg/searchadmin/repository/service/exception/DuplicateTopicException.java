package atg.searchadmin.repository.service.exception;

/**
 * Thrown when a topic cannot be saved because a topic already exists at its path.
 */
public class DuplicateTopicException extends Exception {

  /** The path of the topic that already exists. */
  private String mTopicPath;

  /**
   * @param pTopicPath - the path of the topic that already exists.
   */
  public DuplicateTopicException(String pTopicPath) {
    super("Topic '" + pTopicPath + "' already exists"); //$NON-NLS-1$ //$NON-NLS-2$
    mTopicPath = pTopicPath;
  }

  /**
   * @return the path of the topic that already exists.
   */
  public String getTopicPath() {
    return mTopicPath;
  }
}
