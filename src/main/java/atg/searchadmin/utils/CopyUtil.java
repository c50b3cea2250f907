package atg.searchadmin.utils;

import java.text.MessageFormat;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the names of copies from two message patterns: the first copy template, with {0} for the
 * original name (e.g. "Copy of {0}"), and the copy template, with {0} for the original name and
 * {1} for the copy number (e.g. "Copy ({1}) of {0}"). Applied again and again, it gives the
 * sequence "X", "Copy of X", "Copy (2) of X", "Copy (3) of X", ...
 */
public class CopyUtil {

  /** Stand-ins for the arguments while a pattern is turned into a regular expression. */
  private static final String NAME_MARK = "\u0000name\u0000";
  private static final String NUMBER_MARK = "\u0000number\u0000";

  private CopyUtil() {
  }

  /**
   * @param pName - the name of the item to copy, itself possibly the name of a copy.
   * @param pFirstCopyTemplate - the pattern of a first copy's name ({0}: the original name).
   * @param pCopyTemplate - the pattern of a later copy's name ({0}: the original name, {1}: the
   *          copy number, 2 for the second copy).
   * @return the name that follows pName: for a name made by the copy template, the same name with
   *         the next number; for a name made by the first copy template, the second copy's name;
   *         for any other name, its first copy's name.
   * @throws IllegalArgumentException if the copy template has no {1}.
   */
  public static String getNextCopyItemName(String pName, String pFirstCopyTemplate, String pCopyTemplate) {
    if (!MessageFormat.format(pCopyTemplate, NAME_MARK, NUMBER_MARK).contains(NUMBER_MARK)) {
      throw new IllegalArgumentException("The copy template '" + pCopyTemplate + "' has no copy number {1}");
    }
    String[] copy = parse(pCopyTemplate, pName);
    if (copy != null && copy[1] != null) {
      return MessageFormat.format(pCopyTemplate, copy[0], String.valueOf(Integer.parseInt(copy[1]) + 1));
    }
    String[] firstCopy = parse(pFirstCopyTemplate, pName);
    if (firstCopy != null) {
      return MessageFormat.format(pCopyTemplate, firstCopy[0], "2");
    }
    return MessageFormat.format(pFirstCopyTemplate, pName);
  }

  /**
   * @param pTaken - tells whether a name is in use.
   * @return the first name after pName in the copy sequence (see getNextCopyItemName) that is not
   *         in use.
   */
  public static String getFreeCopyItemName(String pName, String pFirstCopyTemplate, String pCopyTemplate,
                                           Predicate<String> pTaken) {
    String name = pName;
    do {
      name = getNextCopyItemName(name, pFirstCopyTemplate, pCopyTemplate);
    } while (pTaken.test(name));
    return name;
  }

  /**
   * @return the original name and the copy number (null when the pattern has none) that the
   *         pattern makes pName from, or null when pName is not made by the pattern.
   */
  private static String[] parse(String pTemplate, String pName) {
    String text = MessageFormat.format(pTemplate, NAME_MARK, NUMBER_MARK);
    StringBuilder regex = new StringBuilder();
    int nameGroup = 0;
    int numberGroup = 0;
    int groups = 0;
    int start = 0;
    while (true) {
      int name = text.indexOf(NAME_MARK, start);
      int number = text.indexOf(NUMBER_MARK, start);
      int next = name < 0 ? number : (number < 0 ? name : Math.min(name, number));
      regex.append(Pattern.quote(text.substring(start, next < 0 ? text.length() : next)));
      if (next < 0) {
        break;
      }
      groups++;
      if (next == name) {
        nameGroup = nameGroup == 0 ? groups : nameGroup;
        regex.append("(.+)");
        start = next + NAME_MARK.length();
      } else {
        numberGroup = numberGroup == 0 ? groups : numberGroup;
        regex.append("([1-9][0-9]{0,8})");
        start = next + NUMBER_MARK.length();
      }
    }
    Matcher matcher = Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(pName);
    if (nameGroup == 0 || !matcher.matches()) {
      return null;
    }
    return new String[] {matcher.group(nameGroup), numberGroup == 0 ? null : matcher.group(numberGroup)};
  }
}
