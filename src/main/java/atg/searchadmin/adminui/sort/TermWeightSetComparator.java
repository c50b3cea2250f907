/*
 * Sorts term weight sets by name, description or language through string comparators, or by last
 * modification through a Date comparator. All four are registered under the public key constants
 * on the multi-field delegate.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

import java.util.Date;

public class TermWeightSetComparator extends MultiFieldComparatorDelegate {
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/TermWeightSetComparator.java#2 $$Change: 651448 $";

    public static final String TERM_WEIGHT_SET_NAME = "name";
    public static final String TERM_WEIGHT_SET_DESCRIPTION = "description";
    public static final String TERM_WEIGHT_SET_LANGUAGE = "language";
    /**
     * Unlike the dictionary and topic comparators, this key is "lastModified" itself, matching the
     * string given to the Date comparator, so callers must use this spelling here.
     */
    public static final String TERM_WEIGHT_SET_LAST_MODIFIED = "lastModified";

    public TermWeightSetComparator() {
        addField(TERM_WEIGHT_SET_NAME, StringComparator.newStringComparator("name"));
        addField(TERM_WEIGHT_SET_DESCRIPTION, StringComparator.newStringComparator("description"));
        addField(TERM_WEIGHT_SET_LANGUAGE, StringComparator.newStringComparator("language"));
        addField(TERM_WEIGHT_SET_LAST_MODIFIED, new ComparableComparator(Date.class, "lastModified"));
    }
}
