package atg.searchadmin.repository.beans.tpo;

import javax.ejb.RemoveException;

/**
 * The plain implementation of a text processing option of a set.
 */
public class _TextProcessingOptionBase_BeanImpl implements TextProcessingOptionBase {

  private String mName;
  private String[] mValues;
  private TextProcessingOptionsSet mOptionsSet;

  public _TextProcessingOptionBase_BeanImpl() {
  }

  /**
   * Makes an option of a set; it is put in the set's options.
   */
  public _TextProcessingOptionBase_BeanImpl(TextProcessingOptionsSet pOptionsSet, String pName) {
    mOptionsSet = pOptionsSet;
    mName = pName;
    pOptionsSet.getOptions().put(pName, this);
  }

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

  /**
   * An option of no set has nothing to be stored with.
   */
  public void writeInstance() {
    if (mOptionsSet != null) {
      mOptionsSet.writeInstance();
    }
  }

  public void remove() throws RemoveException {
    if (mOptionsSet == null || mOptionsSet.getOptions().get(mName) != this) {
      throw new RemoveException("Option " + mName + " is in no set");
    }
    mOptionsSet.getOptions().remove(mName);
    try {
      mOptionsSet.writeInstance();
    } catch (RuntimeException e) {
      mOptionsSet.getOptions().put(mName, this);
      throw e;
    }
  }
}
