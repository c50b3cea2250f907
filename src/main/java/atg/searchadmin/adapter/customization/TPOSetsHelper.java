package atg.searchadmin.adapter.customization;

import atg.nucleus.GenericService;
import atg.search.routing.command.search.ParserOptions;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;

import java.util.List;
import java.util.Map;

/**
 * Gives the parser options that a text is processed with from two option sets: an option takes its
 * values from the first set (of a content set, or of the search analysis) when it has them, else
 * from the second (the project's); a required option that neither set has takes its default values.
 */
public class TPOSetsHelper {

  private final TextProcessingOptionsSet mSet;
  private final TextProcessingOptionsSet mProjectSet;
  private final List<String> mRequiredOptions;

  /**
   * @param pSet - the first set, or null.
   * @param pProjectSet - the second set, or null.
   * @param pRequiredOptions - the names of the required options.
   */
  public TPOSetsHelper(TextProcessingOptionsSet pSet, TextProcessingOptionsSet pProjectSet,
                       List<String> pRequiredOptions) {
    mSet = pSet;
    mProjectSet = pProjectSet;
    mRequiredOptions = pRequiredOptions;
  }

  /**
   * Sets the options of the definitions that the sets or the defaults give values.
   *
   * @param pLogger - the component that logs the options, when it logs debug messages.
   * @param pOptionsByName - the option definitions by name.
   */
  public void fillOptions(ParserOptions pOptions, GenericService pLogger,
                          Map<String, TextProcessingOption> pOptionsByName) {
    for (TextProcessingOption option : pOptionsByName.values()) {
      String[] values = getValues(mSet, option.getName());
      if (values == null) {
        values = getValues(mProjectSet, option.getName());
      }
      if (values == null && mRequiredOptions.contains(option.getName())) {
        values = option.getDefaultValues();
      }
      if (values != null) {
        pOptions.setOption(option.getName(), values);
        if (pLogger.isLoggingDebug()) {
          pLogger.logDebug("Option " + option.getName() + "=" + String.join(",", values));
        }
      }
    }
  }

  /** @return the values of the set's option, or null when the set gives none. */
  private static String[] getValues(TextProcessingOptionsSet pSet, String pName) {
    TextProcessingOptionBase option = pSet == null ? null : pSet.getOptions().get(pName);
    String[] values = option == null ? null : option.getValues();
    return values == null || values.length == 0 || values[0].length() == 0 ? null : values;
  }
}
