package atg.searchadmin.utils;

import atg.nucleus.GenericService;

/**
 * The default file type settings of a new file system content source, set from configuration. A
 * file's document type comes from its extension (see FileMappingSuppressHelper for the format);
 * files without an extension or with an extension not mapped get the blank and unspecified
 * mappings; suppressed extensions and file names are not indexed.
 */
public class SearchFileTyperService extends GenericService {

  private String mExtensionDocTypesAsString;
  private String mBlankExtensionsMapping;
  private String mUnspecifiedExtensionsMapping;
  private String mSuppressedExtensionsMapping;
  private String mSuppressedFilesMapping;

  /**
   * @return the document type of each extension: "extension=doc type" entries separated by ','.
   */
  public String getExtensionDocTypesAsString() {
    return mExtensionDocTypesAsString;
  }

  public void setExtensionDocTypesAsString(String pExtensionDocTypesAsString) {
    mExtensionDocTypesAsString = pExtensionDocTypesAsString;
  }

  /**
   * @return the document type of files without an extension.
   */
  public String getBlankExtensionsMapping() {
    return mBlankExtensionsMapping;
  }

  public void setBlankExtensionsMapping(String pBlankExtensionsMapping) {
    mBlankExtensionsMapping = pBlankExtensionsMapping;
  }

  /**
   * @return the document type of files whose extension is not mapped.
   */
  public String getUnspecifiedExtensionsMapping() {
    return mUnspecifiedExtensionsMapping;
  }

  public void setUnspecifiedExtensionsMapping(String pUnspecifiedExtensionsMapping) {
    mUnspecifiedExtensionsMapping = pUnspecifiedExtensionsMapping;
  }

  /**
   * @return the extensions of files that are not indexed, separated by ','.
   */
  public String getSuppressedExtensionsMapping() {
    return mSuppressedExtensionsMapping;
  }

  public void setSuppressedExtensionsMapping(String pSuppressedExtensionsMapping) {
    mSuppressedExtensionsMapping = pSuppressedExtensionsMapping;
  }

  /**
   * @return the names of files that are not indexed, separated by ','.
   */
  public String getSuppressedFilesMapping() {
    return mSuppressedFilesMapping;
  }

  public void setSuppressedFilesMapping(String pSuppressedFilesMapping) {
    mSuppressedFilesMapping = pSuppressedFilesMapping;
  }
}
