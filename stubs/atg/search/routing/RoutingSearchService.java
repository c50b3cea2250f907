// Search-engine stand-in: the search and inspection commands that the engines of an environment answer from the index they serve.
package atg.search.routing;

import atg.repository.search.routing.beans.IndexedDocument;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.client.SearchClientException;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.command.SearchEngineError;
import atg.search.routing.command.inspect.DictionaryExport;
import atg.search.routing.command.inspect.DictionaryExportTerm;
import atg.search.routing.command.inspect.DictionaryLookup;
import atg.search.routing.command.inspect.IndexAnalysis;
import atg.search.routing.command.inspect.IndexSet;
import atg.search.routing.command.inspect.IndexSetNode;
import atg.search.routing.command.inspect.QueryAnalysis;
import atg.search.routing.command.search.Case;
import atg.search.routing.command.search.Meta;
import atg.search.routing.command.search.PageOffsetInfo;
import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.command.search.QueryTerm;
import atg.search.routing.command.search.QueryTerms;
import atg.search.routing.command.search.TermOp;
import atg.search.routing.command.search.ViewDocumentRequest;
import atg.search.routing.command.search.ViewedDocument;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Answers each command from the current index of the environment that the command names: its
 * documents, their words (letters and digits, in lower case) and properties, and the term
 * dictionaries that its dictionary adaptors read, for the languages of its documents.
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

  /**
   * Looks up the entries of the dictionaries whose term, or a synonym of it, is in the text.
   *
   * @throws SearchClientException if no environment has the name, or it serves no index.
   */
  public DictionaryLookup.Response inspect(DictionaryLookup pRequest) throws SearchClientException {
    String text = " " + String.join(" ", words(pRequest.getText())) + " ";
    Map<String, List<DictionaryExportTerm>> found = new LinkedHashMap<String, List<DictionaryExportTerm>>();
    for (Map.Entry<String, List<DictionaryExportTerm>> adaptor : getDictionaries(pRequest).entrySet()) {
      List<DictionaryExportTerm> terms = new ArrayList<DictionaryExportTerm>();
      for (DictionaryExportTerm term : adaptor.getValue()) {
        boolean holds = text.contains(" " + String.join(" ", words(term.getText())) + " ");
        for (DictionaryExportTerm.Synonym synonym : term.getSynonyms()) {
          holds |= text.contains(" " + String.join(" ", words(synonym.getText())) + " ");
        }
        if (holds) {
          terms.add(term);
        }
      }
      if (!terms.isEmpty()) {
        found.put(adaptor.getKey(), terms);
      }
    }
    return new DictionaryLookup.Response(found);
  }

  /**
   * Exports the entries of a term, of the part of speech when one is given, from the dictionaries
   * of the language.
   *
   * @throws SearchClientException if no environment has the name, or it serves no index.
   */
  public DictionaryExport.Response inspect(DictionaryExport pRequest) throws SearchClientException {
    ParserOptions options = new ParserOptions();
    options.setLanguage(pRequest.getLanguage());
    List<DictionaryExportTerm> terms = new ArrayList<DictionaryExportTerm>();
    for (List<DictionaryExportTerm> adaptor : getDictionaries(new IndexAnalysis(pRequest.getSearchEnvironmentName(), null,
                                                                                 options)).values()) {
      for (DictionaryExportTerm term : adaptor) {
        if (term.getText().equalsIgnoreCase(pRequest.getTerm()) && (pRequest.getPartOfSpeech() == null
            || pRequest.getPartOfSpeech().length() == 0 || pRequest.getPartOfSpeech().equals(term.getPos()))) {
          terms.add(term);
        }
      }
    }
    return new DictionaryExport.Response(terms);
  }

  /**
   * Splits a text into the terms that the index holds: its words, but those shorter than the
   * "minWordLength" option or longer than the "maxWordLength" one, reduced to their stems when the
   * "stemming" option is on. A query analysis also reads the operators of a query: "+word",
   * "-word", "++word", "--word", "a|b", quoted phrases; a plain word is required when the
   * interpretation mode is "all".
   *
   * @throws SearchClientException if no environment has the name, or it serves no index.
   */
  public IndexAnalysis.Response inspect(IndexAnalysis pRequest) throws SearchClientException {
    getIndex(pRequest.getSearchEnvironmentName());
    boolean query = pRequest instanceof QueryAnalysis;
    TermOp plain = query && "all".equals(((QueryAnalysis) pRequest).getInterpretationMode())
        ? TermOp.REQUIRED : TermOp.NONE;
    List<QueryTerm> terms = new ArrayList<QueryTerm>();
    Matcher token = Pattern.compile(query ? "(\\+\\+|--|\\+|-)?(\"[^\"]*\"?|[^\\s\"]+)" : "()(\\S+)")
      .matcher(pRequest.getText());
    while (token.find()) {
      String operator = token.group(1) == null ? "" : token.group(1);
      String text = token.group(2);
      boolean quoted = query && text.startsWith("\"");
      TermOp op = operator.equals("++") ? TermOp.DOC_REQUIRED : operator.equals("--") ? TermOp.DOC_NEGATIVE
          : operator.equals("+") ? TermOp.REQUIRED : operator.equals("-") ? TermOp.NEGATIVE
          : query && text.contains("|") ? TermOp.DOC_REQ_DISJ : plain;
      List<String> words = tokens(text);
      for (int i = 0; i < words.size(); i++) {
        String word = words.get(i);
        String quote = !quoted ? null : words.size() == 1 ? "single"
            : i == 0 ? "begin" : i == words.size() - 1 ? "end" : "middle";
        if (query || (word.length() >= number(pRequest.getOptions(), "minWordLength", 1)
                      && word.length() <= number(pRequest.getOptions(), "maxWordLength", Integer.MAX_VALUE))) {
          terms.add(new QueryTerm(word, stem(word.toLowerCase(), pRequest.getOptions()), op, quote, caseOf(word)));
        }
      }
    }
    QueryTerms queryTerms = new QueryTerms(terms);
    return query ? new QueryAnalysis.Response(queryTerms) : new IndexAnalysis.Response(queryTerms);
  }

  /** @return the word without the ending -ing, -ed, -es or -s when the "stemming" option is on. */
  private static String stem(String pWord, ParserOptions pOptions) {
    String[] stemming = pOptions.getOption("stemming");
    return stemming != null && stemming.length > 0 && "on".equals(stemming[0])
        ? pWord.replaceFirst("^(.{3,}?)(ing|ed|es|s)$", "$1") : pWord;
  }

  private static int number(ParserOptions pOptions, String pName, int pDefault) {
    String[] values = pOptions.getOption(pName);
    return values == null || values.length == 0 ? pDefault : Integer.parseInt(values[0]);
  }

  private static Case caseOf(String pWord) {
    if (pWord.equals(pWord.toLowerCase()) && pWord.equals(pWord.toUpperCase())) {
      return Case.NONE;
    }
    return pWord.equals(pWord.toLowerCase()) ? Case.LOWER : pWord.equals(pWord.toUpperCase()) ? Case.UPPER : Case.MIXED;
  }

  /**
   * @return the entries of the dictionaries that the request looks in, by adaptor: the adaptors of
   *         its language (of all languages when it names none) in the index, only those of its
   *         "adaptors" option when it has one.
   */
  private Map<String, List<DictionaryExportTerm>> getDictionaries(IndexAnalysis pRequest) throws SearchClientException {
    SearchIndex index = getIndex(pRequest.getSearchEnvironmentName());
    Object language = pRequest.getOptions().getLanguage();
    String[] chosen = pRequest.getOptions().getOption("adaptors");
    Map<String, List<DictionaryExportTerm>> dictionaries = new LinkedHashMap<String, List<DictionaryExportTerm>>();
    for (Map.Entry<String, List<String>> adaptors : index.getLanguageAdaptors().entrySet()) {
      for (String adaptor : language == null || adaptors.getKey().equalsIgnoreCase(language.toString())
                            ? adaptors.getValue() : new ArrayList<String>()) {
        if ((chosen == null || Arrays.asList(chosen).contains(adaptor)) && index.getDictionaries().get(adaptor) != null) {
          dictionaries.put(adaptor, read(index.getDictionaries().get(adaptor)));
        }
      }
    }
    return dictionaries;
  }

  /**
   * @return the entries of a dictionary's XML (its terms at any depth, with their synonyms); a
   *         synonym without a language is in the dictionary's.
   */
  private static List<DictionaryExportTerm> read(String pXml) {
    List<DictionaryExportTerm> terms = new ArrayList<DictionaryExportTerm>();
    try {
      Element dictionary = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader(pXml))).getDocumentElement();
      NodeList elements = dictionary.getElementsByTagName("term");
      for (int i = 0; i < elements.getLength(); i++) {
        Element term = (Element) elements.item(i);
        List<DictionaryExportTerm.Synonym> synonyms = new ArrayList<DictionaryExportTerm.Synonym>();
        for (org.w3c.dom.Node child = term.getFirstChild(); child != null; child = child.getNextSibling()) {
          if ("synonym".equals(child.getNodeName())) {
            Element synonym = (Element) child;
            synonyms.add(new DictionaryExportTerm.Synonym(
              synonym.getAttribute("name"), synonym.getAttribute("relationship"), synonym.getAttribute("speechPart"),
              synonym.getAttribute("phraseType"),
              synonym.hasAttribute("language") ? synonym.getAttribute("language") : dictionary.getAttribute("language")));
          }
        }
        terms.add(new DictionaryExportTerm(term.getAttribute("name"), term.getAttribute("speechPart"),
                                           Boolean.parseBoolean(term.getAttribute("propagate")),
                                           term.hasAttribute("phraseType") ? term.getAttribute("phraseType") : null, synonyms));
      }
    } catch (Exception e) {
      throw new IllegalStateException("A dictionary of the index cannot be read", e);
    }
    return terms;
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
  private static List<String> words(String pText) {
    return tokens(pText == null ? "" : pText.toLowerCase());
  }

  /**
   * @return the runs of letters and digits of a text.
   */
  private static List<String> tokens(String pText) {
    List<String> words = new ArrayList<String>();
    for (String word : pText.split("[^\\p{L}\\p{N}]+")) {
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

  private SearchIndex getIndex(String pEnvName) throws SearchClientException {
    SearchIndex index = getEnvironment(pEnvName).getCurrentIndex();
    if (index == null) {
      throw new SearchClientException("Search environment '" + pEnvName + "' serves no index");
    }
    return index;
  }

  private SearchEnvironment getEnvironment(String pEnvName) throws SearchClientException {
    SearchEnvironment environment = mRoutingSystemService.getSearchEnvironmentByName(pEnvName);
    if (environment == null) {
      throw new SearchClientException("No search environment named '" + pEnvName + "'");
    }
    return environment;
  }
}
