package atg.searchadmin.repository.service.tpo;

/**
 * One value that a text processing option can take, and whether it is a default value.
 */
public class TextProcessingOptionValue {

  private String mText;
  private boolean mDefault;

  public TextProcessingOptionValue() {
  }

  public TextProcessingOptionValue(String pText, boolean pDefault) {
    mText = pText;
    mDefault = pDefault;
  }

  public String getText() {
    return mText;
  }

  public void setText(String pText) {
    mText = pText;
  }

  public boolean isDefault() {
    return mDefault;
  }

  public void setDefault(boolean pDefault) {
    mDefault = pDefault;
  }
}
