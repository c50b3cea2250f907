/*
 * Sorts queued tasks under three queued_task_ keys. Each key is paired with a string comparator
 * over one property: projectName for project, indexType for type and queueTime for qtime.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

public class QueuedTaskComparator extends MultiFieldComparatorDelegate {
    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/QueuedTaskComparator.java#2 $$Change: 651448 $";
    
    public QueuedTaskComparator() {
        addField("queued_task_project", StringComparator.newStringComparator("projectName"));
        addField("queued_task_type",    StringComparator.newStringComparator("indexType"));
        addField("queued_task_qtime",   StringComparator.newStringComparator("queueTime"));
    }
}
