package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * Base class of the exceptions about one kind of customization item. The Messages component turns
 * them into localized error and warning texts from the item type and the item name.
 */
public class BaseCustomizationException extends Exception {

  /** The type of the item concerned. */
  private RepositoryItemType mItemType;

  /** The name of the item concerned; may be null. */
  private String mItemName;

  /**
   * Creates an exception about an item.
   *
   * @param pMessage - the detail message.
   * @param pItemType - the type of the item.
   * @param pItemName - the name of the item, or null.
   * @param pCause - the cause, or null.
   */
  protected BaseCustomizationException(String pMessage, RepositoryItemType pItemType, String pItemName,
                                       Throwable pCause) {
    super(pMessage, pCause);
    mItemType = pItemType;
    mItemName = pItemName;
  }

  /**
   * @return the type of the item concerned.
   */
  public RepositoryItemType getItemType() {
    return mItemType;
  }

  /**
   * @return the name of the item concerned, or null.
   */
  public String getItemName() {
    return mItemName;
  }
}
