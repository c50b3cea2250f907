package atg.searchadmin.adminui.sort.comparator;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * <p> Comparator based on dates comparison.
 * In order to use this comparator, need to configure date parameters (objects of type Date) and format object
 * that used when compares string views of date parameters.
 *
 *
 */
public class DateComparator<P extends DateComparator.Parameter> extends ValueComparator<Date, P> {
    public static final String CLASS_VERSION="$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/DateComparator.java#2 $$Change: 651448 $";

    /**
     * <p> Parameter class for this comparator.
     *
     *
     */
    public static class Parameter {
        public static final String CLASS_VERSION="$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/DateComparator.java#2 $$Change: 651448 $";

        /** format object for converting parameter string to date **/
        private DateFormat mFormat;

        /**
         * @return Format object
         */
        public DateFormat getFormat() {
            return mFormat;
        }

        /**
         * @param pFormat Date format
         */
        public void setFormat(DateFormat pFormat) {
            this.mFormat = pFormat;
        }
    }

    /**
     * @param pParameterClass parameter class
     * @param pFieldName identifier of compared field
     */
    protected DateComparator(Class<P> pParameterClass, String pFieldName) {
        super(Date.class, pParameterClass, pFieldName);
    }

    /**
     * <p> Returns new comparator instance for empty parameter and given identifier
     *
     * @param pFieldName identifier of compared field
     * @return DateComparator<Parameter>
     */
    public static DateComparator<Parameter> newDateComparator(String pFieldName) {
        // Sets no parameter. A Parameter with a format must reach this comparator before compare
        // runs, for example through FieldComparator.addParameter with
        // DateComparator.Parameter.class, or through addField with a parameter.
        return new DateComparator<Parameter>(Parameter.class, pFieldName);
    }

    /**
     * <p> Returns new comparator instance with date format pParameter and given identifier
     *
     * @param pFieldName identifier of compared field
     * @param pFormat date format
     * @return DateComparator<Parameter>
     */
    public static DateComparator<Parameter> newDateComparator(String pFieldName, DateFormat pFormat) {
        // Checked here so a missing format fails at creation rather than on the first compare.
        if (pFormat == null) {
            throw new NullPointerException("Formatter required for new date comparator");
        }
        DateComparator<Parameter> result = new DateComparator<Parameter>(Parameter.class, pFieldName);
        Parameter parameter = new Parameter();
        parameter.setFormat(pFormat);
        result.setParameter(parameter);
        return result;
    }

    /**
     * <p> Comparing parameter values, using common parent {@link ValueComparator#compareImpl(Object, Object)}
     * behavior. These parameters converted to type <code>java.util.Date</code> using parameter date format.
     *
     * !!! Current implementation does not support type conversion, only strings converted to dates.
     *
     * @param pA object representing string format of date
     * @param pB object representing string format of date
     * @return result of <code>Date.compareTo</code>
     */
    @Override
    protected int compareImpl(Object pA, Object pB) {
        // Both values go through toString, so Date objects are parsed only if their toString
        // output matches the format.
        DateFormat format = parameter().getFormat();
        try {
            // DateFormat.parse reads from the start of the text and may stop before its end, so
            // trailing characters after a valid date are accepted.
            pA = format.parse(pA.toString());
            pB = format.parse(pB.toString());
        } catch (ParseException e) {
            // ParseException is checked and compare cannot declare it, hence the unchecked
            // wrapper.
            throw new CompareException("Failed to compare dates", e);
        }
        // The arguments are now Dates, matching the Date filter given to the parent.
        return super.compareImpl(pA, pB);
    }

	/**
	 * <p> Compare two Date value (using <code>compareTo()</code>
	 *
	 * @param pA parameter
	 * @param pB parameter
	 * @return 	0 - if both parameters are are semantically identical, > 0 if pA parameter is more that second parameter,
	 *           < 0 if pA parameter is less that second parameter
	 */
	@Override
	protected int compareValues(Date pA, Date pB) {
		return pA.compareTo(pB);
	}

}
