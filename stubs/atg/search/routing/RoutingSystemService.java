// Search-engine stand-in: the routing system service (search environments, indexes and their logical partitions, inspection commands).
package atg.search.routing;

import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.DeploymentHistory;
import atg.repository.search.routing.beans.DeploymentHistoryDeploymentStatus;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.routing.command.inspect.Dictionary;
import atg.search.routing.command.inspect.LanguageNode;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.transaction.TransactionManager;

/**
 * Keeps the search environments, the indexes and their logical partitions in memory, keyed by
 * generated ids. An environment serves its current index; inspections read that index.
 * An environment runs engines on hosts, one host per machine; a started environment's engines run.
 */
public class RoutingSystemService extends GenericService {

  private final Map<String, SearchEnvironment> mEnvironments = new ConcurrentHashMap<String, SearchEnvironment>();
  private final Map<String, SearchIndex> mIndexes = new ConcurrentHashMap<String, SearchIndex>();
  private final Map<String, LogicalPartition> mLogicalPartitions = new ConcurrentHashMap<String, LogicalPartition>();
  private final AtomicLong mLastId = new AtomicLong();
  private final AtomicLong mLastIndexId = new AtomicLong();
  private final AtomicLong mLastPartitionId = new AtomicLong();
  private TransactionManager mTransactionManager;
  private final RoutingIndexService mRoutingIndexService = new RoutingIndexService();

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
   * @return the service that inspects the logical partitions of the environments' indexes.
   */
  public RoutingIndexService getRoutingIndexService() {
    return mRoutingIndexService;
  }

  /**
   * Creates a staging environment with no index and no hosts.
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
    environment.setEnvType(SearchEnvironmentEnvType.getStaging());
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
   * Removes an environment and its hosts; its engines stop.
   *
   * @throws RoutingRepositoryException if no environment has the id.
   */
  public synchronized void deleteSearchEnvironment(String pId) throws RoutingRepositoryException {
    SearchEnvironment environment = getSearchEnvironment(pId);
    environment.setRunning(false);
    for (SearchEnvironmentHost host : environment.getHosts()) {
      mHosts.remove(host.getId());
    }
    mEnvironments.remove(pId);
  }

  //-------------------------------------
  // environment hosts, machines and engines
  //-------------------------------------

  private final Map<String, SearchEnvironmentHost> mHosts = new ConcurrentHashMap<String, SearchEnvironmentHost>();
  /** The machines that hosts are on, by host name: a machine for each name that reaches one. */
  private final Map<String, SearchMachine> mMachines = new ConcurrentHashMap<String, SearchMachine>();
  private final AtomicLong mLastHostId = new AtomicLong();
  private Configuration mConfiguration;
  private String mDefaultLaunchServiceName;
  private String mDefaultLaunchServiceProtocol;

  /**
   * @return the defaults that a new host starts with.
   */
  public Configuration getConfiguration() {
    return mConfiguration;
  }

  public void setConfiguration(Configuration pConfiguration) {
    mConfiguration = pConfiguration;
  }

  /**
   * @return the name of the launch service of a new machine.
   */
  public String getDefaultLaunchServiceName() {
    return mDefaultLaunchServiceName;
  }

  public void setDefaultLaunchServiceName(String pDefaultLaunchServiceName) {
    mDefaultLaunchServiceName = pDefaultLaunchServiceName;
  }

  /**
   * @return the protocol of the launch service of a new machine.
   */
  public String getDefaultLaunchServiceProtocol() {
    return mDefaultLaunchServiceProtocol;
  }

  public void setDefaultLaunchServiceProtocol(String pDefaultLaunchServiceProtocol) {
    mDefaultLaunchServiceProtocol = pDefaultLaunchServiceProtocol;
  }

  /**
   * @return all search environments.
   */
  public Collection<SearchEnvironment> getSearchEnvironments() {
    return new ArrayList<SearchEnvironment>(mEnvironments.values());
  }

