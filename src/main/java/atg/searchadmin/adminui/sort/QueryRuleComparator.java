/*
 * Registers one field whose sort key and read property are both name, held in one local variable
 * so they stay equal. Unlike FacetComparator, it leaves the ignore-case setting as the base class
 * sets it.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * A comparator for sorting query rule beans by name.
 */
public class QueryRuleComparator extends MultiFieldComparatorDelegate {

    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/QueryRuleComparator.java#2 $$Change: 651448 $";

    public QueryRuleComparator() {
        String name = "name";
        addField(name, StringComparator.newStringComparator(name));
    }

}
