package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.facets.BaseFacet;
import atg.searchadmin.repository.beans.facets.Facet;
import atg.searchadmin.repository.beans.facets.FacetPropertyType;
import atg.searchadmin.repository.beans.facets.FacetSelectionType;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.facets.FacetSetMapping;
import atg.searchadmin.repository.beans.facets.FacetSortType;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.utils.CopyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

import org.w3c.dom.Element;

/**
 * Keeps the refinement configurations (facet sets and their facets) in memory, keyed by generated ids.
 * A facet set holds a tree of facets; the names of the facets directly under one facet set or facet
 * differ, and the names of the facet sets differ. The export file is a facetSet element holding its
 * mappings and facets, each facet element holding its values, excluded values, range points and
 * child facets; import reads it back.
 */
public class RefinementConfigService extends GenericService {

  private final Map<String, FacetSet> mFacetSets = new ConcurrentHashMap<String, FacetSet>();
  private final Map<String, Facet> mFacets = new ConcurrentHashMap<String, Facet>();
  private final AtomicLong mLastId = new AtomicLong();

  //-------------------------------------
  // facet sets
  //-------------------------------------

  /**
   * @return all facet sets.
   */
  public Collection<FacetSet> getAllFacetSets() {
    return new ArrayList<FacetSet>(mFacetSets.values());
  }

  /**
   * @throws ItemNotFoundException if no facet set has the id.
   */
  public FacetSet findFacetSetById(String pId) throws ItemNotFoundException {
    FacetSet facetSet = pId == null ? null : mFacetSets.get(pId);
    if (facetSet == null) {
      throw new ItemNotFoundException(pId, RepositoryItemType.FacetSet, null);
    }
    return facetSet;
  }

  /**
   * @param pMappings - the mappings; null and empty ones are left out.
   * @throws DuplicateItemNameException if another facet set has the name.
   */
  public synchronized FacetSet createFacetSet(String pName, String pDescription, String[] pMappings)
    throws DuplicateItemNameException {
    checkFacetSetName(pName, null);
    FacetSet facetSet = newFacetSet(pName, pDescription, pMappings == null ? null : Arrays.asList(pMappings));
    register(facetSet);
    return facetSet;
  }

  /**
   * Changes the name of a facet set, and unless pRenameOnly, its description and mappings.
   *
   * @throws ItemNotFoundException if no facet set has the id.
   * @throws DuplicateItemNameException if another facet set has the name.
   */
  public synchronized FacetSet updateFacetSet(String pId, String pName, String pDescription, String[] pMappings,
                                              boolean pRenameOnly)
    throws ItemNotFoundException, DuplicateItemNameException {
    FacetSet facetSet = findFacetSetById(pId);
    checkFacetSetName(pName, facetSet);
    facetSet.setName(pName);
    if (!pRenameOnly) {
      facetSet.setDescription(pDescription);
      setMappings(facetSet, pMappings == null ? null : Arrays.asList(pMappings));
    }
    facetSet.setLastModified(new Date());
    return facetSet;
  }

  /**
   * Copies a facet set with all its facets, under the first copy name that no facet set has.
   *
   * @throws ItemNotFoundException if no facet set has the id.
   */
  public synchronized FacetSet copyFacetSet(String pId, String pFirstCopyTemplate, String pCopyTemplate)
    throws ItemNotFoundException {
    FacetSet source = findFacetSetById(pId);
    String name = CopyUtil.getFreeCopyItemName(source.getName(), pFirstCopyTemplate, pCopyTemplate,
                                               pName -> findFacetSetByName(pName) != null);
    List<String> mappings = new ArrayList<String>();
    for (FacetSetMapping mapping : source.getMappings()) {
      mappings.add(mapping.getMapping());
    }
    FacetSet copy = newFacetSet(name, source.getDescription(), mappings);
    for (Facet facet : source.getChildFacets()) {
      copyFacet(facet, copy, facet.getName(), true);
    }
    register(copy);
    return copy;
  }