  /**
   * @param pId - a host id.
   * @return the host.
   * @throws RoutingRepositoryException if no host has the id.
   */
  public SearchEnvironmentHost getSearchEnvironmentHost(String pId) throws RoutingRepositoryException {
    SearchEnvironmentHost host = pId == null ? null : mHosts.get(pId);
    if (host == null) {
      throw new RoutingRepositoryException("No search environment host with id '" + pId + "'");
    }
    return host;
  }

  /**
   * @return the host of the environment on the machine that pHostname names, or null when the
   *         environment has none there.
   */
  public SearchEnvironmentHost getSearchEnvironmentHostByHostnameAndEnv(String pHostname, SearchEnvironment pEnvironment) {
    String hostname = resolveHostname(pHostname);
    for (SearchEnvironmentHost host : pEnvironment.getHosts()) {
      if (host.getSearchMachine().getHostname().equals(hostname)) {
        return host;
      }
    }
    return null;
  }

  /**
   * Gives an environment engines on the machine that pHostname names, in the default index
   * directory. Only this machine's own names reach a machine: "localhost" and its host name; the
   * machine reports the name in lower case.
   *
   * @throws UnknownHostException if the name reaches no machine.
   * @throws RoutingRepositoryException if the environment is not stored.
   */
  public synchronized SearchEnvironmentHost createSearchEnvironmentHost(String pHostname, int pNumEngines,
                                                                        SearchEnvironment pEnvironment)
    throws UnknownHostException, RoutingRepositoryException {
    String hostname = resolveHostname(pHostname);
    if (hostname == null) {
      throw new UnknownHostException(pHostname);
    }
    SearchMachine machine = mMachines.get(hostname);
    if (machine == null) {
      machine = new SearchMachine();
      machine.setHostname(hostname);
      machine.setCpuCount(Runtime.getRuntime().availableProcessors());
      machine.setOsName(System.getProperty("os.name"));
      machine.setOsArchitecture(System.getProperty("os.arch"));
      machine.setOsVersion(System.getProperty("os.version"));
      machine.setStartPort(getConfiguration().getDefaultSearchEngineStartPort());
      machine.setEndPort(getConfiguration().getDefaultSearchEngineEndPort());
      machine.setLaunchServiceName(getDefaultLaunchServiceName());
      machine.setLaunchServiceProtocol(getDefaultLaunchServiceProtocol());
      machine.setLaunchServicePort(getConfiguration().getDefaultLaunchServicePort());
      mMachines.put(hostname, machine);
    }
    return createSearchEnvironmentHost(machine, pEnvironment, pNumEngines, getConfiguration().getDefaultRootIndexPath());
  }

  /**
   * Gives an environment pNumEngines engines on a machine: an environment has one host per
   * machine, created when it has none there.
   *
   * @return the environment's host on the machine.
   * @throws RoutingRepositoryException if the environment or the machine is not stored.
   */
  public synchronized SearchEnvironmentHost createSearchEnvironmentHost(SearchMachine pMachine,
                                                                        SearchEnvironment pEnvironment, int pNumEngines,
                                                                        String pIndexRootPath)
    throws RoutingRepositoryException {
    getSearchEnvironment(pEnvironment.getId());
    updateSearchMachine(pMachine);
    SearchEnvironmentHost host = getSearchEnvironmentHostByHostnameAndEnv(pMachine.getHostname(), pEnvironment);
    if (host == null) {
      host = new SearchEnvironmentHost();
      host.setId("seh" + mLastHostId.incrementAndGet());
      host.setParentEnv(pEnvironment);
      host.setSearchMachine(pMachine);
      pEnvironment.getHosts().add(host);
      mHosts.put(host.getId(), host);
    }
    host.setNumEngines(pNumEngines);
    host.setIndexRootPath(pIndexRootPath);
    return host;
  }

  /**
   * Lowers the engine count of a host.
   *
   * @return the host.
   * @throws RoutingRepositoryException if the host is not stored.
   */
  public SearchEnvironmentHost shrinkSearchEnvironmentHost(SearchEnvironmentHost pHost, int pNumEngines)
    throws RoutingRepositoryException {
    updateSearchEnvironmentHost(pHost);
    pHost.setNumEngines(pNumEngines);
    return pHost;
  }

