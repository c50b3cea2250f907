// Search-engine stand-in: the search client, that sends the commands of a search session to the routing system.
package atg.search.client;

import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.command.search.ViewDocumentRequest;

public class SearchClient {

  private RoutingSystemService mRoutingSystemService;

  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    mRoutingSystemService = pRoutingSystemService;
  }

  public SearchSession beginSession() {
    return new SearchSession();
  }

  /**
   * Views a document of the index that the request's environment serves.
   *
   * @throws SearchClientException if the environment is unknown or its index lacks the document.
   */
  public ViewDocumentRequest.Response search(ViewDocumentRequest pRequest, SearchSession pSession)
    throws SearchClientException {
    try {
      return getRoutingSystemService().getRoutingSearchService().search(pRequest);
    } catch (ObjectNotFoundException e) {
      throw new SearchClientException(e.getMessage());
    }
  }
}
