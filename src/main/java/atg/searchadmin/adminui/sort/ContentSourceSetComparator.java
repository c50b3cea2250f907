/*
 * Sorts content source sets under two keys. content_source_set_name compares the set's own name
 * property. content_source_name follows the nested path contentSourceAdapter.name and compares the
 * adapter's name instead.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

public class ContentSourceSetComparator extends MultiFieldComparatorDelegate {
    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/ContentSourceSetComparator.java#2 $$Change: 651448 $";
    
    public ContentSourceSetComparator() {
        addField("content_source_set_name",  StringComparator.newStringComparator("name"));
        addField("content_source_name",      StringComparator.newStringComparator("contentSourceAdapter.name"));
    }
}
