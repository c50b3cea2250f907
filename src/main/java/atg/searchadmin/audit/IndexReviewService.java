package atg.searchadmin.audit;

import atg.nucleus.GenericService;
import atg.search.formhandlers.SearchContext;
import atg.search.routing.RoutingException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.command.inspect.Dictionary;

/**
 * Runs the inspections of the index review pages against the routing system.
 */
public class IndexReviewService extends GenericService {

  //-------------------------------------
  // property: routingSystemService
  //-------------------------------------
  private RoutingSystemService mRoutingSystemService;

  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    mRoutingSystemService = pRoutingSystemService;
  }

  /**
   * Inspects the dictionaries of the current index of an environment.
   *
   * @param pLanguage - the language to inspect, or null for all languages of the index.
   * @param pSearchContext - the search context of the user; may be null.
   * @param pEnvName - the name of the search environment.
   * @return one language node per inspected language, with its adaptors.
   * @throws RoutingException if the environment is unknown or has no index.
   */
  public Dictionary.Response performDictionaryInspection(String pLanguage, SearchContext pSearchContext,
                                                         String pEnvName) throws RoutingException {
    Dictionary request = new Dictionary();
    request.setLanguage(pLanguage);
    request.setSearchEnvironmentName(pEnvName);
    if (isLoggingDebug()) {
      logDebug("Dictionary inspection of environment " + pEnvName + ", language " + pLanguage);
    }
    return getRoutingSystemService().inspect(request);
  }
}
