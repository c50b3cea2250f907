package atg.searchadmin.repository.service.exception;

/**
 * Thrown when an imported topic has an id that another topic already has.
 */
public class DuplicateTopicIdException extends Exception {

  /** The id already in use. */
  private String mTopicId;

  /**
   * @param pTopicId - the id already in use.
   */
  public DuplicateTopicIdException(String pTopicId) {
    super("Topic id '" + pTopicId + "' is already in use"); //$NON-NLS-1$ //$NON-NLS-2$
    mTopicId = pTopicId;
  }

  /**
   * @return the id already in use.
   */
  public String getTopicId() {
    return mTopicId;
  }
}
