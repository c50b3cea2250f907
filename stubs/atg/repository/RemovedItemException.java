// Host stand-in (application server): a repository item that was removed was read.
package atg.repository;

public class RemovedItemException extends RuntimeException {
  public RemovedItemException(String pMessage) {
    super(pMessage);
  }
}
