// Search-engine stand-in: a routing failure about the stored routing data, e.g. an unknown environment.
package atg.search.routing;

public class RoutingRepositoryException extends RoutingException {

  public RoutingRepositoryException(String pMessage) {
    super(pMessage);
  }
}
