package atg.searchadmin.adminui.validator.compare;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * <p>
 * Partial implementation of {@link FieldsComparator}.
 * </p>
 * <p>
 * Subclass with custom comparison method.
 * </p>
 * <p>
 * Utilizes BeanUtils library to get values of the fields.
 * Every exception which BeanUtils throw is wrapped in CompareException. 
 * </p>
 * @see FieldsComparator
 * @see atg.searchadmin.adminui.validator.CrossFieldValidationAction
 */
public abstract class AbstractFieldsComparator implements FieldsComparator {
	/** Class version string. */
	public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/AbstractFieldsComparator.java#2 $$Change: 651448 $";

    /** @see atg.searchadmin.adminui.validator.compare.FieldsComparator#compare(Object, String, String, Relation) */
    public boolean compare(Object pBean, String pFieldA, String pFieldB, Relation pRelation) throws CompareException {
		try {
			Object valueA = getFieldValue(pBean, pFieldA);
	        Object valueB = getFieldValue(pBean, pFieldB);
			
			// The subclass's compare returns a compareTo-style int, and the relation decides what
			// that int means.
			return pRelation.isRelationHolds(compare(valueA, valueB));
		} catch (CompareException e) {
			throw new CompareException(pBean, pBean, pFieldA, pFieldB, pRelation, e);
		}
    }

    /** @see atg.searchadmin.adminui.validator.compare.FieldsComparator#compare(Object, Object, String, String, Relation) */
    public boolean compare(Object pBeanA, Object pBeanB, String pFieldA, String pFieldB, Relation pRelation) throws CompareException {
		try {
			// Field A is always read from bean A and field B from bean B.
			Object valueA = getFieldValue(pBeanA, pFieldA);
	        Object valueB = getFieldValue(pBeanB, pFieldB);
			
			return pRelation.isRelationHolds(compare(valueA, valueB));
		} catch (CompareException e) {
			throw new CompareException(pBeanA, pBeanB, pFieldA, pFieldB, pRelation, e);
		}
    }
	
	/**
	 * Retrieves value of a property with the specified name from a
	 * source bean.
	 * @param pBean Bean from which retrieve property value.
	 * @param pField Property name.
	 * @return Property value.
	 * @throws CompareException Wraps following exceptions:
	 * <ul>
	 * <li>{@link IllegalAccessException}</li>
	 * <li>{@link InvocationTargetException}</li>
	 * <li>{@link NoSuchMethodException}</li>
	 * </ul>
	 * 
	 * @see PropertyUtils#getProperty(Object, String)
	 */
	private Object getFieldValue(Object pBean, String pField) throws CompareException {
		Object result;
		// Only the three checked reflection exceptions are wrapped. Runtime exceptions from
		// PropertyUtils pass through unchanged.
		try {
			result = PropertyUtils.getProperty(pBean, pField);
		} catch (IllegalAccessException e) {
			throw new CompareException(e);
		} catch (InvocationTargetException e) {
			throw new CompareException(e);
		} catch (NoSuchMethodException e) {
			throw new CompareException(e);
		}
		return result;
	}
	
	/**
	 * Compare two objects.
	 * @param pValueA Object to compare.
	 * @param pValueB Object to compare.
	 * @return See {@link Comparable#compareTo(Object)}.
	 * @throws CompareException If comparison cannot be performed.
	 * 
	 * @see Comparable#compareTo(Object)
	 */
	protected abstract int compare(Object pValueA, Object pValueB) throws CompareException;
}
