package atg.searchadmin.adminui.sort.comparator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * <P> Simple comparator, which supports possible conversion of parameter values to comparation type.
 * To do comparing of two values, they can be converted.
 * For conversion, this comparator uses type converter class by using given type constructor
 * and parameter of type instance.
 *
 */
public class ConvertableComparator<T extends Comparable<? super T>> extends ComparableComparator<T> {
    public static final String CLASS_VERSION="$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/ConvertableComparator.java#2 $$Change: 651448 $";

    /**
     * Class whose constructor turns each compared value into the compared type.
     */
    private Class<? extends T> mConverter;
    /**
     * Single-entry cache keyed on the exact runtime class of the last converted value. Values of
     * alternating classes look the constructor up again each time.
     */
    private Constructor<? extends T> mCachedConstructor;
    private Class<?> mCachedInstanceClass;

    /**
     *  Create new convertable comparator with filter (comparator param class), converter (object that will used in comparation) and field identifier.
     *
     * @param pFilter comparator parameter class
     * @param pFieldName field identifier
     * @param pConverter class that represents primary object
     */
    public ConvertableComparator(Class<T> pFilter, String pFieldName, Class<? extends T> pConverter) {
        super(pFilter, pFieldName);
        if (pConverter == null) {
            throw new NullPointerException("Converter is required");
        }
        mConverter = pConverter;
    }

    /**
     * <P>Creates comparator with filter (comparator param class) and field identifier.
     * When compareing, currently used object will used in comparation too. (converter equals filter)
     * 
     * @param pFilter comperator param class
     * @param pFieldName field identifier
     */
    public ConvertableComparator(Class<T> pFilter, String pFieldName) {
        // Here the converter equals the filter. For BigDecimal, a String "1.5" becomes new
        // BigDecimal("1.5").
        this(pFilter, pFieldName, pFilter);
    }

    private static void raiseCompareException(Throwable pException) throws CompareException {
        throw new CompareException("Failed to convert parameter", pException);
    }


    /**
     * <P> Converting object to representing object, and after this conversion formed new object based on given old object.
     * The converter class must declare a constructor taking the instance class.
     *
     * @param pInstance object to convert
     * @return an object with mConverter class
     */
    protected Object convert(Object pInstance) {
        Object result = null;
        try {
            // A null value throws NullPointerException here, and it is not wrapped in
            // CompareException.
            Class<?> instanceClass = pInstance.getClass();
            Constructor<? extends T> constructor;
            if (mCachedInstanceClass == instanceClass) {
                constructor = mCachedConstructor;
            } else {
                // The parameter type must match the runtime class exactly. A constructor taking a
                // supertype, such as CharSequence for a String, is not found.
                constructor = mConverter.getDeclaredConstructor(instanceClass);
                mCachedConstructor = constructor;
                mCachedInstanceClass = instanceClass;
            }
            result = constructor.newInstance(pInstance);
        } catch (IllegalArgumentException e) {
            raiseCompareException(e);
        } catch (SecurityException e) {
            raiseCompareException(e);
        } catch (InstantiationException e) {
            raiseCompareException(e);
        } catch (IllegalAccessException e) {
            raiseCompareException(e);
        } catch (InvocationTargetException e) {
            raiseCompareException(e);
        } catch (NoSuchMethodException e) {
            raiseCompareException(e);
        }
        // Reached only on success, because every caught exception is rethrown as CompareException.
        return result;
    }

    @Override
    protected int compareImpl(Object pA, Object pB) {
        // Both values are converted on every call, so each comparison builds two new objects.
        return super.compareImpl(convert(pA), convert(pB));
    }
}
