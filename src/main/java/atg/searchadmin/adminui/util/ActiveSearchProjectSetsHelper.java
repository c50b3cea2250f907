package atg.searchadmin.adminui.util;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.command.inspect.Adaptor;
import atg.search.routing.command.inspect.Dictionary;
import atg.search.routing.command.inspect.LanguageNode;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.atgsearchengine.MessagesResourcesConfigurator;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.beans.tpo._TextProcessingOptionBase_BeanImpl;
import atg.searchadmin.repository.beans.tpo._TextProcessingOptionsSet_BeanImpl;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.SearchAnalysisOptionsService;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.tpo.SearchAnalysisOption;
import atg.searchadmin.repository.service.tpo.TextProcessingOptionValue;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;
import atg.servlet.DynamoHttpServletRequest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * Helper reached through getInstance(); it writes its results into the ActiveSearchProject bean
 * passed in rather than into fields of its own.
 */
public class ActiveSearchProjectSetsHelper {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/ActiveSearchProjectSetsHelper.java#2 $$Change: 651448 $";

  private ActiveSearchProjectSetsHelper() {
  }
  /**
   * Created eagerly when the class loads, so getInstance() never returns null.
   */
  private static ActiveSearchProjectSetsHelper sInstance = new ActiveSearchProjectSetsHelper();
  /**
   * Returns the single instance of the class.
   *
   * @return instance of the class
   */
  public static ActiveSearchProjectSetsHelper getInstance() {
      return sInstance;
  }

  /**
   * Returns the Text Processing Options set assigned to the passed Search Project.
   * @param pActiveProjectId Search Project id that we need to load
   * @return TextProcessingOptionsSet of the project, or null if none is assigned
   */
  public TextProcessingOptionsSet getActiveProjectTPO(String pActiveProjectId) throws ItemNotFoundException {
    // Returns null for a null id, for a project with no selection or an empty one, and when the
    // lookup throws FinderException; only the first selected member is used.
    TextProcessingOptionsSet tpo = null;
    if (pActiveProjectId != null) {
      try {
        ProjectCustomizationDataSelection cds = ServiceFactory.getInstance().getContentService().
          findProjectCustomizationDataSelection(
              ServiceFactory.getInstance().getContentService().getLocalCustomizationAdapterId(), pActiveProjectId,
              CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS);
        if (cds != null && cds.getMembers().size() > 0) {
          String tpoId = cds.getMembers().get(0);
          tpo = CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService().findTPOById(tpoId);
        }
      } catch (FinderException e) {
        // do nothing
      }
    }
    return tpo;
  }

