package atg.searchadmin.repository.service.exception;

/**
 * Thrown when an operation is requested with values that cannot be used, for example a name that
 * is already taken.
 */
public class UsageException extends Exception {

  /**
   * @param pMessage - the detail message.
   */
  public UsageException(String pMessage) {
    super(pMessage);
  }
}
