/*
 * Registers a single field, name, after calling setIgnoreCase(false), which makes the comparison
 * case-sensitive. The same string in a local variable serves as both the sort key and the property
 * read, so the two cannot drift apart.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

/**
 * A case-sensitive comparator for sorting facet beans by name.
 */
public class FacetComparator extends MultiFieldComparatorDelegate {

    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/FacetComparator.java#2 $$Change: 651448 $";

    public FacetComparator() {
        setIgnoreCase(false);
        
        String name = "name";
        addField(name, StringComparator.newStringComparator(name));
    }

}
