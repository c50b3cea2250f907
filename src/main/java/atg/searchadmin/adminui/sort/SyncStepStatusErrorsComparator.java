/*
 * Orders sync step errors by occurredTime, compared as a Date. setAscending(false) is called
 * first, so with no other setting the most recent error comes first.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.FieldComparatorDelegate;

import java.util.Date;

public class SyncStepStatusErrorsComparator extends FieldComparatorDelegate{
    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SyncStepStatusErrorsComparator.java#2 $$Change: 651448 $";
    
    public SyncStepStatusErrorsComparator() {
        setAscending(false);
        addField("occurredTime", new ComparableComparator(Date.class, "occurredTime"));
    }
}
