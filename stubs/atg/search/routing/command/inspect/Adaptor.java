// Search-engine stand-in: one dictionary adaptor of a language, as a dictionary inspection reports it.
package atg.search.routing.command.inspect;

public class Adaptor {

  private final String mName;

  public Adaptor(String pName) {
    mName = pName;
  }

  public String getName() {
    return mName;
  }
}
