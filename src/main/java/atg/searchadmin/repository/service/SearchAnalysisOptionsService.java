package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.tpo.SearchAnalysisOption;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the search analysis options (SAO), the options applied when queries are analysed: the
 * text processing options named by optionNames, in that order.
 * The overridden options (language and target language) take their values from the index of the
 * active project instead. The sets of option values of a project (SAO sets) are text processing
 * options sets of the SAO level.
 */
public class SearchAnalysisOptionsService extends GenericService {

  private List<SearchAnalysisOption> mOptions = Collections.emptyList();
  private Map<String, SearchAnalysisOption> mOptionsByName = Collections.emptyMap();

  //-------------------------------------
  // property: languageOptionName
  //-------------------------------------
  private String mLanguageOptionName;

  /**
   * @return the name of the option that holds the search language.
   */
  public String getLanguageOptionName() {
    return mLanguageOptionName;
  }

  public void setLanguageOptionName(String pLanguageOptionName) {
    mLanguageOptionName = pLanguageOptionName;
  }

  //-------------------------------------
  // property: targetLanguageOptionName
  //-------------------------------------
  private String mTargetLanguageOptionName;

  /**
   * @return the name of the option that holds the result languages.
   */
  public String getTargetLanguageOptionName() {
    return mTargetLanguageOptionName;
  }

  public void setTargetLanguageOptionName(String pTargetLanguageOptionName) {
    mTargetLanguageOptionName = pTargetLanguageOptionName;
  }

  //-------------------------------------
  // property: adaptorsOptionName
  //-------------------------------------
  private String mAdaptorsOptionName;

  /**
   * @return the name of the option that holds the dictionary adaptors.
   */
  public String getAdaptorsOptionName() {
    return mAdaptorsOptionName;
  }

  public void setAdaptorsOptionName(String pAdaptorsOptionName) {
    mAdaptorsOptionName = pAdaptorsOptionName;
  }

  //-------------------------------------
  // property: interpretationModeOptionName
  //-------------------------------------
  private String mInterpretationModeOptionName;

  /**
   * @return the name of the option that holds how the plain words of a query are taken.
   */
  public String getInterpretationModeOptionName() {
    return mInterpretationModeOptionName;
  }

  public void setInterpretationModeOptionName(String pInterpretationModeOptionName) {
    mInterpretationModeOptionName = pInterpretationModeOptionName;
  }

  //-------------------------------------
  // property: additionalResultLanguages
  //-------------------------------------
  private List<String> mAdditionalResultLanguages = new ArrayList<String>();

  /**
   * @return result-language values offered besides the index languages, first the default one.
   */
  public List<String> getAdditionalResultLanguages() {
    return mAdditionalResultLanguages;
  }

  public void setAdditionalResultLanguages(List<String> pAdditionalResultLanguages) {
    mAdditionalResultLanguages = pAdditionalResultLanguages;
  }

  //-------------------------------------
  // property: overriddenOptions
  //-------------------------------------
  private List<String> mOverriddenOptions = new ArrayList<String>();

  /**
   * @param pOverriddenOptions - the names of the options whose values come from the index of the
   *          active project.
   */
  public void setOverriddenOptions(List<String> pOverriddenOptions) {
    mOverriddenOptions = pOverriddenOptions;
  }

  /**
   * @return true when the option's values come from the index of the active project.
   */
  public boolean isOverridenOption(String pOptionName) {
    return mOverriddenOptions.contains(pOptionName);
  }

  //-------------------------------------
  // property: optionNames
  //-------------------------------------
  private List<String> mOptionNames = new ArrayList<String>();

  /**
   * @param pOptionNames - the names of the text processing options that are search analysis
   *          options, in order.
   */
  public void setOptionNames(List<String> pOptionNames) {
    mOptionNames = pOptionNames;
  }

  @Override
  public void doStartService() throws ServiceException {
    super.doStartService();
    List<SearchAnalysisOption> options = new ArrayList<SearchAnalysisOption>();
    Map<String, SearchAnalysisOption> optionsByName = new LinkedHashMap<String, SearchAnalysisOption>();
    for (String name : mOptionNames) {
      TextProcessingOption definition = getTextProcessingOptionsService().getOptionsByName().get(name);
      if (definition == null) {
        throw new ServiceException("No text processing option " + name);
      }
      SearchAnalysisOption option = new SearchAnalysisOption(definition);
      options.add(option);
      optionsByName.put(name, option);
    }
    mOptions = Collections.unmodifiableList(options);
    mOptionsByName = Collections.unmodifiableMap(optionsByName);
  }

  /**
   * @return the option definitions, in configured order. Callers copy an option before changing it.
   */
  public List<SearchAnalysisOption> getOptions() {
    return mOptions;
  }

  /**
   * @return the option definitions by option name.
   */
  public Map<String, SearchAnalysisOption> getOptionsByName() {
    return mOptionsByName;
  }

