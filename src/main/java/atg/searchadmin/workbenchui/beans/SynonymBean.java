package atg.searchadmin.workbenchui.beans;

/**
 * Helper bean to pass information about Synonyms to UI layer
 */
public class SynonymBean {

    /**
     * the built-in class version
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/beans/SynonymBean.java#2 $$Change: 651448 $";

    /** Synonym id */
    private String mId;

    /** Synonym */
    private String mSynonym;

    /** Synonym Relationship */
    private String mRelationship;    

    /** Synonym Part of speech*/
    private String mPartOfSpeech;     

    /** Synonym Phrase Type */
    private String mPhraseType;     

    /** Synonym language */
    private String mLanguage;     

    /** Synonym Weight */
    private String mWeight;     
    
    /** Synonym Phrase Status: changed/not changed */
    private boolean mChanged = false;

    
    /**
     * @return the changed
     */
    public boolean isChanged() {
        // False until setChanged(true); no other setter here changes it, so callers must flag
        // edits themselves.
        return mChanged;
    }

    /**
     * @param pChanged Phrase Status( changed / not changed (default status))
     */
    public void setChanged(boolean pChanged) {
        this.mChanged = pChanged;
    }

    /**
     * @return the id
     */
    public String getId() {
        return mId;
    }

    /**
     * @param pId the id to set
     */
    public void setId(String pId) {
        // Stored as given; the bean has no equals or hashCode, so two beans with the same id are
        // still distinct objects.
        this.mId = pId;
    }

    /**
     * @return the synonym
     */
    public String getSynonym() {
        return mSynonym;
    }

    /**
     * @param pSynonym the synonym to set
     */
    public void setSynonym(String pSynonym) {
        this.mSynonym = pSynonym;
    }

    /**
     * @return the relationship
     */
    public String getRelationship() {
        return mRelationship;
    }

    /**
     * @param pRelationship the relationship to set
     */
    public void setRelationship(String pRelationship) {
        this.mRelationship = pRelationship;
    }
    
    /**
     * @return the part of speech
     */
    public String getPartOfSpeech() {
        return mPartOfSpeech;
    }

    /**
     * @param pPartOfSpeech the part of speech to set
     */
    public void setPartOfSpeech(String pPartOfSpeech) {
        this.mPartOfSpeech = pPartOfSpeech;
    }
    
    /**
     * @return the language
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * @param pLanguage the language to set
     */
    public void setLanguage(String pLanguage) {
        this.mLanguage = pLanguage;
    }

    /**
     * @return the mWeight
     */
    public String getWeight() {
        return mWeight;
    }

    /**
     * @param pWeight the mWeight to set
     */
    public void setWeight(String pWeight) {
        // Kept as a string with no parsing or range check; converting it to a number is left to
        // the caller.
        this.mWeight = pWeight;
    }

    /**
     *
     * @return phraseType property
     */
    public String getPhraseType() {
        return mPhraseType;
    }

    /**
     * Sets phraseType property
     *
     * @param pPhraseType
     *            phraseType property
     */
    public void setPhraseType(String pPhraseType) {
        // Stored verbatim, like the part of speech and relationship fields.
        mPhraseType = pPhraseType;
    }
  
}
