// Search-engine stand-in: the checked exception for an object that the search system does not hold.
package atg.search.exception;

public class ObjectNotFoundException extends Exception {

  public ObjectNotFoundException(String pMessage) {
    super(pMessage);
  }
}
