// Host stand-in (application server): string tests.
package atg.core.util;

public class StringUtils {
  public static boolean isEmpty(String pString) {
    return pString == null || pString.length() == 0;
  }

  public static boolean isBlank(String pString) {
    return pString == null || pString.trim().length() == 0;
  }
}
