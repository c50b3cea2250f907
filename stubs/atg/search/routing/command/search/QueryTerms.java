// Search-engine stand-in: the terms of an analysed text or query, in order.
package atg.search.routing.command.search;

import java.util.List;

public class QueryTerms {

  private final List<QueryTerm> mTerms;

  public QueryTerms(List<QueryTerm> pTerms) {
    mTerms = pTerms;
  }

  public List<QueryTerm> getTerms() {
    return mTerms;
  }
}
