package atg.searchadmin.adminui.validator.compare;

/**
 * <p>
 * Converts a value to another type which is realized by another {@link FieldsComparator}.  
 * </p>
 * @see FieldsComparator
 */
public abstract class FieldsConvertDecorator<B extends AbstractFieldsComparator, T> extends AbstractFieldsComparator {
	/** Class version string. */
	public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/FieldsConvertDecorator.java#2 $$Change: 651448 $";

	/** Comparator which is runned to compare a value. */
	private B mBody;

	/**
	 * @see #body()
	 * @see #filter() */
	private Class<T> mFilter;
	
	/**
	 * @return {@link #mBody mBody} property. 
	 */
	protected B body() {
		return mBody;
	}
	
	/** 
	 * @return {@link #mFilter mFilter} property.
	 */
	protected Class<T> filter() {
		return mFilter;
	}
	
	/**
	 * @param pBody Comparator which is runned to compare a value.
	 * @param pFilter See {@link #filter()} for description.
	 */
	public FieldsConvertDecorator(B pBody, Class<T> pFilter) {
		// Both the body comparator and the filter type are required.
		if (pBody == null || pFilter == null)
			throw new IllegalArgumentException("argument is null");
		mBody = pBody;
		mFilter = pFilter;
	}
	
	/**
	 * Converts a value to another type and runs {@link #mBody mBody} to compare it. 
	 * @param pValueA What convert.
	 * @param pValueB What convert.
	 * @return Result of <code>body().compare(pValueA, pValueB))</code> call after possible
	 * values conversion.
	 * @see atg.searchadmin.adminui.validator.compare.AbstractFieldsComparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	protected int compare(Object pValueA, Object pValueB) throws CompareException {
		Class<T> filter = filter();
		
		// Only values that are instances of the filter type are converted, and each side is
		// decided on its own. Null is never an instance, so a null value reaches the body
		// unconverted.
		if (filter.isInstance(pValueA))
			pValueA = convert(filter.cast(pValueA));
		if (filter.isInstance(pValueB))
			pValueB = convert(filter.cast(pValueB));
		
		// Only the body's value-level compare is used. Its field lookup never runs here, because
		// the decorator has already read the values.
		return body().compare(pValueA, pValueB);
	}
	
	/**
	 * Converts a value {@link #filter()} to another type. Casts to target type.
	 * @param pValue
	 * @throws CompareException If error attempted.
	 */
	protected abstract Object convert(T pValue) throws CompareException;
}
