package atg.searchadmin.repository.service.exception;

/**
 * Thrown when a search project cannot be stored because another project has the same name.
 */
public class DuplicateProjectNameException extends DuplicateRecordException {

  public DuplicateProjectNameException() {
    super("Duplicate search project name"); //$NON-NLS-1$
  }
}
