// Search-engine stand-in: the options that the engine processes a text with (its language, dictionary adaptors, word lengths, ...).
package atg.search.routing.command.search;

import atg.search.routing.utils.Language;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of the text processing options by option name; the language is the "language" option.
 */
public class ParserOptions {

  private static final String LANGUAGE = "language";

  private final Map<String, String[]> mOptions = new LinkedHashMap<String, String[]>();

  /**
   * @return the values of the option, or null when it is not set.
   */
  public String[] getOption(String pName) {
    return mOptions.get(pName);
  }

  public void setOption(String pName, String[] pValues) {
    mOptions.put(pName, pValues);
  }

  /**
   * @return the language, or null when none is set.
   */
  public Language getLanguage() {
    String[] values = getOption(LANGUAGE);
    return values == null || values.length == 0 ? null : Language.valueOf(values[0]);
  }

  public void setLanguage(Language pLanguage) {
    setOption(LANGUAGE, new String[] {pLanguage.toString()});
  }
}
