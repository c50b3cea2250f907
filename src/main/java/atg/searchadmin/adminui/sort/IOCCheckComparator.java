/*
 * Sorts check result rows under seven keys, each prefixed check_. Five keys compare string
 * properties. check_count compares with a ComparableComparator typed Integer and check_average
 * with one typed Float.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

public class IOCCheckComparator extends MultiFieldComparatorDelegate {
    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/IOCCheckComparator.java#2 $$Change: 651448 $";
    
    @SuppressWarnings("boxing")
    public IOCCheckComparator() {
        addField("check_type",    StringComparator.newStringComparator("type"));
        addField("check_desc",    StringComparator.newStringComparator("desc"));
        addField("check_name",    StringComparator.newStringComparator("name"));
        addField("check_value",   StringComparator.newStringComparator("value"));
        // As Integer values, a count of 9 comes before 10; compared as text, "10" would come
        // before "9".
        addField("check_count",   new ComparableComparator(Integer.class, "count"));
        addField("check_average", new ComparableComparator(Float.class,   "average"));
        addField("check_level",   StringComparator.newStringComparator("level"));
    }
}