  private final static String SAO_DEFAULT_NAME_KEY = "sao_set.default_set";
  /**
   * Inits default Search Analysis Options for the passed Project.
   * @param pActiveProjectId Search Project id that we need to load
   */
  public void initDefaultProjectSAO(DynamoHttpServletRequest pRequest,String pActiveProjectId,ActiveSearchProject pActiveSearchProject,MessagesResourcesConfigurator pMessageResources) 
      throws ItemNotFoundException, ObjectNotFoundException{
    // Order matters: languages must be rebuilt before initSaoOptions copies them into the language
    // options, and both must be in place before the default set is derived from them.
    initIndexLanguages(pActiveSearchProject);
    initSaoOptions(pActiveSearchProject);
    TextProcessingOptionsSet tpo = getActiveProjectTPO(pActiveProjectId);
    SearchProjectService searchProjectService = ServiceFactory.getInstance().getSearchProjectService();
    SearchProject project = searchProjectService.getSearchProjectById(pActiveProjectId);
    String defaultName;
    // With a request and message resources the name comes from the bundle with the project name as
    // argument; otherwise the bean must already hold a default set whose name is reused.
    if (pRequest!=null && pMessageResources!=null) {
      defaultName = pMessageResources.getMessageFromBundle(pRequest.getLocale(), SAO_DEFAULT_NAME_KEY, new Object[]{project.getName()});
    } else {
      // Not very correct way to get default set name, but
      // it can be used from other places( e.g. App Activator)
      // It only works for search projects and workbench does not load 
      // project.
      defaultName = pActiveSearchProject.getActiveProjectDefaultSAOSet().getName();
    }
    TextProcessingOptionsSet saoDefault = null;
      // Without a project TPO set every option takes its service default; with one, the search
      // language is taken from the TPO set.
      if (tpo == null) {
        saoDefault = getDefaultSAOFromDefaultValues(pActiveSearchProject,defaultName);
      } else {
        saoDefault = getDefaultSAOFromTPO(tpo,pActiveSearchProject,defaultName);
      }
    pActiveSearchProject.setActiveProjectDefaultSAOSet(saoDefault);

  }
  /**
   * Returns default SAO TextProcessingOptionsSet from default value list
   * @param pActiveSearchProject 
   * @return
   */
  private TextProcessingOptionsSet getDefaultSAOFromDefaultValues(ActiveSearchProject pActiveSearchProject,String pDefaultName) {
    // Builds a fresh SAO-level set named pDefaultName with each loaded option set to its default
    // values.
    TextProcessingOptionsSet sao = new _TextProcessingOptionsSet_BeanImpl();
    sao.setLevel(TextProcessingOptionsSetLevel.getSao());
    sao.setName(pDefaultName);
    Map<String,TextProcessingOptionBase> optionsMap = sao.getOptions();
    if (optionsMap==null) {
      optionsMap = new HashMap<String,TextProcessingOptionBase>();
      sao.setOptions(optionsMap);
    }
    Iterator it = pActiveSearchProject.getSaoOptions().iterator();
    while (it.hasNext()) {
      SearchAnalysisOption option = (SearchAnalysisOption)it.next();
      TextProcessingOptionBase optionBase = new _TextProcessingOptionBase_BeanImpl();
      optionBase.setName(option.getName());
      optionBase.setValues(option.getDefaultValues());
      optionsMap.put(option.getName(),optionBase);

    }
    return sao;
  }
  /**
   * Creates TextProcessingOptionsSet with default values from  passed tpo and currently loaded SAO options
   * @param pTpo - text processing options set from search project
   * @param pActiveSearchProject - currently loaded cartridge
   * @return
   */
  private TextProcessingOptionsSet getDefaultSAOFromTPO(TextProcessingOptionsSet pTpo,ActiveSearchProject pActiveSearchProject,String pDefaultName) {
    // Every loaded option gets its default values except the search language option, which keeps
    // those TPO set languages that the index still has.
    Map<String,TextProcessingOptionBase> optionsMap = new HashMap<String,TextProcessingOptionBase>();
    SearchAnalysisOptionsService saoService = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService();
    Iterator it = pActiveSearchProject.getSaoOptions().iterator();
    while (it.hasNext()) {
      SearchAnalysisOption option = (SearchAnalysisOption)it.next();
      TextProcessingOptionBase optionBase = new _TextProcessingOptionBase_BeanImpl();
      optionBase.setName(option.getName());
      if (option.getName().equals(saoService.getLanguageOptionName())) {
        // Example: TPO languages {"en", "fr"} against index languages {"en", "de"} leave {"en"};
        // the comparison ignores case.
        String[] defValues = pTpo.getOptions().get(option.getName()).getValues();
        ArrayList<String> modifiedArray = new ArrayList<String>();
        for (int i=0;i<defValues.length;i++) {
          modifiedArray.add(defValues[i]);
        }
        findDifferenceAndModify(defValues,pActiveSearchProject.getLanguages(),modifiedArray,null);
        // When none of the TPO languages is left in the index, the first language marked default
        // on the project is used instead.
        if (modifiedArray.size()==0) {
          modifiedArray.add(getDefaultValues(pActiveSearchProject.getLanguages())[0]);
        }
        String[] modifiedValues = new String[modifiedArray.size()];
        optionBase.setValues(modifiedArray.toArray(modifiedValues));
      } else {
        optionBase.setValues(option.getDefaultValues());
      }
      optionsMap.put(option.getName(),optionBase);
    }
    // The wrapper takes id, level and dates from the TPO set, but name and options from here.
    return new DefaultSAOWrapper(pTpo,pDefaultName,optionsMap);
  }


