// Search-engine stand-in: the state of a search environment, as the routing system reports it.
package atg.search.routing;

public enum SearchEnvironmentStatus {
  /** The environment has no index to serve. */
  NO_INDEX,
  /** The environment has an index but its engines are not running. */
  STOPPED,
  /** The engines of the environment are running on its current index. */
  RUNNING
}
