// Search-engine stand-in: an error that an engine reports in its answer to a command.
package atg.search.routing.command;

public class SearchEngineError {

  private final String mDescription;

  public SearchEngineError(String pDescription) {
    mDescription = pDescription;
  }

  public String getDescription() {
    return mDescription;
  }
}