  /**
   * Deletes a facet set and its facets.
   *
   * @return the name of the deleted facet set.
   * @throws RemoveException if no facet set has the id.
   */
  public synchronized String deleteFacetSet(String pId) throws RemoveException {
    FacetSet facetSet = pId == null ? null : mFacetSets.get(pId);
    if (facetSet == null) {
      throw new RemoveException("No facet set with id '" + pId + "'");
    }
    unregister(facetSet);
    return facetSet.getName();
  }

  //-------------------------------------
  // facets
  //-------------------------------------

  /**
   * @throws ItemNotFoundException if no facet has the id.
   */
  public Facet findFacetById(String pId) throws ItemNotFoundException {
    Facet facet = pId == null ? null : mFacets.get(pId);
    if (facet == null) {
      throw new ItemNotFoundException(pId, RepositoryItemType.Facet, null);
    }
    return facet;
  }

  /**
   * Adds a facet at the end of the facets of a facet set or a facet. The values come as the facet
   * form has them: pSorting numeric, valueCount, rangeOrder or explicitOrder; pDisplayMethod ranges
   * or oneSelection; for ranges, pSelectionOption free (dynamic ranges: pMaxNumberSelections ranges
   * of at least pMinNumericalSpan, pMinFacetProperty values each, rounded to pRoundSelection), fixed
   * (pNumberSelections ranges of pNumericalSpan) or explicit (the range points pRanges); numbers as
   * strings, empty for none. A range facet keeps no values and is not case sensitive.
   *
   * @param pBaseFacetId - the id of the facet set or the facet to add the facet to.
   * @throws ItemNotFoundException if no facet set or facet has the id.
   * @throws DuplicateItemNameException if another facet there has the name.
   * @throws IllegalArgumentException if a range facet has no selection option, or a type is unknown.
   * @throws NumberFormatException if a number is not a whole number.
   */
  public synchronized Facet createFacet(String pBaseFacetId, String pName, String pProperty, String pSorting,
                                        String pDisplayMethod, String pSelectionOption, String[] pSpecifiedFacetValues,
                                        String[] pExcludedFacetValues, boolean pCaseSensitive, String pPropertyType,
                                        String pMaxNumberSelections, String pMinFacetProperty, String pMinNumericalSpan,
                                        String pRoundSelection, String pNumberSelections, String pNumericalSpan,
                                        String pDecimalPrecision, String pEvaluationLevels, String pMappedData,
                                        String pParentSelection, boolean pFilterActive, List<String> pRanges)
    throws ItemNotFoundException, DuplicateItemNameException {
    BaseFacet parent = findBaseFacetById(pBaseFacetId);
    checkFacetName(parent, pName, null);
    Facet facet = new Facet();
    setFacetFields(facet, pProperty, pSorting, pDisplayMethod, pSelectionOption, pSpecifiedFacetValues,
                   pExcludedFacetValues, pCaseSensitive, pPropertyType, pMaxNumberSelections, pMinFacetProperty,
                   pMinNumericalSpan, pRoundSelection, pNumberSelections, pNumericalSpan, pDecimalPrecision,
                   pEvaluationLevels, pMappedData, pParentSelection, pFilterActive, pRanges);
    facet.setId("fc" + mLastId.incrementAndGet());
    facet.setName(pName);
    addFacet(parent, facet);
    register(facet);
    return facet;
  }

  /**
   * Changes a facet; the values come as createFacet takes them.
   *
   * @throws ItemNotFoundException if no facet has the id.
   * @throws DuplicateItemNameException if another facet beside it has the name.
   */
  public synchronized Facet updateFacet(String pFacetId, String pName, String pProperty, String pSorting,
                                        String pDisplayMethod, String pSelectionOption, String[] pSpecifiedFacetValues,
                                        String[] pExcludedFacetValues, boolean pCaseSensitive, String pPropertyType,
                                        String pMaxNumberSelections, String pMinFacetProperty, String pMinNumericalSpan,
                                        String pRoundSelection, String pNumberSelections, String pNumericalSpan,
                                        String pDecimalPrecision, String pEvaluationLevels, String pMappedData,
                                        String pParentSelection, boolean pFilterActive, List<String> pRanges)
    throws ItemNotFoundException, DuplicateItemNameException {
    Facet facet = findFacetById(pFacetId);
    checkFacetName(facet.getParentBaseFacet(), pName, facet);
    Facet changed = new Facet();
    setFacetFields(changed, pProperty, pSorting, pDisplayMethod, pSelectionOption, pSpecifiedFacetValues,
                   pExcludedFacetValues, pCaseSensitive, pPropertyType, pMaxNumberSelections, pMinFacetProperty,
                   pMinNumericalSpan, pRoundSelection, pNumberSelections, pNumericalSpan, pDecimalPrecision,
                   pEvaluationLevels, pMappedData, pParentSelection, pFilterActive, pRanges);
    copyFields(changed, facet);
    facet.setName(pName);
    touch(facet);
    return facet;
  }

