package atg.searchadmin.repository.service.exception;

/**
 * Thrown when an item cannot be saved because a required property has no value.
 */
public class MissingRequiredPropertyException extends Exception {

  /** The name of the missing property; may be null. */
  private String mMissingPropertyName;

  /**
   * @param pMessage - the detail message.
   */
  public MissingRequiredPropertyException(String pMessage) {
    super(pMessage);
  }

  /**
   * @param pMissingPropertyName - the name of the missing property.
   */
  public void setMissingPropertyName(String pMissingPropertyName) {
    mMissingPropertyName = pMissingPropertyName;
  }

  /**
   * The detail message, followed by the name of the missing property when it is set.
   */
  @Override
  public String getMessage() {
    if (mMissingPropertyName == null) {
      return super.getMessage();
    }
    return super.getMessage() + " (missing property: " + mMissingPropertyName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
  }
}
