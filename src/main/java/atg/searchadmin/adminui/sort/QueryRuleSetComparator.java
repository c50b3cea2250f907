/*
 * Sorts query rule sets under three keys. The name and description keys use string comparisons.
 * lastModified is compared with a ComparableComparator typed Date.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

import java.util.Date;

/**
 * A comparator for sorting query rule set beans by name, description or last modification date.
 */
public class QueryRuleSetComparator extends MultiFieldComparatorDelegate {

    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/QueryRuleSetComparator.java#2 $$Change: 651448 $";

    /**
     * Here each constant's value equals the bean property its comparator reads. This differs from
     * FacetSetsComparator, where the key modified maps to the property lastModified.
     */
    public static final String QUERY_RULE_SET_NAME = "name";
    public static final String QUERY_RULE_SET_DESCRIPTION = "description";
    public static final String QUERY_RULE_SET_LAST_MODIFIED = "lastModified";
    
    public QueryRuleSetComparator() {
        addField(QUERY_RULE_SET_NAME,          StringComparator.newStringComparator("name"));
        addField(QUERY_RULE_SET_DESCRIPTION,   StringComparator.newStringComparator("description"));
        // Typed as Date, a set modified on an earlier day sorts ahead of a later one in ascending
        // order, however the dates would print.
        addField(QUERY_RULE_SET_LAST_MODIFIED, new ComparableComparator(Date.class, "lastModified"));
    }

}
