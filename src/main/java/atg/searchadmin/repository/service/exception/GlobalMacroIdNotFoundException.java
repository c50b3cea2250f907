package atg.searchadmin.repository.service.exception;

/**
 * Thrown when no global macro has the requested id.
 */
public class GlobalMacroIdNotFoundException extends Exception {

  /** The id that was looked up. */
  private String mId;

  /**
   * @param pId - the id that was looked up.
   */
  public GlobalMacroIdNotFoundException(String pId) {
    super("Global macro with id '" + pId + "' was not found"); //$NON-NLS-1$ //$NON-NLS-2$
    mId = pId;
  }

  /**
   * @return the id that was looked up.
   */
  public String getId() {
    return mId;
  }
}
