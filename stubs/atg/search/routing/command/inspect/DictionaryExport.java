// Search-engine stand-in: the term export inspection command (the dictionary entries of a term).
package atg.search.routing.command.inspect;

import java.util.ArrayList;
import java.util.List;

public class DictionaryExport {

  /**
   * The answer to a term export: the dictionary entries found for the term.
   */
  public static class Response {

    private final List<DictionaryExportTerm> mTerms;

    public Response(List<DictionaryExportTerm> pTerms) {
      mTerms = new ArrayList<DictionaryExportTerm>(pTerms);
    }

    public List<DictionaryExportTerm> getTerms() {
      return mTerms;
    }
  }
}
