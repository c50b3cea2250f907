package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.sort.FacetSetsComparator;
import atg.searchadmin.adminui.sort.QueryRuleSetComparator;
import atg.searchadmin.adminui.sort.TermDictionaryComparator;
import atg.searchadmin.adminui.sort.TermWeightSetComparator;
import atg.searchadmin.adminui.sort.TopicSetComparator;
import atg.searchadmin.adminui.sort.TpoSetComparator;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.QueryRuleService;
import atg.searchadmin.repository.service.RefinementConfigService;
import atg.searchadmin.repository.service.SearchAnalysisOptionsService;
import atg.searchadmin.repository.service.TermDictionaryService;
import atg.searchadmin.repository.service.TermWeightsService;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers that find an item's position in a list sorted by that item type's comparator, or
 * the next query rule group after a given one.
 */
public class CustomizationItemHelper {
  /**
   * Class version string.
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/"
          + "atg/searchadmin/workbenchui/formhandlers/"
          + "CustomizationItemHelper.java#2 $$Change: 651448 $";

  /**
   * Method is used for evaluate the facet set index in the sorted list of facet sets.
   * 
   * @param pRefinementConfigService
   *          refinement config service
   * @param pName
   *          name of the facet set
   */
  public static int getFacetSetIndex(RefinementConfigService pRefinementConfigService,
      String pName) {
    // The sets are copied into a new list, because Collections.sort needs a List and the service's
    // collection must stay unsorted.
    Collection facetSets = pRefinementConfigService.getAllFacetSets();
    List resultList = new ArrayList(facetSets.size());
    resultList.addAll(facetSets);
    
    // No sort mode is set here, unlike the other index methods, so the comparator's default order
    // applies.
    FacetSetsComparator facetSetsComparator = new FacetSetsComparator();
    Collections.sort(resultList, facetSetsComparator);
    FacetSet facetSet;
    int result = 0;
    // The first name match wins; with no match the loop ends at the list size, e.g. three sets and
    // an unknown name give 3.
    for (result = 0; result < resultList.size(); result++) {
      facetSet = (FacetSet) resultList.get(result);
      if (facetSet.getName().equals(pName)) {
        break;
      }
    }
    return result;
  }

  /**
   * Method is used for evaluate the topic set index in the sorted list of topic sets.
   * 
   * @param pTopicService
   *          topic set service
   * @param pName
   *          name of the topic set
   */
  public static int getTopicSetIndex(TopicService pTopicService,
      String pName) {
    // As with facet sets, an unknown name yields the list size rather than -1.
    Collection topicSets = pTopicService.getAllTopicSets();
    List resultList = new ArrayList(topicSets.size());
    resultList.addAll(topicSets);

    TopicSetComparator topicSetComparator = new TopicSetComparator();
    topicSetComparator.setSortMode("asc");
    Collections.sort(resultList, topicSetComparator);
    TopicSet topicSet;
    int result = 0;
    for (result = 0; result < resultList.size(); result++) {
      topicSet = (TopicSet) resultList.get(result);
      if (topicSet.getName().equals(pName)) {
        break;
      }
    }
    return result;
  }
  
  /**
   * Method is used for evaluate the term dictionary index in the 
   * sorted list of term dictionaries.
   * 
   * @param pTermDictionaryService
   *          term dictionary service
   * @param pName
   *          name of the term dictionary
   */
  public static int getTermDictionaryIndex(TermDictionaryService pTermDictionaryService, 
      String pName) {

    Collection dicts = pTermDictionaryService.getAllTermDictionaries();
    List resultList = new ArrayList(dicts.size());
    resultList.addAll(dicts);

    TermDictionaryComparator termDictionaryComparator = 
        new TermDictionaryComparator();
    termDictionaryComparator.setSortMode("asc");
    Collections.sort(resultList, termDictionaryComparator);
    TermDictionary dictionary;
    int result = 0;
    // Names are compared exactly with equals; a dictionary whose name is null makes this throw.
    for (result = 0; result < resultList.size(); result++) {
      dictionary = (TermDictionary) resultList.get(result);
      if (dictionary.getName().equals(pName)) {
        break;
      }
    }
    return result;
  }

