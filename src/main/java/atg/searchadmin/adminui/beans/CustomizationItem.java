package atg.searchadmin.adminui.beans;

import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.adminui.navigation.CustomizationTypeComponent;
import atg.searchadmin.adminui.navigation.CustomizationTypeNode;
import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TopicServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * An item of a customization type as the customization pages list it, sorted by
 * CustomizationItemComparator: its name (nameValue) and its location, the adapter that holds it
 * (locationKey with locationParams). Its id is the one that the customization forms take,
 * "adapterId_itemId".
 */
public class CustomizationItem {

  private static final String LOCATION_KEY = "customization_item.location";

  private final CustomizationTypeNode mType;
  private final String mAdapterId;
  private final String mItemId;
  private final String mNameValue;

  public CustomizationItem(CustomizationTypeNode pType, String pAdapterId, String pItemId, String pNameValue) {
    mType = pType;
    mAdapterId = pAdapterId;
    mItemId = pItemId;
    mNameValue = pNameValue;
  }

  /**
   * @return the id that the customization forms take: the adapter id and the item id joined by '_'.
   */
  public String getId() {
    return mAdapterId + '_' + mItemId;
  }

  public String getItemId() {
    return mItemId;
  }

  public CustomizationTypeNode getType() {
    return mType;
  }

  public String getNameValue() {
    return mNameValue;
  }

  public String getLocationKey() {
    return LOCATION_KEY;
  }

  public Object[] getLocationParams() {
    return new Object[] {mAdapterId};
  }

  /**
   * @param pType - a customization type.
   * @param pLocale - the locale that languages are named in.
   * @return the items of the type that the application holds, from the services that keep them:
   *         the configured languages, or the dictionaries, index-level text processing option sets,
   *         term weight sets, query rule sets, topic sets or facet sets.
   */
  public static List<CustomizationItem> getItems(CustomizationTypeNode pType, Locale pLocale) {
    String adapterId = ServiceFactory.getInstance().getContentService().getLocalCustomizationAdapterId();
    List<CustomizationItem> items = new ArrayList<CustomizationItem>();
    CustomizationType type = pType.getCustomizationTypeEnum();
    if (type == CustomizationType.LANGUAGE) {
      LanguageConfigurationService languages = ServiceFactory.getInstance().getLanguageConfigurationService();
      for (String language : languages.getLanguages().values()) {
        items.add(new CustomizationItem(pType, adapterId, language, languages.getLanguageDisplayName(pLocale, language)));
      }
      return items;
    }
    CustomizationsServiceFactory services = CustomizationsServiceFactory.getInstance();
    Collection<?> sets;
    if (type == CustomizationType.DICTIONARY) {
      sets = services.getTermDictionaryService().getAllTermDictionaries();
    } else if (type == CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS) {
      sets = services.getTextProcessingOptionsService().findTPOSetsByLevel(TextProcessingOptionsSetLevel.getIndex());
    } else if (type == CustomizationType.TERM_WEIGHTS) {
      sets = services.getTermWeightsService().findAllTermWeightSets();
    } else if (type == CustomizationType.QUERY_RULES) {
      sets = services.getQueryRuleService().getAllQueryRuleSets();
    } else if (type == CustomizationType.TOPIC_SET) {
      sets = TopicServiceFactory.getInstance().getTopicService().getAllTopicSets();
    } else {
      sets = services.getRefinementConfigService().getAllFacetSets();
    }
    try {
      for (Object set : sets) {
        items.add(new CustomizationItem(pType, adapterId, (String) PropertyUtils.getProperty(set, "id"),
                                        (String) PropertyUtils.getProperty(set, "name")));
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    return items;
  }

  /**
   * @param pProject - a project.
   * @param pTypes - the customization types.
   * @param pLocale - the locale that languages are named in.
   * @return the items that the project selects, of the types that have a select page; a selected id
   *         that no item of the type has is left out.
   */
  public static List<CustomizationItem> getProjectItems(SearchProject pProject, CustomizationTypeComponent pTypes,
                                                        Locale pLocale) {
    List<CustomizationItem> selected = new ArrayList<CustomizationItem>();
    for (ProjectCustomizationDataSelection selection : pProject.getCustomizationDataSelections()) {
      CustomizationTypeNode type = pTypes.getNodeByType(selection.getCustomizationDataType());
      if (type != null && type.getSelectPage() != null) {
        for (CustomizationItem item : getItems(type, pLocale)) {
          if (selection.getMembers().contains(item.getItemId())) {
            selected.add(item);
          }
        }
      }
    }
    return selected;
  }
}
