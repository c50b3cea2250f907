package atg.searchadmin.repository.service.tpo;

import java.util.ArrayList;
import java.util.List;

/**
 * The definition of a text processing option: its name, category, value type, label and
 * description, whether a content set may set it (content level) and the values it can take. Its
 * default values are the values marked default.
 */
public class TextProcessingOption {

  private String mName;
  private String mCategory;
  private String mType;
  private String mLabel;
  private String mDescription;
  private boolean mContentLevel;
  private List<TextProcessingOptionValue> mValues = new ArrayList<TextProcessingOptionValue>();

  public TextProcessingOption(String pName) {
    mName = pName;
  }

  /**
   * Copies the definition and the values of another option.
   */
  public TextProcessingOption(TextProcessingOption pOption) {
    mName = pOption.getName();
    mCategory = pOption.getCategory();
    mType = pOption.getType();
    mLabel = pOption.getLabel();
    mDescription = pOption.getDescription();
    mContentLevel = pOption.isContentLevel();
    for (TextProcessingOptionValue value : pOption.getValues()) {
      mValues.add(new TextProcessingOptionValue(value.getText(), value.isDefault()));
    }
  }

  public String getName() {
    return mName;
  }

  /**
   * @return the category of the option; the options of the query category apply to queries only.
   */
  public String getCategory() {
    return mCategory;
  }

  public void setCategory(String pCategory) {
    mCategory = pCategory;
  }

  /**
   * @return the type of the option's values, for example "int" or "enum".
   */
  public String getType() {
    return mType;
  }

  public void setType(String pType) {
    mType = pType;
  }

  /**
   * @return the label of the option, ending with a colon, for example "Language:".
   */
  public String getLabel() {
    return mLabel;
  }

  public void setLabel(String pLabel) {
    mLabel = pLabel;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String pDescription) {
    mDescription = pDescription;
  }

  /**
   * @return true when a content set may give the option a value of its own.
   */
  public boolean isContentLevel() {
    return mContentLevel;
  }

  public void setContentLevel(boolean pContentLevel) {
    mContentLevel = pContentLevel;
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
