package atg.searchadmin.adminui.validator.compare;

import java.text.DateFormat;
import java.text.ParseException;

/**
 * <p>
 * Compares {@link String} {@link Date} values. Usuall cast realized by simple {@link DateFormat} class from JDK.
 * </p>
 * @see FieldsComparator
 * @see FieldsConvertDecorator
 */
public class DateFieldsComparator extends
    FieldsConvertDecorator<AbstractFieldsComparator,String> {
	/** Class version string. */
	public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/DateFieldsComparator.java#2 $$Change: 651448 $";

	/** Cast dates using this format. */
	private DateFormat mDateFormat;
	
	/**
	 * @param pBody Generating comparator.
	 * @param pFormat Cast dates using this format.
	 */
	public DateFieldsComparator(AbstractFieldsComparator pBody, DateFormat pFormat) {
		// Only String values are parsed. A value that is already a Date, or any other non-String,
		// reaches the body comparator unchanged.
		super(pBody, String.class);
	
		if (pFormat == null)
			throw new IllegalArgumentException("Format is null");
		
		mDateFormat = pFormat;
	}

	/**
	 * Converts {@link String} to {@link Date}.
	 * @param pValue String which should been parsed.
	 * @see java.text.Format#parseObject(String)
	 * @see Date
	 * @see java.text.SimpleDateFormat
	 * @throws ConversionException If can't parse string to a date.
	 */
	@Override
	protected Object convert(String pValue) throws CompareException {
		try {
			// DateFormat.parse reads a date from the start of the text and does not need to
			// consume it all. ParseException is raised only when no date can be read from the
			// start.
			return mDateFormat.parse(pValue);
		} catch (ParseException e) {
			throw new ConversionException(e);
		}
	}
}
