// Search-engine stand-in: the information of an indexed document, as a document view returns it.
package atg.search.routing.command.search;

import java.util.Map;

public class ViewedDocument {

  private final String mUrl;
  private final String mLanguage;
  private final String mFormat;
  private final String mContentSet;
  private final Map<String, String> mProperties;

  public ViewedDocument(String pUrl, String pLanguage, String pFormat, String pContentSet, Map<String, String> pProperties) {
    mUrl = pUrl;
    mLanguage = pLanguage;
    mFormat = pFormat;
    mContentSet = pContentSet;
    mProperties = pProperties;
  }

  public String getUrl() {
    return mUrl;
  }

  public String getLanguage() {
    return mLanguage;
  }

  public String getFormat() {
    return mFormat;
  }

  /**
   * @return the name of the content set (logical partition) the document is indexed into.
   */
  public String getContentSet() {
    return mContentSet;
  }

  public Map<String, String> getProperties() {
    return mProperties;
  }
}
