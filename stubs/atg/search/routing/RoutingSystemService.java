// Search-engine stand-in: the routing system service (search environments, their indexes and inspection commands).
package atg.search.routing;

import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.command.inspect.Dictionary;
import atg.search.routing.command.inspect.LanguageNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.transaction.TransactionManager;

/**
 * Keeps the search environments in memory, keyed by generated ids. An environment serves its
 * current index; inspections read that index.
 */
public class RoutingSystemService extends GenericService {

  private final Map<String, SearchEnvironment> mEnvironments = new ConcurrentHashMap<String, SearchEnvironment>();
  private final AtomicLong mLastId = new AtomicLong();
  private TransactionManager mTransactionManager;

  /**
   * @return the transaction manager that the routing data is changed in.
   */
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  /**
   * Creates an environment with no index.
   *
   * @param pEnvName - the environment name, unique among the environments.
   * @return the new environment.
   * @throws RoutingRepositoryException if the name is empty or already used.
   */
  public synchronized SearchEnvironment createSearchEnvironment(String pEnvName) throws RoutingRepositoryException {
    if (pEnvName == null || pEnvName.trim().length() == 0) {
      throw new RoutingRepositoryException("A search environment needs a name");
    }
    if (getSearchEnvironmentByName(pEnvName) != null) {
      throw new RoutingRepositoryException("A search environment named '" + pEnvName + "' already exists");
    }
    SearchEnvironment environment = new SearchEnvironment();
    environment.setId("se" + mLastId.incrementAndGet());
    environment.setEnvName(pEnvName);
    mEnvironments.put(environment.getId(), environment);
    return environment;
  }

  /**
   * @param pId - an environment id.
   * @return the environment.
   * @throws RoutingRepositoryException if no environment has the id.
   */
  public SearchEnvironment getSearchEnvironment(String pId) throws RoutingRepositoryException {
    SearchEnvironment environment = pId == null ? null : mEnvironments.get(pId);
    if (environment == null) {
      throw new RoutingRepositoryException("No search environment with id '" + pId + "'");
    }
    return environment;
  }

  /**
   * @param pEnvName - an environment name.
   * @return the environment of that name, or null when there is none.
   */
  public SearchEnvironment getSearchEnvironmentByName(String pEnvName) {
    for (SearchEnvironment environment : mEnvironments.values()) {
      if (environment.getEnvName().equals(pEnvName)) {
        return environment;
      }
    }
    return null;
  }

  /**
   * @return NO_INDEX for an environment without index, else RUNNING or STOPPED by its engines.
   */
  public SearchEnvironmentStatus getSearchEnvironmentStatus(SearchEnvironment pEnvironment) {
    if (pEnvironment.getCurrentIndex() == null) {
      return SearchEnvironmentStatus.NO_INDEX;
    }
    return pEnvironment.isRunning() ? SearchEnvironmentStatus.RUNNING : SearchEnvironmentStatus.STOPPED;
  }

  /**
   * Runs a dictionary inspection on the current index of the named environment.
   *
   * @throws RoutingRepositoryException if no environment has the name.
   * @throws RoutingException if the environment has no index.
   */
  public Dictionary.Response inspect(Dictionary pRequest) throws RoutingException {
    SearchEnvironment environment = getSearchEnvironmentByName(pRequest.getSearchEnvironmentName());
    if (environment == null) {
      throw new RoutingRepositoryException("No search environment named '" + pRequest.getSearchEnvironmentName() + "'");
    }
    SearchIndex index = environment.getCurrentIndex();
    if (index == null) {
      throw new RoutingException("Search environment '" + environment.getEnvName() + "' has no index");
    }
    List<LanguageNode> nodes = new ArrayList<LanguageNode>();
    for (Map.Entry<String, List<String>> language : index.getLanguageAdaptors().entrySet()) {
      if (pRequest.getLanguage() == null || pRequest.getLanguage().equalsIgnoreCase(language.getKey())) {
        nodes.add(new LanguageNode(language.getKey(), language.getValue()));
      }
    }
    return new Dictionary.Response(nodes);
  }
}