  /**
   * @throws ItemNotFoundException if no facet has the id.
   * @throws DuplicateItemNameException if another facet beside it has the name.
   */
  public synchronized Facet renameFacet(String pFacetId, String pName)
    throws ItemNotFoundException, DuplicateItemNameException {
    Facet facet = findFacetById(pFacetId);
    checkFacetName(facet.getParentBaseFacet(), pName, facet);
    facet.setName(pName);
    touch(facet);
    return facet;
  }

  /**
   * Copies a facet, under a name, to the end of the facets of a facet set or a facet.
   *
   * @param pWithChildFacets - whether the facets under the facet are copied with it.
   * @throws ItemNotFoundException if no facet, or no facet set or facet to copy to, has the id.
   * @throws DuplicateItemNameException if a facet there has the name.
   */
  public synchronized Facet copyFacetNotTemplateName(String pFacetId, String pParentId, String pName,
                                                     boolean pWithChildFacets)
    throws ItemNotFoundException, DuplicateItemNameException {
    Facet facet = findFacetById(pFacetId);
    BaseFacet parent = findBaseFacetById(pParentId);
    checkFacetName(parent, pName, null);
    Facet copy = copyFacet(facet, facet.getParentBaseFacet(), pName, pWithChildFacets);
    facet.getParentBaseFacet().getChildFacets().remove(copy);
    addFacet(parent, copy);
    register(copy);
    return copy;
  }

  /**
   * Copies a facet beside itself, under the first copy name that no facet beside it has.
   *
   * @param pWithChildFacets - whether the facets under the facet are copied with it.
   * @throws ItemNotFoundException if no facet has the id.
   */
  public synchronized Facet copyFacetTemplateName(String pFacetId, String pFirstCopyTemplate, String pCopyTemplate,
                                                  boolean pWithChildFacets)
    throws ItemNotFoundException, DuplicateItemNameException {
    Facet facet = findFacetById(pFacetId);
    String name = CopyUtil.getFreeCopyItemName(facet.getName(), pFirstCopyTemplate, pCopyTemplate,
                                               pName -> findFacet(facet.getParentBaseFacet(), pName) != null);
    Facet copy = copyFacet(facet, facet.getParentBaseFacet(), name, pWithChildFacets);
    register(copy);
    return copy;
  }

  /**
   * Moves a facet, with the facets under it, under a name to the end of the facets of a facet set
   * or a facet.
   *
   * @throws ItemNotFoundException if no facet, or no facet set or facet to move to, has the id.
   * @throws DuplicateItemNameException if another facet there has the name.
   * @throws CreateException if the facet would be moved under itself.
   */
  public synchronized Facet transferFacet(String pFacetId, String pParentId, String pName)
    throws ItemNotFoundException, DuplicateItemNameException, CreateException {
    Facet facet = findFacetById(pFacetId);
    BaseFacet parent = findBaseFacetById(pParentId);
    for (BaseFacet node = parent; node instanceof Facet; node = ((Facet) node).getParentBaseFacet()) {
      if (node == facet) {
        throw new CreateException("Facet '" + facet.getName() + "' cannot be moved under itself");
      }
    }
    checkFacetName(parent, pName, facet);
    touch(facet);
    facet.getParentBaseFacet().getChildFacets().remove(facet);
    facet.setName(pName);
    addFacet(parent, facet);
    return facet;
  }

