/*
 * Produces an endless sequence of copy names from a base name. The two templates are set through
 * setters before use, and each NameIterator from getGenerator captures them. Each next call feeds
 * the previously returned name to CopyUtil.getNextCopyItemName, so every name is derived from the
 * one before it. Optionally, the base name itself comes first.
 */
package atg.searchadmin.workbenchui.util;

import atg.searchadmin.utils.CopyUtil;

import java.util.Iterator;

/**
 * Implementation of <code>NameGenerator</code> using ({@link CopyUtil}).
 */
public class CopyNameGenerator implements NameGenerator {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/util/CopyNameGenerator.java#2 $$Change: 651448 $";

  private String mFirstCopyTemplate;
  private String mCopyTemplate;

  public void setFirstCopyTemplate(String pFirstCopyTemplate) {
    mFirstCopyTemplate = pFirstCopyTemplate;
  }

  public void setCopyTemplate(String pCopyTemplate) {
    mCopyTemplate = pCopyTemplate;
  }

  public String getFirstCopyTemplate() {
    return mFirstCopyTemplate;
  }

  public String getCopyTemplate() {
    return mCopyTemplate;
  }

  /**
   * hasNext is always true, so the caller must end its own loop, for example once a free name is
   * found.
   */
  protected static class NameIterator implements Iterator {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/util/CopyNameGenerator.java#2 $$Change: 651448 $";

    private String mName;
    private boolean mIsBeforeFirst;
    private String mFirstCopyTemplate;
    private String mCopyTemplate;

    public NameIterator(String pName, boolean pDoIncludeName,
        String pFirstCopyTemplate, String pCopyTemplate) {
      if (pName == null || pFirstCopyTemplate == null || pCopyTemplate == null)
        throw new AssertionError();
      mName = pName;
      // When true, the first next call returns pName unchanged, and derivation starts only on the
      // second call.
      mIsBeforeFirst = pDoIncludeName;
      mFirstCopyTemplate = pFirstCopyTemplate;
      mCopyTemplate = pCopyTemplate;
    }

    protected String getCurrentName() {
      return mName;
    }

    public boolean hasNext() {
      return true;
    }

    public Object next() {
      if (mIsBeforeFirst) {
        mIsBeforeFirst = false;
      } else {
        // When the base name is not included, the very first call already transforms pName, so
        // pName itself is never returned.
        mName = CopyUtil.getNextCopyItemName(mName, mFirstCopyTemplate, mCopyTemplate);
      }
      return mName;
    }

    public void remove() {
      throw new AssertionError();
    }
  }

  public Iterator getGenerator(String pName, boolean pDoIncludeName) {
    if (pName == null)
      throw new IllegalArgumentException();
    String firstCopyTemplate = getFirstCopyTemplate();
    String copyTemplate = getCopyTemplate();
    // The templates are read once, when the iterator is created, so later setter calls do not
    // change iterators already handed out.
    if (firstCopyTemplate == null || copyTemplate == null)
      throw new IllegalStateException("instance is not properly initialized");
    return new NameIterator(pName, pDoIncludeName, firstCopyTemplate, copyTemplate);
  }

  public Iterator getGenerator(String pName) {
    // This form never yields the base name itself.
    return getGenerator(pName, false);
  }
}
