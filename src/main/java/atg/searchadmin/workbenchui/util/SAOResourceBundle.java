/*
 * Extends the TPO bundle that the parent's handleGetObject dispatches into. Keys are first looked
 * up in the main bundle under a "sao." prefix, then under the TPO keys, and finally taken from the
 * SearchAnalysisOptionsService option's own label or description. Values of language options that
 * are not special values become display names for the bundle's locale before any bundle lookup.
 */
package atg.searchadmin.workbenchui.util;

import atg.searchadmin.nucleus.NucleusComponents;
import atg.searchadmin.repository.service.SearchAnalysisOptionsService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TextProcessingOptionsService;

import java.util.ResourceBundle;

import javax.naming.NamingException;

/**
 * SAO resource bundle that follows the given main resource bundle,
 * tries to localize the given saoNames according to the given locale.
 */
public class SAOResourceBundle extends TPOResourceBundle {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/util/SAOResourceBundle.java#2 $$Change: 651448 $";

  /** Dynamo reference of SearchAnalysisOptionsService nucleus component. */
  private static final String SAO_SERVICE_NUCLEUS_PATH =
      "dynamo:/atg/searchadmin/repository/service/SearchAnalysisOptionsService";

  /** SAO prefix for saoNames corresponding to SAO option. */
  private static final String SAO_PREFIX = "sao.";

  /**
   * Requires main resource bundle.
   * @param pMainBundle main bundle
   */
  public SAOResourceBundle(ResourceBundle pMainBundle) {
    super(pMainBundle);
  }

  /**
   * Returns null when the nucleus lookup fails. The label and description fallbacks dereference
   * the result directly, so a failed lookup becomes an exception that handleGetObject converts to
   * MissingResourceException.
   */
  private SearchAnalysisOptionsService getSAOService() {
    SearchAnalysisOptionsService saoService;
    try {
      saoService = (SearchAnalysisOptionsService) NucleusComponents.lookup(SAO_SERVICE_NUCLEUS_PATH);
    } catch (NamingException e) {
      saoService = null;
    }
    return saoService;
  }

  @Override
  protected Object getLocalizedValue(String pKey, String pOptionName, String pValue) {
    // Language options are checked against the TPO service, not the SAO one. For a key
    // "x.values.v", where x is a language option and v is not special, the result is the locale
    // display name of v.
    TextProcessingOptionsService tpoService = getTPOService();
    if (tpoService.getLanguageOptionNames().contains(pOptionName)
            && !tpoService.getSpecialLanguageValues().contains(pValue)) {
      return ServiceFactory.getInstance().getLanguageConfigurationService().getLanguageDisplayName(getLocale(), pValue);
    } else {
      Object result;
      // A hit under "sao." wins. Otherwise super repeats the language check, tries "tpo." + key,
      // and falls back to the raw value.
      result = getMainBundleObject(SAO_PREFIX + pKey);
      if (result != null) {
        return result;
      } else {
        return super.getLocalizedValue(pKey, pOptionName, pValue);
      }
    }
  }

  @Override
  protected Object getLocalizedLabel(String pKey, String pOptionName) {
    // For key "opt.label", the lookup tries "sao.opt.label", then "tpo.opt.label", and then the
    // SAO service option label.
    Object result = getMainBundleObject(SAO_PREFIX + pKey);
    if (result == null) {
      result = getMainBundleObject(TPO_PREFIX + pKey);
    }
    if (result != null) {
      return result;
    } else {
      return getSAOService().getOptionsByName().get(pOptionName).getLabel();
    }
  }

  @Override
  protected Object getLocalizedDescription(String pOptionName) {
    // Descriptions are keyed by option name alone, so "opt" tries "embedded_assistant.sao.opt" and
    // then "embedded_assistant.tpo.opt".
    Object result = getMainBundleObject(EA_PREFIX + SAO_PREFIX + pOptionName);
    if (result == null) {
      result = getMainBundleObject(EA_PREFIX + TPO_PREFIX + pOptionName);
    }
    if (result != null) {
      return result;
    } else {
      return getSAOService().getOptionsByName().get(pOptionName).getDescription();
    }
  }

}
