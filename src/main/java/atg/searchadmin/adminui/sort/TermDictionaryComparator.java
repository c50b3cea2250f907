/*
 * Sorts term dictionaries by one of four registered keys: name, description and language through
 * string comparators, and modified through a Date comparator. The keys are registered on the
 * multi-field delegate, which owns selection among them.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

import java.util.Date;

public class TermDictionaryComparator extends MultiFieldComparatorDelegate {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/TermDictionaryComparator.java#2 $$Change: 651448 $";

    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String LANGUAGE = "language";
    /**
     * The key "modified" is backed by a comparator built with "lastModified", so the key a caller
     * passes differs from the string given to ComparableComparator.
     */
    public static final String MODIFIED = "modified";

    public TermDictionaryComparator() {
        addField(NAME, StringComparator.newStringComparator(NAME));
        addField(DESCRIPTION, StringComparator.newStringComparator("description"));
        addField(LANGUAGE, StringComparator.newStringComparator("language"));
        addField(MODIFIED, new ComparableComparator(Date.class, "lastModified"));

    }
}
