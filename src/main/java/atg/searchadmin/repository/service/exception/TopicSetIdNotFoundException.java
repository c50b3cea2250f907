package atg.searchadmin.repository.service.exception;

/**
 * Thrown when no topic set has the requested id.
 */
public class TopicSetIdNotFoundException extends Exception {

  public TopicSetIdNotFoundException() {
    super("Topic set id not found"); //$NON-NLS-1$
  }
}
