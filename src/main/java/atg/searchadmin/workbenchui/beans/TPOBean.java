package atg.searchadmin.workbenchui.beans;

/**
 * Helper bean to store information about TPO to UI layer
 */
public class TPOBean {

    /**
     * the built-in class version
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/beans/TPOBean.java#2 $$Change: 651448 $";

    /**
     * Defaults to true until setIndexLevel(false) is called.
     */
    private boolean mIndexLevel = true;

    private String[] mIndexValues;

    private String[] mContentValues;

    /**
     * @return the mIndexLevel
     */
    public boolean isIndexLevel() {
        return mIndexLevel;
    }

    /**
     * @param pIndexLevel
     *            the mIndexLevel to set
     */
    public void setIndexLevel(boolean pIndexLevel) {
        mIndexLevel = pIndexLevel;
    }

    /**
     * @return the mIndexValues
     */
    public String[] getIndexValues() {
        // Replaces a null or empty array with {""} and stores it back, so after the first read the
        // field is never null; the held array itself is returned.
        mIndexValues = getNonEmpty(mIndexValues);
        return mIndexValues;
    }

    /**
     * @param pIndexValues
     *            the mIndexValues to set
     */
    public void setIndexValues(String[] pIndexValues) {
        this.mIndexValues = pIndexValues;
    }

    /**
     * @return the mContentValues
     */
    public String[] getContentValues() {
        mContentValues = getNonEmpty(mContentValues);
        return mContentValues;
    }

    /**
     * @param pContentValues
     *            the mContentValues to set
     */
    public void setContentValues(String[] pContentValues) {
        this.mContentValues = pContentValues;
    }

    /**
     * Example: null or {} gives {""}; {"a", "b"} is returned unchanged.
     */
    private String[] getNonEmpty(String[] pValues) {
        if (pValues == null || pValues.length == 0) {
            // a missing or empty array becomes a single empty value
            pValues = new String[] { "" };
        }
        return pValues;
    }

}
