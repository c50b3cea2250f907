package atg.searchadmin.adminui.validator.compare;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections.iterators.ArrayIterator;

/**
 * <p>
 * Compares two vectors of values comprised in fields. Elements of both vectors
 * are compared pairwise in order. 
 * </p>
 * <p>
 * Runs body comparator.  
 * </p>
 */
public class VectorFieldsComparator<B extends AbstractFieldsComparator>
	extends AbstractFieldsComparator {
	/** Class version string. */
	public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/compare/VectorFieldsComparator.java#2 $$Change: 651448 $";

	/** @see #body() */
	private B mBody;
	
	/**
	 * @see #body()
	 * @see #asIterator(Object)
	 */
	public VectorFieldsComparator(B pBody) {
		if (pBody == null) 
			throw new IllegalArgumentException("body is null");
		mBody = pBody;
	}
	
	/**
	 * @return {@link #mBody mBody} property. 
	 */
	protected B body() {
		return mBody;
	}
	
	/**
	 * @return Iterator for obtain values for compare.
	 */
	@SuppressWarnings("unchecked")
	protected Iterator<?> asIterator(Object pObject) {
		// A null value reaches the getClass call and throws NullPointerException.
		if (pObject instanceof Iterable)
			return ((Iterable)pObject).iterator();
		if (pObject.getClass().isArray())
			return new ArrayIterator(pObject);
		// For a Map, its values are compared in the map's own iteration order.
		if (pObject instanceof Map)
			return ((Map)pObject).values().iterator();	
		// An Iterator passed in is consumed by the comparison.
		if (pObject instanceof Iterator) 
			return (Iterator)pObject;
		
		// Any other value counts as a one-element vector, so a scalar and a one-element list
		// compare element to element.
		return Collections.singleton(pObject).iterator();
	}
	
	/**
	 * Compares elements of both vectors pairwise.
	 * @return First non-zero result of element comparison; otherwise the longer vector is greater.
	 */
	@Override
	protected int compare(Object pValueA, Object pValueB) throws CompareException {
		Iterator<?> iA = asIterator(pValueA);
		Iterator<?> iB = asIterator(pValueB);
		
		// The order is lexicographic. [1,2] vs [1,2,3] gives -1, because B is longer. [1,3] vs
		// [1,2,5] gives 1, decided at the second element.
		while (iA.hasNext()) {
			Object nextA = iA.next();
			if (!iB.hasNext()) 
				return 1;
			Object nextB = iB.next();
			
			int compareResult = body().compare(nextA, nextB);
			if (compareResult != 0) 
				return compareResult;
		}
		
		return iB.hasNext() ? -1 : 0;
	}
}
