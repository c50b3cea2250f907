// Search-engine stand-in: the query analysis command (the terms of a query with their operators, quotes and case).
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.command.search.QueryTerms;

/**
 * The request: a query as a user types it, the options to process it with, the interpretation
 * mode ("all": the plain words of the query are all required).
 */
public class QueryAnalysis extends IndexAnalysis {

  private final String mInterpretationMode;

  public QueryAnalysis(String pSearchEnvironmentName, String pText, ParserOptions pOptions, String pInterpretationMode) {
    super(pSearchEnvironmentName, pText, pOptions);
    mInterpretationMode = pInterpretationMode;
  }

  public String getInterpretationMode() {
    return mInterpretationMode;
  }

  /**
   * The answer: the terms of the query, in order.
   */
  public static class Response extends IndexAnalysis.Response {

    public Response(QueryTerms pQueryTerms) {
      super(pQueryTerms);
    }
  }
}
