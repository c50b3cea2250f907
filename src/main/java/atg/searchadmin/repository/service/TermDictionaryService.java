package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.dictionary.Synonym;
import atg.searchadmin.repository.beans.dictionary.Term;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.beans.dictionary.TermParentNode;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.utils.CopyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.ejb.RemoveException;

import org.w3c.dom.Element;

/**
 * Keeps the term dictionaries and their terms in memory, keyed by generated ids. The terms of a
 * dictionary form a tree: a term is under the dictionary or under another term, at a position
 * among its siblings, and has synonyms.
 * <p>
 * Rules: dictionary names are unique ignoring case; the names of the terms under one node are
 * unique ignoring case; a weight of Short.MAX_VALUE means no weight.
 * <p>
 * A dictionary is exported to, and imported from, this XML:
 * <pre>
 * &lt;dictionary name="" description="" language="" loadMode="" maxTermExpansion="" adapterName=""&gt;
 *   &lt;term name="" speechPart="" phraseType="" propagate="" weight=""&gt;
 *     &lt;synonym name="" relationship="" speechPart="" phraseType="" language="" weight=""/&gt;
 *     &lt;term ...&gt;...&lt;/term&gt;
 *   &lt;/term&gt;
 * &lt;/dictionary&gt;
 * </pre>
 * An attribute without a value is left out; a weight is written only for an item that has one.
 */
public class TermDictionaryService extends GenericService {

  private static final String DEFAULT_RELATIONSHIP = "normal";
  private static final String DEFAULT_PHRASE_TYPE = "true";

  private final Map<String, TermDictionary> mDictionaries = new ConcurrentHashMap<String, TermDictionary>();
  private final Map<String, Term> mTerms = new ConcurrentHashMap<String, Term>();
  private final AtomicLong mLastId = new AtomicLong();

  //-------------------------------------
  // dictionaries
  //-------------------------------------

  /**
   * @return all term dictionaries.
   */
  public Collection<TermDictionary> getAllTermDictionaries() {
    return new ArrayList<TermDictionary>(mDictionaries.values());
  }

  /**
   * @throws ItemNotFoundException if no dictionary has the id.
   */
  public TermDictionary findTermDictionaryById(String pId) throws ItemNotFoundException {
    TermDictionary dictionary = pId == null ? null : mDictionaries.get(pId);
    if (dictionary == null) {
      throw new ItemNotFoundException(pId, RepositoryItemType.TermDictionary, null);
    }
    return dictionary;
  }

  /**
   * @return the new dictionary, without terms.
   * @throws DuplicateItemNameException if another dictionary has the name (ignoring case).
   */
  public synchronized TermDictionary createTermDictionary(String pName, String pLanguage, String pLoadMode,
                                                         int pMaxTermExpansion, String pDescription,
                                                         String pAdapterName)
    throws DuplicateItemNameException {
    TermDictionary dictionary = newDictionary(pName, pLanguage, pLoadMode, pMaxTermExpansion, pDescription, pAdapterName);
    store(dictionary);
    return dictionary;
  }

  /**
   * @param pNameOnly - true to change the name alone, keeping the other properties.
   * @throws ItemNotFoundException if no dictionary has the id.
   * @throws DuplicateItemNameException if another dictionary has the name (ignoring case).
   */
  public synchronized TermDictionary updateTermDictionary(String pId, String pName, String pLanguage, String pLoadMode,
                                                         int pMaxTermExpansion, String pDescription,
                                                         String pAdapterName, boolean pNameOnly)
    throws ItemNotFoundException, DuplicateItemNameException {
    TermDictionary dictionary = findTermDictionaryById(pId);
    checkDictionaryName(pName, dictionary);
    dictionary.setName(pName);
    if (!pNameOnly) {
      dictionary.setLanguage(pLanguage);
      dictionary.setLoadMode(pLoadMode);
      dictionary.setMaxTermExpansion(pMaxTermExpansion);
      dictionary.setDescription(pDescription);
      dictionary.setAdapterName(pAdapterName);
    }
    dictionary.setLastModified(new Date());
    return dictionary;
  }

