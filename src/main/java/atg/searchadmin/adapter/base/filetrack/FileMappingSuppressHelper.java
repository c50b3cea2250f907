package atg.searchadmin.adapter.base.filetrack;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Converts the file type mapping of a file system content source between its stored form, the
 * document type of each extension ("htm=html,html=html,txt=text"), and its form on a page, the
 * extensions of each document type (html: "htm,html"; text: "txt").
 */
public class FileMappingSuppressHelper {

  private FileMappingSuppressHelper() {
  }

  /**
   * @param pExtensionToDocTypes - "extension=doc type" entries separated by ',', or null.
   * @return document type to its extensions, separated by ',', in the order of the entries.
   */
  public static Map<String, String> getDocTypesToExtensionsFromString(String pExtensionToDocTypes) {
    Map<String, String> extensionsByDocType = new LinkedHashMap<String, String>();
    for (String entry : pExtensionToDocTypes == null ? new String[0] : pExtensionToDocTypes.split(",")) {
      int equals = entry.indexOf('=');
      if (equals > 0) {
        String extension = entry.substring(0, equals).trim();
        String docType = entry.substring(equals + 1).trim();
        String extensions = extensionsByDocType.get(docType);
        extensionsByDocType.put(docType, extensions == null ? extension : extensions + "," + extension);
      }
    }
    return extensionsByDocType;
  }

  /**
   * @param pDocTypesToExtensions - document type to its extensions, separated by ','.
   * @return "extension=doc type" entries separated by ','.
   */
  public static String getExtensionToDocTypesAsString(Map<String, String> pDocTypesToExtensions) {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, String> docType : pDocTypesToExtensions.entrySet()) {
      for (String extension : docType.getValue() == null ? new String[0] : docType.getValue().split(",")) {
        if (extension.trim().length() > 0) {
          text.append(text.length() == 0 ? "" : ",").append(extension.trim()).append('=').append(docType.getKey());
        }
      }
    }
    return text.toString();
  }
}
