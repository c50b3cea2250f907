package atg.searchadmin.repository.service.exception;

/**
 * Thrown when a requested topic does not exist.
 */
public class TopicNotFoundException extends Exception {

  public TopicNotFoundException() {
    super("Topic not found"); //$NON-NLS-1$
  }
}
