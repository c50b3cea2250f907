/*
 * Sorts facet sets under three public key constants. The name and description keys compare string
 * properties of the same names. The modified key compares lastModified with a ComparableComparator
 * typed Date, so it orders by date value rather than by text.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.ComparableComparator;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;

import java.util.Date;

/**
 * A comparator for sorting facet set beans by name, description or modification date.
 */
public class FacetSetsComparator extends MultiFieldComparatorDelegate {

    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/FacetSetsComparator.java#2 $$Change: 651448 $";

    /**
     * These constants are sort keys, not property names. MODIFIED is the key modified, while the
     * property compared for it is lastModified.
     */
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String MODIFIED = "modified";
    
    public FacetSetsComparator() {
        addField(NAME,        StringComparator.newStringComparator("name"));
        addField(DESCRIPTION, StringComparator.newStringComparator("description"));
        addField(MODIFIED,    new ComparableComparator(Date.class, "lastModified"));
    }

}
