package atg.searchadmin.adminui.validator.compare;

/**
 * <p>
 * Converts {@link String} fields to {@link Integer} and uses another 
 * {@link FieldsComparator} to compare them.  
 * </p>
 * @see FieldsComparator
 * @see FieldsConvertDecorator
 */
public class IntegerFieldsCompartor extends
		FieldsConvertDecorator<AbstractFieldsComparator, String> {
	/** Class version string. */
	public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/IntegerFieldsCompartor.java#2 $$Change: 651448 $";

	/**
	 * @param pBody Generates {@link FieldsConvertDecorator}.
	 */
	public IntegerFieldsCompartor(AbstractFieldsComparator pBody) {
		// With ComparableFieldsComparator as the body, "9" vs "10" compares as 9 < 10, while
		// string order would put "9" after "10".
		super(pBody, String.class);
	}

	/**
	 * Converts {@link String} to  {@link Integer}. 
	 * @see Integer 
	 * @see Integer#Integer(String)
	 * @throws ConversionException If string failed conversion.
	 */
	@Override
	protected Object convert(String pValue) throws CompareException {
		try {
			// Accepts an optional sign and decimal digits only. Blanks, decimals and values
			// outside the int range fail, and that failure is rethrown as ConversionException.
			return new Integer(pValue);
		} catch (NumberFormatException e) {
			throw new ConversionException(e);
		}
	}
}
