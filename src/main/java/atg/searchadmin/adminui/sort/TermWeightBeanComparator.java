/*
 * Sorts term weight beans by term, as a string, or by weight, compared as a Short. Both are
 * registered on the multi-field delegate after ignore-case is switched off.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

public class TermWeightBeanComparator extends MultiFieldComparatorDelegate {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/TermWeightBeanComparator.java#2 $$Change: 651448 $";

    public static final String TERM = "term";
    public static final String WEIGHT = "weight";

    public TermWeightBeanComparator() {
        // setIgnoreCase(false) is applied before any field is added, while the other multi-field
        // comparators here keep the delegate's default.
        setIgnoreCase(false);
        addField(TERM, StringComparator.newStringComparator("term"));
        addField(WEIGHT, new ComparableComparator(Short.class, "weight"));
    }
}
