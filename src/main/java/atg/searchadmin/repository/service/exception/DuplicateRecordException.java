package atg.searchadmin.repository.service.exception;

/**
 * Thrown when a record cannot be stored because it would duplicate an existing one. Subclasses
 * tell which kind of duplicate was found.
 */
public class DuplicateRecordException extends Exception {

  public DuplicateRecordException() {
    this("Duplicate record"); //$NON-NLS-1$
  }

  /**
   * @param pMessage - the detail message of a subclass.
   */
  protected DuplicateRecordException(String pMessage) {
    super(pMessage);
  }
}
