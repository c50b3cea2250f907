package atg.searchadmin.workbenchui.util;

import atg.searchadmin.nucleus.NucleusComponents;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TextProcessingOptionsService;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.naming.NamingException;

/**
 * TPO resource bundle that follows the given main resource bundle,
 * tries to localize the given tpoNames according to the given locale.
 */
public class TPOResourceBundle extends ResourceBundle {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/util/TPOResourceBundle.java#2 $$Change: 651448 $";

  /** Dynamo reference of TextProcessingOptionsService nucleus component. */
  private static final String TPO_SERVICE_NUCLEUS_PATH =
      "dynamo:/atg/searchadmin/repository/service/TextProcessingOptionsService";

  /** Constant for label. */
  private static final String LABEL = "label";
  /** Constant for description. */
  private static final String DESCRIPTION = "description";
  /** Constant for values. */
  private static final String VALUES = "values";

  /** TPO prefix for tpoNames corresponding to TPO option. */
  protected static final String TPO_PREFIX = "tpo.";

  /** EA prefix for tpoNames corresponding to TPO options in EA. */
  protected static final String EA_PREFIX = "embedded_assistant.";

  /** Dot used in composed resource keys, i.e group_name.label. */
  private static final String DOT = ".";

  /** Regex pattern for dot. */
  private static final String ENCODED_DOT = Pattern.quote(DOT);

  /** Name of this class that is used for {@link MissingResourceException}s. */
  private static final String CLASS_NAME = TPOResourceBundle.class.getName();

  /**
   * The source of every override. Its locale is reported as this bundle's locale.
   */
  private ResourceBundle mMainBundle;

  /**
   * Requires main resource bundle.
   * @param pMainBundle main bundle
   */
  public TPOResourceBundle(ResourceBundle pMainBundle) {
    if (pMainBundle == null) {
      throw new NullPointerException("TPO resource bundle required");
    }
    mMainBundle = pMainBundle;
  }

  /**
   * Inherited from main bundle.
   * @return inherited from <code>getLocale</code> of main bundle.
   */
  @Override
  public Locale getLocale() {
    return mMainBundle.getLocale();
  }

  /**
   * No keys are enumerated. Values exist only when a key is requested by name and parsed in
   * handleGetObject.
   */
  @Override
  public Enumeration<String> getKeys() {
    return Collections.enumeration(Collections.<String>emptySet());
  }

  @Override
  protected Object handleGetObject(String pKey) throws MissingResourceException {
    String[] parsedKey = pKey.split(ENCODED_DOT, 3);
    if (parsedKey.length < 2) {
      throw new MissingResourceException("Invalid key format: " + pKey, CLASS_NAME, pKey);
    }
    String optionName = parsedKey[0];
    String descriptor = parsedKey[1];
    String optionValue = (parsedKey.length == 3) ? parsedKey[2] : null;
    return handleGetObject(pKey, optionName, descriptor, optionValue);
  }

  private Object handleGetObject(String pKey, String pOptionName, String pDescriptor, String pOptionValue) {
    // A descriptor other than values, label or description leaves the result null and ends as "Key
    // not found". Any exception thrown by a lookup becomes a MissingResourceException, so callers
    // of getObject see only that type.
    Object result = null;
    try {
      if (VALUES.equals(pDescriptor)) {
        result = getLocalizedValue(pKey, pOptionName, pOptionValue);
      } else if (LABEL.equals(pDescriptor)) {
        result = getLocalizedLabel(pKey, pOptionName);
      } else if (DESCRIPTION.equals(pDescriptor)) {
        result = getLocalizedDescription(pOptionName);
      }
    } catch (Exception e) {
      throw new MissingResourceException("Problem with localizing " + pKey + ": " + e.getMessage(), CLASS_NAME, pKey);
    }
    if (result == null) {
      throw new MissingResourceException("Key not found: " + pKey, CLASS_NAME, pKey);
    }
    return result;
  }

  /**
   * Tries to obtain TPO service as the Dynamo component.
   * @return {@code TextProcessingOptionsService} or null when no service is found
   */
  protected TextProcessingOptionsService getTPOService() {
      TextProcessingOptionsService tpoService;
      try {
          tpoService =
              (TextProcessingOptionsService) NucleusComponents.lookup(TPO_SERVICE_NUCLEUS_PATH);
      } catch (NamingException e) {
          tpoService = null;
      }
      return tpoService;
  }

  /**
   * Language options get a display name unless their value is a special language value. Otherwise
   * "tpo." plus the key is looked up, falling back to the raw value. A two-part key has a null
   * value, and that null becomes "Key not found".
   */
  protected Object getLocalizedValue(String pKey, String pOptionName, String pValue) {
      TextProcessingOptionsService tpoService = getTPOService();
      if (tpoService.getLanguageOptionNames().contains(pOptionName)
              && !tpoService.getSpecialLanguageValues().contains(pValue)) {
          return ServiceFactory.getInstance().getLanguageConfigurationService().getLanguageDisplayName(getLocale(), pValue);
      } else {
          Object result = getMainBundleObject(TPO_PREFIX + pKey);
          return (result == null) ? pValue : result;
      }
  }

  protected Object getLocalizedLabel(String pKey, String pOptionName) {
      Object result = getMainBundleObject(TPO_PREFIX + pKey);
      return (result != null) ?
              result : getTPOService().getOptionsByName().get(pOptionName).getLabel();
  }

  protected Object getLocalizedDescription(String pOptionName) {
      Object result = getMainBundleObject(EA_PREFIX + TPO_PREFIX + pOptionName);
      return (result != null) ?
              result : getTPOService().getOptionsByName().get(pOptionName).getDescription();
  }

  /**
   * Turns a missing main-bundle entry into null so the lookup methods can chain their fallbacks.
   */
  protected final Object getMainBundleObject(String pKey) {
      try {
          return mMainBundle.getObject(pKey);
      } catch (MissingResourceException e) {
          return null;
      }
  }
}
