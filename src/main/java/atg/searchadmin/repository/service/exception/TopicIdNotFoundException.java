package atg.searchadmin.repository.service.exception;

/**
 * Thrown when no topic has the requested id.
 */
public class TopicIdNotFoundException extends Exception {

  public TopicIdNotFoundException() {
    super("Topic id not found"); //$NON-NLS-1$
  }
}
