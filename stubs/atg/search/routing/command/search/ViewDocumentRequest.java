// Search-engine stand-in: the command that reads one document of the index that an environment serves, by URL.
package atg.search.routing.command.search;

/**
 * The request: the document URL, the environment, and what to return: the document's information
 * (INFORMATION), its text (DOCUMENT), or, with no return type, both.
 */
public class ViewDocumentRequest {

  private String mURL;
  private Return mReturn;
  private String mSearchEnvironmentName;
  private final DynamicTargetSpecifier mDynamicTargetSpecifier = new DynamicTargetSpecifier();

  public String getURL() {
    return mURL;
  }

  public void setURL(String pURL) {
    mURL = pURL;
  }

  public Return getReturn() {
    return mReturn;
  }

  public void setReturn(Return pReturn) {
    mReturn = pReturn;
  }

  public String getSearchEnvironmentName() {
    return mSearchEnvironmentName;
  }

  public void setSearchEnvironmentName(String pSearchEnvironmentName) {
    mSearchEnvironmentName = pSearchEnvironmentName;
  }

  /**
   * @return the token of the chain of requests that share a search session: the stand-in has no
   *         chains of requests.
   */
  public String getRequestChainToken() {
    return null;
  }

  /**
   * @return false: the requests of a user share the search session of the user's context.
   */
  public boolean isMultiSearchSession() {
    return false;
  }

  /**
   * @return the choice of the engines to send the request to; the stand-in runs it in process.
   */
  public DynamicTargetSpecifier getDynamicTargetSpecifier() {
    return mDynamicTargetSpecifier;
  }

  /** The stand-in answers with objects: it writes no XML. */
  public void setGeneratingXml(boolean pGeneratingXml) {
  }

  /** The stand-in keeps no statistics per user agent. */
  public void setUserAgent(String pUserAgent) {
  }

  /** The stand-in caches no answers. */
  public void setCacheable(boolean pCacheable) {
  }

  /** What a view returns. */
  public enum Return {
    DOCUMENT, INFORMATION
  }

  /**
   * Whether the engines that serve a request are chosen per request.
   */
  public static class DynamicTargetSpecifier {

    private boolean mEnabled;

    public boolean isEnabled() {
      return mEnabled;
    }

    public void setEnabled(boolean pEnabled) {
      mEnabled = pEnabled;
    }
  }

  /**
   * The answer: the document's information and its text, each null when not asked for.
   */
  public static class Response {

    private final ViewedDocument mDocument;
    private final String mDocumentText;

    public Response(ViewedDocument pDocument, String pDocumentText) {
      mDocument = pDocument;
      mDocumentText = pDocumentText;
    }

    public ViewedDocument getDocument() {
      return mDocument;
    }

    public String getDocumentText() {
      return mDocumentText;
    }
  }
}