  /**
   * Copies a dictionary with copies of all its terms. The copy is named by the copy templates (see
   * CopyUtil) from the dictionary's name: the first name of the sequence that no dictionary has.
   *
   * @throws ItemNotFoundException if no dictionary has the id.
   * @throws DuplicateItemNameException never: a free name is chosen.
   */
  public synchronized TermDictionary copyTermDictionary(String pId, String pFirstCopyTemplate, String pCopyTemplate)
    throws ItemNotFoundException, DuplicateItemNameException {
    TermDictionary source = findTermDictionaryById(pId);
    String name = CopyUtil.getFreeCopyItemName(source.getName(), pFirstCopyTemplate, pCopyTemplate,
                                               pName -> findDictionaryByName(pName, null) != null);
    TermDictionary copy = newDictionary(name, source.getLanguage(), source.getLoadMode(), source.getMaxTermExpansion(),
                                        source.getDescription(), source.getAdapterName());
    for (Term term : source.getChildren()) {
      place(copy, copy(term), -1);
    }
    store(copy);
    return copy;
  }

  /**
   * Deletes a dictionary and its terms.
   *
   * @return the name of the deleted dictionary.
   * @throws RemoveException if no dictionary has the id.
   */
  public synchronized String deleteTermDictionary(String pId) throws RemoveException {
    TermDictionary dictionary = pId == null ? null : mDictionaries.remove(pId);
    if (dictionary == null) {
      throw new RemoveException("No term dictionary with id '" + pId + "'");
    }
    for (Term term : dictionary.getChildren()) {
      forget(term);
    }
    return dictionary.getName();
  }

  //-------------------------------------
  // terms
  //-------------------------------------

  /**
   * @throws ItemNotFoundException if no term has the id.
   */
  public Term findTermById(String pId) throws ItemNotFoundException {
    Term term = pId == null ? null : mTerms.get(pId);
    if (term == null) {
      throw new ItemNotFoundException(pId, RepositoryItemType.Term, null);
    }
    return term;
  }

  /**
   * @param pId - the id of a dictionary or of a term.
   * @throws ItemNotFoundException if no dictionary or term has the id.
   */
  public TermParentNode findParentNodeById(String pId) throws ItemNotFoundException {
    TermParentNode node = pId == null ? null : mDictionaries.get(pId);
    if (node == null && pId != null) {
      node = mTerms.get(pId);
    }
    if (node == null) {
      throw new ItemNotFoundException(pId, RepositoryItemType.TermParentNode, null);
    }
    return node;
  }

  /**
   * @return the dictionary that the node is, or that holds the node.
   */
  public TermDictionary getTermDictionary(TermParentNode pNode) {
    TermParentNode node = pNode;
    while (node instanceof Term) {
      node = ((Term) node).getParentNode();
    }
    return (TermDictionary) node;
  }

  /**
   * Creates a term under a dictionary or a term. The synonym arrays are parallel, one entry a
   * synonym; each array ends with the entry of the form's empty new row, which is not a synonym, and
   * an entry without a name is not a synonym either. A missing entry takes the default: relationship "normal", the term's part of speech, phrase type
   * "true", the dictionary's language, no weight.
   *
   * @param pTermWeight - the weight, or blank for none.
   * @param pChanged - which synonym entries the user changed; every entry is stored as given.
   * @param pSynonymIds - the ids of the term's synonyms that the entries are, empty for a new one.
   * @param pEnableWeight - whether the term and its synonyms have weights.
   * @param pCreateSynonyms - false to create the term without synonyms.
   * @param pIndex - the position among the parent's terms; out of range (-1) for the last.
   * @throws ItemNotFoundException if no dictionary or term has the parent id.
   * @throws DuplicateItemNameException if a term under the parent has the name (ignoring case).
   */
  public synchronized Term createTerm(String pParentId, String pName, String pPartSpeech, String pPhraseType,
                                      String pTermWeight, boolean[] pChanged, Object[] pSynonymIds,
                                      String[] pSynonymNames, String[] pRelationships, String[] pPartsOfSpeech,
                                      String[] pPhraseTypes, String[] pLanguages, String[] pWeights,
                                      boolean pEnableWeight, boolean pPropagate, boolean pCreateSynonyms, int pIndex)
    throws DuplicateItemNameException, ItemNotFoundException {
    TermParentNode parent = findParentNodeById(pParentId);
    checkTermName(parent, pName, null);
    Term term = newTerm(pName, pPartSpeech, pPhraseType, pPropagate, pEnableWeight, toWeight(pEnableWeight, pTermWeight));
    if (pCreateSynonyms) {
      setSynonyms(term, getTermDictionary(parent).getLanguage(), pSynonymIds, pSynonymNames, pRelationships,
                  pPartsOfSpeech, pPhraseTypes, pLanguages, pWeights);
    }
    place(parent, term, pIndex);
    register(term);
    return term;
  }

