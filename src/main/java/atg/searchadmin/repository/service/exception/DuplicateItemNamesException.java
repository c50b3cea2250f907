package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

import java.util.List;

/**
 * Thrown when several items are saved at once and some of their names are already in use. Each
 * name in use is reported.
 */
public class DuplicateItemNamesException extends BaseCustomizationException {

  /** The names already in use. */
  private List<String> mNames;

  /**
   * @param pNames - the names already in use.
   * @param pItemType - the type of the items.
   */
  public DuplicateItemNamesException(List<String> pNames, RepositoryItemType pItemType) {
    super(pItemType + " names already in use: " + pNames, pItemType, //$NON-NLS-1$
          pNames == null ? null : pNames.toString(), null);
    mNames = pNames;
  }

  /**
   * @return the names already in use.
   */
  public List<String> getNames() {
    return mNames;
  }
}