  /**
   * Inits language and target language Text Processing Options for ActiveSearchProject bean
   * @param pActiveProject ActiveSearchProject instance
   */
  public void initIndexLanguages(ActiveSearchProject pActiveProject) {
    // A RoutingException stops initialization where it occurs; anything already cleared or rebuilt
    // stays as it is.
    try {
      // The index end time recorded here is what validateActiveSearchProject compares against to
      // detect a reloaded index.
      SearchEnvironment searchEnvironment = ServiceFactory.getInstance().getRoutingSystemService().getSearchEnvironment(pActiveProject.getEnvironmentId());
      pActiveProject.setIndexEndTime(searchEnvironment.getCurrentIndex() == null ? null : searchEnvironment.getCurrentIndex().getIndexEndTime());
      // A null language asks for the whole dictionary, giving one node per indexed language.
      Dictionary.Response dictionary = ServiceFactory.getInstance().getIndexReviewService().performDictionaryInspection(null,
                                                                                                                        pActiveProject.getSearchContext(),
                                                                                                                        searchEnvironment.getEnvName());
      Collection<LanguageNode> languageNodes = dictionary.getNodes();
      String[] indexLanguages = new String[languageNodes.size()];
      int i = 0;
      for (LanguageNode language : languageNodes) {
        indexLanguages[i] = language.getLanguage().toString();
        i++;
      }
      String languageName = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService().getLanguageOptionName();
      TextProcessingOptionsSet tpoSet = pActiveProject.getActiveProjectTPOSet();
      String defLanguage;
      // The default language is the TPO set's first language while the index still contains it,
      // otherwise the first index language; without a TPO set it is the service default,
      // lower-cased.
      if (tpoSet != null) {
        TextProcessingOptionBase activeTPOBase = tpoSet.getOptions().get(languageName);
        defLanguage = activeTPOBase.getValues()[0];
        // Check language that was taken form TPO is still in the index
        boolean defValid = false;
        for (i=0;i<indexLanguages.length;i++) {
          if (indexLanguages[i].equals(defLanguage)) {
            defValid = true;
          }
        }
        if (!defValid) {
          defLanguage = indexLanguages[0];
        }
      } else {
        defLanguage = ServiceFactory.getInstance().getSearchProjectService().getDefaultLanguage().toLowerCase();
      }
      pActiveProject.getLanguages().clear();
      addOptionValues(indexLanguages, pActiveProject.getLanguages(), defLanguage);
      pActiveProject.getTargetLanguages().clear();
      // Add additional languages specified in the config in the front of target language array
      if (indexLanguages.length > 1) {
        List<String> extraLanguages = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService().getAdditionalResultLanguages();
        String[] targetIndexLanguages = new String[indexLanguages.length + extraLanguages.size()];
        for (i = 0; i < extraLanguages.size(); i++) {
          targetIndexLanguages[i] = extraLanguages.get(i);
        }
        for (i = 0; i < indexLanguages.length; i++) {
          targetIndexLanguages[i + extraLanguages.size()] = indexLanguages[i];
        }
        addOptionValues(targetIndexLanguages, pActiveProject.getTargetLanguages(), extraLanguages.isEmpty() ? defLanguage : extraLanguages.get(0));
      } else {
        // Initiate target language exactly the same way as language
        addOptionValues(indexLanguages, pActiveProject.getTargetLanguages(), defLanguage);
      }
      Map<String, List<TextProcessingOptionValue>> adaptorsMap = pActiveProject.getAdaptorsMap();
      adaptorsMap.clear();
      // A second inspection per language collects that language's adaptor names.
      for (i = 0; i < indexLanguages.length; i++) {
        dictionary = ServiceFactory.getInstance().getIndexReviewService().performDictionaryInspection(indexLanguages[i],
                                                                                                      pActiveProject.getSearchContext(),
                                                                                                      searchEnvironment.getEnvName());
        languageNodes = dictionary.getNodes();
        ArrayList<String> adaptorsList = new ArrayList<String>();
        for (LanguageNode language : languageNodes) {
          for (Adaptor adaptor : language.getAdaptors()) {
            adaptorsList.add(adaptor.getName());
          }
        }
        ArrayList<TextProcessingOptionValue> adaptorsValues = new ArrayList<TextProcessingOptionValue>();

        // No default is marked among adaptor values.
        addOptionValues(adaptorsList.toArray(), adaptorsValues, null);
        // Keys are lower-cased language names.
        adaptorsMap.put(indexLanguages[i].toLowerCase(), adaptorsValues);
      }
    } catch (RoutingException e) {
      // This means we were not able to get index, so just don't init language options
    }
  }

