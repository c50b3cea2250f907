/*
 * Sorts TPO sets by name through a string comparator, or by creation or modification time through
 * Date comparators, registered on the multi-field delegate.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

import java.util.Date;

public class TpoSetComparator extends MultiFieldComparatorDelegate {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/TpoSetComparator.java#2 $$Change: 651448 $";

    public static final String TPO_SET_NAME = "name";
    /**
     * The keys "creationDate" and "modificationDate" are registered with comparators built on
     * "created" and "lastModified", so each key differs from the string it is backed by.
     */
    public static final String TPO_SET_CREATED = "creationDate";
    public static final String TPO_SET_LAST_MODIFIED = "modificationDate";



    public TpoSetComparator() {
        addField(TPO_SET_NAME,
                StringComparator.newStringComparator("name"));
        addField(TPO_SET_CREATED,
                new ComparableComparator(Date.class, "created"));
        addField(TPO_SET_LAST_MODIFIED,
                new ComparableComparator(Date.class, "lastModified"));
    }
}
