package atg.searchadmin.repository.service.tpo;

import java.util.ArrayList;
import java.util.List;

/**
 * The definition of a text processing option: its name and the values it can take. Its default
 * values are the values marked default.
 */
public class TextProcessingOption {

  private String mName;
  private List<TextProcessingOptionValue> mValues = new ArrayList<TextProcessingOptionValue>();

  public TextProcessingOption(String pName) {
    mName = pName;
  }

  /**
   * Copies the name and the values of another option.
   */
  public TextProcessingOption(TextProcessingOption pOption) {
    mName = pOption.getName();
    for (TextProcessingOptionValue value : pOption.getValues()) {
      mValues.add(new TextProcessingOptionValue(value.getText(), value.isDefault()));
    }
  }

  public String getName() {
    return mName;
  }

  /**
   * @return the values the option can take; the list is live.
   */
  public List<TextProcessingOptionValue> getValues() {
    return mValues;
  }

  /**
   * @return the texts of the values marked default, in order.
   */
  public String[] getDefaultValues() {
    List<String> defaults = new ArrayList<String>();
    for (TextProcessingOptionValue value : mValues) {
      if (value.isDefault()) {
        defaults.add(value.getText());
      }
    }
    return defaults.toArray(new String[defaults.size()]);
  }

  /**
   * Does nothing: the default values always follow the values marked default, so there are no
   * other defaults to drop.
   */
  public void resetDefaultValues() {
  }
}
