// Search-engine stand-in: the dictionary inspection command (languages and adaptors of an environment's index).
package atg.search.routing.command.inspect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The request: the search environment to inspect and, optionally, one language. Without a language
 * the response has one node per language of the environment's current index; with one, a node for
 * that language only (none when the index lacks it).
 */
public class Dictionary {

  private String mSearchEnvironmentName;
  private String mLanguage;

  public String getSearchEnvironmentName() {
    return mSearchEnvironmentName;
  }

  public void setSearchEnvironmentName(String pSearchEnvironmentName) {
    mSearchEnvironmentName = pSearchEnvironmentName;
  }

  public String getLanguage() {
    return mLanguage;
  }

  public void setLanguage(String pLanguage) {
    mLanguage = pLanguage;
  }

  /**
   * The answer to a dictionary inspection.
   */
  public static class Response {

    private final List<LanguageNode> mNodes;

    public Response(List<LanguageNode> pNodes) {
      mNodes = new ArrayList<LanguageNode>(pNodes);
    }

    public Collection<LanguageNode> getNodes() {
      return Collections.unmodifiableList(mNodes);
    }
  }
}