  /**
   * Deletes a facet.
   *
   * @param pWithChildFacets - whether the facets under the facet are deleted with it; if not, a
   *          facet that has any is not deleted.
   * @return the name of the deleted facet.
   * @throws ItemNotFoundException if no facet has the id.
   * @throws RemoveException if the facet has facets under it that are not to be deleted.
   */
  public synchronized String deleteFacet(String pFacetId, boolean pWithChildFacets)
    throws ItemNotFoundException, RemoveException {
    Facet facet = findFacetById(pFacetId);
    if (!pWithChildFacets && !facet.getChildFacets().isEmpty()) {
      throw new RemoveException("Facet '" + facet.getName() + "' has facets under it");
    }
    touch(facet);
    facet.getParentBaseFacet().getChildFacets().remove(facet);
    unregister(facet);
    return facet.getName();
  }

  //-------------------------------------
  // export and import
  //-------------------------------------

  /**
   * @return the export file of a facet set.
   * @throws ItemNotFoundException if no facet set has the id.
   */
  public synchronized String exportFacetSetToString(String pId) throws ItemNotFoundException, IOException {
    FacetSet facetSet = findFacetSetById(pId);
    StringWriter out = new StringWriter();
    XMLWriter writer = new XMLWriter();
    writer.setWriter(out);
    writer.setPrettyPrint(true);
    writer.writeXMLDeclaration();
    writer.writeStartTag("facetSet", "name", facetSet.getName(), "description", facetSet.getDescription());
    for (FacetSetMapping mapping : facetSet.getMappings()) {
      writer.writeShortTag("mapping", mapping.getMapping());
    }
    for (Facet facet : facetSet.getChildFacets()) {
      writeFacet(writer, facet);
    }
    writer.writeEndTag("facetSet");
    return out.toString();
  }

  /**
   * Creates a facet set, under the given name and description, with the mappings and facets of an
   * export file.
   *
   * @param pFileName - the name of the file, for the messages.
   * @throws ImportFilePathException if there is no file to read.
   * @throws ImportFileFormatException if the file is not an export file of a facet set.
   * @throws DuplicateItemNameException if another facet set has the name, or two facets beside each
   *           other in the file have one name.
   * @throws IllegalArgumentException if a facet in the file has no name or an unknown type.
   * @throws NumberFormatException if a number in the file is not a whole number.
   */
  public synchronized FacetSet importFacetSet(InputStream pIn, String pFileName, String pName, String pDescription)
    throws DuplicateItemNameException, ImportFileFormatException, ImportFilePathException {
    if (pIn == null) {
      throw new ImportFilePathException(null, RepositoryItemType.FacetSet, null, pFileName);
    }
    Element root = XMLReader.read(pIn, pFileName, RepositoryItemType.FacetSet, "facetSet");
    checkFacetSetName(pName, null);
    List<String> mappings = new ArrayList<String>();
    for (Element mapping : XMLReader.children(root, "mapping")) {
      mappings.add(mapping.getTextContent());
    }
    FacetSet facetSet = newFacetSet(pName, pDescription, mappings);
    readFacets(root, facetSet);
    register(facetSet);
    return facetSet;
  }

  //-------------------------------------
  // helpers
  //-------------------------------------

  private FacetSet newFacetSet(String pName, String pDescription, List<String> pMappings) {
    FacetSet facetSet = new FacetSet();
    facetSet.setId("fs" + mLastId.incrementAndGet());
    facetSet.setName(pName);
    facetSet.setDescription(pDescription);
    facetSet.setLastModified(new Date());
    setMappings(facetSet, pMappings);
    return facetSet;
  }

  private static void setMappings(FacetSet pFacetSet, List<String> pMappings) {
    List<FacetSetMapping> mappings = new ArrayList<FacetSetMapping>();
    for (String mapping : pMappings == null ? new ArrayList<String>() : pMappings) {
      if (mapping != null && mapping.length() > 0) {
        mappings.add(new FacetSetMapping(mapping));
      }
    }
    pFacetSet.setMappings(mappings);
  }

