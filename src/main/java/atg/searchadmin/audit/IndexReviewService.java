package atg.searchadmin.audit;

import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.IndexedDocument;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.client.SearchClientException;
import atg.search.formhandlers.SearchContext;
import atg.search.routing.RoutingException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.command.inspect.Dictionary;
import atg.search.routing.command.inspect.DictionaryExport;
import atg.search.routing.command.inspect.DictionaryLookup;
import atg.search.routing.command.inspect.IndexAnalysis;
import atg.search.routing.command.inspect.IndexSet;
import atg.search.routing.command.inspect.QueryAnalysis;
import atg.search.routing.command.search.PageOffsetInfo;
import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.utils.Language;

import java.util.Collection;

/**
 * Runs the inspections of the index review pages against the routing system.
 */
public class IndexReviewService extends GenericService {

  //-------------------------------------
  // property: routingSystemService
  //-------------------------------------
  private RoutingSystemService mRoutingSystemService;

  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    mRoutingSystemService = pRoutingSystemService;
  }

  /**
   * Inspects the dictionaries of the current index of an environment.
   *
   * @param pLanguage - the language to inspect, or null for all languages of the index.
   * @param pSearchContext - the search context of the user; may be null.
   * @param pEnvName - the name of the search environment.
   * @return one language node per inspected language, with its adaptors.
   * @throws RoutingException if the environment is unknown or has no index.
   */
  public Dictionary.Response performDictionaryInspection(String pLanguage, SearchContext pSearchContext,
                                                         String pEnvName) throws RoutingException {
    Dictionary request = new Dictionary();
    request.setLanguage(pLanguage);
    request.setSearchEnvironmentName(pEnvName);
    if (isLoggingDebug()) {
      logDebug("Dictionary inspection of environment " + pEnvName + ", language " + pLanguage);
    }
    return getRoutingSystemService().inspect(request);
  }

  /**
   * Adds the names of the properties of the documents of an environment's current index.
   *
   * @param pSearchContext - the search context of the user; may be null.
   * @param pEnvName - the name of the search environment.
   * @param pPropertyNames - the collection the names are added to.
   * @throws RoutingException if the environment is unknown or has no index.
   */
  public void performIndexView(SearchContext pSearchContext, String pEnvName, Collection<String> pPropertyNames)
    throws RoutingException {
    SearchEnvironment environment = getRoutingSystemService().getSearchEnvironmentByName(pEnvName);
    if (environment == null) {
      throw new RoutingRepositoryException("No search environment named '" + pEnvName + "'");
    }
    if (environment.getCurrentIndex() == null) {
      throw new RoutingException("Search environment '" + pEnvName + "' has no index");
    }
    for (IndexedDocument document : environment.getCurrentIndex().getDocuments()) {
      pPropertyNames.addAll(document.getProperties().keySet());
    }
  }

  /**
   * Searches the current index of an environment for the documents that meet all the enabled,
   * non-blank criteria: the rows of terms, properties and document sets (an enabled flag and a
   * value per row), and the language, URL and format when they are given.
   *
   * @param pContentType - where terms are matched: "text", "meta" (the property values) or "both".
   * @param pResultProperty - the property that the documents of the answer carry.
   * @param pPage - the page, from 0.
   * @param pPageOffsetInfo - where the page starts, as the answer for the page before gave it; or
   *          null to start at the page number.
   * @throws SearchClientException if the environment is unknown.
   */
  public IndexSet.Response performSearchSet(String[] pTerm, boolean[] pTermEnabled, boolean[] pTermAllForms,
                                            String[] pProperty, boolean[] pPropertyEnabled, String[] pPropertyValue,
                                            String[] pDocset, boolean[] pDocsetEnabled, String pLanguage,
                                            String pContentType, String pUrl, String pDocFormat, String pResultProperty,
                                            int pPage, int pItemsPerPage, PageOffsetInfo pPageOffsetInfo,
                                            SearchContext pSearchContext, String pEnvName)
    throws SearchClientException {
    IndexSet request = new IndexSet();
    request.setSearchEnvironmentName(pEnvName);
    for (int i = 0; i < pTerm.length; i++) {
      if (isOn(pTermEnabled, i) && !StringUtils.isBlank(pTerm[i])) {
        request.addTerm(pTerm[i], isOn(pTermAllForms, i));
      }
    }
    for (int i = 0; i < pProperty.length; i++) {
      if (isOn(pPropertyEnabled, i) && !StringUtils.isBlank(pProperty[i])) {
        String value = i < pPropertyValue.length && pPropertyValue[i] != null ? pPropertyValue[i].trim() : "";
        request.addProperty(pProperty[i], value);
      }
    }
    for (int i = 0; i < pDocset.length; i++) {
      if (isOn(pDocsetEnabled, i) && !StringUtils.isBlank(pDocset[i])) {
        request.addDocset(pDocset[i].trim());
      }
    }
    request.setLanguage(StringUtils.isBlank(pLanguage) ? null : pLanguage);
    request.setContentType(pContentType);
    request.setUrl(StringUtils.isBlank(pUrl) ? null : pUrl.trim());
    request.setDocFormat(StringUtils.isBlank(pDocFormat) ? null : pDocFormat);
    request.setResultProperty(pResultProperty);
    request.setPage(pPage);
    request.setPageSize(pItemsPerPage);
    request.setPageOffsetInfo(pPageOffsetInfo);
    if (isLoggingDebug()) {
      logDebug("Search set of environment " + pEnvName + ", page " + pPage);
    }
    return getRoutingSystemService().getRoutingSearchService().inspect(request);
  }

  /**
   * Looks up the terms of a text in the dictionaries of an environment's current index.
   *
   * @param pOptions - the language of the text, and the adaptors to look in (all when none).
   * @return by adaptor, the dictionary entries whose term, or a synonym of it, the text holds.
   * @throws SearchClientException if the environment is unknown or serves no index.
   */
  public DictionaryLookup.Response performDictionaryLookup(String pText, ParserOptions pOptions,
                                                           SearchContext pSearchContext, String pEnvName)
    throws SearchClientException {
    return getRoutingSystemService().getRoutingSearchService().inspect(new DictionaryLookup(pEnvName, pText, pOptions));
  }

  /**
   * Splits a text as an environment's engines index it.
   *
   * @param pOptions - the text processing options (word lengths, stemming).
   * @return the terms of the text.
   * @throws SearchClientException if the environment is unknown or serves no index.
   */
  public IndexAnalysis.Response performIndexAnalysis(String pText, ParserOptions pOptions, SearchContext pSearchContext,
                                                     String pEnvName) throws SearchClientException {
    return getRoutingSystemService().getRoutingSearchService().inspect(new IndexAnalysis(pEnvName, pText, pOptions));
  }

  /**
   * Exports a term from the dictionaries of a language of an environment's current index.
   *
   * @param pPartOfSpeech - the part of speech of the entries, or empty for any.
   * @return the dictionary entries of the term, with their synonyms.
   * @throws SearchClientException if the environment is unknown or serves no index.
   */
  public DictionaryExport.Response performTermExport(String pTerm, String pPartOfSpeech, Language pLanguage,
                                                     SearchContext pSearchContext, String pEnvName)
    throws SearchClientException {
    return getRoutingSystemService().getRoutingSearchService().inspect(
      new DictionaryExport(pEnvName, pTerm, pPartOfSpeech, pLanguage));
  }

  /**
   * Analyses a query as an environment's engines do.
   *
   * @param pInterpretationMode - "all" when the plain words of the query are all required.
   * @param pSearchParams - the other search parameters, which an analysis does not apply.
   * @return the terms of the query with their operators, quotes and case.
   * @throws SearchClientException if the environment is unknown or serves no index.
   */
  public QueryAnalysis.Response performQueryAnalysis(String pText, ParserOptions pOptions, String pInterpretationMode,
                                                     String pSearchParams, SearchContext pSearchContext, String pEnvName)
    throws SearchClientException {
    return (QueryAnalysis.Response) getRoutingSystemService().getRoutingSearchService().inspect(
      new QueryAnalysis(pEnvName, pText, pOptions, pInterpretationMode));
  }

  private static boolean isOn(boolean[] pFlags, int pRow) {
    return pRow < pFlags.length && pFlags[pRow];
  }
}