  /**
   * Stores the changes made to a host.
   *
   * @throws RoutingRepositoryException if the host is not stored.
   */
  public void updateSearchEnvironmentHost(SearchEnvironmentHost pHost) throws RoutingRepositoryException {
    if (pHost == null || mHosts.get(pHost.getId()) != pHost) {
      throw new RoutingRepositoryException("No search environment host with id '"
                                           + (pHost == null ? null : pHost.getId()) + "'");
    }
  }

  /**
   * Stores the changes made to a machine.
   *
   * @throws RoutingRepositoryException if the machine is not stored.
   */
  public void updateSearchMachine(SearchMachine pMachine) throws RoutingRepositoryException {
    if (pMachine == null || mMachines.get(pMachine.getHostname()) != pMachine) {
      throw new RoutingRepositoryException("No search machine named '"
                                           + (pMachine == null ? null : pMachine.getHostname()) + "'");
    }
  }

  /**
   * Removes a host from its environment; its engines stop.
   *
   * @throws RoutingRepositoryException if the host is not stored.
   */
  public synchronized void deleteSearchEnvironmentHost(SearchEnvironmentHost pHost) throws RoutingRepositoryException {
    updateSearchEnvironmentHost(pHost);
    pHost.getParentEnv().getHosts().remove(pHost);
    mHosts.remove(pHost.getId());
  }

  /**
   * Reserves a host for the queries of a logical partition (content set).
   *
   * @throws RoutingRepositoryException if the host or the partition is not stored.
   */
  public void reserveHostForLogicalPartition(SearchEnvironmentHost pHost, LogicalPartition pPartition)
    throws RoutingRepositoryException {
    updateSearchEnvironmentHost(pHost);
    pHost.getReservedSharedLpIds().add(getLogicalPartition(pPartition.getId()).getId());
  }

  /**
   * Ends the reservation of a host for a logical partition.
   *
   * @throws RoutingRepositoryException if the host is not stored.
   */
  public void unreserveHostForLogicalPartition(SearchEnvironmentHost pHost, LogicalPartition pPartition)
    throws RoutingRepositoryException {
    updateSearchEnvironmentHost(pHost);
    pHost.getReservedSharedLpIds().remove(pPartition.getId());
  }

  /**
   * @return the engines of all environments on the machine.
   */
  public int getSearchEngineCountForMachine(SearchMachine pMachine) {
    return countEngines(pMachine, false);
  }

  /**
   * @return the engines running on the machine: those of its hosts whose environment runs.
   */
  public int getSearchEngineCountRunningForMachine(SearchMachine pMachine) {
    return countEngines(pMachine, true);
  }

  /**
   * Starts the engines of an environment.
   *
   * @return false when the environment has no engine to start.
   * @throws RoutingRepositoryException if the environment is not stored.
   */
  public synchronized boolean startEnvironment(SearchEnvironment pEnvironment) throws RoutingRepositoryException {
    getSearchEnvironment(pEnvironment.getId());
    int engines = 0;
    for (SearchEnvironmentHost host : pEnvironment.getHosts()) {
      engines += host.getNumEngines();
    }
    if (engines == 0) {
      return false;
    }
    pEnvironment.setRunning(true);
    return true;
  }

  /**
   * Stops the engines of an environment.
   *
   * @throws RoutingRepositoryException if the environment is not stored.
   */
  public synchronized void stopEnvironment(SearchEnvironment pEnvironment) throws RoutingRepositoryException {
    getSearchEnvironment(pEnvironment.getId());
    pEnvironment.setRunning(false);
  }

  /** Ends the reservations of all hosts for a removed logical partition. */
  private void unreserveHosts(LogicalPartition pPartition) {
    for (SearchEnvironmentHost host : mHosts.values()) {
      host.getReservedSharedLpIds().remove(pPartition.getId());
    }
  }

  private int countEngines(SearchMachine pMachine, boolean pRunningOnly) {
    int engines = 0;
    for (SearchEnvironmentHost host : mHosts.values()) {
      if (host.getSearchMachine() == pMachine && (!pRunningOnly || host.getParentEnv().isRunning())) {
        engines += host.getNumEngines();
      }
    }
    return engines;
  }