  private BaseFacet findBaseFacetById(String pId) throws ItemNotFoundException {
    BaseFacet node = pId == null ? null : mFacetSets.containsKey(pId) ? mFacetSets.get(pId) : mFacets.get(pId);
    if (node == null) {
      throw new ItemNotFoundException(pId, RepositoryItemType.BaseFacetNode, null);
    }
    return node;
  }

  private FacetSet findFacetSetByName(String pName) {
    for (FacetSet facetSet : mFacetSets.values()) {
      if (facetSet.getName().equals(pName)) {
        return facetSet;
      }
    }
    return null;
  }

  private void checkFacetSetName(String pName, FacetSet pFacetSet) throws DuplicateItemNameException {
    FacetSet other = findFacetSetByName(pName);
    if (other != null && other != pFacetSet) {
      throw new DuplicateItemNameException(other.getId(), pName, RepositoryItemType.FacetSet, null);
    }
  }

  /**
   * @return the facet directly under pParent that has the name, or null.
   */
  private static Facet findFacet(BaseFacet pParent, String pName) {
    for (Facet facet : pParent.getChildFacets()) {
      if (facet.getName().equals(pName)) {
        return facet;
      }
    }
    return null;
  }

  private static void checkFacetName(BaseFacet pParent, String pName, Facet pFacet) throws DuplicateItemNameException {
    Facet other = findFacet(pParent, pName);
    if (other != null && other != pFacet) {
      throw new DuplicateItemNameException(other.getId(), pName, RepositoryItemType.Facet, null);
    }
  }

  private static void addFacet(BaseFacet pParent, Facet pFacet) {
    pFacet.setParentBaseFacet(pParent);
    pParent.getChildFacets().add(pFacet);
    touch(pFacet);
  }

  /**
   * Notes a change of the facet set that a facet is in.
   */
  private static void touch(Facet pFacet) {
    BaseFacet node = pFacet;
    while (node instanceof Facet) {
      node = ((Facet) node).getParentBaseFacet();
    }
    ((FacetSet) node).setLastModified(new Date());
  }

  /**
   * Makes a node and the facets under it findable by their ids.
   */
  private void register(BaseFacet pNode) {
    if (pNode instanceof FacetSet) {
      mFacetSets.put(pNode.getId(), (FacetSet) pNode);
    } else {
      mFacets.put(pNode.getId(), (Facet) pNode);
    }
    for (Facet facet : pNode.getChildFacets()) {
      register(facet);
    }
  }

  private void unregister(BaseFacet pNode) {
    mFacetSets.remove(pNode.getId());
    mFacets.remove(pNode.getId());
    for (Facet facet : pNode.getChildFacets()) {
      unregister(facet);
    }
  }

  private static void setFacetFields(Facet pFacet, String pProperty, String pSorting, String pDisplayMethod,
                                     String pSelectionOption, String[] pSpecifiedFacetValues,
                                     String[] pExcludedFacetValues, boolean pCaseSensitive, String pPropertyType,
                                     String pMaxNumberSelections, String pMinFacetProperty, String pMinNumericalSpan,
                                     String pRoundSelection, String pNumberSelections, String pNumericalSpan,
                                     String pDecimalPrecision, String pEvaluationLevels, String pMappedData,
                                     String pParentSelection, boolean pFilterActive, List<String> pRanges) {
    FacetSelectionType selectionType = FacetSelectionType.getOneSelection();
    if ("ranges".equals(pDisplayMethod)) {
      selectionType = "free".equals(pSelectionOption) ? FacetSelectionType.getDynamicRangeSelection()
        : "fixed".equals(pSelectionOption) ? FacetSelectionType.getFixedRangeSelection()
        : "explicit".equals(pSelectionOption) ? FacetSelectionType.getSpecifiedRangeSelection() : null;
    }
    boolean oneSelection = selectionType == FacetSelectionType.getOneSelection();
    boolean free = selectionType == FacetSelectionType.getDynamicRangeSelection();
    boolean fixed = selectionType == FacetSelectionType.getFixedRangeSelection();
    pFacet.setSelectionType(known(selectionType, "selection option", pSelectionOption));
    pFacet.setSortType(known(FacetSortType.getType(pSorting), "sorting", pSorting));
    pFacet.setPropertyType(known(FacetPropertyType.getType(pPropertyType), "property type", pPropertyType));
    pFacet.setProperty(pProperty);
    pFacet.setSpecifiedFacetValues(values(oneSelection ? pSpecifiedFacetValues : null));
    pFacet.setExcludedFacetValues(values(oneSelection ? pExcludedFacetValues : null));
    pFacet.setCase(oneSelection && pCaseSensitive);
    boolean specified = selectionType == FacetSelectionType.getSpecifiedRangeSelection() && pRanges != null;
    pFacet.setFacetSpecifiedRanges(specified ? new ArrayList<String>(pRanges) : new ArrayList<String>());
    pFacet.setNumberOfRanges(number(free ? pMaxNumberSelections : fixed ? pNumberSelections : null));
    pFacet.setNumSizeOfRange(number(free ? pMinNumericalSpan : fixed ? pNumericalSpan : null));
    pFacet.setMinFacetValuesPerRange(number(free || oneSelection ? pMinFacetProperty : null));
    pFacet.setRoundSelectionValues(number(free || oneSelection ? pRoundSelection : null));
    pFacet.setPrecision(number(pDecimalPrecision));
    pFacet.setLevels(number(pEvaluationLevels));
    pFacet.setValuedata(pMappedData);
    pFacet.setSelect(pParentSelection);
    pFacet.setFilter(pFilterActive);
  }

