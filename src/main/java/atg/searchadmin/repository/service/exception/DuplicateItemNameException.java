package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * Thrown when an item cannot be saved because another item of the same type already has its name.
 */
public class DuplicateItemNameException extends BaseCustomizationException {

  /**
   * @param pItemId - the id of the item being saved, or null.
   * @param pItemName - the name already in use.
   * @param pItemType - the type of the item.
   * @param pCause - the cause, or null.
   */
  public DuplicateItemNameException(String pItemId, String pItemName, RepositoryItemType pItemType,
                                    Throwable pCause) {
    super(pItemType + " name '" + pItemName + "' is already in use" //$NON-NLS-1$ //$NON-NLS-2$
          + (pItemId == null ? "" : " (item id '" + pItemId + "')"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          pItemType, pItemName, pCause);
  }

  /**
   * @param pItemName - the name already in use.
   * @param pItemType - the type of the item.
   */
  public DuplicateItemNameException(String pItemName, RepositoryItemType pItemType) {
    this(null, pItemName, pItemType, null);
  }
}
