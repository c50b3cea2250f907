/*
 * Sorts sync task history rows under nine keys, choosing a comparator by property type. The task
 * name and status compare as strings, start and end as Date, and errors, CItem count and size as
 * Integer. The active flag compares as Boolean, and deployed-to by collection size. Every property
 * read carries the current prefix except syncTaskName.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.CollectionSizeComparator;
import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

import java.util.Date;

public class SyncTaskHistoryComparator extends MultiFieldComparatorDelegate {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SyncTaskHistoryComparator.java#2 $$Change: 651448 $";

    /**
     * The keys are UI column names; the properties they select are wired in the constructor below.
     */
    public static final String TASK_NAME = "task_name";
    public static final String TASK_START = "task_start";
    public static final String TASK_END = "task_end";
    public static final String TASK_STATUS = "task_status";
    public static final String TASK_ERRORS = "task_errors";
    public static final String TASK_CITEMS = "task_citems";
    public static final String TASK_SIZE = "task_size";
    public static final String TASK_ACTIVE = "task_active";
    public static final String TASK_DEPLOYED_TO = "task_deployedto";
    
    public SyncTaskHistoryComparator() {
        addField(TASK_NAME,        StringComparator.newStringComparator("syncTaskName"));
        // Comparing as Date puts an earlier start or end ahead of a later one in ascending order.
        addField(TASK_START,       new ComparableComparator(Date.class, "currentStartDate"));
        addField(TASK_END,         new ComparableComparator(Date.class, "currentEndDate"));
        addField(TASK_STATUS,      StringComparator.newStringComparator("currentStatus"));
        addField(TASK_ERRORS,      new ComparableComparator(Integer.class, "currentErrors"));
        addField(TASK_CITEMS,      new ComparableComparator(Integer.class, "currentCItemCount"));
        addField(TASK_SIZE,        new ComparableComparator(Integer.class, "currentSize"));
        // Under Boolean's natural order false precedes true, so ascending order lists inactive
        // tasks before active ones.
        addField(TASK_ACTIVE,      new ComparableComparator(Boolean.class, "currentActive"));
        // Orders by how many deployed-to entries a task has, not by their contents. A task
        // deployed to 3 targets sorts after one deployed to 2.
        addField(TASK_DEPLOYED_TO, new CollectionSizeComparator("currentDeployedTo"));
    }

}
