package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.termweights.TermWeight;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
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

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

import org.w3c.dom.Element;

/**
 * Keeps the term weight sets and their term weights in memory, keyed by generated ids, and exports
 * a set to XML and imports it back: a termWeightSet element with the set's name, language and
 * description, holding a termWeight element with the name and weight of each term.
 */
public class TermWeightsService extends GenericService {

  private static final String SET_TAG = "termWeightSet";
  private static final String TERM_TAG = "termWeight";

  private final Map<String, TermWeightSet> mSets = new ConcurrentHashMap<String, TermWeightSet>();
  private final AtomicLong mLastId = new AtomicLong();

  //-------------------------------------
  // property: contentService
  //-------------------------------------
  private ContentService mContentService;

  /**
   * @return the service that keeps which projects use a set.
   */
  public ContentService getContentService() {
    return mContentService;
  }

  public void setContentService(ContentService pContentService) {
    mContentService = pContentService;
  }

  /**
   * @return all term weight sets.
   */
  public Collection<TermWeightSet> findAllTermWeightSets() {
    return new ArrayList<TermWeightSet>(mSets.values());
  }

  /**
   * @return all term weight sets, as the term weight sets page lists them.
   */
  public Collection<TermWeightSet> getAllTermWeightSets() {
    return findAllTermWeightSets();
  }

  /**
   * @throws ItemNotFoundException if no set has the id.
   */
  public TermWeightSet findTermWeightSetById(String pId) throws ItemNotFoundException {
    TermWeightSet set = pId == null ? null : mSets.get(pId);
    if (set == null) {
      throw new ItemNotFoundException(pId, RepositoryItemType.TermWeightSet, null);
    }
    return set;
  }

  /**
   * Creates a term weight set; the forms check the names before.
   *
   * @param pFlag - passed as false by the forms; the in-memory store has no use for it.
   * @param pTermNames - the terms, each a String.
   * @param pWeights - the weights of the terms, each a Short, in the order of pTermNames.
   * @return the new set.
   */
  public synchronized TermWeightSet createTermWeightSet(String pName, String pDescription, String pLanguage,
                                                       boolean pFlag, Object[] pTermNames, Object[] pWeights) {
    TermWeightSet set = new TermWeightSet();
    set.setId("tws" + mLastId.incrementAndGet());
    set.setName(pName);
    set.setDescription(pDescription);
    set.setLanguage(pLanguage);
    set.setTermWeights(toTermWeights(pTermNames, pWeights, null, null));
    set.setLastModified(new Date());
    mSets.put(set.getId(), set);
    return set;
  }

  /**
   * Changes a term weight set; the forms check the names before.
   *
   * @param pFlag - passed as false by the forms; the in-memory store has no use for it.
   * @param pNameOnly - true to change the name alone.
   * @param pTermNames - the terms, each a String; they replace the set's terms.
   * @param pWeights - the weights of the terms, each a Short, in the order of pTermNames.
   * @param pTermIds - the ids of the terms, in the order of pTermNames: a term keeps an id that is one
   *          of the set's, and gets a new one otherwise.
   * @return the set.
   * @throws ItemNotFoundException if no set has the id.
   */
  public synchronized TermWeightSet updateTermWeightSet(String pId, String pName, String pDescription,
                                                        String pLanguage, boolean pFlag, boolean pNameOnly,
                                                        Object[] pTermNames, Object[] pWeights, Object[] pTermIds)
    throws ItemNotFoundException {
    TermWeightSet set = findTermWeightSetById(pId);
    set.setName(pName);
    if (!pNameOnly) {
      set.setDescription(pDescription);
      set.setLanguage(pLanguage);
      set.setTermWeights(toTermWeights(pTermNames, pWeights, pTermIds, set));
    }
    set.setLastModified(new Date());
    return set;
  }

  /**
   * Copies a term weight set under the first name that the copy templates give and no set has.
   *
   * @param pFirstCopyTemplate - the name pattern of a first copy, see CopyUtil.
   * @param pCopyTemplate - the name pattern of a later copy, see CopyUtil.
   * @return the copy, which no project uses.
   * @throws ItemNotFoundException if no set has the id.
   */
  public synchronized TermWeightSet copyTermWeightSet(String pId, String pFirstCopyTemplate, String pCopyTemplate)
    throws ItemNotFoundException {
    TermWeightSet source = findTermWeightSetById(pId);
    String name = CopyUtil.getFreeCopyItemName(source.getName(), pFirstCopyTemplate, pCopyTemplate,
                                               pName -> findTermWeightSetByName(pName) != null);
    List<TermWeight> terms = source.getTermWeights();
    Object[] names = new Object[terms.size()];
    Object[] weights = new Object[terms.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = terms.get(i).getName();
      weights[i] = terms.get(i).getWeight();
    }
    return createTermWeightSet(name, source.getDescription(), source.getLanguage(), false, names, weights);
  }

