/*
 * Sorts synced query rules under two public keys whose values differ from the properties they
 * read. NAME selects a string comparison of ruleName, and PATH one of fullPath. Renaming a bean
 * property therefore changes only this constructor, not the keys callers use.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * A comparator for sync'ed query rules
 */
public class QueryRulesSyncedComparator extends MultiFieldComparatorDelegate {
    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/QueryRulesSyncedComparator.java#2 $$Change: 651448 $";
    
    public static final String NAME = "name";
    public static final String PATH = "path";
    
    public QueryRulesSyncedComparator() {
        addField(NAME, StringComparator.newStringComparator("ruleName"));
        addField(PATH, StringComparator.newStringComparator("fullPath"));
    }
    

}