  /**
   * Inits default SAO options for the project
   * @param pActiveProject Active Projec Bean
   */
  public void initSaoOptions(ActiveSearchProject pActiveProject) {
    SearchAnalysisOptionsService saoService = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService();
    List<SearchAnalysisOption> saoOptions = pActiveProject.getSaoOptions();
    // Service options are copied into the project only once, when its list is empty; later calls
    // only refresh the overridden ones below.
    if (saoOptions.size() == 0) {
      List<SearchAnalysisOption> options = saoService.getOptions();
      saoOptions.clear();
      for (int i = 0; i < options.size(); i++) {
        SearchAnalysisOption sao = options.get(i);
        saoOptions.add(new SearchAnalysisOption(sao));
      }
    }
    // Init context specific sao options for this project
    for (int i = 0; i < saoOptions.size(); i++) {
      SearchAnalysisOption sao = saoOptions.get(i);
      // Overridden options lose their values and defaults and take the project's current languages
      // or target languages, so initIndexLanguages must run before this.
      if (saoService.isOverridenOption(sao.getName())) {
        sao.getValues().clear();
        sao.resetDefaultValues();
        if (saoService.getLanguageOptionName().equals(sao.getName()) &&
            pActiveProject.getLanguages() != null) {
          sao.getValues().addAll(pActiveProject.getLanguages());
        } else
          if (saoService.getTargetLanguageOptionName().equals(sao.getName()) &&
              pActiveProject.getTargetLanguages() != null) {
            sao.getValues().addAll(pActiveProject.getTargetLanguages());
          }
      }
    }
  }

  // Helper method to TextProcessingOptionValues
  private void addOptionValues(Object[] pValues, List<TextProcessingOptionValue> pTpoValues, String pDefaultValue) {
    // Marks as default every value whose equals matches pDefaultValue exactly; a null default
    // marks none.
    for (int i = 0; i < pValues.length; i++) {
      TextProcessingOptionValue value = new TextProcessingOptionValue();
      value.setText(pValues[i].toString());
      if (pDefaultValue != null && pValues[i].equals(pDefaultValue)) {
        value.setDefault(true);
      }
      pTpoValues.add(value);
    }
  }
  /**
   * Returns default values for the passed TextProcessingOptionValue array
   * @param pValues TextProcessingOptionValue array
   * @return array of default values
   */
  public String[] getDefaultValues(List<TextProcessingOptionValue> pValues) {
    // Returns the texts marked default, in list order; the array is empty when none is marked.
    ArrayList<String> defArray = new ArrayList<String>();
    for (int i=0;i<pValues.size();i++) {
      TextProcessingOptionValue value = pValues.get(i);
      if (value.isDefault()) {
        defArray.add(value.getText());
      }
    }
    String[] resultArray = new String[defArray.size()];
    return defArray.toArray(resultArray);
  }
  /**
   *
   * @param pSaoValues String array of customizations that needs to be checked
   * @param pServiceArray TextProcessingOptionValue array thet we check pSaoValues
   * @param pValuesModified array that will be updated if differences found
   * @return array of differences
   *
   * Returns array of elements that are not in the passed pServiceArray
   * If pValuesModified is not null, then changes all found non matching elements will be
   * removed from pValuesModified array as well.
   */

  public String[] findDifferenceAndModify(String[] pSaoValues, List<TextProcessingOptionValue> pServiceArray,List<String>pValuesModified,List<String> pExtraServiceValues) {
    // Comparison is case-insensitive and skips null or empty values. Example: pSaoValues {"EN",
    // "fr", ""} against service values {"en", "de"} returns {"fr"}. Returns null rather than an
    // empty array when nothing differs.
    ArrayList<String> extraArray = new ArrayList<String>();
    if (pSaoValues != null && pServiceArray != null) {
      ArrayList<String> values = new ArrayList<String>();
      for (TextProcessingOptionValue value : pServiceArray) {
        values.add(value.getText().toLowerCase());
      }
      // Extra values count as valid, as the additional result languages do for the target language
      // check.
      if (pExtraServiceValues != null) {
        for (String extraValue : pExtraServiceValues) {
          values.add(extraValue.toLowerCase());
        }
      }

      for (int i = 0; i < pSaoValues.length; i++) {
        if (pSaoValues[i] != null && pSaoValues[i].length() > 0) {
          if (values.indexOf(pSaoValues[i].toLowerCase()) < 0) {
            extraArray.add(pSaoValues[i]);
          }
        }

      }
      // Removal uses the original spelling, so only entries equal to it with the same case are
      // removed from pValuesModified.
      if (pValuesModified!=null) {
        for (int i=0;i<extraArray.size();i++) {
          pValuesModified.remove(extraArray.get(i));
        }
      }
    } else if (pServiceArray == null) {
      for (int i = 0; i < pSaoValues.length; i++) {
        if (pSaoValues[i] != null && pSaoValues[i].length() > 0) {
          extraArray.add(pSaoValues[i]);
        }
      }

    }
    if (extraArray.size() > 0) {
      String[] extraValues = new String[extraArray.size()];
      return extraArray.toArray(extraValues);
    }
    return null;
  }
  
