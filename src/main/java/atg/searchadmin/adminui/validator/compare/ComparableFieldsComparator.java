package atg.searchadmin.adminui.validator.compare;

/**
 * <p>
 * Calls <code>compareTo</code> method to compare {@link Comparable} fields.
 * </p>
 * <p>
 * Utilizes BeanUtils library to get values of {@link Comparable} fields.
 * Every exception which BeanUtils throw is wrapped in CompareException. 
 * </p>
 * @see FieldsComparator
 * @see Comparable
 * @see atg.searchadmin.adminui.validator.CrossFieldValidationAction
 */
public class ComparableFieldsComparator extends AbstractFieldsComparator {
	/** Class version string. */
	public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/ComparableFieldsComparator.java#2 $$Change: 651448 $";

	/**
	 * Compares objects using their <code>compareTo</code> method. 
	 * @param pValueA Value to compare.
	 * @param pValueB Value to compare.
	 * @return Result of <code>pValueA.compareTo(pValueB)</code> call.
	 * @throws CompareException If a value cannot be cast.  
	 * @see atg.searchadmin.adminui.validator.compare.AbstractFieldsComparator#compare(java.lang.Object, java.lang.Object)
	 * @see Comparable#compareTo(Object)
	 */
	@Override
	protected int compare(Object pValueA, Object pValueB) throws CompareException {
		try {
			// The first value must be Comparable, and compareTo may also reject the second value's
			// type. Both cases throw ClassCastException, which is wrapped. A null first value
			// gives an unwrapped NullPointerException.
			return Comparable.class.cast(pValueA).compareTo(pValueB);
		} catch (ClassCastException e) {
			throw new CompareException(e);
		}
	}
}
