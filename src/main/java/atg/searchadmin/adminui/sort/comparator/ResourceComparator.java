package atg.searchadmin.adminui.sort.comparator;

import atg.searchadmin.adminui.validator.MessageResources;

import java.util.Locale;

/**
 * Resource aware string comparator.
 * <p>
 * The comparator contains strings which represents keys into resource bundle. They are resolved into pure strings and string values are
 * compared.
 * <p>
 * Parameter class for resource aware string comparator takes the locale and {@link MessageResources} to get the actual value.
 * 
 * Otherwise it behaves as {@link StringComparator}.
 * <p><span class="codeHeader">&nbsp;Property Descriptions&nbsp;</span>
 * <p><li><span class="codeBold"><span class="propOverride">keyPrefix</span>&nbsp;</span>
 * The prefix used before key to create the final key. Must not be null.</li>
 * 
 * <p><span class="codeSubHeader">&nbsp;Parameter class {@link Parameter}&nbsp;</span>
 * <p><li><span class="codeBold"><span class="propOverride">locale</span>&nbsp;</span>
 * The locale which denotes the language to be used to resolve the message bundle key.</li>
 * <p><li><span class="codeBold"><span class="propOverride">messageResources</span>&nbsp;</span>
 * Message bundle to be used to resolve the keys in {@link #getKeyPrefix()} to the strings to be actually compared.</li>
 * 
 * 
 * @see StringComparator
 * 
 */
public class ResourceComparator<P extends ResourceComparator.Parameter> extends StringComparator<P> {

    /**
     * Version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/ResourceComparator.java#2 $$Change: 651448 $";

    /**
     * Never null; the constructor rejects a null prefix.
     */
    private String mKeyPrefix;

    /**
     * The main constructor. It expects the class of paramter to be supplied.
     * 
     * @param parameterClass
     *            the non-null type of the parameter required to parametrize the comparation
     * @param fieldName
     *            the name of the property of the compared object to used
     * @param prefix
     *            the non null prefix
     */
    public ResourceComparator(Class<P> parameterClass, String fieldName, String prefix) {
        // The superclass checks run first, so a null parameterClass fails before the prefix is
        // checked.
        super(parameterClass, fieldName);
        if (prefix == null) {
            throw new NullPointerException("Key prefix required");
        }
        this.mKeyPrefix = prefix;
    }

    /**
     * Generic factory method creating resource comparators.
     * <p>
     * EXAMPE:
     * 
     * <pre>
     * ResourceComparator.newResourceComparator(&quot;discountType&quot;, &quot;ProductCampaignForm.discountType.&quot;);
     * </pre>
     * 
     * @param fieldName
     *            which field to use
     * @param keyPrefix
     *            the prefix
     * @return the resource comparator
     */
    public static ResourceComparator<Parameter> newResourceComparator(String fieldName, String keyPrefix) {
        // The returned comparator still needs setParameter with a Parameter carrying message
        // resources and a locale before it can compare.
        return new ResourceComparator<Parameter>(Parameter.class, fieldName, keyPrefix);
    }

    /**
     * Compares two {@link String} values. Both values are searched for in the resource bundle specified by the properties of the parameter.
     * <p>
     * The class uses given prefix and searches the bundle for given keys such as <tt>prefix+a</tt> and <tt>prefix+b</tt> for given values <tt>a</tt> and <tt>b</tt>.
     * 
     * @param a
     *            the first operand
     * @param b
     *            the second operand
     */
    protected int compareValues(String a, String b) {
        // parameter() is null until setParameter is called, and then this line throws
        // NullPointerException. Message resources are used without a null check.
        P parameter = parameter();
        MessageResources bundles = parameter.getMessageResources();
        Locale locale = parameter.getLocale();
        String prefix = getKeyPrefix();
        // One builder serves both keys. For example, prefix "Form.type." and a = "Amount" give
        // "Form.type.Amount". setLength then cuts the builder back to "Form.type." before b is
        // appended.
        StringBuilder key = new StringBuilder(prefix);
        key.append(a);
        // a and b are replaced by their resolved texts, so ordering follows the displayed strings
        // rather than the keys.
        a = bundles.getMessageFromBundle(locale, key.toString());
        key.setLength(prefix.length());
        key.append(b);
        b = bundles.getMessageFromBundle(locale, key.toString());
        // Routed through a hook so subclasses can change how the resolved strings are compared
        // without repeating the lookup.
        return invokeCompareValues(a, b);
    }

    /**
     * Invoked by {@link #compareValues(String, String)} with the values resolved from the bundle.
     */
    protected int invokeCompareValues(String a, String b) {
        // Must call super: calling compareValues here would resolve the already resolved strings
        // as keys again.
        return super.compareValues(a, b);
    }

    public String getKeyPrefix() {
        return mKeyPrefix;
    }

    /**
     * The class representing one parameter for resource aware string comparator.
     * 
     * @see StringComparator.Parameter
     */
    public static class Parameter extends StringComparator.Parameter {

        /**
         * Version of this class.
         */
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/ResourceComparator.java#2 $$Change: 651448 $";

        /**
         * Passed to the bundle lookup as they are. compareValues checks neither for null.
         */
        private Locale mLocale;
        private MessageResources mMessageResources;

        /**
         * The locale which denotes the language to be used to resolve the message bundle key.
         * 
         * @return the locale
         */
        public Locale getLocale() {
            return mLocale;
        }

        /**
         * Modifies {@link #getLocale()}.
         * 
         * @param locale
         *            the new locale
         */
        public void setLocale(Locale locale) {
            this.mLocale = locale;
        }

        /**
         * Message bundle to be used to resolve the keys in {@link ResourceComparator#getKeyPrefix()} to the strings to be actually compared.
         * 
         * @return the message resources to be used
         */
        public MessageResources getMessageResources() {
            return mMessageResources;
        }

        /**
         * Modifies {@link #getMessageResources()}.
         * 
         * @param messageResources
         *            the new message resources
         */
        public void setMessageResources(MessageResources messageResources) {
            this.mMessageResources = messageResources;
        }
    }
}