  /**
   * Validates differences between SAO options and search index.
   *
   * @return true if validation succeeded, false - otherwise
   */
  public boolean validateOptions(Messages pMessages,String pKey,Locale pLocale,String pLanguageDifference,String pTargetLanguageDifference,String[] pAdaptorsDifference) {
    boolean valid = true;
    // One slot each for language, target language and adaptors; unused slots stay null and
    // arrayToString skips them when joining with "; ".
    String[] differenceMessages = new String[3];
    String languageArg = pLanguageDifference;
    if (languageArg != null) {
      valid = false;
      differenceMessages[0] =  pMessages.getMessageResources().getMessageFromBundle(pLocale,"error_message.sao.search_language",new Object[]{languageArg});
    }
    String targetLanguageArg = pTargetLanguageDifference;
    if (targetLanguageArg != null) {
      valid = false;
      differenceMessages[1] = pMessages.getMessageResources().getMessageFromBundle(pLocale,"error_message.sao.result_language",new Object[]{targetLanguageArg});
    }
    // arrayToString returns null for a null or empty array, so no adaptor message is produced
    // then.
    String adaptorsArg = arrayToString(pAdaptorsDifference, ", ");
    if (adaptorsArg != null) {
      valid = false;
      differenceMessages[2] =  pMessages.getMessageResources().getMessageFromBundle(pLocale,"error_message.sao.dictionary_adaptors",new Object[]{adaptorsArg});
    }
    if (!valid) {
        pMessages.addErrorMessage(pKey, arrayToString(differenceMessages, "; "));
    }
    return valid;
  }
  /**
   * Validates differences between SAO options in the pSaoSet and search index.
   *
   * @param pMessages Messages object used to access message bundle and generate error messages for the form.
   * @return true if validation succeeded, false - otherwise
   */
  public boolean validateSAOSet(TextProcessingOptionsSet pSaoSet,ActiveSearchProject pActiveSearchProject,Messages pMessages,Locale pLocale) {
    SearchAnalysisOptionsService saoService = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService();
    Map<String,TextProcessingOptionBase> saoOptions = pSaoSet.getOptions();
    TextProcessingOptionBase optionBase = saoOptions.get(saoService.getLanguageOptionName());
    // The first search-language value also selects which language's adaptors are checked.
    String language = optionBase.getValues()[0];
    String[] languageDifference = findDifferenceAndModify(optionBase.getValues(),pActiveSearchProject.getLanguages(),null,null);
    optionBase = saoOptions.get(saoService.getTargetLanguageOptionName());
    List<String> extraLanguages  = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService().getAdditionalResultLanguages();
    // Additional result languages are accepted as valid target languages.
    String[] targetLanguageDifference = findDifferenceAndModify(optionBase.getValues(),pActiveSearchProject.getTargetLanguages(),null,extraLanguages);
    optionBase = saoOptions.get(saoService.getAdaptorsOptionName());
    List<TextProcessingOptionValue> adaptorsList = pActiveSearchProject.getAdaptorsMap().get(language.toLowerCase());
    String[]  adaptorsDifference = findDifferenceAndModify(optionBase.getValues(),adaptorsList,null,null);
    
    // Only the first differing language and the first differing target language reach the message;
    // all differing adaptors are listed.
    return validateOptions(pMessages, "error_message.text_analysis.sao.not_valid", pLocale,
        languageDifference!=null?languageDifference[0]:null,targetLanguageDifference!=null?targetLanguageDifference[0]:null,adaptorsDifference);
  }
  /**
   * Validate ActiveSearchProject bean for actuality;
   * @param pActiveSearchProject
   * @param pActiveProjectId
   */
  public void validateActiveSearchProject(ActiveSearchProject pActiveSearchProject, String pActiveProjectId, String pEnvironmentId, TextProcessingOptionsSet pActiveProjectTPOSet, TextProcessingOptionsSet pActiveProjectDefaultSAOSet) {
    try {
      
      // The result is unused; the call only checks that the project still exists, and a failure
      // lands in the catch below, which clears the bean.
      ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(pActiveProjectId);
      RoutingSystemService routingSystemService = ServiceFactory.getInstance().getRoutingSystemService();
      SearchEnvironment searchEnv = routingSystemService.getSearchEnvironment(pEnvironmentId);
      // Check if we need to update SAO Set because index has been reloaded
      boolean reinitSAO = false;
      SearchIndex currentIndex = searchEnv.getCurrentIndex();
      if (currentIndex != null) {
        Timestamp lastIndexTime = currentIndex.getIndexEndTime();      
        // A changed, non-null index end time means the index was reloaded since the bean was last
        // filled.
        if (lastIndexTime != null && !lastIndexTime.equals(pActiveSearchProject.getIndexEndTime())) {
          pActiveSearchProject.setIndexEndTime(lastIndexTime);
          reinitSAO = true;
        }
      }
      TextProcessingOptionsSet tpoSet = getActiveProjectTPO(pActiveProjectId);
      boolean tpoChanged = false;
      // The TPO set counts as changed when its id differs, when its first language differs from
      // the active language ignoring case, or when exactly one of the two sets is null.
      if (tpoSet != null && pActiveProjectTPOSet != null) {
        if (!tpoSet.getId().equals(pActiveProjectTPOSet.getId())) {
          tpoChanged = true;
        } else {
          String languageOptionName = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService().getLanguageOptionName();
          String tpoLanguage = tpoSet.getOptions().get(languageOptionName).getValues()[0];
          if (!tpoLanguage.equalsIgnoreCase(pActiveSearchProject.getActiveLanguage())) {
            tpoChanged = true;
          }
        }
      } else if (tpoSet != pActiveProjectTPOSet) {
        tpoChanged = true;
      }
      // Check if we need to update SAO Set because tpo set has been changed.
      if (tpoChanged) {
        pActiveSearchProject.setActiveProjectTPOSet(tpoSet);
        reinitSAO = true;
      }
      if (reinitSAO) {
        pActiveSearchProject.setNeedUpdate(true);
        if (pActiveProjectDefaultSAOSet!=null) { // Account for initSearchProject call also when bean is not initialized yet.
          initDefaultProjectSAO(null,pActiveProjectId, pActiveSearchProject, null);
        }
      }
    } catch (Exception e) {
      // Any failure, including a missing project or environment, resets the whole bean.
      pActiveSearchProject.clear();
    }
  }
  /**
   * Converts string array into a one string
   * @param pValues
   * @param pDelimiter
   * @return
   */
  private String arrayToString(String[] pValues, String pDelimiter) {
    // Skips null entries. Example: {null, "a", null, "b"} with ", " gives "a, b"; null, empty or
    // all-null input gives null.
    if (pValues != null && pValues.length > 0) {
      int first = 0;
      for (; first < pValues.length; first++) {
        if (pValues[first] != null) {
          break;
        }
      }
      if (first == pValues.length) { // No values found
        return null;
      }
      String result = new String(pValues[first]);
      for (int i = first + 1; i < pValues.length; i++) {
        if (pValues[i] != null) {
          result += pDelimiter + pValues[i];
        }
      }
      return result;
    }
    return null;
  }

