package atg.searchadmin.adminui.validator.compare;

/**
 * <p>
 * Check if a value is <code>null</code> and runs body comparator if not.
 * </p>
 * @see AbstractFieldsComparator
 */
public class ValueFilter<B extends AbstractFieldsComparator>
	extends FieldsConvertDecorator<B, Object> {
	/** Class version string. */
	public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/ValueFilter.java#2 $$Change: 651448 $";

	/**
	 * @param pBody Body comparator for {@link FieldsConvertDecorator}.
	 */
	public ValueFilter(B pBody) {
		// With Object as the filter, every non-null value goes through convert, which returns it
		// unchanged.
		super(pBody, Object.class);
	}
	
	/**
	 * @return Same value as passed for correct values.
	 * @throws ConversionException If passed value is null.
	 * @see atg.searchadmin.adminui.validator.compare.FieldsConvertDecorator#convert(java.lang.Object)
	 */
	@Override
	protected Object convert(Object pValue) throws CompareException {
		if (pValue == null)
			throw new ConversionException("value to convert is null");
		return pValue;
	}
}
