package atg.searchadmin.adminui.sort.comparator;

/**
 * Component able to configure its direction (ascending/descending).
 * <p><span class="codeBold">&nbsp;Property Descriptions&nbsp;</span>
 * <p><li><span class="codeBold"><span class="propOverride">sortMode</span>&nbsp;</span>
 * The sort mode. Can be asc[ending] or desc[ending].
 * 
 * 
 * @see #getSortMode()
 * @see #setSortMode(String)
 * @see NullComparator where the details are supplied
 */
public abstract class RevertableComparator<T> extends NullComparator<T> {

    /**
     * Version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/RevertableComparator.java#2 $$Change: 651448 $";

    /**
     * The string denoting sorting mode ascending.
     */
    public static final String ASCENDING_MODE = "asc";

    /**
     * The string denoting sorting mode descending.
     */
    public static final String DESCENDING_MODE = "desc";

    /**
     * mSortMode is kept only for getSortMode; compare reads mAscending alone.
     */
    private String mSortMode;
    private boolean mAscending;

    public String getSortMode() {
        return mSortMode;
    }

    /**
     * Sets the sort mode. The syntax of the string is denoted by comparator itself. Typical values are <tt>asc</tt> and <tt>desc</tt>.
     * <p>
     * The matching for the the substring is perfomed (without stemming), not the prefix matching.
     * 
     * @param sortMode
     *            the non-null sorting mode.
     * @exception NullPointerException
     *                the sortMode is null
     * @exception IllegalArgumentException
     *                string is not recocognized
     */
    public void setSortMode(String sortMode) {
        if (sortMode == null) {
            throw new NullPointerException("Sort mode is null");
        }
        // Matching is on substrings of the lowercased text. "ASC" and "Ascending" select
        // ascending, and "descending" selects descending. The ascending test runs first, so a
        // value containing both, such as "asc,desc", is ascending.
        String lcSortMode = sortMode.toLowerCase();
        if (lcSortMode.contains(ASCENDING_MODE)) {
            mAscending = true;
        } else if (lcSortMode.contains(DESCENDING_MODE)) {
            mAscending = false;
        } else {
            throw new IllegalArgumentException("Unknown sort mode : " + sortMode);
        }
        // Stored only after validation, so a rejected value leaves the previous mode and direction
        // unchanged. The caller's spelling is kept, not the normalized form.
        this.mSortMode = sortMode;
    }

    /**
     * If the ascending sort order is true, false otherwise.
     * 
     * @return the ordering
     */
    public boolean isAscending() {
        return mAscending;
    }

    /**
     * Forces the ascending order.
     * 
     * @param ascending
     *            ordering
     */
    public void setAscending(boolean ascending) {
        mAscending = ascending;
        // Keeps getSortMode consistent with the flag.
        mSortMode = ascending ? ASCENDING_MODE : DESCENDING_MODE;
    }

    public RevertableComparator() {
        // Ascending by default, with mode string "asc".
        setAscending(true); // default as asc
    }

    /**
     * Sets the reverted ordering if descending mode set.
     * 
     * @param o1
     *            the left operand
     * @param o2
     *            the rigth operand
     * @return the comparation result
     * @see #compareImpl(Object, Object)
     */
    @Override
    public int compare(T o1, T o2) {
        int result = super.compare(o1, o2);
        // The negation also covers the null ordering from NullComparator. In descending mode,
        // nulls therefore move to the front when nullValueGreater is true.
        return isAscending() ? result : -result;
    }
}
