package atg.searchadmin.adminui.navigation;

import atg.searchadmin.adminui.sort.TermDictionaryComparator;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.service.TermDictionaryService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

/**
 * The implementation of NavigationNodeFactory that builds nodes from term dictionaries. The id of
 * term dictionary specifies by refName parameter
 * 
 */
public class NavigationNodeFactoryTermDictionary extends NavigationNodeFactory {
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryTermDictionary.java#2 $$Change: 651448 $";

  /**
   * The term dictionary service
   */
  private TermDictionaryService mTermDictionaryService;

  /**
   * The name of reference parameter containing the id of the dictionary
   */
  private String mRefParamName;

  /**
   * Return term dictionary service
   * 
   * @return - term dictionary service
   */
  public TermDictionaryService getTermDictionaryService() {
    return mTermDictionaryService;
  }

  /**
   * Set term dictionary service
   * 
   * @param pTermDictionaryService - the term dictionary service
   */
  public void setTermDictionaryService(TermDictionaryService pTermDictionaryService) {
    mTermDictionaryService = pTermDictionaryService;
  }

  /**
   * Return the name of reference parameter containing the id of term dictionary
   * 
   * @return - the name of reference parameter
   */
  public String getRefParamName() {
    return mRefParamName;
  }

  /**
   * Set the name of reference parameter containing the id of term dictionary
   * 
   * @param pRefParamName - the name of reference parameter
   */
  public void setRefParamName(String pRefParamName) {
    mRefParamName = pRefParamName;
  }

  /** {@inheritDoc} */
  @Override
  public NavigationNode getStateNode(NavigationNodeDefinition pTreeNode, Map<String, String> pRefParams) {
    return new NavigationNode(pTreeNode, pRefParams) {
      public static final String CLASS_VERSION =
          "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationNodeFactoryTermDictionary.java#2 $$Change: 651448 $";

      @Override
      public Object[] getTitleParameters() {
        // The name is looked up again on every call, so a renamed dictionary shows its new title
        // without rebuilding the node.
        String id = getRefParams().get(mRefParamName);
        try {
          return new Object[] {mTermDictionaryService.findTermDictionaryById(id).getName()};
        } catch (ItemNotFoundException e) {
          if (isLoggingError()) {
            logError(e);
          }
        } catch (EJBException e) {
          if (isLoggingError()) {
            logError(e);
          }
        }
        // If the dictionary is not found or the EJB call fails, the title falls back to the raw
        // id, e.g. "ID: 7", so the page still renders.
        return new Object[] {"ID: " + id};
      };
    };
  }

  /** {@inheritDoc} */
  @Override
  public List<NavigationNode> getStateNodes(NavigationNodeDefinition pTreeNode, NavigationNode pParentNode) {
    // Unlike the project factory, failures from the service are not caught here and reach the
    // caller.
    List<TermDictionary> dictionaries =
        new ArrayList<TermDictionary>(mTermDictionaryService.getAllTermDictionaries());
    Collections.sort(dictionaries, new TermDictionaryComparator());
    List<NavigationNode> children = new ArrayList<NavigationNode>(dictionaries.size());
    for (TermDictionary td : dictionaries) {
      // Each child gets a one-entry map keyed by mRefParamName; getTitleParameters reads the id
      // back under the same key.
      children.add(getStateNode(pTreeNode, Collections.singletonMap(mRefParamName, td.getId())));
    }
    return children;
  }

}
