/*
 * Registers one key, name, on FieldComparatorDelegate but reads the nested path content.name. Rows
 * therefore sort by the name of the content each view bean holds rather than by a name of the bean
 * itself.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.FieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * A comparator for sorting synchronization-by-content-set view beans by content name.
 */
public class SynchronizationViewByContentSetsComparator extends FieldComparatorDelegate {

    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynchronizationViewByContentSetsComparator.java#2 $$Change: 651448 $";

    public SynchronizationViewByContentSetsComparator() {
        addField("name", StringComparator.newStringComparator("content.name"));
    }

}
