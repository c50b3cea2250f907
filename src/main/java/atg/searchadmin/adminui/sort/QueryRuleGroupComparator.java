/*
 * Sorts query rule groups under two keys. name compares the group's name as a string. query_rules
 * compares the queryRules property with a ComparableComparator typed Integer.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

public class QueryRuleGroupComparator extends MultiFieldComparatorDelegate {
    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/QueryRuleGroupComparator.java#2 $$Change: 651448 $";

    public static final String QUERY_RULE_GROUP_NAME = "name";
    /**
     * This is a sort key, not a property name. Passing query_rules selects the comparator over
     * queryRules; passing queryRules would not match any registered key.
     */
    public static final String QUERY_RULES_NAME = "query_rules";
    
    public QueryRuleGroupComparator() {
        addField(QUERY_RULE_GROUP_NAME,  StringComparator.newStringComparator("name"));
        addField(QUERY_RULES_NAME,       new ComparableComparator(Integer.class, "queryRules"));
    }
    
}
