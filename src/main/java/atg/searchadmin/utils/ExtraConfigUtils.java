package atg.searchadmin.utils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

/**
 * Reads and writes the text of an extra configuration: the text of java.util.Properties.
 */
public class ExtraConfigUtils {

  private ExtraConfigUtils() {
  }

  /**
   * @param pConfiguration - properties text, or null.
   * @return the properties of the text; empty for null.
   */
  public static Properties propertiesFromString(String pConfiguration) {
    Properties properties = new Properties();
    if (pConfiguration != null) {
      try {
        properties.load(new StringReader(pConfiguration));
      } catch (IOException e) {
        // a StringReader does not fail
        throw new IllegalStateException(e);
      }
    }
    return properties;
  }

  /**
   * @return the properties as text, one "key=value" line each, escaped as Properties does.
   */
  public static String stringFromProperties(Properties pProperties) {
    StringWriter text = new StringWriter();
    try {
      pProperties.store(text, null);
    } catch (IOException e) {
      // a StringWriter does not fail
      throw new IllegalStateException(e);
    }
    // the first line is the date comment that store() always writes
    return text.toString().substring(text.toString().indexOf('\n') + 1);
  }
}