  /**
   * Wrapper for SAO default values.
   * Allows to display default values in the search project page even
   * for a case when the defalt values are different from
   * project default sao set.
   */
  private static class DefaultSAOWrapper implements TextProcessingOptionsSet {
    public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/ActiveSearchProjectSetsHelper.java#2 $$Change: 651448 $";
    /** The underlying TextProcessingOptionsSet instance.
     */
    private TextProcessingOptionsSet mSet;

    /** The name of this DefaultSAOWrapper instance.
     */
    private String mName;

    /** The options of this DefaultSAOWrapper instance.
     */
    private Map<String, TextProcessingOptionBase> mOptions;


    /** Wrapper Constructor.
      * @param pSet the text processing options set to wrap
      */
    public DefaultSAOWrapper(TextProcessingOptionsSet pSet,String pName,Map<String, TextProcessingOptionBase> pOptions) {
      // Name and options live in the wrapper; every other call, including writes and remove, goes
      // to the wrapped set.
      mSet = pSet;
      mName = pName;
      mOptions = pOptions;
    }

    /**
     * Implementation of the method javax.ejb.EJBLocalObject.remove
     *
     * @exception  RemoveException
     * @exception  EJBException
     */
    public void remove () throws RemoveException, EJBException {
      mSet.remove();
    }


