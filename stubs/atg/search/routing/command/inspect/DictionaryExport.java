// Search-engine stand-in: the term export inspection command (the dictionary entries of a term).
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.utils.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * The request: a term, its part of speech (any when empty), the language of the adaptors to look
 * in, and the environment.
 */
public class DictionaryExport {

  private final String mSearchEnvironmentName;
  private final String mTerm;
  private final String mPartOfSpeech;
  private final Language mLanguage;

  public DictionaryExport(String pSearchEnvironmentName, String pTerm, String pPartOfSpeech, Language pLanguage) {
    mSearchEnvironmentName = pSearchEnvironmentName;
    mTerm = pTerm;
    mPartOfSpeech = pPartOfSpeech;
    mLanguage = pLanguage;
  }

  public String getSearchEnvironmentName() {
    return mSearchEnvironmentName;
  }

  public String getTerm() {
    return mTerm;
  }

  public String getPartOfSpeech() {
    return mPartOfSpeech;
  }

  public Language getLanguage() {
    return mLanguage;
  }

  /**
   * The answer to a term export: the dictionary entries found for the term.
   */
  public static class Response extends SearchResponse {

    private final List<DictionaryExportTerm> mTerms;

    public Response(List<DictionaryExportTerm> pTerms) {
      mTerms = new ArrayList<DictionaryExportTerm>(pTerms);
    }

    public List<DictionaryExportTerm> getTerms() {
      return mTerms;
    }
  }
}
