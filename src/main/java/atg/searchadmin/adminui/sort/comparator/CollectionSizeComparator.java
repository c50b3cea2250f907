package atg.searchadmin.adminui.sort.comparator;

import java.util.Collection;

/**
 * <P> Compare collections by their sizes.
 *
 *
 */
public class CollectionSizeComparator extends ValueComparator<Collection, Object> {
    public static final String CLASS_VERSION="$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/CollectionSizeComparator.java#2 $$Change: 651448 $";

    /**
     * <P>Creating new comparator for collection size, using <code>java.util.Collection.size</code> method.
     * 
     *
     * @param pFieldName identifier of field
     */
    public CollectionSizeComparator(String pFieldName) {
        // Only Collection values are compared, and no parameter class is given.
        super(Collection.class, null, pFieldName);
    }

    /**
     * <P> Compare collections by using their sizes.
     * 
     */
    protected int compareValues(Collection pA, Collection pB) {
        // Sizes are never negative, so the difference stays within int range. Sizes 3 and 5 give
        // -2.
        return pA.size() - pB.size();
    }
}
