package atg.searchadmin.repository.service.exception;

/**
 * Thrown when an export file cannot be written. It is not a BaseCustomizationException.
 */
public class ExportFilePathException extends Exception {

  /** The path of the export file. */
  private String mFilePath;

  /**
   * @param pFilePath - the path of the export file.
   */
  public ExportFilePathException(String pFilePath) {
    super("Cannot write export file '" + pFilePath + "'"); //$NON-NLS-1$ //$NON-NLS-2$
    mFilePath = pFilePath;
  }

  /**
   * @return the path of the export file.
   */
  public String getFilePath() {
    return mFilePath;
  }
}