  /**
   * @return pHostname in lower case when it is one of this machine's names ("localhost" or its
   *         host name, ignoring case); else null. Other names are not looked up.
   */
  private static String resolveHostname(String pHostname) {
    String name = pHostname == null ? "" : pHostname.trim().toLowerCase();
    try {
      if (name.equals("localhost") || name.equalsIgnoreCase(InetAddress.getLocalHost().getHostName())) {
        return name;
      }
    } catch (UnknownHostException e) {
      // this machine has no host name: "localhost" is its only name
    }
    return null;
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
      if (getIndexOf(partition) == null) {
        mLogicalPartitions.remove(partition.getId());
        unreserveHosts(partition);
      }
    }
    pIndex.getLogicalPartitions().clear();
    pIndex.getDocuments().clear();
  }

  /**
   * @param pId - an index id.
   * @return the index.
   * @throws RoutingRepositoryException if no index has the id.
   */
  public SearchIndex getSearchIndex(String pId) throws RoutingRepositoryException {
    SearchIndex index = pId == null ? null : mIndexes.get(pId);
    if (index == null) {
      throw new RoutingRepositoryException("No index with id '" + pId + "'");
    }
    return index;
  }

  /**
   * @return the environments whose current index is pIndex.
   */
  public Collection<SearchEnvironment> getSearchEnvironmentsUsingIndex(SearchIndex pIndex) {
    List<SearchEnvironment> environments = new ArrayList<SearchEnvironment>();
    for (SearchEnvironment environment : mEnvironments.values()) {
      if (pIndex != null && environment.getCurrentIndex() == pIndex) {
        environments.add(environment);
      }
    }
    return environments;
  }

  /**
   * Makes an environment serve an index: its engines take the index and its deployment is recorded.
   *
   * @throws RoutingRepositoryException if the environment or the index is not stored, or the
   *           environment has no engine to serve it.
   */
  public synchronized void deployIndex(SearchIndex pIndex, SearchEnvironment pEnvironment)
    throws RoutingRepositoryException {
    getSearchEnvironment(pEnvironment.getId());
    getSearchIndex(pIndex.getId());
    int engines = 0;
    for (SearchEnvironmentHost host : pEnvironment.getHosts()) {
      engines += host.getNumEngines();
    }
    if (engines == 0) {
      throw new RoutingRepositoryException("Search environment '" + pEnvironment.getEnvName() + "' has no search engine");
    }
    DeploymentHistory deployment = new DeploymentHistory();
    deployment.setSearchIndex(pIndex);
    deployment.setStartTime(new Timestamp(System.currentTimeMillis()));
    deployment.setDeploymentStatus(DeploymentHistoryDeploymentStatus.getInProgress());
    pEnvironment.setCurrentDeployment(deployment);
    pEnvironment.setCurrentIndex(pIndex);
    deployment.setEndTime(new Timestamp(System.currentTimeMillis()));
    deployment.setDeploymentStatus(DeploymentHistoryDeploymentStatus.getComplete());
  }

  /** @return another stored index that holds the logical partition, or null. */
  private SearchIndex getIndexOf(LogicalPartition pPartition) {
    for (SearchIndex index : mIndexes.values()) {
      if (index.getLogicalPartitions().contains(pPartition)) {
        return index;
      }
    }
    return null;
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
    unreserveHosts(pPartition);
  }

  /**
   * @return RUNNING while the environment's engines run, else NO_INDEX for an environment without
   *         index, else STOPPED.
   */
  public SearchEnvironmentStatus getSearchEnvironmentStatus(SearchEnvironment pEnvironment) {
    if (pEnvironment.isRunning()) {
      return SearchEnvironmentStatus.RUNNING;
    }
    return pEnvironment.getCurrentIndex() == null ? SearchEnvironmentStatus.NO_INDEX : SearchEnvironmentStatus.STOPPED;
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

  private final RoutingSearchService mRoutingSearchService = new RoutingSearchService(this);

  /**
   * @return the service that runs search and inspection commands on the environments' indexes.
   */
  public RoutingSearchService getRoutingSearchService() {
    return mRoutingSearchService;
  }
}
