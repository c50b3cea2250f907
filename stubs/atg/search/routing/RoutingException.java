// Search-engine stand-in: the checked exception of the routing system (environments, indexes, commands).
package atg.search.routing;

public class RoutingException extends Exception {

  public RoutingException(String pMessage) {
    super(pMessage);
  }
}