  private static <T> T known(T pType, String pWhat, String pName) {
    if (pType == null) {
      throw new IllegalArgumentException("Unknown facet " + pWhat + " '" + pName + "'");
    }
    return pType;
  }

  /** The values, without the empty ones (of rows added but not filled in), as the mappings. */
  private static List<String> values(String[] pValues) {
    List<String> values = new ArrayList<String>(pValues == null ? new ArrayList<String>() : Arrays.asList(pValues));
    values.removeAll(Arrays.asList(null, ""));
    return values;
  }

  private static Integer number(String pNumber) {
    return pNumber == null || pNumber.trim().length() == 0 ? null : Integer.valueOf(pNumber.trim());
  }

  /**
   * Copies a facet, and if asked the facets under it, to the end of the facets of pParent.
   */
  private Facet copyFacet(Facet pFacet, BaseFacet pParent, String pName, boolean pWithChildFacets) {
    Facet copy = new Facet();
    copy.setId("fc" + mLastId.incrementAndGet());
    copy.setName(pName);
    copyFields(pFacet, copy);
    addFacet(pParent, copy);
    if (pWithChildFacets) {
      for (Facet facet : pFacet.getChildFacets()) {
        copyFacet(facet, copy, facet.getName(), true);
      }
    }
    return copy;
  }

  /**
   * Copies what a facet says of its property and values; not its id, name or place.
   */
  private static void copyFields(Facet pFrom, Facet pTo) {
    pTo.setProperty(pFrom.getProperty());
    pTo.setPropertyType(pFrom.getPropertyType());
    pTo.setSortType(pFrom.getSortType());
    pTo.setSelectionType(pFrom.getSelectionType());
    pTo.setSpecifiedFacetValues(new ArrayList<String>(pFrom.getSpecifiedFacetValues()));
    pTo.setExcludedFacetValues(new ArrayList<String>(pFrom.getExcludedFacetValues()));
    pTo.setCase(pFrom.isCase());
    pTo.setFilter(pFrom.isFilter());
    pTo.setFacetSpecifiedRanges(new ArrayList<String>(pFrom.getFacetSpecifiedRanges()));
    pTo.setNumberOfRanges(pFrom.getNumberOfRanges());
    pTo.setNumSizeOfRange(pFrom.getNumSizeOfRange());
    pTo.setMinFacetValuesPerRange(pFrom.getMinFacetValuesPerRange());
    pTo.setRoundSelectionValues(pFrom.getRoundSelectionValues());
    pTo.setPrecision(pFrom.getPrecision());
    pTo.setLevels(pFrom.getLevels());
    pTo.setValuedata(pFrom.getValuedata());
    pTo.setSelect(pFrom.getSelect());
  }

