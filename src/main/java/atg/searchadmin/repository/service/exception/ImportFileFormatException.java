package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * Thrown when an import file cannot be parsed as an item of the expected type.
 */
public class ImportFileFormatException extends BaseCustomizationException {

  /** The path or name of the import file. */
  private String mFilePath;

  /**
   * @param pItemId - the id of the item being imported, or null.
   * @param pItemType - the type of the item being imported.
   * @param pCause - the parse failure.
   * @param pFilePath - the path or name of the import file.
   */
  public ImportFileFormatException(String pItemId, RepositoryItemType pItemType, Throwable pCause,
                                   String pFilePath) {
    super("Import file '" + pFilePath + "' is not a valid " + pItemType + " file" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          + (pItemId == null ? "" : " (item id '" + pItemId + "')"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          pItemType, null, pCause);
    mFilePath = pFilePath;
  }

  /**
   * @return the path or name of the import file.
   */
  public String getFilePath() {
    return mFilePath;
  }
}