    /**
     * Implementation of the method javax.ejb.EJBLocalObject.isIdentical
     *
     * @exception  EJBException
     */
    public boolean isIdentical (EJBLocalObject p0) throws EJBException {
      return mSet.isIdentical(p0);
    }


    /**
     * Implementation of the method javax.ejb.EJBLocalObject.getPrimaryKey
     *
     * @exception  EJBException
     */
    public Object getPrimaryKey () throws EJBException {
      return mSet.getPrimaryKey();
    }


    /**
     * Implementation of the method javax.ejb.EJBLocalObject.getEJBLocalHome
     *
     * @exception  EJBException
     */
    public EJBLocalHome getEJBLocalHome () throws EJBException {
      return mSet.getEJBLocalHome();
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.writeInstance
     *
     * @exception  EJBException
     */
    public void writeInstance () throws EJBException {
      mSet.writeInstance();
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.setProjectId
     *
     * @exception  EJBException
     */
    public void setProjectId (String p0) throws EJBException {
      mSet.setProjectId(p0);
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.setOptions
     *
     * @exception  EJBException
     */
    public void setOptions (Map p0) throws EJBException {
      // Updates the wrapped set only; getOptions keeps returning the wrapper's own map.
      mSet.setOptions(p0);
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.setName
     *
     * @exception  EJBException
     */
    public void setName (String p0) throws EJBException {
      // Renaming affects only the wrapper, not the wrapped set.
      mName = p0;
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.setLevel
     *
     * @exception  EJBException
     */
    public void setLevel (TextProcessingOptionsSetLevel p0) throws EJBException {
      mSet.setLevel(p0);
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.setLastModified
     *
     * @exception  EJBException
     */
    public void setLastModified (Date p0) throws EJBException {
      mSet.setLastModified(p0);
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.setId
     *
     * @exception  EJBException
     */
    public void setId (String p0) throws EJBException {
      mSet.setId(p0);
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.setDescription
     *
     * @exception  EJBException
     */
    public void setDescription (String p0) throws EJBException {
      mSet.setDescription(p0);
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.setCreated
     *
     * @exception  EJBException
     */
    public void setCreated (Date p0) throws EJBException {
      mSet.setCreated(p0);
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.prepareInstanceForWrite
     *
     * @exception  EJBException
     */
    public void prepareInstanceForWrite () throws EJBException {
      mSet.prepareInstanceForWrite();
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.isRemoved
     *
     * @exception  EJBException
     */
    public boolean isRemoved () throws EJBException {
      return mSet.isRemoved();
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.getProjectId
     *
     * @exception  EJBException
     */
    public String getProjectId () throws EJBException {
      return mSet.getProjectId();
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.getOptions
     *
     * @exception  EJBException
     */
    public Map getOptions () throws EJBException {
      return mOptions;
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.getName
     *
     * @exception  EJBException
     */
    public String getName () throws EJBException {
      return mName;
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.getLevel
     *
     * @exception  EJBException
     */
    public TextProcessingOptionsSetLevel getLevel () throws EJBException {
      return mSet.getLevel();
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.getLastModified
     *
     * @exception  EJBException
     */
    public Date getLastModified () throws EJBException {
      return mSet.getLastModified();
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.getId
     *
     * @exception  EJBException
     */
    public String getId () throws EJBException {
      return mSet.getId();
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.getDescription
     *
     * @exception  EJBException
     */
    public String getDescription () throws EJBException {
      return mSet.getDescription();
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.getCreated
     *
     * @exception  EJBException
     */
    public Date getCreated () throws EJBException {
      return mSet.getCreated();
    }


    /**
     * Implementation of the method TextProcessingOptionsSet.copyTo
     *
     * @exception  EJBException
     */
    public void copyTo (TextProcessingOptionsSet p0) throws EJBException {
      mSet.copyTo(p0);
    }


    /**
     * Implementation of the method TextProcessingOptionsSet._isMutable
     */
    public boolean _isMutable () {
      return mSet._isMutable();
    }
  }
}