  //-------------------------------------
  // property: searchProjectService
  //-------------------------------------
  private SearchProjectService mSearchProjectService;

  public SearchProjectService getSearchProjectService() {
    return mSearchProjectService;
  }

  public void setSearchProjectService(SearchProjectService pSearchProjectService) {
    mSearchProjectService = pSearchProjectService;
  }

  //-------------------------------------
  // property: textProcessingOptionsService
  //-------------------------------------
  private TextProcessingOptionsService mTextProcessingOptionsService;

  /**
   * @return the service that keeps the SAO sets.
   */
  public TextProcessingOptionsService getTextProcessingOptionsService() {
    return mTextProcessingOptionsService;
  }

  public void setTextProcessingOptionsService(TextProcessingOptionsService pTextProcessingOptionsService) {
    mTextProcessingOptionsService = pTextProcessingOptionsService;
  }

  /**
   * @return the SAO sets of a project.
   * @throws ItemNotFoundException if no project has the id.
   */
  public List<TextProcessingOptionsSet> findSAOSetsByProject(String pProjectId) throws ItemNotFoundException {
    try {
      getSearchProjectService().getSearchProjectById(pProjectId);
    } catch (ObjectNotFoundException e) {
      throw new ItemNotFoundException(pProjectId, RepositoryItemType.SearchProject, e);
    }
    List<TextProcessingOptionsSet> sets = new ArrayList<TextProcessingOptionsSet>();
    for (TextProcessingOptionsSet set
         : getTextProcessingOptionsService().findTPOSetsByLevel(TextProcessingOptionsSetLevel.getSao())) {
      if (pProjectId.equals(set.getProjectId())) {
        sets.add(set);
      }
    }
    return sets;
  }

  /**
   * Removes the SAO sets whose project no longer exists.
   */
  public void removeSAOWithDeletedProject() {
    for (TextProcessingOptionsSet set
         : getTextProcessingOptionsService().findTPOSetsByLevel(TextProcessingOptionsSetLevel.getSao())) {
      if (set.getProjectId() != null) {
        try {
          getSearchProjectService().getSearchProjectById(set.getProjectId());
        } catch (ObjectNotFoundException e) {
          try {
            getTextProcessingOptionsService().deleteTPOSet(set.getId());
          } catch (ItemNotFoundException removed) {
            // removed meanwhile
          }
        }
      }
    }
  }

  /**
   * @return the option set of the id, an SAO set or not.
   * @throws ItemNotFoundException if no set has the id.
   */
  public TextProcessingOptionsSet findSAOSetById(String pId) throws ItemNotFoundException {
    return getTextProcessingOptionsService().findTPOById(pId);
  }

  /**
   * @param pSet - an option set, or null.
   * @return the language of the set; the default language when there is no set or it names none.
   */
  public String getLanguage(TextProcessingOptionsSet pSet) {
    String[] values = getValues(pSet, getLanguageOptionName());
    return values.length == 0 || values[0].length() == 0 ? getSearchProjectService().getDefaultLanguage() : values[0];
  }

  /**
   * @return the first result language of the set, or null when it names none.
   */
  public String getTargetLanguage(TextProcessingOptionsSet pSet) {
    String[] values = getValues(pSet, getTargetLanguageOptionName());
    return values.length == 0 ? null : values[0];
  }

  /**
   * @return the dictionary adaptors that the set analyses queries with.
   */
  public String[] getAdaptors(TextProcessingOptionsSet pSet) {
    return getValues(pSet, getAdaptorsOptionName());
  }

  /**
   * @return the interpretation mode of the set ("all": the plain words of a query are all
   *         required), or null when it names none.
   */
  public String getInterpretationMode(TextProcessingOptionsSet pSet) {
    String[] values = getValues(pSet, getInterpretationModeOptionName());
    return values.length == 0 ? null : values[0];
  }

  /**
   * @return the other search analysis options of the set, those that are not the language, result
   *         language, adaptors or interpretation mode, as "name=value" joined by '&amp;' (the values
   *         of one option joined by ',').
   */
  public String getSearchParams(TextProcessingOptionsSet pSet) {
    StringBuilder params = new StringBuilder();
    List<String> others = Arrays.asList(getLanguageOptionName(), getTargetLanguageOptionName(), getAdaptorsOptionName(),
                                        getInterpretationModeOptionName());
    for (String name : mOptionNames) {
      if (!others.contains(name) && getValues(pSet, name).length > 0) {
        params.append(params.length() == 0 ? "" : "&").append(name).append('=')
          .append(String.join(",", getValues(pSet, name)));
      }
    }
    return params.toString();
  }

  private static String[] getValues(TextProcessingOptionsSet pSet, String pName) {
    TextProcessingOptionBase option = pSet == null ? null : pSet.getOptions().get(pName);
    return option == null || option.getValues() == null ? new String[0] : option.getValues();
  }
}
