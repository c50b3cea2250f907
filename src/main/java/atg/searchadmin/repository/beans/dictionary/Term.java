package atg.searchadmin.repository.beans.dictionary;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A term of a term dictionary: a node of the dictionary's tree, under the dictionary or under
 * another term, with its synonyms. A weight of Short.MAX_VALUE means no weight.
 */
public class Term implements TermParentNode {

  private String mId;
  private String mName;
  private TermParentNode mParentNode;
  private List<Term> mChildren = new ArrayList<Term>();
  private Set<Synonym> mSynonyms = new LinkedHashSet<Synonym>();
  private String mSpeechPart;
  private String mPhraseType;
  private boolean mPropagate;
  private boolean mHasWeight;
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

  public TermParentNode getParentNode() {
    return mParentNode;
  }

  public void setParentNode(TermParentNode pParentNode) {
    mParentNode = pParentNode;
  }

  /**
   * @return the position of the term among the children of its parent.
   */
  public int getSeq() {
    return mParentNode == null ? -1 : mParentNode.getChildren().indexOf(this);
  }

  public List<Term> getChildren() {
    return mChildren;
  }

  public TermParentNodeNodeType getNodeType() {
    return TermParentNodeNodeType.getTerm();
  }

  /**
   * @return the synonyms, in the order they were given; the set is live.
   */
  public Set<Synonym> getSynonyms() {
    return mSynonyms;
  }

  public String getSpeechPart() {
    return mSpeechPart;
  }

  public void setSpeechPart(String pSpeechPart) {
    mSpeechPart = pSpeechPart;
  }

  /**
   * @return "true" when the term is matched as a phrase, else "false".
   */
  public String getPhraseType() {
    return mPhraseType;
  }

  public void setPhraseType(String pPhraseType) {
    mPhraseType = pPhraseType;
  }

  public boolean isPropagate() {
    return mPropagate;
  }

  public void setPropagate(boolean pPropagate) {
    mPropagate = pPropagate;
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