  private static void writeFacet(XMLWriter pWriter, Facet pFacet) throws IOException {
    pWriter.writeStartTag("facet", "name", pFacet.getName(), "property", pFacet.getProperty(),
                          "propertyType", String.valueOf(pFacet.getPropertyType()),
                          "sortType", String.valueOf(pFacet.getSortType()),
                          "selectionType", String.valueOf(pFacet.getSelectionType()),
                          "case", String.valueOf(pFacet.isCase()), "filter", String.valueOf(pFacet.isFilter()),
                          "numberOfRanges", text(pFacet.getNumberOfRanges()),
                          "numSizeOfRange", text(pFacet.getNumSizeOfRange()),
                          "minFacetValuesPerRange", text(pFacet.getMinFacetValuesPerRange()),
                          "roundSelectionValues", text(pFacet.getRoundSelectionValues()),
                          "precision", text(pFacet.getPrecision()), "levels", text(pFacet.getLevels()),
                          "valuedata", pFacet.getValuedata(), "select", pFacet.getSelect());
    for (String value : pFacet.getSpecifiedFacetValues()) {
      pWriter.writeShortTag("value", value);
    }
    for (String value : pFacet.getExcludedFacetValues()) {
      pWriter.writeShortTag("excludedValue", value);
    }
    for (String point : pFacet.getFacetSpecifiedRanges()) {
      pWriter.writeShortTag("rangePoint", point);
    }
    for (Facet facet : pFacet.getChildFacets()) {
      writeFacet(pWriter, facet);
    }
    pWriter.writeEndTag("facet");
  }

  private static String text(Integer pNumber) {
    return pNumber == null ? null : pNumber.toString();
  }

  /**
   * Adds the facets that the facet elements under pElement describe to pParent.
   */
  private void readFacets(Element pElement, BaseFacet pParent) throws DuplicateItemNameException {
    for (Element element : XMLReader.children(pElement, "facet")) {
      String name = element.getAttribute("name");
      if (name.length() == 0) {
        throw new IllegalArgumentException("A facet has no name");
      }
      checkFacetName(pParent, name, null);
      Facet facet = new Facet();
      facet.setId("fc" + mLastId.incrementAndGet());
      facet.setName(name);
      facet.setProperty(element.getAttribute("property"));
      facet.setPropertyType(known(FacetPropertyType.getType(element.getAttribute("propertyType")), "property type",
                                  element.getAttribute("propertyType")));
      facet.setSortType(known(FacetSortType.getType(element.getAttribute("sortType")), "sorting",
                              element.getAttribute("sortType")));
      facet.setSelectionType(known(FacetSelectionType.getType(element.getAttribute("selectionType")),
                                   "selection type", element.getAttribute("selectionType")));
      facet.setSpecifiedFacetValues(texts(element, "value"));
      facet.setExcludedFacetValues(texts(element, "excludedValue"));
      facet.setCase(Boolean.parseBoolean(element.getAttribute("case")));
      facet.setFilter(Boolean.parseBoolean(element.getAttribute("filter")));
      facet.setFacetSpecifiedRanges(texts(element, "rangePoint"));
      facet.setNumberOfRanges(number(element.getAttribute("numberOfRanges")));
      facet.setNumSizeOfRange(number(element.getAttribute("numSizeOfRange")));
      facet.setMinFacetValuesPerRange(number(element.getAttribute("minFacetValuesPerRange")));
      facet.setRoundSelectionValues(number(element.getAttribute("roundSelectionValues")));
      facet.setPrecision(number(element.getAttribute("precision")));
      facet.setLevels(number(element.getAttribute("levels")));
      facet.setValuedata(element.hasAttribute("valuedata") ? element.getAttribute("valuedata") : null);
      facet.setSelect(element.hasAttribute("select") ? element.getAttribute("select") : null);
      addFacet(pParent, facet);
      readFacets(element, facet);
    }
  }

  private static List<String> texts(Element pElement, String pName) {
    List<String> texts = new ArrayList<String>();
    for (Element element : XMLReader.children(pElement, pName)) {
      texts.add(element.getTextContent());
    }
    return texts;
  }
}
