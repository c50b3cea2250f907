// Host stand-in (application server): a form value that could not be set on its property.
package atg.droplet;

public class DropletFormException extends Exception {
  private final String mPropertyPath;

  public DropletFormException(String pMessage, Throwable pCause, String pPropertyPath) {
    super(pMessage, pCause);
    mPropertyPath = pPropertyPath;
  }

  public String getPropertyPath() {
    return mPropertyPath;
  }
}
