package atg.searchadmin.repository.beans.tpo;

/**
 * The plain implementation of a text processing option of a set.
 */
public class _TextProcessingOptionBase_BeanImpl implements TextProcessingOptionBase {

  private String mName;
  private String[] mValues;

  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }

  public String[] getValues() {
    return mValues;
  }

  public void setValues(String[] pValues) {
    mValues = pValues;
  }
}
