// Search-engine stand-in: one dictionary entry of a term export, with its synonyms.
package atg.search.routing.command.inspect;

import java.util.ArrayList;
import java.util.List;

public class DictionaryExportTerm {

  private final String mText;
  private final String mPos;
  private final boolean mPropagate;
  private final Object mMtok;
  private final List<Synonym> mSynonyms;

  /**
   * @param pMtok - whether the term is a phrase (multi-token); null when the entry does not say.
   */
  public DictionaryExportTerm(String pText, String pPos, boolean pPropagate, Object pMtok, List<Synonym> pSynonyms) {
    mText = pText;
    mPos = pPos;
    mPropagate = pPropagate;
    mMtok = pMtok;
    mSynonyms = new ArrayList<Synonym>(pSynonyms);
  }

  public String getText() {
    return mText;
  }

  public String getPos() {
    return mPos;
  }

  public boolean getPropagate() {
    return mPropagate;
  }

  public Object getMtok() {
    return mMtok;
  }

  public List<Synonym> getSynonyms() {
    return mSynonyms;
  }

  /**
   * A synonym of an exported entry.
   */
  public static class Synonym {

    private final String mText;
    private final String mRelationship;
    private final String mPos;
    private final String mMtok;
    private final Object mLanguage;

    public Synonym(String pText, String pRelationship, String pPos, String pMtok, Object pLanguage) {
      mText = pText;
      mRelationship = pRelationship;
      mPos = pPos;
      mMtok = pMtok;
      mLanguage = pLanguage;
    }

    public String getText() {
      return mText;
    }

    /**
     * @return "variation", "normal", ...
     */
    public String getRelationship() {
      return mRelationship;
    }

    public String getPos() {
      return mPos;
    }

    public String getMtok() {
      return mMtok;
    }

    /**
     * @return the language; its toString() is the language name.
     */
    public Object getLanguage() {
      return mLanguage;
    }
  }
}