  /**
   * Changes a term; the values are those of createTerm. The synonyms given replace the term's: an
   * entry whose id is one of the term's synonyms keeps that id, and a synonym of the term that no
   * entry names is deleted.
   *
   * @param pUpdateSynonyms - false to keep the term's synonyms.
   * @param pIndex - the new position among the parent's terms; -1 keeps the position.
   * @param pRenameOnly - true to change the name alone.
   * @throws ItemNotFoundException if no term has the id.
   * @throws DuplicateItemNameException if another term under the parent has the name (ignoring
   *           case).
   */
  public synchronized Term updateTerm(String pTermId, String pName, String pPartSpeech, String pPhraseType,
                                      String pTermWeight, boolean[] pChanged, Object[] pSynonymIds,
                                      String[] pSynonymNames, String[] pRelationships, String[] pPartsOfSpeech,
                                      String[] pPhraseTypes, String[] pLanguages, String[] pWeights,
                                      boolean pEnableWeight, boolean pPropagate, boolean pUpdateSynonyms, int pIndex,
                                      boolean pRenameOnly)
    throws DuplicateItemNameException, ItemNotFoundException {
    Term term = findTermById(pTermId);
    checkTermName(term.getParentNode(), pName, term);
    if (!pRenameOnly) {
      toWeight(pEnableWeight, pTermWeight);
      if (pUpdateSynonyms) {
        checkWeights(pEnableWeight, pSynonymNames, pWeights);
      }
    }
    term.setName(pName);
    if (pRenameOnly) {
      return term;
    }
    term.setSpeechPart(pPartSpeech);
    term.setPhraseType(pPhraseType);
    term.setPropagate(pPropagate);
    term.setHasWeight(pEnableWeight);
    term.setWeight(toWeight(pEnableWeight, pTermWeight));
    if (pUpdateSynonyms) {
      setSynonyms(term, getTermDictionary(term).getLanguage(), pSynonymIds, pSynonymNames, pRelationships,
                  pPartsOfSpeech, pPhraseTypes, pLanguages, pWeights);
    }
    if (pIndex >= 0) {
      place(term.getParentNode(), term, pIndex);
    }
    return term;
  }

  /**
   * Copies a term, with its synonyms and the terms under it, or moves it, under a dictionary or a
   * term of any dictionary.
   *
   * @param pIndex - the position among the target's terms; out of range (-1) for the last.
   * @param pMove - true to move the term itself (see transferTerm).
   * @return the copy, or the moved term.
   * @throws ItemNotFoundException if no term has the id or no dictionary or term has the target id,
   *           or a moved term's target is the term or a term under it.
   * @throws DuplicateItemNameException if another term under the target has the term's name
   *           (ignoring case).
   */
  public synchronized Term copyTerm(String pTermId, String pTargetParentId, int pIndex, boolean pMove)
    throws DuplicateItemNameException, ItemNotFoundException {
    Term term = findTermById(pTermId);
    TermParentNode target = findParentNodeById(pTargetParentId);
    checkTermName(target, term.getName(), pMove ? term : null);
    if (!pMove) {
      Term copy = copy(term);
      place(target, copy, pIndex);
      register(copy);
      return copy;
    }
    for (TermParentNode node = target; node instanceof Term; node = ((Term) node).getParentNode()) {
      if (node == term) {
        throw new ItemNotFoundException(pTargetParentId, RepositoryItemType.TermParentNode, null);
      }
    }
    term.getParentNode().getChildren().remove(term);
    place(target, term, pIndex);
    return term;
  }

