package atg.searchadmin.repository.service.exception;

/**
 * Thrown when a search project cannot be stored because another project has the same target type
 * and content label.
 */
public class DuplicateTargetTypeAndContentLabelException extends DuplicateRecordException {

  public DuplicateTargetTypeAndContentLabelException() {
    super("Duplicate target type and content label"); //$NON-NLS-1$
  }
}
