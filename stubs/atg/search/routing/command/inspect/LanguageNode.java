// Search-engine stand-in: one language of an index with its dictionary adaptors, in a dictionary inspection.
package atg.search.routing.command.inspect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LanguageNode {

  private final String mLanguage;
  private final List<Adaptor> mAdaptors = new ArrayList<Adaptor>();

  /**
   * @param pLanguage - the language code.
   * @param pAdaptorNames - the names of the language's adaptors; may be null.
   */
  public LanguageNode(String pLanguage, List<String> pAdaptorNames) {
    mLanguage = pLanguage;
    if (pAdaptorNames != null) {
      for (String name : pAdaptorNames) {
        mAdaptors.add(new Adaptor(name));
      }
    }
  }

  /**
   * @return the language; its toString() is the language code.
   */
  public Object getLanguage() {
    return mLanguage;
  }

  public List<Adaptor> getAdaptors() {
    return Collections.unmodifiableList(mAdaptors);
  }
}
