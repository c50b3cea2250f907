/*
 * Sorts content source beans under three UI sort keys: source, set and project. Each key is paired
 * with a string comparator over a nested property path, which reaches the name of the bean's
 * adapter, content set or project respectively.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

public class ContentSourceComparator extends MultiFieldComparatorDelegate {
    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/ContentSourceComparator.java#2 $$Change: 651448 $";
    
    public ContentSourceComparator() {
        addField("source",  StringComparator.newStringComparator("adapter.name"));
        addField("set",     StringComparator.newStringComparator("contentSet.name"));
        addField("project", StringComparator.newStringComparator("project.name"));
    }
}
