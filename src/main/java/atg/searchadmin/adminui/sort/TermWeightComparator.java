/*
 * Sorts term weights by name alone, using a single string comparator registered under "name" on
 * the field-comparator delegate.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.FieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

public class TermWeightComparator extends FieldComparatorDelegate {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/TermWeightComparator.java#2 $$Change: 651448 $";

    public TermWeightComparator() {
        addField("name", StringComparator.newStringComparator("name"));
    }

}
