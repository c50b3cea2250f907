// Host stand-in (application server): an unchecked failure of the container.
package atg.core.exception;

public class ContainerRuntimeException extends RuntimeException {
  public ContainerRuntimeException(String pMessage) {
    super(pMessage);
  }
}
