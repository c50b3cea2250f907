package atg.searchadmin.utils;

import atg.searchadmin.adapter.base.MetaTagPropertyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the index-only meta tags setting of a file system content source: one
 * "type|name|docset|value" entry per meta tag, the entries separated by ';'.
 */
public class MetaTagUtils {

  private MetaTagUtils() {
  }

  /**
   * @param pIndexOnlyMetaTags - the setting, or null.
   * @return the meta tags of the setting, in order.
   */
  public static List<MetaTagPropertyBean> parseIndexOnlyMetaTags(String pIndexOnlyMetaTags) {
    List<MetaTagPropertyBean> metaTags = new ArrayList<MetaTagPropertyBean>();
    if (pIndexOnlyMetaTags != null) {
      for (String entry : pIndexOnlyMetaTags.split(";")) {
        String[] fields = entry.split("\\|", 4);
        if (fields.length == 4) {
          metaTags.add(new MetaTagPropertyBean(fields[0], fields[1], Boolean.parseBoolean(fields[2]), fields[3]));
        }
      }
    }
    return metaTags;
  }

  /**
   * Writes the setting from the parallel lists of a form, one row per name; a row without a name is
   * no meta tag. Any list may be null or shorter than the names.
   *
   * @return the setting; empty when there is no meta tag.
   */
  public static String toIndexOnlyMetaTags(String[] pTypes, String[] pNames, boolean[] pDocsets, String[] pValues) {
    StringBuilder setting = new StringBuilder();
    for (int i = 0; pNames != null && i < pNames.length; i++) {
      if (pNames[i] != null && pNames[i].trim().length() > 0) {
        setting.append(setting.length() == 0 ? "" : ";")
          .append(pTypes != null && i < pTypes.length && pTypes[i] != null ? pTypes[i].trim() : "").append('|')
          .append(pNames[i].trim()).append('|')
          .append(pDocsets != null && i < pDocsets.length && pDocsets[i]).append('|')
          .append(pValues != null && i < pValues.length && pValues[i] != null ? pValues[i] : "");
      }
    }
    return setting.toString();
  }
}
