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
   * @param pRequestChainToken - the token of a chain of requests: the stand-in has none.
   * @return the current session, or null before the first.
   */
  public SearchSession getSearchSession(String pRequestChainToken) {
    return mSearchSession;
  }

  public void setSearchSession(SearchSession pSearchSession) {
    mSearchSession = pSearchSession;
  }
}
