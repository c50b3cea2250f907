/*
 * Sorts term beans by their name through a single string comparator, registered on the
 * field-comparator delegate under the key "name".
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.FieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * A Comparator for Term objects, sorted by name.
 */
public class TermComparator extends FieldComparatorDelegate {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/TermComparator.java#2 $$Change: 651448 $";

    /**
     * Serves both as the registration key and as the string given to the name comparator.
     */
    public static final String NAME = "name";

    public TermComparator() {
        addField(NAME, StringComparator.newStringComparator(NAME));
    }
}
