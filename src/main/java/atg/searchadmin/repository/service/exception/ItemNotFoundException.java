package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * Thrown when a customization item cannot be found, for example because another user removed it.
 */
public class ItemNotFoundException extends BaseCustomizationException {

  /**
   * @param pItemId - the id that was looked up, or null.
   * @param pItemType - the type of the missing item.
   * @param pCause - the exception that reported the missing item, or null.
   */
  public ItemNotFoundException(String pItemId, RepositoryItemType pItemType, Throwable pCause) {
    super(pItemType + (pItemId == null ? "" : " with id '" + pItemId + "'") //$NON-NLS-1$ //$NON-NLS-2$
          + " was not found", pItemType, null, pCause); //$NON-NLS-1$
  }
}
