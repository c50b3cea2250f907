// Search-engine stand-in: a document of an index, as the indexer read it from a content source.
package atg.repository.search.routing.beans;

import java.util.LinkedHashMap;
import java.util.Map;

public class IndexedDocument {

  private String mUrl;
  private String mText;
  private String mLanguage;
  private String mFormat;
  private String mLogicalPartitionId;
  private String mContentSourceId;
  private Map<String, String> mProperties = new LinkedHashMap<String, String>();

  /**
   * @return where the document was read from (a file URL for a file).
   */
  public String getUrl() {
    return mUrl;
  }

  public void setUrl(String pUrl) {
    mUrl = pUrl;
  }

  public String getText() {
    return mText;
  }

  public void setText(String pText) {
    mText = pText;
  }

  /**
   * @return the language code of the document's text.
   */
  public String getLanguage() {
    return mLanguage;
  }

  public void setLanguage(String pLanguage) {
    mLanguage = pLanguage;
  }

  /**
   * @return the document type (a DocType name) the document was read as.
   */
  public String getFormat() {
    return mFormat;
  }

  public void setFormat(String pFormat) {
    mFormat = pFormat;
  }

  /**
   * @return the id of the logical partition (content set) the document is indexed into.
   */
  public String getLogicalPartitionId() {
    return mLogicalPartitionId;
  }

  public void setLogicalPartitionId(String pLogicalPartitionId) {
    mLogicalPartitionId = pLogicalPartitionId;
  }

  /**
   * @return the id of the content source the document was read from.
   */
  public String getContentSourceId() {
    return mContentSourceId;
  }

  public void setContentSourceId(String pContentSourceId) {
    mContentSourceId = pContentSourceId;
  }

  /**
   * @return the document's properties (name to value); the map is live.
   */
  public Map<String, String> getProperties() {
    return mProperties;
  }
}
