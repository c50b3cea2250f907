package atg.searchadmin.adminui.sort.comparator;

/**
 * The comparator for {@link String} properties. Recognizes the parameter {@link StringComparator.Parameter} and is able to ignore the case.
 * <p>
 * Parameter class for the string comparator class has to be non-null but may be empty.
 * <p>
 * The null objects are ignored, non-nullable values are just strings.
 * <p><span class="codeHeader">&nbsp;Property Descriptions&nbsp;</span>
 * <p><li><span class="codeBold"><span class="propOverride">fieldname</span>&nbsp;</span>
 * The name of the property of the compared bean. The value of this property shall be of the type {@link String}.</li>
 * <p><li><span class="codeBold"><span class="propOverride">parameter</span>&nbsp;</span>
 * The parameter of the comparison.</li>
 * 
 * 
 * @see StringComparator.Parameter
 * 
 */
public class StringComparator<P extends StringComparator.Parameter> extends ValueComparator<String, P> {

    /**
     * Version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/StringComparator.java#2 $$Change: 651448 $";

    /**
     * The parameter for the {@link StringComparator}.
     */
    public static class Parameter {

        /**
         * Version of this class.
         */
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/StringComparator.java#2 $$Change: 651448 $";

        /**
         * Case is ignored unless it is switched off.
         */
        private boolean mIgnoreCase = true;

        /**
         * Returns whether the comparation should be done case insensitive.
         * 
         * @return is case insensitive
         */
        public boolean isIgnoreCase() {
            return mIgnoreCase;
        }

        /**
         * Sets ignoring the case when comparing strings.
         * 
         * @param ignoreCase
         *            whether the values as strings should be lowercased
         */
        public void setIgnoreCase(boolean ignoreCase) {
            this.mIgnoreCase = ignoreCase;
        }
    }

    /**
     * ValueComparator stores the class before this check runs. The check makes the parameter class
     * mandatory because compareValues always reads parameter().isIgnoreCase().
     */
    protected StringComparator(Class<P> paramClass, String fieldName) {
        super(String.class, paramClass, fieldName);
        if (paramClass == null) {
            throw new NullPointerException("String comparator must have parameter");
        }
    }

    /**
     * Generic factory method creating the string comparators.
     * <p>
     * EXAMPE:
     * 
     * <pre>
     * StringComparator.newStringComparator(&quot;deliveryServiceName&quot;);
     * </pre>
     * 
     * @param fieldName
     *            which field to use
     * @return the String comparator with defined property
     */
    public static StringComparator<Parameter> newStringComparator(String fieldName) {
        // setParameter must be called with a Parameter before comparing; until then parameter() is
        // null and compareValues throws NullPointerException.
        return new StringComparator<Parameter>(Parameter.class, fieldName);
    }

    /**
     * Implements general comparation as defined by {@link java.util.Comparator#compare(Object, Object)}. Both values are non-null.
     * <p>
     * The first step out of the comparation process lies in converting the objects given to strings. The strings are then forwarded to the
     * method {@link #compareValues(String, String)} to ensure the comparator is capable comparing the values.
     * 
     * @param o1
     *            the first operand
     * @param o2
     *            the second operand
     */
    @Override
    protected int compareImpl(Object o1, Object o2) {
        // This overrides ValueComparator.compareImpl, so no filter cast happens and property
        // values of any type are accepted. They are compared through toString, so numbers order
        // textually: "10" sorts before "9".
        return compareValues(o1.toString(), o2.toString());
    }

    /**
     * Compares two {@link String} values as defined by the comparator.
     * 
     * @param a
     *            the first operand
     * @param b
     *            the second operand
     */
    protected int compareValues(String a, String b) {
        // Example: "apple" against "Banana" is negative when case is ignored. Case-sensitive, it
        // is positive, because 'B' (66) precedes 'a' (97).
        return parameter().isIgnoreCase() ? a.compareToIgnoreCase(b) : a.compareTo(b);
    }
}
