package atg.searchadmin.adminui.sort.comparator;

import java.util.Comparator;

/**
 * A simple string comparator based on any of {@link String#compareTo(String)}, {@link String#compareToIgnoreCase(String)}.
 * 
 * 
 */
public class SimpleStringComparator implements Comparator<String> {

    /**
     * Version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/SimpleStringComparator.java#2 $$Change: 651448 $";

    /**
     * Comparator ignoring the case of the strings.
     */
    public static final SimpleStringComparator CASE_INSENSITIVE = new SimpleStringComparator();

    /**
     * Comparator considering the case of the strings.
     */
    public static final SimpleStringComparator CASE_SENSITIVE = new SimpleStringComparator(false);

    /**
     * Comparator ignoring the case of the strings and placing the null values after non-null values.
     */
    @SuppressWarnings("unchecked")
    public static final Comparator<String> CASE_INSENSITIVE_NULLS_AFTER = new org.apache.commons.collections.comparators.NullComparator(new SimpleStringComparator());

    /**
     * true selects compareToIgnoreCase, false selects compareTo.
     */
    private boolean mIgnoreCase;

    /**
     * Returns if case should be ignored.
     * 
     * @return is ignoring case
     */
    public boolean isIgnoreCase() {
        return mIgnoreCase;
    }

    /**
     * Ignores case by default, like CASE_INSENSITIVE.
     */
    public SimpleStringComparator() {
        this(true);
    }

    public SimpleStringComparator(boolean ignoreCase) {
        this.mIgnoreCase = ignoreCase;
    }

    public int compare(String o1, String o2) {
        // Both arguments must be non-null, or String comparison throws NullPointerException.
        // CASE_INSENSITIVE_NULLS_AFTER wraps this comparator to handle nulls.
        return isIgnoreCase() ? o1.compareToIgnoreCase(o2) : o1.compareTo(o2);
    }

}
