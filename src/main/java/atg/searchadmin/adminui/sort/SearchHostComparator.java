/*
 * Sorts search hosts under five keys: name, engine count, engine total, running engine total and
 * CPU count. The name is compared as a string. The four numeric keys use one of two Integer
 * comparator classes, chosen per property.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.ConvertableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

public class SearchHostComparator extends MultiFieldComparatorDelegate {
    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SearchHostComparator.java#2 $$Change: 651448 $";

    /**
     * HOST_COUNT and HOST_TOTAL are separate keys over separate properties, numEngines and
     * totalSearchEngines.
     */
    public static final String HOST_NAME = "host_name";
    public static final String HOST_COUNT= "host_count";
    public static final String HOST_TOTAL= "host_total";
    public static final String HOST_TOTAL_RUNNING= "host_total_running";
    public static final String CPU_COUNT = "cpu_count";

    public SearchHostComparator() {
        addField(HOST_NAME,          StringComparator.newStringComparator("name"));
        // Every field except the name compares as an Integer, so engine and CPU counts order
        // numerically, with 8 before 16; the engine and CPU counts of a host row are text.
        addField(HOST_COUNT,         new ConvertableComparator(Integer.class, "numEngines"));
        // The two totals are read with ComparableComparator, unlike numEngines and cpuCount, which
        // go through ConvertableComparator.
        addField(HOST_TOTAL,         new ComparableComparator(Integer.class, "totalSearchEngines"));
        addField(HOST_TOTAL_RUNNING, new ComparableComparator(Integer.class, "totalSearchEnginesRunning"));
        addField(CPU_COUNT,          new ConvertableComparator(Integer.class, "cpuCount"));
    }

}
