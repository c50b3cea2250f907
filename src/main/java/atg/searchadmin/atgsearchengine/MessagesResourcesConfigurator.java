package atg.searchadmin.atgsearchengine;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Source of localized messages, read from a resource bundle. The adminui MessageResources
 * component is the implementation configured on Messages, SourceTypeComponent and similar
 * components.
 */
public interface MessagesResourcesConfigurator {

  /**
   * Returns the bundle text at the given key in the given locale, formatted with the arguments
   * when there are any.
   *
   * @param pLocale - the locale of the bundle.
   * @param pKey - the key of the message in the bundle.
   * @param pArgs - the arguments for the message placeholders.
   * @return the message text.
   * @throws java.util.MissingResourceException if the bundle or the key cannot be found.
   */
  String getMessageFromBundle(Locale pLocale, String pKey, Object... pArgs);

  /**
   * Returns the resource bundle for the given locale.
   *
   * @param pLocale - the locale of the bundle.
   * @return the resource bundle.
   */
  ResourceBundle getResourceBundle(Locale pLocale);
}
