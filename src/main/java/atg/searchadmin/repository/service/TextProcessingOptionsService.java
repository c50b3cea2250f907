package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.beans.tpo._TextProcessingOptionBase_BeanImpl;
import atg.searchadmin.repository.beans.tpo._TextProcessingOptionsSet_BeanImpl;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;
import atg.searchadmin.repository.service.tpo.TextProcessingOptionValue;
import atg.xml.XMLFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

import org.w3c.dom.Element;

/**
 * Defines the text processing options and keeps the text processing options sets in memory, keyed
 * by generated ids. The options are read from a definition file (definitionFile): one option
 * element per option, with its name, category, type, label, contentLevel flag, description and
 * values (a value marked default="true" is a default value). A set is kept once it is saved; a
 * removed set is no longer found. A set is exported as, and imported from, a text-processing-options
 * element with one option element per option, holding its value elements.
 */
public class TextProcessingOptionsService extends GenericService {

  private static final String ROOT_TAG = "text-processing-options";
  private static final String OPTION_TAG = "option";
  private static final String VALUE_TAG = "value";

  private final Map<String, TextProcessingOptionsSet> mSets = new ConcurrentHashMap<String, TextProcessingOptionsSet>();
  private final AtomicLong mLastId = new AtomicLong();
  private List<TextProcessingOption> mOptions = Collections.emptyList();
  private Map<String, TextProcessingOption> mOptionsByName = Collections.emptyMap();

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

  //-------------------------------------
  // property: definitionFile
  //-------------------------------------
  private XMLFile mDefinitionFile;

  /**
   * @return the file that defines the options.
   */
  public XMLFile getDefinitionFile() {
    return mDefinitionFile;
  }

  public void setDefinitionFile(XMLFile pDefinitionFile) {
    mDefinitionFile = pDefinitionFile;
  }

  //-------------------------------------
  // property: queryCategoryName
  //-------------------------------------
  private String mQueryCategoryName;

  /**
   * @return the category of the options that apply to queries only; the sets of the index and
   *         content levels do not hold them.
   */
  public String getQueryCategoryName() {
    return mQueryCategoryName;
  }

  public void setQueryCategoryName(String pQueryCategoryName) {
    mQueryCategoryName = pQueryCategoryName;
  }

  //-------------------------------------
  // property: languageOptionNames
  //-------------------------------------
  private List<String> mLanguageOptionNames = new ArrayList<String>();

  /**
   * @return the names of the options whose values are language codes.
   */
  public List<String> getLanguageOptionNames() {
    return mLanguageOptionNames;
  }

  public void setLanguageOptionNames(List<String> pLanguageOptionNames) {
    mLanguageOptionNames = pLanguageOptionNames;
  }

  //-------------------------------------
  // property: specialLanguageValues
  //-------------------------------------
  private List<String> mSpecialLanguageValues = new ArrayList<String>();

  /**
   * @return the values of the language options that are not language codes.
   */
  public List<String> getSpecialLanguageValues() {
    return mSpecialLanguageValues;
  }

  public void setSpecialLanguageValues(List<String> pSpecialLanguageValues) {
    mSpecialLanguageValues = pSpecialLanguageValues;
  }

  //-------------------------------------
  // property: requiredOptions
  //-------------------------------------
  private List<String> mRequiredOptions = new ArrayList<String>();

  /**
   * @return the names of the options that a text is always processed with: one that no option set
   *         gives has its default values.
   */
  public List<String> getRequiredOptions() {
    return mRequiredOptions;
  }

  public void setRequiredOptions(List<String> pRequiredOptions) {
    mRequiredOptions = pRequiredOptions;
  }

  @Override
  public void doStartService() throws ServiceException {
    super.doStartService();
    List<TextProcessingOption> options = new ArrayList<TextProcessingOption>();
    Map<String, TextProcessingOption> optionsByName = new LinkedHashMap<String, TextProcessingOption>();
    try (InputStream in = getDefinitionFile().getAsStream()) {
      Element root = XMLReader.read(in, getDefinitionFile().getPath(),
                                    RepositoryItemType.TPOSet, "options");
      for (Element element : XMLReader.children(root, OPTION_TAG)) {
        TextProcessingOption option = new TextProcessingOption(element.getAttribute("name"));
        option.setCategory(element.getAttribute("category"));
        option.setType(element.getAttribute("type"));
        option.setLabel(element.getAttribute("label"));
        option.setContentLevel(Boolean.parseBoolean(element.getAttribute("contentLevel")));
        for (Element description : XMLReader.children(element, "description")) {
          option.setDescription(description.getTextContent().trim());
        }
        for (Element value : XMLReader.children(element, VALUE_TAG)) {
          option.getValues().add(new TextProcessingOptionValue(value.getTextContent().trim(),
                                                               Boolean.parseBoolean(value.getAttribute("default"))));
        }
        options.add(option);
        optionsByName.put(option.getName(), option);
      }
    } catch (Exception e) {
      throw new ServiceException("Cannot read the text processing options of " + getDefinitionFile(), e);
    }
    mOptions = Collections.unmodifiableList(options);
    mOptionsByName = Collections.unmodifiableMap(optionsByName);
  }

