/*
 * Holds a term weight set's id, name, description, language, last-modified date and list of
 * TermWeight entries. It has getters and setters and no logic of its own; the weights list is
 * handed out as is, so changes made through getTermWeights change the set.
 */
package atg.searchadmin.repository.beans.termweights;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A term weight set: the weights of terms of one language.
 */
public class TermWeightSet {

  private String mId;
  private String mName;
  private String mDescription;
  /**
   * The language that the set's terms belong to.
   */
  private String mLanguage;
  private Date mLastModified;
  /**
   * Starts empty, so a new set reports no weights rather than null.
   */
  private List<TermWeight> mTermWeights = new ArrayList<TermWeight>();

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

  /**
   * @return the weights of the set's terms, in the order they were saved.
   */
  public List<TermWeight> getTermWeights() {
    return mTermWeights;
  }

  /**
   * Replaces the list outright: the given list itself is kept, and null is stored as null.
   */
  public void setTermWeights(List<TermWeight> pTermWeights) {
    mTermWeights = pTermWeights;
  }
}
