// Search-engine stand-in: the routing system service (search environments, indexes and their logical partitions, inspection commands).
package atg.search.routing;

import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.LogicalPartition;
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
 * Keeps the search environments, the indexes and their logical partitions in memory, keyed by
 * generated ids. An environment serves its current index; inspections read that index.
 */
public class RoutingSystemService extends GenericService {

  private final Map<String, SearchEnvironment> mEnvironments = new ConcurrentHashMap<String, SearchEnvironment>();
  private final Map<String, SearchIndex> mIndexes = new ConcurrentHashMap<String, SearchIndex>();
  private final Map<String, LogicalPartition> mLogicalPartitions = new ConcurrentHashMap<String, LogicalPartition>();
  private final AtomicLong mLastId = new AtomicLong();
  private final AtomicLong mLastIndexId = new AtomicLong();
  private final AtomicLong mLastPartitionId = new AtomicLong();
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
   * Stores the changes made to an environment.
   *
   * @throws RoutingRepositoryException if the environment is not stored, or its name is empty or
   *           used by another environment.
   */
  public synchronized void updateSearchEnvironment(SearchEnvironment pEnvironment) throws RoutingRepositoryException {
    SearchEnvironment stored = getSearchEnvironment(pEnvironment.getId());
    if (pEnvironment.getEnvName() == null || pEnvironment.getEnvName().trim().length() == 0) {
      throw new RoutingRepositoryException("A search environment needs a name");
    }
    SearchEnvironment named = getSearchEnvironmentByName(pEnvironment.getEnvName());
    if (named != null && named != stored) {
      throw new RoutingRepositoryException("A search environment named '" + pEnvironment.getEnvName() + "' already exists");
    }
    mEnvironments.put(pEnvironment.getId(), pEnvironment);
  }

  /**
   * Removes an environment; its engines stop.
   *
   * @throws RoutingRepositoryException if no environment has the id.
   */
  public synchronized void deleteSearchEnvironment(String pId) throws RoutingRepositoryException {
    SearchEnvironment environment = getSearchEnvironment(pId);
    environment.setRunning(false);
    mEnvironments.remove(pId);
  }

  //-------------------------------------
  // indexes and logical partitions
  //-------------------------------------

  /**
   * @return a new index with no logical partitions and not yet built.
   */
  public SearchIndex createSearchIndex() {
    SearchIndex index = new SearchIndex();
    index.setId("si" + mLastIndexId.incrementAndGet());
    mIndexes.put(index.getId(), index);
    return index;
  }

  /**
   * Removes an index and its logical partitions.
   *
   * @throws RoutingRepositoryException if the index is not stored.
   */
  public synchronized void deleteSearchIndex(SearchIndex pIndex) throws RoutingRepositoryException {
    if (pIndex == null || mIndexes.remove(pIndex.getId()) == null) {
      throw new RoutingRepositoryException("No index with id '" + (pIndex == null ? null : pIndex.getId()) + "'");
    }
    for (LogicalPartition partition : pIndex.getLogicalPartitions()) {
      mLogicalPartitions.remove(partition.getId());
    }
    pIndex.getLogicalPartitions().clear();
  }

  /**
   * Adds a logical partition, with no name yet, at the end of an index's partitions.
   *
   * @throws RoutingRepositoryException if the index is not stored.
   */
  public synchronized LogicalPartition createLogicalPartition(SearchIndex pIndex) throws RoutingRepositoryException {
    if (pIndex == null || mIndexes.get(pIndex.getId()) != pIndex) {
      throw new RoutingRepositoryException("No index with id '" + (pIndex == null ? null : pIndex.getId()) + "'");
    }
    LogicalPartition partition = new LogicalPartition();
    partition.setId(String.valueOf(mLastPartitionId.incrementAndGet()));
    mLogicalPartitions.put(partition.getId(), partition);
    pIndex.getLogicalPartitions().add(partition);
    return partition;
  }

  /**
   * @param pId - a logical partition id.
   * @return the logical partition.
   * @throws RoutingRepositoryException if no logical partition has the id.
   */
  public LogicalPartition getLogicalPartition(String pId) throws RoutingRepositoryException {
    LogicalPartition partition = pId == null ? null : mLogicalPartitions.get(pId);
    if (partition == null) {
      throw new RoutingRepositoryException("No logical partition with id '" + pId + "'");
    }
    return partition;
  }

  /**
   * @return the logical partition of the index whose name equals pName ignoring case, or null
   *         when there is none.
   */
  public LogicalPartition getLogicalPartitionByName(SearchIndex pIndex, String pName) {
    if (pIndex != null && pName != null) {
      for (LogicalPartition partition : pIndex.getLogicalPartitions()) {
        if (pName.trim().equalsIgnoreCase(partition.getName() == null ? null : partition.getName().trim())) {
          return partition;
        }
      }
    }
    return null;
  }

  /**
   * Stores the changes made to a logical partition.
   *
   * @throws RoutingRepositoryException if the partition is not stored.
   */
  public void updateLogicalPartition(LogicalPartition pPartition) throws RoutingRepositoryException {
    if (pPartition == null || mLogicalPartitions.get(pPartition.getId()) != pPartition) {
      throw new RoutingRepositoryException("No logical partition with id '"
                                           + (pPartition == null ? null : pPartition.getId()) + "'");
    }
  }

  /**
   * Removes a logical partition from its index. An index keeps at least one logical partition
   * (deleteSearchIndex removes them all).
   *
   * @throws RoutingRepositoryException if the partition is not stored, or is the last one of its
   *           index.
   */
  public synchronized void deleteLogicalPartition(LogicalPartition pPartition) throws RoutingRepositoryException {
    updateLogicalPartition(pPartition);
    for (SearchIndex index : mIndexes.values()) {
      if (index.getLogicalPartitions().contains(pPartition)) {
        if (index.getLogicalPartitions().size() == 1) {
          throw new RoutingRepositoryException("Logical partition '" + pPartition.getName()
                                               + "' is the last one of its index");
        }
        index.getLogicalPartitions().remove(pPartition);
      }
    }
    mLogicalPartitions.remove(pPartition.getId());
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
