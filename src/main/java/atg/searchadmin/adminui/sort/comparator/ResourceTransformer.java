package atg.searchadmin.adminui.sort.comparator;

import atg.searchadmin.adminui.validator.MessageResources;

import java.util.Locale;

/**
 * The transformer returning the key converted into value from resource bundle.
 * The resource bundle can be null - in this case (and in other error case) the key is not translated, parameterization not used.
 * 
 */
public class ResourceTransformer implements TypedTransformer<String> {

    /**
     * Version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/ResourceTransformer.java#2 $$Change: 651448 $";

    /**
     * Set only by the constructors; there are no setters.
     */
    private Locale mLocale;
    private MessageResources mMessageResources;
    private String mKeyPrefix;
    private TypedTransformer<String> mKey;
    private TypedTransformer<Object[]> mParams;

    /**
     * The locale which denotes the language to be used to resolve the message bundle key.
     * 
     * @return the locale
     */
    public Locale getLocale() {
        return mLocale;
    }

    /**
     * Message bundle to be used to resolve the keys in {@link #getKeyPrefix()} to the strings to be returned.
     * 
     * @return the message resources to be used
     */
    public MessageResources getMessageResources() {
        return mMessageResources;
    }

    public String getKeyPrefix() {
        return mKeyPrefix;
    }

    /**
     * Gets the source transformer to the key.
     */
    public TypedTransformer<String> getKey() {
        return mKey;
    }

    public TypedTransformer<Object[]> getParams() {
        return mParams;
    }

    /**
     * No prefix and no parameters: the key produced by the transformer is looked up as it is.
     */
    public ResourceTransformer(Locale locale, MessageResources messageResources, TypedTransformer<String> key) {
        this.mLocale = locale;
        this.mMessageResources = messageResources;
        this.mKey = key;
    }

    /**
     * Parameters stay null. No constructor accepts both a prefix and a parameter transformer.
     */
    public ResourceTransformer(Locale locale, MessageResources messageResources, String keyPrefix, TypedTransformer<String> key) {
        this.mLocale = locale;
        this.mMessageResources = messageResources;
        this.mKeyPrefix = keyPrefix;
        this.mKey = key;
    }

    /**
     * Supplies parameter for key parameterization.
     * 
     * @param locale
     *            the locale
     * @param messageResources
     *            the resources
     * @param key
     *            the parameter key
     * @param params
     *            the parameter creator
     */
    public ResourceTransformer(Locale locale, MessageResources messageResources, TypedTransformer<String> key, TypedTransformer<Object[]> params) {
        // The prefix stays null with this constructor.
        this(locale, messageResources, key);
        this.mParams = params;
    }

    /**
     * Gets value from messages resource. It is supposed that the bean contains key property such as 
     * the following: <tt>DiscountTypeAmount</tt> and if the key prefix is <tt>ProductCampaignForm.discountType.</tt>
     * <p>
     * In that case the code looks like:
     * <pre>
     * transform(DiscountTypeAmount) =&gt; resource_bundle.getString("ProductCampaignForm.discountType.DiscountTypeAmount")
     * </pre>
     * 
     * @param bean The bean.
     * @return The message resapective to the key.
     */
    public String transform(Object bean) {
        // The key transformer must be non-null. If a prefix is set, a null key becomes the text
        // "null" after it. Example: prefix "Form.type." and key "Amount" give "Form.type.Amount".
        String key = getKey().transform(bean);
        if (getKeyPrefix() != null) {
            key = getKeyPrefix() + key;
        }
        // The full key, prefix included, is the fallback result. It is returned when resources or
        // locale are missing, or when the lookup throws.
        String value = key;
        if (getMessageResources() != null && getLocale() != null) {
            try {
                // The parameter transformer runs on the same bean, and only when one was supplied.
                if (getParams() == null) {
                    value = getMessageResources().getMessageFromBundle(getLocale(), key);
                } else {
                    value = getMessageResources().getMessageFromBundle(getLocale(), key, getParams().transform(bean));
                }
            } catch (Exception e) {
                // do nothing - the default value (key with or without parameter
                // filled) will be used
            }
        }
        return value;
    }
}
