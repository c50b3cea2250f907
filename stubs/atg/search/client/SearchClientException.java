// Search-engine stand-in: the checked exception of a command that the search client cannot run.
package atg.search.client;

public class SearchClientException extends Exception {

  public SearchClientException(String pMessage) {
    super(pMessage);
  }
}
