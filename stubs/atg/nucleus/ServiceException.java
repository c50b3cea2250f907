// Host stand-in (application server): the exception a component's start may throw.
package atg.nucleus;

public class ServiceException extends Exception {
  public ServiceException(String pMessage) {
    super(pMessage);
  }

  public ServiceException(Throwable pCause) {
    super(pCause);
  }

  public ServiceException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
