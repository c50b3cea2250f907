// Search-engine stand-in: the search client context of a user (a component that commands are run through).
package atg.search.formhandlers;

import atg.search.client.SearchClient;
import atg.search.client.SearchSession;

/**
 * Passed along with inspection commands, and holds the user's search client and current session.
 */
public class SearchContext {

  private SearchClient mSearchClient;
  private SearchSession mSearchSession;

  public SearchClient getSearchClient() {
    return mSearchClient;
  }

  public void setSearchClient(SearchClient pSearchClient) {
    mSearchClient = pSearchClient;
  }

  /**
   * @param pRequestChainToken - the token of a chain of requests, or null.
   * @return the current session, when it is the chain's (or no chain is named); else null.
   */
  public SearchSession getSearchSession(String pRequestChainToken) {
    if (mSearchSession != null && (pRequestChainToken == null || pRequestChainToken.equals(mSearchSession.getId()))) {
      return mSearchSession;
    }
    return null;
  }

  public void setSearchSession(SearchSession pSearchSession) {
    mSearchSession = pSearchSession;
  }
}