  /**
   * @return the option definitions, in defined order.
   */
  public List<TextProcessingOption> getOptions() {
    return mOptions;
  }

  /**
   * @return the option definitions by option name.
   */
  public Map<String, TextProcessingOption> getOptionsByName() {
    return mOptionsByName;
  }

  //-------------------------------------
  // sets
  //-------------------------------------

  /**
   * @return a new, unsaved set with a generated id and its creation date.
   */
  public TextProcessingOptionsSet createSet() {
    TextProcessingOptionsSet set = new _TextProcessingOptionsSet_BeanImpl();
    set.setId("tpo" + mLastId.incrementAndGet());
    set.setCreated(new Date());
    return set;
  }

  /**
   * @param pId - the id of the set being named, or null for a new set.
   * @param pLevel - the level of the set, as its toString().
   * @param pProjectId - the project of the set, or null for a set of no project.
   * @return true when another saved set of the same level and project has the name, ignoring case.
   */
  public boolean checkDuplicate(String pId, String pName, String pLevel, String pProjectId) {
    for (TextProcessingOptionsSet other : mSets.values()) {
      if (!other.getId().equals(pId) && !other.isRemoved()
          && String.valueOf(other.getLevel()).equals(pLevel)
          && String.valueOf(other.getProjectId()).equals(String.valueOf(pProjectId))
          && other.getName() != null && other.getName().equalsIgnoreCase(pName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Saves a set. Sets of the same level and project must have different names (ignoring case).
   *
   * @throws DuplicateItemNameException if another set of the same level and project has the name.
   * @throws ItemNotFoundException if the set was removed.
   */
  public synchronized void saveTPOSet(TextProcessingOptionsSet pSet) throws DuplicateItemNameException,
    ItemNotFoundException {
    if (pSet.isRemoved()) {
      throw new ItemNotFoundException(pSet.getId(), RepositoryItemType.TPOSet, null);
    }
    if (checkDuplicate(pSet.getId(), pSet.getName(), String.valueOf(pSet.getLevel()), pSet.getProjectId())) {
      throw new DuplicateItemNameException(pSet.getId(), pSet.getName(), RepositoryItemType.TPOSet, null);
    }
    pSet.writeInstance();
    mSets.put(pSet.getId(), pSet);
  }

  /**
   * @return a new option of the set, with no values; it is in the set's options.
   */
  public TextProcessingOptionBase createOption(TextProcessingOptionsSet pSet, String pName) {
    return new _TextProcessingOptionBase_BeanImpl(pSet, pName);
  }

  /**
   * Gives a set the description and a copy of each option of another set.
   */
  public void copyTPOSet(TextProcessingOptionsSet pFrom, TextProcessingOptionsSet pTo) {
    pTo.setDescription(pFrom.getDescription());
    for (TextProcessingOptionBase option : pFrom.getOptions().values()) {
      createOption(pTo, option.getName()).setValues(option.getValues() == null ? null : option.getValues().clone());
    }
    pTo.writeInstance();
  }

  /**
   * @param pId - a set id.
   * @return the saved set.
   * @throws ItemNotFoundException if no saved set has the id, or the set was removed.
   */
  public TextProcessingOptionsSet findTPOById(String pId) throws ItemNotFoundException {
    TextProcessingOptionsSet set = pId == null ? null : mSets.get(pId);
    if (set != null && set.isRemoved()) {
      mSets.remove(pId);
      set = null;
    }
    if (set == null) {
      throw new ItemNotFoundException(pId, RepositoryItemType.TPOSet, null);
    }
    return set;
  }

  /**
   * @return the saved sets of every level, removed ones left out.
   */
  public List<TextProcessingOptionsSet> getAllTPOSets() {
    List<TextProcessingOptionsSet> sets = new ArrayList<TextProcessingOptionsSet>();
    for (TextProcessingOptionsSet set : mSets.values()) {
      if (!set.isRemoved()) {
        sets.add(set);
      }
    }
    return sets;
  }

  /**
   * @return the saved sets of the level, removed ones left out.
   */
  public List<TextProcessingOptionsSet> findTPOSetsByLevel(TextProcessingOptionsSetLevel pLevel) {
    List<TextProcessingOptionsSet> sets = new ArrayList<TextProcessingOptionsSet>();
    for (TextProcessingOptionsSet set : getAllTPOSets()) {
      if (String.valueOf(pLevel).equals(String.valueOf(set.getLevel()))) {
        sets.add(set);
      }
    }
    return sets;
  }

  /**
   * Removes a saved set and takes it out of the projects that use it.
   *
   * @throws ItemNotFoundException if no saved set has the id, or the set was removed.
   */
  public synchronized void deleteTPOSet(String pId) throws ItemNotFoundException {
    TextProcessingOptionsSet set = findTPOById(pId);
    try {
      set.remove();
      getContentService().updateProjectCustomizationDataSelections(CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS,
                                                                   pId, new String[0]);
    } catch (RemoveException | CreateException | FinderException | ObjectNotFoundException | PersistenceException e) {
      throw new ItemNotFoundException(pId, RepositoryItemType.TPOSet, e);
    }
    mSets.remove(pId);
  }

  //-------------------------------------
  // export and import
  //-------------------------------------

  /**
   * Writes a set as XML. An option that the set does not hold has the value of the project's set,
   * or else its default values.
   *
   * @param pIncludeAllOptions - true to write every option that is not of the query category, and
   *          the set's own options; false to write only the set's options whose values differ from
   *          those of the project's set (or from the defaults).
   * @param pXmlDeclaration - true to start with the XML declaration.
   * @param pProjectTPOSet - the text processing options set of the project, or null.
   * @param pPrettyPrint - true to put each element on a line of its own.
   * @throws ItemNotFoundException if no saved set has the id.
   */
  public String exportTPOSetToXmlString(String pId, boolean pIncludeAllOptions, boolean pXmlDeclaration,
                                        TextProcessingOptionsSet pProjectTPOSet, boolean pPrettyPrint)
    throws ItemNotFoundException, IOException {
    TextProcessingOptionsSet set = findTPOById(pId);
    StringWriter out = new StringWriter();
    XMLWriter writer = new XMLWriter();
    writer.setWriter(out);
    writer.setPrettyPrint(pPrettyPrint);
    if (pXmlDeclaration) {
      writer.writeXMLDeclaration();
    }
    writer.writeStartTag(ROOT_TAG, "name", set.getName(), "level", String.valueOf(set.getLevel()));
    for (TextProcessingOption option : getOptions()) {
      TextProcessingOptionBase stored = set.getOptions().get(option.getName());
      String[] projectValues = getValues(pProjectTPOSet, option);
      String[] values = stored == null || stored.getValues() == null ? projectValues : stored.getValues();
      if (pIncludeAllOptions ? stored != null || !option.getCategory().equals(getQueryCategoryName())
                             : stored != null && !Arrays.equals(values, projectValues)) {
        writer.writeStartTag(OPTION_TAG, "name", option.getName());
        for (String value : values) {
          writer.writeShortTag(VALUE_TAG, value);
        }
        writer.writeEndTag(OPTION_TAG);
      }
    }
    writer.writeEndTag(ROOT_TAG);
    return out.toString();
  }

  /**
   * @return the option's values in the set, or its default values when the set (or null) does not
   *         hold the option.
   */
  private static String[] getValues(TextProcessingOptionsSet pSet, TextProcessingOption pOption) {
    TextProcessingOptionBase stored = pSet == null ? null : pSet.getOptions().get(pOption.getName());
    return stored == null || stored.getValues() == null ? pOption.getDefaultValues() : stored.getValues();
  }

  /**
   * Makes a new set from a file that exportTPOSetToXmlString wrote. A content-level set takes only
   * the options that content sets may set.
   *
   * @param pType - 1 for a content-level set, else an index-level set.
   * @throws DuplicateItemNameException if a set of the level has the name.
   * @throws ImportFilePathException if the file cannot be read.
   * @throws ImportFileFormatException if the file is not such XML, or names an unknown option.
   */
  public synchronized TextProcessingOptionsSet importTextProcessingOptionSet(InputStream pIn, String pFileName,
                                                                             String pName, int pType)
    throws DuplicateItemNameException, ImportFilePathException, ImportFileFormatException {
    TextProcessingOptionsSetLevel level =
      pType == 1 ? TextProcessingOptionsSetLevel.getContent() : TextProcessingOptionsSetLevel.getIndex();
    if (checkDuplicate(null, pName, level.toString(), null)) {
      throw new DuplicateItemNameException(pName, RepositoryItemType.TPOSet);
    }
    ByteArrayOutputStream content = new ByteArrayOutputStream();
    try {
      byte[] buffer = new byte[8192];
      for (int n; (n = pIn.read(buffer)) > 0; ) {
        content.write(buffer, 0, n);
      }
    } catch (IOException e) {
      throw new ImportFilePathException(null, RepositoryItemType.TPOSet, e, pFileName);
    }
    Element root = XMLReader.read(new ByteArrayInputStream(content.toByteArray()), pFileName,
                                  RepositoryItemType.TPOSet, ROOT_TAG);
    TextProcessingOptionsSet set = createSet();
    set.setName(pName);
    set.setLevel(level);
    for (Element element : XMLReader.children(root, OPTION_TAG)) {
      TextProcessingOption option = getOptionsByName().get(element.getAttribute("name"));
      if (option == null) {
        throw new ImportFileFormatException(null, RepositoryItemType.TPOSet, null, pFileName);
      }
      if (level == TextProcessingOptionsSetLevel.getIndex() || option.isContentLevel()) {
        List<String> values = new ArrayList<String>();
        for (Element value : XMLReader.children(element, VALUE_TAG)) {
          values.add(value.getTextContent());
        }
        createOption(set, option.getName()).setValues(values.toArray(new String[values.size()]));
      }
    }
    set.writeInstance();
    mSets.put(set.getId(), set);
    return set;
  }
}
