// Search-engine stand-in: the dictionary lookup command (the dictionary entries that a text holds).
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.command.search.SearchResponse;

import java.util.List;
import java.util.Map;

/**
 * The request: a text, the options (its language, and the adaptors to look in: those of the
 * "adaptors" option, else all adaptors of the language in the index) and the environment.
 */
public class DictionaryLookup extends IndexAnalysis {

  public DictionaryLookup(String pSearchEnvironmentName, String pText, ParserOptions pOptions) {
    super(pSearchEnvironmentName, pText, pOptions);
  }

  /**
   * The answer: by adaptor, the entries whose term or a synonym of it is in the text.
   */
  public static class Response extends SearchResponse {

    private final Map<String, List<DictionaryExportTerm>> mTerms;

    public Response(Map<String, List<DictionaryExportTerm>> pTerms) {
      mTerms = pTerms;
    }

    public Map<String, List<DictionaryExportTerm>> getTerms() {
      return mTerms;
    }
  }
}
