package atg.searchadmin.workbenchui.beans;

/**
 * this bean is used by the UI to hold a term and its weight.
 *  
 */
public class TermWeightBean {

    /**
     * the built-in class version
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/beans/TermWeightBean.java#2 $$Change: 651448 $";

    /**
     * Term id
     */
    private String mTermId;
    
    /**
     * Term
     */
    private String mTerm;
    
    /**
     * Default Term Weight value
     */
    public static final short DEFAULT_TERM_WEIGHT = 5;
    
    /**
     * Term Weight value
     */
    private short mWeight = DEFAULT_TERM_WEIGHT;
    
    /** Constructor */
    public TermWeightBean() {
    }

    /**
     * @return the term
     */
    public String getTerm() {
        return this.mTerm;
    }

    /**
     * @param pTerm
     *            the term to set
     */
    public void setTerm(String pTerm) {
        this.mTerm = pTerm;
    }

    /**
     * @return the weight
     */
    public short getWeight() {
        // Returns 5, the default term weight, until setWeight is called.
        return this.mWeight;
    }

    /**
     * @param pWeight
     *            the weight to set
     */
    public void setWeight(short pWeight) {
        // Stored as given; any short, negative values included, replaces the default of 5.
        this.mWeight = pWeight;
    }

    /**
     * @return the mTermId
     */
    public String getTermId() {
        // Null until setTermId is called; the term and its id are set independently.
        return mTermId;
    }

    /**
     * @param pTermId the mTermId to set
     */
    public void setTermId(String pTermId) {
        this.mTermId = pTermId;
    }

}
