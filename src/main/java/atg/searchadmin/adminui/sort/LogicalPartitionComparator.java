/*
 * Registers a single sort key, id, on FieldComparatorDelegate. The key is paired with an
 * UncertainComparator given Integer as the type for the id property.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.FieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.UncertainComparator;

/**
 * A comparator for logical partition sorts
 *
 */
public class LogicalPartitionComparator extends FieldComparatorDelegate {
    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/LogicalPartitionComparator.java#2 $$Change: 651448 $";

    public LogicalPartitionComparator() {
        addField("id",    new UncertainComparator(Integer.class, "id")); 
    }

}