  /**
   * Moves a term, with the terms under it, under a dictionary or another term; it keeps its id.
   *
   * @throws ItemNotFoundException if the target is the term or a term under it.
   * @see #copyTerm(String, String, int, boolean)
   */
  public Term transferTerm(String pTermId, String pTargetParentId, int pIndex)
    throws DuplicateItemNameException, ItemNotFoundException {
    return copyTerm(pTermId, pTargetParentId, pIndex, true);
  }

  /**
   * Deletes a term and the terms under it.
   *
   * @return the name of the deleted term.
   * @throws ItemNotFoundException if no term has the id.
   */
  public synchronized String deleteTerm(String pTermId) throws ItemNotFoundException {
    Term term = findTermById(pTermId);
    term.getParentNode().getChildren().remove(term);
    forget(term);
    return term.getName();
  }

  //-------------------------------------
  // export and import
  //-------------------------------------

  /**
   * @return the XML of the dictionary and its terms (see the class comment).
   * @throws ItemNotFoundException if no dictionary has the id.
   */
  public synchronized String exportTermDictionaryToString(String pId) throws ItemNotFoundException, IOException {
    TermDictionary dictionary = findTermDictionaryById(pId);
    StringWriter out = new StringWriter();
    XMLWriter xml = new XMLWriter();
    xml.setWriter(out);
    xml.setPrettyPrint(true);
    xml.writeXMLDeclaration();
    xml.writeStartTag("dictionary", "name", dictionary.getName(), "description", dictionary.getDescription(),
                      "language", dictionary.getLanguage(), "loadMode", dictionary.getLoadMode(),
                      "maxTermExpansion", String.valueOf(dictionary.getMaxTermExpansion()),
                      "adapterName", dictionary.getAdapterName());
    for (Term term : dictionary.getChildren()) {
      writeTerm(xml, term);
    }
    xml.writeEndTag("dictionary");
    return out.toString();
  }

  /**
   * Creates a dictionary from the XML that exportTermDictionaryToString writes.
   *
   * @param pName - the name of the new dictionary.
   * @param pDescription - the description of the new dictionary.
   * @throws ImportFileFormatException if the file is not such XML or a term has no name.
   * @throws DuplicateItemNameException if another dictionary has the name, or two terms under one
   *           node of the file have the same name (ignoring case).
   * @throws ImportFilePathException never: the file is read from the stream.
   * @throws NumberFormatException if a weight or the term expansion is not a number.
   */
  public synchronized TermDictionary importDictionary(InputStream pIn, String pFileName, String pName,
                                                     String pDescription)
    throws DuplicateItemNameException, ImportFileFormatException, ImportFilePathException {
    Element root = XMLReader.read(pIn, pFileName, RepositoryItemType.TermDictionary, "dictionary");
    TermDictionary dictionary = newDictionary(pName, attribute(root, "language"), attribute(root, "loadMode"),
                                              Integer.parseInt(root.getAttribute("maxTermExpansion")), pDescription,
                                              attribute(root, "adapterName"));
    readTerms(root, dictionary, pFileName);
    store(dictionary);
    return dictionary;
  }

  private void writeTerm(XMLWriter pXml, Term pTerm) throws IOException {
    pXml.writeStartTag("term", "name", pTerm.getName(), "speechPart", pTerm.getSpeechPart(),
                       "phraseType", pTerm.getPhraseType(), "propagate", String.valueOf(pTerm.isPropagate()),
                       "weight", pTerm.getHasWeight() ? String.valueOf(pTerm.getWeight()) : null);
    for (Synonym synonym : pTerm.getSynonyms()) {
      pXml.writeShortTag("synonym", null, "name", synonym.getName(), "relationship", synonym.getRelationship(),
                         "speechPart", synonym.getSpeechPart(), "phraseType", synonym.getPhraseType(),
                         "language", synonym.getLanguage(),
                         "weight", synonym.getHasWeight() ? String.valueOf(synonym.getWeight()) : null);
    }
    for (Term child : pTerm.getChildren()) {
      writeTerm(pXml, child);
    }
    pXml.writeEndTag("term");
  }

