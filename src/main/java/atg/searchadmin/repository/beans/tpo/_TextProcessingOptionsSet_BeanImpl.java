/*
 * Keeps a text processing options set in memory: plain fields for its properties, an
 * insertion-ordered option map, and a removed flag that gates writing. writeInstance checks the
 * flag through prepareInstanceForWrite and then stamps the last-modified date. Options call
 * writeInstance when they change, and an option's remove puts itself back if that write throws.
 * Identity and primary key both come from the id, and copyTo rebuilds the options inside a target
 * set.
 */
package atg.searchadmin.repository.beans.tpo;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The plain, in-memory implementation of a text processing options set. Its primary key is its id.
 * A removed set can no longer be written.
 */
public class _TextProcessingOptionsSet_BeanImpl implements TextProcessingOptionsSet {

  private String mId;
  private String mName;
  private String mDescription;
  private TextProcessingOptionsSetLevel mLevel;
  private String mProjectId;
  /**
   * LinkedHashMap keeps the options in insertion order, so iteration and copyTo follow the order
   * in which options were added.
   */
  private Map<String, TextProcessingOptionBase> mOptions = new LinkedHashMap<String, TextProcessingOptionBase>();
  private Date mCreated;
  private Date mLastModified;
  private boolean mRemoved;

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String pDescription) {
    mDescription = pDescription;
  }

  public TextProcessingOptionsSetLevel getLevel() {
    return mLevel;
  }

  public void setLevel(TextProcessingOptionsSetLevel pLevel) {
    mLevel = pLevel;
  }

  public String getProjectId() {
    return mProjectId;
  }

  public void setProjectId(String pProjectId) {
    mProjectId = pProjectId;
  }

  public Map<String, TextProcessingOptionBase> getOptions() {
    return mOptions;
  }

  /**
   * A null map leaves the set without options (an empty map), so getOptions never returns null.
   */
  public void setOptions(Map<String, TextProcessingOptionBase> pOptions) {
    mOptions = pOptions == null ? new LinkedHashMap<String, TextProcessingOptionBase>() : pOptions;
  }

  public Date getCreated() {
    return mCreated;
  }

  public void setCreated(Date pCreated) {
    mCreated = pCreated;
  }

  public Date getLastModified() {
    return mLastModified;
  }

  public void setLastModified(Date pLastModified) {
    mLastModified = pLastModified;
  }

  /**
   * Throws once the set is removed; because writeInstance calls this first, a removed set's
   * last-modified date never changes again.
   */
  public void prepareInstanceForWrite() {
    if (mRemoved) {
      throw new EJBException("Text processing options set " + mId + " was removed");
    }
  }

  public void writeInstance() {
    prepareInstanceForWrite();
    mLastModified = new Date();
  }

  public boolean isRemoved() {
    return mRemoved;
  }

  /**
   * Id, created and last-modified dates are not copied.
   */
  public void copyTo(TextProcessingOptionsSet pTarget) {
    pTarget.setName(getName());
    pTarget.setDescription(getDescription());
    pTarget.setLevel(getLevel());
    pTarget.setProjectId(getProjectId());
    // Clearing the target's options first leaves it with exactly this set's options. Each new
    // option then registers itself in the target's map through its constructor, and each value
    // array is cloned so later edits don't reach the source.
    pTarget.setOptions(null);
    for (TextProcessingOptionBase option : mOptions.values()) {
      new _TextProcessingOptionBase_BeanImpl(pTarget, option.getName())
        .setValues(option.getValues() == null ? null : option.getValues().clone());
    }
  }

  /**
   * The inverse of isRemoved.
   */
  public boolean _isMutable() {
    return !mRemoved;
  }

  /**
   * Only sets the flag: the set stays readable, but writes now throw, and a second remove throws
   * RemoveException.
   */
  public void remove() throws RemoveException {
    if (mRemoved) {
      throw new RemoveException("Text processing options set " + mId + " was already removed");
    }
    mRemoved = true;
  }

  /**
   * Sets are identical when both have the same non-null id; a set with no id is identical to
   * nothing, not even itself.
   */
  public boolean isIdentical(EJBLocalObject pObject) {
    return pObject instanceof TextProcessingOptionsSet && mId != null
      && mId.equals(((TextProcessingOptionsSet) pObject).getId());
  }

  public Object getPrimaryKey() {
    return mId;
  }

  /**
   * @return null: in-memory sets have no home.
   */
  public EJBLocalHome getEJBLocalHome() {
    return null;
  }
}
