package atg.searchadmin.repository.service.exception;

/**
 * Thrown when a topic set cannot be saved because another topic set has its name.
 */
public class DuplicateTopicSetException extends Exception {

  public DuplicateTopicSetException() {
    super("Topic set already exists"); //$NON-NLS-1$
  }
}
