package atg.searchadmin.adminui.sort.comparator;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * The comparator defined on one property in the compared object.
 * <p>
 * Beans are matched by the property given by the parameter to the constructor {@link #ValueComparator(Class, Class, String)}. The type T is filter and in P the parameter for comparation is present. 
 * It is checked that the object property has correct type and the values are passed to the comparison algorithm.
 * 
 * <p><span class="codeHeader">&nbsp;Property Descriptions&nbsp;</span>
 * <p><li><span class="codeBold"><span class="propOverride">fieldname</span>&nbsp;</span>
 * The name of the property of the compared bean. The value of this property shall be of the type T.</li>
 * <p><li><span class="codeBold"><span class="propOverride">parameter</span>&nbsp;</span>
 * The parameter of the comparison.</li>
 * 
 * @param T The value type used in comparison.
 * @param P The parameter type.
 * 
 */
public abstract class ValueComparator<T,P> extends NullComparator<Object> {

    /**
     * Version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/ValueComparator.java#2 $$Change: 651448 $";

    /**
     * Never null; the constructor rejects a null filter.
     */
    private Class<T> mFilter;
    private P mParameter;
	private String mFieldName;
    private Class<P> mParameterClass;

	/**
	 * The main constructor. It expects the class of property and the property to be filtered. The parameters for comparator are set by {@link #setParameter(Object)}.
     * 
     * @param filter the non-null class of the compared property values
	 * @param fieldName the name of the property of the compared object to used
	 * @param parameterClass the type of the parameter required to parametrize the comparation
	 */
	public ValueComparator(Class<T> filter, Class<P> parameterClass, String fieldName) {
		// Only the filter is checked. parameterClass may be null, and then setParameter throws
		// NullPointerException.
		if (filter == null) {
		    throw new NullPointerException("Filter is required");
		}
        mParameterClass = parameterClass;
		this.mFilter = filter;
		this.mFieldName = fieldName;
	}

    /**
     * Sets the parameter of the comparison. The value has to be an instance of {@link #getParameterClass()}.
     */
    public void setParameter(Object parameter) {
        // Class.cast throws ClassCastException for a parameter of the wrong type. A null passes
        // the cast and clears the stored parameter.
        mParameter = getParameterClass().cast(parameter);
    }

    /**
     * Compares the non-null values using the {@link #compareValues(Object, Object)}.
     * <p>
     * The values are cast to the adequate type by {@link #filter()} and then forwarded. The objects for comparation are the values defined by the property which name 
     * was supplied to the constructor.
     * 
     * @param o1 the left operand
     * @param o2 the rigth operand
     * @return the comparation result
     * @exception NullPointerException some of the objects is null which is not supported in the value comparator
     * @exception ClassCastException some value is not instance of the filter class
     * @see ValueComparator
     */
	@Override
	public int compare(Object o1, Object o2) {
		// nulls not supposed
		if (o1 == null || o2 == null) {
			// Null beans are rejected here. Null property values are still allowed and are ordered
			// by NullComparator according to nullValueGreater.
			throw new NullPointerException("Value comparator does not allow null beans");
		}
		// Property values are read before NullComparator runs, so its identity and null checks
		// apply to the values, not to the beans.
		return super.compare(value(o1), value(o2));
	}

	/**
	 * The class which values are filtered in. Values of other class types beans are not tolerated and cause ClassCastException during comparison.
     * 
     * @return the value class
	 */
	protected Class<T> filter() {
		return mFilter;
	}

    /**
	 * Returns the parameter stored into this comparator. The value is stored into the comparator by the method {@link #setParameter(Object)}. 
	 * 
	 * @return the comparation parameter, null if it was not set
	 */
	protected P parameter() {
		return mParameter;
	}
    
    /**
     * The class of the parameter of this comparator.
     * 
     * @return class of the parameter of this value comparator
     */
    public Class<P> getParameterClass() {
        return mParameterClass;
    }

    /**
	 * Gets the field name used to get value from compared bean. 
	 * 
	 * @return string denoting the name of compared field of the bean.
	 */
	protected String fieldName() {
		return mFieldName;
	}

	/**
	 * Gets the value used for the comparison. The value is the result of getting object value by the property name supplied to the constructor {@link #ValueComparator(Class, Class, String)}. 
	 */
	protected Object value(Object bean) throws CompareException {
		try {
			// Reflection failures are wrapped in CompareException with the original cause kept.
			// UncertainComparator depends on that cause to choose its fallback.
			return PropertyUtils.getProperty(bean, fieldName());
		} catch (IllegalAccessException e) {
			throw new CompareException(e);
		} catch (InvocationTargetException e) {
			throw new CompareException(e);
		} catch (NoSuchMethodException e) {
			throw new CompareException(e);
		}
	}

	/**
	 * Compares the two non-null and filtered objects.
	 * 
	 * @param a the left operand
	 * @param b the right operand
	 * @return the algebraic value of the comparator following the general rule
	 */
    protected int compareImpl(Object a, Object b) {
        // A property value that is not an instance of the filter class throws ClassCastException
        // here.
        return compareValues(filter().cast(a), filter().cast(b));
    }

    /**
     * The method actually compares the two values.
     * <p>
     * Parameter {@link #parameter()} is supplied to the class in {@link ValueComparator#setParameter(Object)}.
     * 
     * @param a the left operand
     * @param b the right operand
     * @return the algebraic value of the comparator following the general rule
     */
	protected abstract int compareValues(T a, T b);

}
