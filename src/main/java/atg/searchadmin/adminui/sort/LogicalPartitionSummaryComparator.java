/*
 * Sorts logical partition summaries on one key, repositoryId, using a ConvertableComparator that
 * targets Integer.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ConvertableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;

/**
 * A simple comparator for logical partition summaries, sorted by repository id
 */
public class LogicalPartitionSummaryComparator extends MultiFieldComparatorDelegate {
    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/LogicalPartitionSummaryComparator.java#2 $$Change: 651448 $";
    
    public LogicalPartitionSummaryComparator() {
        // setSortField names the key registered on the next line. The active field is therefore
        // chosen at construction rather than left for the caller to pick.
        setSortField("repositoryId");
        addField("repositoryId", new ConvertableComparator(Integer.class, "repositoryId"));
    }

}
