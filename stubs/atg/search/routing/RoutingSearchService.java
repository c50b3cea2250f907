// Search-engine stand-in: the search and inspection commands that the engines of an environment answer from the index they serve.
package atg.search.routing;

import atg.repository.search.routing.beans.IndexedDocument;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.client.SearchClientException;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.command.SearchEngineError;
import atg.search.routing.command.inspect.IndexSet;
import atg.search.routing.command.inspect.IndexSetNode;
import atg.search.routing.command.search.Meta;
import atg.search.routing.command.search.PageOffsetInfo;
import atg.search.routing.command.search.ViewDocumentRequest;
import atg.search.routing.command.search.ViewedDocument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers each command from the current index of the environment that the command names: its
 * documents, their words (letters and digits, in lower case) and properties.
 */
public class RoutingSearchService {

  private final RoutingSystemService mRoutingSystemService;

  public RoutingSearchService(RoutingSystemService pRoutingSystemService) {
    mRoutingSystemService = pRoutingSystemService;
  }

  /**
   * Views a document of the index by its URL.
   *
   * @throws SearchClientException if no environment has the name.
   * @throws ObjectNotFoundException if the environment's index does not hold the document.
   */
  public ViewDocumentRequest.Response search(ViewDocumentRequest pRequest) throws SearchClientException,
    ObjectNotFoundException {
    SearchIndex index = getEnvironment(pRequest.getSearchEnvironmentName()).getCurrentIndex();
    for (IndexedDocument document : index == null ? new ArrayList<IndexedDocument>() : index.getDocuments()) {
      if (document.getUrl().equals(pRequest.getURL())) {
        ViewDocumentRequest.Return returned = pRequest.getReturn();
        ViewedDocument information = new ViewedDocument(document.getUrl(), document.getLanguage(), document.getFormat(),
                                                        getContentSet(document),
                                                        new LinkedHashMap<String, String>(document.getProperties()));
        return new ViewDocumentRequest.Response(returned == ViewDocumentRequest.Return.DOCUMENT ? null : information,
                                                returned == ViewDocumentRequest.Return.INFORMATION ? null : document.getText());
      }
    }
    throw new ObjectNotFoundException("The index of search environment '" + pRequest.getSearchEnvironmentName()
                                      + "' holds no document " + pRequest.getURL());
  }

  /**
   * Runs a search set: the documents of the index that meet all criteria of the request, a page of
   * them. An environment without index answers with an error and no documents.
   *
   * @throws SearchClientException if no environment has the name.
   */
  public IndexSet.Response inspect(IndexSet pRequest) throws SearchClientException {
    SearchEnvironment environment = getEnvironment(pRequest.getSearchEnvironmentName());
    List<SearchEngineError> errors = new ArrayList<SearchEngineError>();
    List<IndexedDocument> matches = new ArrayList<IndexedDocument>();
    if (environment.getCurrentIndex() == null) {
      errors.add(new SearchEngineError("Search environment '" + environment.getEnvName() + "' serves no index"));
    } else {
      for (IndexedDocument document : environment.getCurrentIndex().getDocuments()) {
        if (matches(document, pRequest)) {
          matches.add(document);
        }
      }
    }
    int start = pRequest.getPageOffsetInfo() != null ? pRequest.getPageOffsetInfo().getOffset()
        : pRequest.getPage() * pRequest.getPageSize();
    int end = pRequest.getPageSize() > 0 ? Math.min(matches.size(), start + pRequest.getPageSize()) : matches.size();
    List<IndexSetNode> nodes = new ArrayList<IndexSetNode>();
    for (IndexedDocument document : matches.subList(Math.min(start, end), end)) {
      List<Meta> metas = new ArrayList<Meta>();
      for (Map.Entry<String, String> property : document.getProperties().entrySet()) {
        if (pRequest.getResultProperty() == null || pRequest.getResultProperty().equals(property.getKey())) {
          metas.add(new Meta(property.getKey(), property.getValue()));
        }
      }
      nodes.add(new IndexSetNode(document.getUrl(), metas));
    }
    return new IndexSet.Response(nodes, matches.size(), new PageOffsetInfo(end), errors);
  }

  private boolean matches(IndexedDocument pDocument, IndexSet pRequest) {
    List<String> words = new ArrayList<String>();
    if (!"meta".equals(pRequest.getContentType())) {
      words.addAll(words(pDocument.getText()));
    }
    if (!"text".equals(pRequest.getContentType())) {
      for (String value : pDocument.getProperties().values()) {
        words.addAll(words(value));
      }
    }
    for (IndexSet.Term term : pRequest.getTerms()) {
      for (String word : words(term.getText())) {
        if (!contains(words, word, term.isAllForms())) {
          return false;
        }
      }
    }
    for (Meta property : pRequest.getProperties()) {
      String value = pDocument.getProperties().get(property.getName());
      if (value == null || (property.getContent().length() > 0 && !property.getContent().equalsIgnoreCase(value))) {
        return false;
      }
    }
    if (!pRequest.getDocsets().isEmpty() && !containsIgnoreCase(pRequest.getDocsets(), getContentSet(pDocument))) {
      return false;
    }
    return (pRequest.getLanguage() == null || pRequest.getLanguage().equalsIgnoreCase(pDocument.getLanguage()))
           && (pRequest.getUrl() == null || pDocument.getUrl().toLowerCase().contains(pRequest.getUrl().toLowerCase()))
           && (pRequest.getDocFormat() == null || pRequest.getDocFormat().equalsIgnoreCase(pDocument.getFormat()));
  }

  private static boolean contains(List<String> pWords, String pWord, boolean pAllForms) {
    for (String word : pWords) {
      if (pAllForms ? word.startsWith(pWord) : word.equals(pWord)) {
        return true;
      }
    }
    return false;
  }

  private static boolean containsIgnoreCase(List<String> pNames, String pName) {
    for (String name : pNames) {
      if (name.equalsIgnoreCase(pName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return the words of a text: its runs of letters and digits, in lower case.
   */
  static List<String> words(String pText) {
    List<String> words = new ArrayList<String>();
    for (String word : Arrays.asList((pText == null ? "" : pText.toLowerCase()).split("[^\\p{L}\\p{N}]+"))) {
      if (word.length() > 0) {
        words.add(word);
      }
    }
    return words;
  }

  /** @return the name of the content set (logical partition) of a document, or null when it is gone. */
  private String getContentSet(IndexedDocument pDocument) {
    try {
      return mRoutingSystemService.getLogicalPartition(pDocument.getLogicalPartitionId()).getName();
    } catch (RoutingRepositoryException e) {
      return null;
    }
  }

  private SearchEnvironment getEnvironment(String pEnvName) throws SearchClientException {
    SearchEnvironment environment = mRoutingSystemService.getSearchEnvironmentByName(pEnvName);
    if (environment == null) {
      throw new SearchClientException("No search environment named '" + pEnvName + "'");
    }
    return environment;
  }
}