  /**
   * Method is used for evaluate the query rule set index 
   * in the sorted list of query rule sets.
   * 
   * @param pQueryRuleService
   *          query rule service
   * @param pName
   *          name of the query rule set
   */
  public static int getQuerySetIndex(QueryRuleService pQueryRuleService, 
      String pName) {
    Collection querySets = pQueryRuleService.getAllQueryRuleSets();
    List resultList = new ArrayList(querySets.size());
    resultList.addAll(querySets);

    QueryRuleSetComparator queryRuleSetComparator = new QueryRuleSetComparator();
    queryRuleSetComparator.setSortMode("asc");
    Collections.sort(resultList, queryRuleSetComparator);
    QueryRuleSet queryRuleSet;
    int result = 0;
    for (result = 0; result < resultList.size(); result++) {
      queryRuleSet = (QueryRuleSet) resultList.get(result);
      if (queryRuleSet.getName().equals(pName)) {
        break;
      }
    }
    return result;
  }
  
  /**
   * Method is used for evaluate the next query rule group.
   * 
   * @param pQueryRuleService
   *          query rule service
   * @param pQueryGroupId
   *          id of the current query rule group
   */
  public static QueryRuleGroup getNextQueryRuleGroup(QueryRuleService pQueryRuleService, 
      String pQueryGroupId) {
    QueryRuleGroup queryRuleGroup;
    QueryRuleGroup result = null;

    try {
      // A missing group is not reported: the exception is swallowed below and null is returned.
      queryRuleGroup = pQueryRuleService.findQueryRuleGroupById(pQueryGroupId);
      List<QueryRuleGroup> queryRuleGroups = queryRuleGroup.getParentNode()
          .getChildQueryRuleGroups();
      // For siblings [A, B, C], B at index 1 gives C, and C at index 2 gives 3, which is not below
      // 3, so null. If the group is absent from its siblings, indexOf is -1 and the first sibling
      // is returned.
      int queryRuleIndex = queryRuleGroups.indexOf(queryRuleGroup) + 1;

      if (queryRuleIndex < queryRuleGroups.size()) {
        result = queryRuleGroups.get(queryRuleIndex);
      }
    } catch (ItemNotFoundException nfex) {

    }
    return result;
  }

  /**
   * Method is used for evaluate the term weight set index in the sorted list
   * of term weight sets.
   * 
   * @param pTermWeightsService
   *          term weight set service
   * @param pName
   *          name of the term weight set
   */
  public static int getTermWeightSetIndex(TermWeightsService pTermWeightsService, 
      String pName) {
    Collection termWeightSets = pTermWeightsService.findAllTermWeightSets();
    List resultList = new ArrayList(termWeightSets.size());
    resultList.addAll(termWeightSets);

    TermWeightSetComparator termWeightSetComparator = new TermWeightSetComparator();
    termWeightSetComparator.setSortMode("asc");
    Collections.sort(resultList, termWeightSetComparator);
    TermWeightSet termWeightSet;
    int result = 0;
    for (result = 0; result < resultList.size(); result++) {
      termWeightSet = (TermWeightSet) resultList.get(result);
      if (termWeightSet.getName().equals(pName)) {
        break;
      }
    }
    return result;
  }

  /**
   * Method is used for evaluate the SAO set index in the sorted list 
   * of SAO sets of a project.
   * 
   * @param pSAOService
   *          SAO service
   * @param pProjectId
   *          id of the current project
   * @param pSaoId
   *          id of the SAO set
   */
  public static int getSaoSetIndex(SearchAnalysisOptionsService pSAOService, String pProjectId,
      String pSaoId) throws ItemNotFoundException {
    // ItemNotFoundException from the lookup is passed to the caller, not caught here.
    Collection saoSets = pSAOService.findSAOSetsByProject(pProjectId);
    List resultList = sortSaoSets(saoSets);

    TextProcessingOptionsSet saoSet;
    int result = 0;
    // Matches on id, not name. The value returned is one-based: with two sets, a match at position
    // 0 returns 1 and no match returns 3.
    for (; result < resultList.size(); result++) {
      saoSet = (TextProcessingOptionsSet) resultList.get(result);
      if (saoSet.getId().equals(pSaoId)) {
        break;
      }
    }
    /* index is shifted by one position */
    return result + 1;
  }

  /**
   * Method returns the List of SAO sets sorted ascending with TpoSetComparator.
   * 
   * @param pSaoSets
   *          the collection of Saos
   */
  public static List sortSaoSets(Collection pSaoSets) {
    // Sorts a new list, so the caller's collection keeps its order.
    List resultList = new ArrayList(pSaoSets.size());
    resultList.addAll(pSaoSets);
    TpoSetComparator tpoComparator = new TpoSetComparator();
    tpoComparator.setSortMode("asc");
    Collections.sort(resultList, tpoComparator);
    return resultList;
  }
}
