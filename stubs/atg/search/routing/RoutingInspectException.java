// Search-engine stand-in: the checked exception of an inspection command that an environment cannot answer.
package atg.search.routing;

public class RoutingInspectException extends RoutingException {

  public RoutingInspectException(String pMessage) {
    super(pMessage);
  }
}
