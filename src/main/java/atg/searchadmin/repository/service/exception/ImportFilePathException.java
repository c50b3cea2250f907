package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * Thrown when an import file cannot be found or read.
 */
public class ImportFilePathException extends BaseCustomizationException {

  /** The path or name of the import file. */
  private String mFilePath;

  /**
   * @param pItemId - the id of the item being imported, or null.
   * @param pItemType - the type of the item being imported.
   * @param pCause - the read failure.
   * @param pFilePath - the path or name of the import file.
   */
  public ImportFilePathException(String pItemId, RepositoryItemType pItemType, Throwable pCause,
                                 String pFilePath) {
    super("Cannot read " + pItemType + " import file '" + pFilePath + "'" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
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
