// Search-engine stand-in: the kinds of customization data that a search project can select.
package atg.search.adapter.customization;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An enum-like class: one instance per kind of customization data. The string of a type is the
 * customization data type stored in a selection (ProjectCustomizationDataSelection) and the
 * customizationTypeEnumName of the customization types definition, and toString() returns it.
 * A pre-index type is applied when an index is built; the others are applied to searches.
 */
public final class CustomizationType {

  private static final Map<String, CustomizationType> sTypes = new LinkedHashMap<String, CustomizationType>();

  public static final CustomizationType DICTIONARY = new CustomizationType("DICTIONARY", true);
  /** The languages of a project, with a dictionary for each in the extra configuration. */
  public static final CustomizationType LANGUAGE = new CustomizationType("LANGUAGE", true);
  public static final CustomizationType PROJECT_TEXT_PROCESSING_OPTIONS =
    new CustomizationType("PROJECT_TEXT_PROCESSING_OPTIONS", true);
  public static final CustomizationType CONTENT_SET_TEXT_PROCESSING_OPTIONS =
    new CustomizationType("CONTENT_SET_TEXT_PROCESSING_OPTIONS", true);
  public static final CustomizationType TOPIC_SET = new CustomizationType("TOPIC_SET", true);
  public static final CustomizationType TERM_WEIGHTS = new CustomizationType("TERM_WEIGHTS", false);
  public static final CustomizationType QUERY_RULES = new CustomizationType("QUERY_RULES", false);
  public static final CustomizationType REFINEMENT_CONFIGURATION =
    new CustomizationType("REFINEMENT_CONFIGURATION", false);

  private final String mName;
  private final boolean mPre;

  private CustomizationType(String pName, boolean pPre) {
    mName = pName;
    mPre = pPre;
    sTypes.put(pName, this);
  }

  /**
   * @param pName - a customization data type string.
   * @return the type whose string is pName, or null when there is none.
   */
  public static CustomizationType getEnumFromString(String pName) {
    return pName == null ? null : sTypes.get(pName);
  }

  /**
   * @return true when the customization is applied while an index is built.
   */
  public boolean isPre() {
    return mPre;
  }

  @Override
  public String toString() {
    return mName;
  }
}
