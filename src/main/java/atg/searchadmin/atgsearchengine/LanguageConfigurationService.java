package atg.searchadmin.atgsearchengine;

import atg.nucleus.GenericService;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Knows the languages of the search engine: each long name (for example "english") with its short
 * name, the language code (for example "en"). Configured as languages=english=en,french=fr,...
 */
public class LanguageConfigurationService extends GenericService {

  //-------------------------------------
  // property: languages
  //-------------------------------------
  private Map<String, String> mLanguages = new LinkedHashMap<String, String>();

  /**
   * @return long language names to their short names, in order.
   */
  public Map<String, String> getLanguages() {
    return mLanguages;
  }

  /**
   * @param pLanguages - long language names to their short names.
   */
  public void setLanguages(Map<String, String> pLanguages) {
    mLanguages = pLanguages;
  }

  /**
   * @param pLongName - a long language name, in any case.
   * @return its short name; a name that is not configured is returned as it is, and null gives null.
   */
  public String convertLongNameToShort(String pLongName) {
    if (pLongName == null) {
      return null;
    }
    for (Map.Entry<String, String> language : mLanguages.entrySet()) {
      if (language.getKey().equalsIgnoreCase(pLongName.trim())) {
        return language.getValue();
      }
    }
    return pLongName;
  }

  /**
   * @param pLocale - the locale of the user.
   * @param pShortName - a language code, for example "fr".
   * @return the name of the language in the user's language, for example "French"; a code that no
   *         language has is returned as it is.
   */
  public String getLanguageDisplayName(Locale pLocale, String pShortName) {
    String name = new Locale(pShortName).getDisplayLanguage(pLocale);
    return name.length() == 0 ? pShortName : name;
  }
}
