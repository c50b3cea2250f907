package atg.searchadmin.repository.service.exception;

/**
 * Thrown when the repository fails to store or remove data. The underlying failure is the cause.
 */
public class PersistenceException extends Exception {

  /**
   * @param pCause - the underlying persistence failure.
   */
  public PersistenceException(Throwable pCause) {
    super(pCause);
  }
}
