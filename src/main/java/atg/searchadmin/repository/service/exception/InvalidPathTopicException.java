package atg.searchadmin.repository.service.exception;

import atg.searchadmin.repository.beans.Topic;

/**
 * Thrown when an imported topic has a path that cannot be placed in its topic set.
 */
public class InvalidPathTopicException extends Exception {

  /** The topic whose path is invalid. */
  private Topic mTopic;

  /**
   * @param pTopic - the topic whose path is invalid.
   */
  public InvalidPathTopicException(Topic pTopic) {
    super("Topic '" + pTopic.getName() + "' has an invalid path"); //$NON-NLS-1$ //$NON-NLS-2$
    mTopic = pTopic;
  }

  /**
   * @return the topic whose path is invalid.
   */
  public Topic getTopic() {
    return mTopic;
  }
}
