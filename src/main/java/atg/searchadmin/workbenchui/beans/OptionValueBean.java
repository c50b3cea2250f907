package atg.searchadmin.workbenchui.beans;

/**
 * Helper bean to pass information about TPO Values to UI layer
 */
public class OptionValueBean {


    /**
     * the built-in class version
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/beans/OptionValueBean.java#2 $$Change: 651448 $";
    
    /** Value of TPO Value */
    private String mValue;
    /** is default TPO Value */
    private boolean mDefault;
    /** Min value */
    private int mMin;
    /** Max value */
    private int mMax;
    /** Increment */    
    private int mInc;
    
    /**
     * @return the mValue
     */
    public String getValue() {
        return mValue;
    }
    /**
     * @param pValue the mValue to set
     */
    public void setValue(String pValue) {
        this.mValue = pValue;
    }
    /**
     * @return the mDefault
     */
    public boolean isDefault() {
        return mDefault;
    }
    /**
     * @param pDefault the mDefault to set
     */
    public void setDefault(boolean pDefault) {
        this.mDefault = pDefault;
    }
    /**
     * @return the mMin
     */
    public int getMin() {
        // Min, max and increment default to 0 and are stored as given; nothing keeps min at or
        // below max or the increment positive.
        return mMin;
    }
    /**
     * @param pMin the mMin to set
     */
    public void setMin(int pMin) {
        this.mMin = pMin;
    }
    /**
     * @return the mMax
     */
    public int getMax() {
        return mMax;
    }
    /**
     * @param pMax the mMax to set
     */
    public void setMax(int pMax) {
        this.mMax = pMax;
    }
    /**
     * @return the mInc
     */
    public int getInc() {
        return mInc;
    }
    /**
     * @param pIInc the mInc to set
     */
    public void setiInc(int pIInc) {
        // Under JavaBeans naming this setter defines a property iInc, distinct from the inc read
        // by getInc; code binding by property name must write iInc.
        this.mInc = pIInc;
    }
    
    
}
