package atg.searchadmin.adminui.sort.comparator;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Base implementation to extract bean property value for sorting.
 * Property value need to be castable to Comparator param type.
 */
public class BeanPropertyTransformer<T> implements TypedTransformer<T> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/BeanPropertyTransformer.java#2 $$Change: 651448 $";

    private String mPropertyName;

    /**
     * @return bean property name having transformation source
     */
    public String getPropertyName() {
        return mPropertyName;
    }

    /**
     * @param pPropertyName such as name, surname
     */
    public void setPropertyName(String pPropertyName) {
        this.mPropertyName = pPropertyName;
    }

    public BeanPropertyTransformer(String pPropertyName) {
        mPropertyName = pPropertyName;
    }

    /**
     *
     * @param pBean bean having property {@link #getPropertyName()}
     * @return T extract property value, or null if the property can not be read
     */
    public T transform(Object pBean) {
        try {
            // The cast is unchecked. A value of another type fails later, where it is used as T.
            return (T) PropertyUtils.getProperty(pBean, getPropertyName());


        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (NoSuchMethodException e) {

        }
        // A property that cannot be read gives null rather than an exception. This covers a
        // missing getter, an access failure or a getter that throws.
        return null;

    }
}
