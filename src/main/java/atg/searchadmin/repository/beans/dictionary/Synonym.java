/*
 * Holds one synonym's stored fields as a plain bean: each getter returns one field and each setter
 * replaces it, with no checks, so null strings pass through unchanged.
 */
package atg.searchadmin.repository.beans.dictionary;

/**
 * A synonym of a term. A weight of Short.MAX_VALUE means no weight.
 */
public class Synonym {

  private String mId;
  private String mName;
  private String mRelationship;
  private String mSpeechPart;
  private String mPhraseType;
  private String mLanguage;
  /**
   * Set apart from mWeight: setWeight does not change this flag, and setHasWeight does not change
   * the weight.
   */
  private boolean mHasWeight;
  /**
   * Starts at Short.MAX_VALUE, 32767, so a synonym whose weight is never set reads as having no
   * weight.
   */
  private short mWeight = Short.MAX_VALUE;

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

  /**
   * @return "normal", "equivalent", ...
   */
  public String getRelationship() {
    return mRelationship;
  }

  public void setRelationship(String pRelationship) {
    mRelationship = pRelationship;
  }

  public String getSpeechPart() {
    return mSpeechPart;
  }

  public void setSpeechPart(String pSpeechPart) {
    mSpeechPart = pSpeechPart;
  }

  /**
   * @return "true" when the synonym is matched as a phrase, else "false".
   */
  public String getPhraseType() {
    return mPhraseType;
  }

  public void setPhraseType(String pPhraseType) {
    mPhraseType = pPhraseType;
  }

  public String getLanguage() {
    return mLanguage;
  }

  public void setLanguage(String pLanguage) {
    mLanguage = pLanguage;
  }

  public boolean getHasWeight() {
    return mHasWeight;
  }

  public void setHasWeight(boolean pHasWeight) {
    mHasWeight = pHasWeight;
  }

  public short getWeight() {
    return mWeight;
  }

  public void setWeight(short pWeight) {
    mWeight = pWeight;
  }
}