  private void readTerms(Element pElement, TermParentNode pParent, String pFileName)
    throws ImportFileFormatException, DuplicateItemNameException {
    for (Element element : XMLReader.children(pElement, "term")) {
      String name = attribute(element, "name");
      if (name == null) {
        throw new ImportFileFormatException(null, RepositoryItemType.TermDictionary, null, pFileName);
      }
      checkTermName(pParent, name, null);
      String weight = attribute(element, "weight");
      Term term = newTerm(name, attribute(element, "speechPart"), attribute(element, "phraseType"),
                          Boolean.parseBoolean(element.getAttribute("propagate")), weight != null, toWeight(true, weight));
      for (Element synonym : XMLReader.children(element, "synonym")) {
        weight = attribute(synonym, "weight");
        term.getSynonyms().add(newSynonym(null, attribute(synonym, "name"), attribute(synonym, "relationship"),
                                          attribute(synonym, "speechPart"), attribute(synonym, "phraseType"),
                                          attribute(synonym, "language"), weight != null, toWeight(true, weight)));
      }
      place(pParent, term, -1);
      readTerms(element, term, pFileName);
    }
  }

  /**
   * @return the value of the attribute, or null when the element has none.
   */
  private static String attribute(Element pElement, String pName) {
    return pElement.hasAttribute(pName) ? pElement.getAttribute(pName) : null;
  }

  //-------------------------------------
  // the tree
  //-------------------------------------

  /**
   * @return a dictionary that is not stored yet.
   * @throws DuplicateItemNameException if a stored dictionary has the name (ignoring case).
   */
  private TermDictionary newDictionary(String pName, String pLanguage, String pLoadMode, int pMaxTermExpansion,
                                       String pDescription, String pAdapterName)
    throws DuplicateItemNameException {
    checkDictionaryName(pName, null);
    TermDictionary dictionary = new TermDictionary();
    dictionary.setId("td" + mLastId.incrementAndGet());
    dictionary.setName(pName);
    dictionary.setLanguage(pLanguage);
    dictionary.setLoadMode(pLoadMode);
    dictionary.setMaxTermExpansion(pMaxTermExpansion);
    dictionary.setDescription(pDescription);
    dictionary.setAdapterName(pAdapterName);
    dictionary.setLastModified(new Date());
    return dictionary;
  }

  private void store(TermDictionary pDictionary) {
    mDictionaries.put(pDictionary.getId(), pDictionary);
    for (Term term : pDictionary.getChildren()) {
      register(term);
    }
  }

  /**
   * @return a term under no node.
   */
  private Term newTerm(String pName, String pSpeechPart, String pPhraseType, boolean pPropagate, boolean pHasWeight,
                       short pWeight) {
    Term term = new Term();
    term.setId("t" + mLastId.incrementAndGet());
    term.setName(pName);
    term.setSpeechPart(pSpeechPart);
    term.setPhraseType(pPhraseType);
    term.setPropagate(pPropagate);
    term.setHasWeight(pHasWeight);
    term.setWeight(pWeight);
    return term;
  }

  /**
   * @param pId - the synonym's id, or null for a new one.
   */
  private Synonym newSynonym(String pId, String pName, String pRelationship, String pSpeechPart, String pPhraseType,
                             String pLanguage, boolean pHasWeight, short pWeight) {
    Synonym synonym = new Synonym();
    synonym.setId(pId == null ? "s" + mLastId.incrementAndGet() : pId);
    synonym.setName(pName);
    synonym.setRelationship(pRelationship);
    synonym.setSpeechPart(pSpeechPart);
    synonym.setPhraseType(pPhraseType);
    synonym.setLanguage(pLanguage);
    synonym.setHasWeight(pHasWeight);
    synonym.setWeight(pWeight);
    return synonym;
  }

  /**
   * @return a copy, under no node, of the term with its synonyms and the terms under it.
   */
  private Term copy(Term pTerm) {
    Term copy = newTerm(pTerm.getName(), pTerm.getSpeechPart(), pTerm.getPhraseType(), pTerm.isPropagate(),
                        pTerm.getHasWeight(), pTerm.getWeight());
    for (Synonym synonym : pTerm.getSynonyms()) {
      copy.getSynonyms().add(newSynonym(null, synonym.getName(), synonym.getRelationship(), synonym.getSpeechPart(),
                                        synonym.getPhraseType(), synonym.getLanguage(), synonym.getHasWeight(),
                                        synonym.getWeight()));
    }
    for (Term child : pTerm.getChildren()) {
      place(copy, copy(child), -1);
    }
    return copy;
  }