  /**
   * Deletes a term weight set and takes it out of the projects that use it.
   *
   * @return the name of the deleted set.
   * @throws RemoveException if no set has the id, or the projects cannot be changed.
   */
  public synchronized String deteleTermWeightSet(String pId) throws RemoveException {
    TermWeightSet set = pId == null ? null : mSets.get(pId);
    if (set == null) {
      throw new RemoveException("No term weight set with id '" + pId + "'");
    }
    try {
      getContentService().updateProjectCustomizationDataSelections(CustomizationType.TERM_WEIGHTS, pId, new String[0]);
    } catch (CreateException | FinderException | ObjectNotFoundException | PersistenceException e) {
      throw new RemoveException(e.toString());
    }
    mSets.remove(pId);
    return set.getName();
  }

  /**
   * @return the set as XML, in the form that importTermWeightSet reads.
   * @throws ItemNotFoundException if no set has the id.
   */
  public String exportTermWeightSetToString(String pId) throws ItemNotFoundException, IOException {
    TermWeightSet set = findTermWeightSetById(pId);
    StringWriter out = new StringWriter();
    XMLWriter writer = new XMLWriter();
    writer.setWriter(out);
    writer.setPrettyPrint(true);
    writer.writeXMLDeclaration();
    writer.writeStartTag(SET_TAG, "name", set.getName(), "language", set.getLanguage(),
                         "description", set.getDescription());
    for (TermWeight term : set.getTermWeights()) {
      writer.writeShortTag(TERM_TAG, null, "name", term.getName(), "weight", String.valueOf(term.getWeight()));
    }
    writer.writeEndTag(SET_TAG);
    return out.toString();
  }

  /**
   * Creates a term weight set from an export file: its language and terms come from the file.
   *
   * @param pFileName - the name of the file, for the messages.
   * @param pName - the name of the new set.
   * @param pDescription - the description of the new set.
   * @return the new set.
   * @throws DuplicateItemNameException if a set has the name.
   * @throws ImportFileFormatException if the file is not a term weight set export.
   * @throws ImportFilePathException not thrown here: the file comes as a stream.
   * @throws NumberFormatException if a weight in the file is not a number that a short holds.
   */
  public synchronized TermWeightSet importTermWeightSet(InputStream pIn, String pFileName, String pName,
                                                        String pDescription)
    throws DuplicateItemNameException, ImportFileFormatException, ImportFilePathException {
    Element root = XMLReader.read(pIn, pFileName, RepositoryItemType.TermWeightSet, SET_TAG);
    if (findTermWeightSetByName(pName) != null) {
      throw new DuplicateItemNameException(pName, RepositoryItemType.TermWeightSet);
    }
    List<Element> terms = XMLReader.children(root, TERM_TAG);
    Object[] names = new Object[terms.size()];
    Object[] weights = new Object[terms.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = terms.get(i).getAttribute("name");
      weights[i] = Short.valueOf(terms.get(i).getAttribute("weight"));
    }
    return createTermWeightSet(pName, pDescription, root.getAttribute("language"), false, names, weights);
  }

  private TermWeightSet findTermWeightSetByName(String pName) {
    for (TermWeightSet set : mSets.values()) {
      if (set.getName().equals(pName)) {
        return set;
      }
    }
    return null;
  }

  /**
   * @param pTermIds - the ids of the rows, or null for new terms.
   * @param pSet - the set whose term ids the rows may keep, or null.
   */
  private List<TermWeight> toTermWeights(Object[] pTermNames, Object[] pWeights, Object[] pTermIds, TermWeightSet pSet) {
    Set<String> ids = new HashSet<String>();
    if (pSet != null) {
      for (TermWeight term : pSet.getTermWeights()) {
        ids.add(term.getId());
      }
    }
    List<TermWeight> terms = new ArrayList<TermWeight>(pTermNames.length);
    for (int i = 0; i < pTermNames.length; i++) {
      TermWeight term = new TermWeight();
      Object id = pTermIds == null ? null : pTermIds[i];
      term.setId(ids.remove(id) ? (String) id : "tw" + mLastId.incrementAndGet());
      term.setName((String) pTermNames[i]);
      term.setWeight((Short) pWeights[i]);
      terms.add(term);
    }
    return terms;
  }
}
