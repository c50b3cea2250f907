/*
 * Registers a single name key on FieldComparatorDelegate rather than the
 * MultiFieldComparatorDelegate most sibling comparators extend. The key compares the bean's name
 * property as a string.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.FieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * A comparator for sorting search project beans by name
 */
public class SearchProjectComparator extends FieldComparatorDelegate {
    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SearchProjectComparator.java#2 $$Change: 651448 $";

    public SearchProjectComparator() { 
        addField("name", StringComparator.newStringComparator("name"));
    }
}
