/*
 * Sorts topic sets by name, description or language through string comparators, or by modification
 * time through a Date comparator. The public constants are the keys registered on the multi-field
 * delegate.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

import java.util.Date;

public class TopicSetComparator extends MultiFieldComparatorDelegate {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/TopicSetComparator.java#2 $$Change: 651448 $";

    public static final String TOPIC_NAME = "name";
    public static final String TOPIC_DESCRIPTION = "description";
    public static final String TOPIC_LANGUAGE = "language";
    /**
     * The key is "modified", but the comparator behind it is built with "lastModified", so callers
     * must pass this key and not the other spelling.
     */
    public static final String TOPIC_LAST_MODIFIED = "modified";

    public TopicSetComparator() {
        addField(TOPIC_NAME, StringComparator.newStringComparator(TOPIC_NAME));
        addField(TOPIC_DESCRIPTION, StringComparator.newStringComparator(TOPIC_DESCRIPTION));
        addField(TOPIC_LANGUAGE, StringComparator.newStringComparator("language"));
        addField(TOPIC_LAST_MODIFIED, new ComparableComparator(Date.class, "lastModified"));
    }
}
