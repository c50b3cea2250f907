/*
 * Lets code that is not itself a configured component reach the customization services:
 * getInstance resolves this component by its lookup name, and each getter hands back the service
 * that configuration put into the matching property through its setter. The factory creates no
 * service itself, so a property that configuration leaves unset stays null and its getter returns
 * null.
 */
package atg.searchadmin.repository.service;

import atg.core.exception.ContainerRuntimeException;
import atg.nucleus.GenericService;
import atg.searchadmin.nucleus.NucleusComponents;

import javax.naming.NamingException;

/**
 * Gives the customization services (term dictionaries, term weights, query rules, refinement
 * configurations, custom topics, text processing and search analysis options) to code that is not a
 * configured component. The services are properties of this component, set from its configuration.
 */
public class CustomizationsServiceFactory extends GenericService {

  /**
   * Name resolved on every getInstance call; the component found there must be of this class, or
   * the cast in getInstance throws ClassCastException.
   */
  protected static final String NUCLEUS_PATH = "dynamo:/atg/searchadmin/repository/service/CustomizationsServiceFactory";

  /**
   * @return the factory component.
   * @throws ContainerRuntimeException if the component cannot be resolved.
   */
  public static CustomizationsServiceFactory getInstance() {
    try {
      // A fresh lookup on each call; this class keeps no reference to the result.
      return (CustomizationsServiceFactory) NucleusComponents.lookup(NUCLEUS_PATH);
    } catch (NamingException e) {
      // The checked NamingException becomes an unchecked one whose message carries the path, so
      // callers need no throws clause.
      throw new ContainerRuntimeException("Unable to lookup " + NUCLEUS_PATH);
    }
  }

  //-------------------------------------
  // property: textProcessingOptionsService
  //-------------------------------------
  private TextProcessingOptionsService mTextProcessingOptionsService;

  public TextProcessingOptionsService getTextProcessingOptionsService() {
    // Plain field read: whatever the setter stored last, or null.
    return mTextProcessingOptionsService;
  }

  public void setTextProcessingOptionsService(TextProcessingOptionsService pTextProcessingOptionsService) {
    mTextProcessingOptionsService = pTextProcessingOptionsService;
  }

  //-------------------------------------
  // property: searchAnalysisOptionsService
  //-------------------------------------
  private SearchAnalysisOptionsService mSearchAnalysisOptionsService;

  public SearchAnalysisOptionsService getSearchAnalysisOptionsService() {
    return mSearchAnalysisOptionsService;
  }

  public void setSearchAnalysisOptionsService(SearchAnalysisOptionsService pSearchAnalysisOptionsService) {
    mSearchAnalysisOptionsService = pSearchAnalysisOptionsService;
  }

  //-------------------------------------
  // property: queryRuleService
  //-------------------------------------
  private QueryRuleService mQueryRuleService;

  /**
   * Returns the service object itself, not a copy, so changes made through it act on the query
   * rule sets and macros that the service keeps in memory.
   */
  public QueryRuleService getQueryRuleService() {
    return mQueryRuleService;
  }

  public void setQueryRuleService(QueryRuleService pQueryRuleService) {
    mQueryRuleService = pQueryRuleService;
  }

  //-------------------------------------
  // property: refinementConfigService
  //-------------------------------------
  private RefinementConfigService mRefinementConfigService;

  public RefinementConfigService getRefinementConfigService() {
    return mRefinementConfigService;
  }

  public void setRefinementConfigService(RefinementConfigService pRefinementConfigService) {
    // Stores the reference as given, null included; the next getter call returns it.
    mRefinementConfigService = pRefinementConfigService;
  }

  //-------------------------------------
  // property: customTopicService
  //-------------------------------------
  private CustomTopicService mCustomTopicService;

  public CustomTopicService getCustomTopicService() {
    return mCustomTopicService;
  }

  public void setCustomTopicService(CustomTopicService pCustomTopicService) {
    mCustomTopicService = pCustomTopicService;
  }

  //-------------------------------------
  // property: termDictionaryService
  //-------------------------------------
  private TermDictionaryService mTermDictionaryService;

  public TermDictionaryService getTermDictionaryService() {
    return mTermDictionaryService;
  }

  public void setTermDictionaryService(TermDictionaryService pTermDictionaryService) {
    mTermDictionaryService = pTermDictionaryService;
  }

  //-------------------------------------
  // property: termWeightsService
  //-------------------------------------
  private TermWeightsService mTermWeightsService;

  public TermWeightsService getTermWeightsService() {
    return mTermWeightsService;
  }

  /**
   * Like every setter here, the last value set is what later calls to getTermWeightsService
   * return.
   */
  public void setTermWeightsService(TermWeightsService pTermWeightsService) {
    mTermWeightsService = pTermWeightsService;
  }
}
