// Search-engine stand-in: the inspection of one logical partition of the index that a search environment serves.
package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.command.inspect.RefineConfig;

/**
 * Sends inspection commands to the engines of an environment, for a logical partition of the index
 * that they serve.
 */
public class RoutingIndexService {

  /**
   * Reads a refine configuration, by name, from the environment's current index.
   *
   * @throws RoutingInspectException if the environment does not run, its index does not hold the
   *           logical partition, or the index holds no refine configuration of the name.
   */
  public RefineConfig.Response inspect(SearchEnvironment pEnvironment, LogicalPartition pPartition,
                                       RefineConfig pRequest) throws RoutingInspectException {
    SearchIndex index = pEnvironment.getCurrentIndex();
    if (!pEnvironment.isRunning() || index == null || !index.getLogicalPartitions().contains(pPartition)) {
      throw new RoutingInspectException("Search environment '" + pEnvironment.getEnvName()
                                        + "' does not serve logical partition " + pPartition.getId());
    }
    String xml = index.getRefineConfigs().get(pRequest.getName());
    if (xml == null) {
      throw new RoutingInspectException("The index holds no refine configuration named '" + pRequest.getName() + "'");
    }
    return new RefineConfig.Response(xml);
  }
}