  private void setSynonyms(Term pTerm, String pLanguage, Object[] pIds, String[] pNames, String[] pRelationships,
                           String[] pPartsOfSpeech, String[] pPhraseTypes, String[] pLanguages, String[] pWeights) {
    Set<String> ids = new HashSet<String>();
    for (Synonym synonym : pTerm.getSynonyms()) {
      ids.add(synonym.getId());
    }
    pTerm.getSynonyms().clear();
    for (int i = 0; pNames != null && i < pNames.length - 1; i++) {
      if (isEmpty(pNames[i])) {
        continue;
      }
      String id = pIds != null && i < pIds.length && ids.contains(pIds[i]) ? (String) pIds[i] : null;
      pTerm.getSynonyms().add(newSynonym(id, pNames[i], entry(pRelationships, i, DEFAULT_RELATIONSHIP),
                                         entry(pPartsOfSpeech, i, pTerm.getSpeechPart()),
                                         entry(pPhraseTypes, i, DEFAULT_PHRASE_TYPE), entry(pLanguages, i, pLanguage),
                                         pTerm.getHasWeight(), toWeight(pTerm.getHasWeight(), entry(pWeights, i, null))));
    }
  }

  /**
   * @return the entry of the array, or the default when the array has no such entry or it is empty.
   */
  private static String entry(String[] pValues, int pIndex, String pDefault) {
    return pValues == null || pIndex >= pValues.length || isEmpty(pValues[pIndex]) ? pDefault : pValues[pIndex];
  }

  private static short toWeight(boolean pEnabled, String pWeight) {
    return pEnabled && !isEmpty(pWeight) ? Short.parseShort(pWeight.trim()) : Short.MAX_VALUE;
  }

  /**
   * Parses the weights of the named synonym entries, as setSynonyms does, before anything changes.
   */
  private static void checkWeights(boolean pEnabled, String[] pNames, String[] pWeights) {
    for (int i = 0; pNames != null && i < pNames.length - 1; i++) {
      if (!isEmpty(pNames[i])) {
        toWeight(pEnabled, entry(pWeights, i, null));
      }
    }
  }

  /**
   * Puts a term under a node at a position; out of range (-1) for the last.
   */
  private static void place(TermParentNode pParent, Term pTerm, int pIndex) {
    List<Term> children = pParent.getChildren();
    children.remove(pTerm);
    children.add(pIndex < 0 || pIndex > children.size() ? children.size() : pIndex, pTerm);
    pTerm.setParentNode(pParent);
  }

  /** Makes a term and the terms under it findable by id. */
  private void register(Term pTerm) {
    mTerms.put(pTerm.getId(), pTerm);
    for (Term child : pTerm.getChildren()) {
      register(child);
    }
  }

  /** Makes a term and the terms under it unknown. */
  private void forget(Term pTerm) {
    mTerms.remove(pTerm.getId());
    for (Term child : pTerm.getChildren()) {
      forget(child);
    }
  }

  //-------------------------------------
  // rules
  //-------------------------------------

  private TermDictionary findDictionaryByName(String pName, TermDictionary pExcept) {
    for (TermDictionary dictionary : mDictionaries.values()) {
      if (dictionary != pExcept && sameName(dictionary.getName(), pName)) {
        return dictionary;
      }
    }
    return null;
  }

  private void checkDictionaryName(String pName, TermDictionary pExcept) throws DuplicateItemNameException {
    if (findDictionaryByName(pName, pExcept) != null) {
      throw new DuplicateItemNameException(pName, RepositoryItemType.TermDictionary);
    }
  }

  private static void checkTermName(TermParentNode pParent, String pName, Term pExcept)
    throws DuplicateItemNameException {
    for (Term term : pParent.getChildren()) {
      if (term != pExcept && sameName(term.getName(), pName)) {
        throw new DuplicateItemNameException(pName, RepositoryItemType.Term);
      }
    }
  }

  private static boolean sameName(String pA, String pB) {
    return pA != null && pB != null && pA.trim().equalsIgnoreCase(pB.trim());
  }

  private static boolean isEmpty(String pValue) {
    return pValue == null || pValue.trim().length() == 0;
  }
}
