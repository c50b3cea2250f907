package atg.searchadmin.adminui.sort.comparator;

/**
 * Comparator based on Comparable interface, all objects must support comparing interface
 * <code>Comparable</code>. For each instance of <code>Comparable</code> <code>compareTo</code>
 * method is used for sorting.
 *
 *
 */
public class ComparableComparator<T extends Comparable<? super T>> extends ValueComparator<T, Object> {
    public static final String CLASS_VERSION="$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/ComparableComparator.java#2 $$Change: 651448 $";

    /**
     * <P>Creating new comparable comparator for parameter class and field identifier.
     * 
     * @param pFilter parameter class
     * @param pFieldName field identifier
     */
    public ComparableComparator(Class<T> pFilter, String pFieldName) {
        // Passes a null parameter class, so values are ordered by compareTo alone.
        super(pFilter, null, pFieldName);
    }

	/**
	 * <P>Comparing two parameter values, which is instances of <code>Comparable</code>. Parameter values should be equtable,
	 * but it is not necessary.
	 * 
	 * @param pA value 1
	 * @param pB value 2
	 * @return 0 - if both parameters are are semantically identical, > 0 if pA parameter is more that second parameter,
	 *           < 0 if pA parameter is less that second parameter
	 */
	@Override
	protected int compareValues(T pA, T pB) {
		// Sign and magnitude come straight from compareTo. Descending order is left to a reversing
		// wrapper around this comparator.
		return pA.compareTo(pB);
	}

}
