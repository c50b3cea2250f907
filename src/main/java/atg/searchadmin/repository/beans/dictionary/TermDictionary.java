/*
 * Holds a term dictionary's stored fields and the terms at its top. As a TermParentNode it answers
 * getChildren and getNodeType as a Term does, so a walk of the tree can start here. Term.getSeq
 * looks a term up in its parent's list, so a top term's position is its index in this list.
 */
package atg.searchadmin.repository.beans.dictionary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A term dictionary: the terms of one language that searches use, as a tree of terms.
 */
public class TermDictionary implements TermParentNode {

  private String mId;
  private String mName;
  private String mDescription;
  private String mLanguage;
  private Date mLastModified;
  private String mLoadMode;
  /**
   * Kept as given: nothing here bounds it, so zero or a negative number passes through.
   */
  private int mMaxTermExpansion;
  private String mAdapterName;
  /**
   * Has no setter, so the top terms change only through edits to the list that getChildren
   * returns, which is this field itself.
   */
  private List<Term> mChildren = new ArrayList<Term>();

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

  public String getLanguage() {
    return mLanguage;
  }

  public void setLanguage(String pLanguage) {
    mLanguage = pLanguage;
  }

  public Date getLastModified() {
    return mLastModified;
  }

  public void setLastModified(Date pLastModified) {
    mLastModified = pLastModified;
  }

  public String getLoadMode() {
    return mLoadMode;
  }

  public void setLoadMode(String pLoadMode) {
    mLoadMode = pLoadMode;
  }

  public int getMaxTermExpansion() {
    return mMaxTermExpansion;
  }

  public void setMaxTermExpansion(int pMaxTermExpansion) {
    mMaxTermExpansion = pMaxTermExpansion;
  }

  public String getAdapterName() {
    return mAdapterName;
  }

  public void setAdapterName(String pAdapterName) {
    mAdapterName = pAdapterName;
  }

  /**
   * @return the terms at the top of the dictionary, in order; the list is live.
   */
  public List<Term> getChildren() {
    return mChildren;
  }

  /**
   * Always the one shared instance whose string is "termDictionary", so it can be compared with ==
   * against TermParentNodeNodeType.getTermDictionary().
   */
  public TermParentNodeNodeType getNodeType() {
    return TermParentNodeNodeType.getTermDictionary();
  }
}
