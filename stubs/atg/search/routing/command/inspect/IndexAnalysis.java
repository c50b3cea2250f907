// Search-engine stand-in: the index analysis command (how a text is split into the terms that the index holds).
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.command.search.QueryTerms;
import atg.search.routing.command.search.SearchResponse;

/**
 * The request: a text, the options to process it with, and the environment whose engines do it.
 */
public class IndexAnalysis {

  private final String mSearchEnvironmentName;
  private final String mText;
  private final ParserOptions mOptions;

  public IndexAnalysis(String pSearchEnvironmentName, String pText, ParserOptions pOptions) {
    mSearchEnvironmentName = pSearchEnvironmentName;
    mText = pText;
    mOptions = pOptions;
  }

  public String getSearchEnvironmentName() {
    return mSearchEnvironmentName;
  }

  public String getText() {
    return mText;
  }

  public ParserOptions getOptions() {
    return mOptions;
  }

  /**
   * The answer: the terms of the text, in order.
   */
  public static class Response extends SearchResponse {

    private final QueryTerms mQueryTerms;

    public Response(QueryTerms pQueryTerms) {
      mQueryTerms = pQueryTerms;
    }

    public QueryTerms getQueryTerms() {
      return mQueryTerms;
    }
  }
}
