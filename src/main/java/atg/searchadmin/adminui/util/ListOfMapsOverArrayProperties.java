package atg.searchadmin.adminui.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class implements List of Map objects. Each element of a list is usually
 * presented as read-write view to the beans properties arrays. Suppose, a List
 * L contain N elements. All beans has the same set P of properties. If value of
 * property k in a bean with index i is x, then P(k)[i]=x.
 * 
 * <ul>
 * List|List<Map<String,Object>> L;<br />
 * 
 * Bean|Object B;<br />
 * 
 * Set<String>|String... P;<br/>
 * 
 * Map<String,Method>|Map<String,Method> C;<br/>
 * 
 * L = new ListOfMapsOverArrayProperties(B, C, P);<br/>
 * 
 * for(Map&lt;String, Object&gt; bp:L){
 * <ul>
 * for(int k=0; k&lt;P.length();k++){<br/>
 * <ul>
 * String key=P[k];<br/>
 * bp.get(key)==C.get(key).invoke(B)[index of bp in L];<br/>
 * </ul>
 * }
 * </ul>
 * }
 * </ul>
 * </ul>
 * 
 * 
 */
public class ListOfMapsOverArrayProperties extends AbstractList {

    /** Class version string. */
    public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/ListOfMapsOverArrayProperties.java#2 $$Change: 651448 $";

    /**
     * The bean.
     */
    private Object mObject;

    /**
     * List of properties.
     */
    private List<String> mProperties;

    /**
     * Map, which links properties to getters.
     */
    private Map<String, Method> mGetters;

    /**
     * Map view of a particular index.
     */
    private class BeanMap extends AbstractMap<String, Object> {

	/** Class version string. */
	public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/ListOfMapsOverArrayProperties.java#2 $$Change: 651448 $";

	/**
	 * Position in every property array that this map reads and writes.
	 */
	private int mIndex;

    
	/**
	 * The getter runs again on every call, so reads follow the bean's current arrays. An array
	 * shorter than the index, a non-array value or a reflection failure gives null. A key without
	 * a getter throws NullPointerException.
	 */
	@Override
	public Object get(Object pKey) {
	    try {
		Object a = mGetters.get(pKey).invoke(mObject);
		if (Array.getLength(a) <= mIndex) {
		    return null;
		}
		return Array.get(a, mIndex);
	    } catch (IllegalArgumentException e) {
		return null;
	    } catch (IllegalAccessException e) {
		return null;
	    } catch (InvocationTargetException e) {
		return null;
	    }
	}

	/**
	 * Writes into the array the getter returns, so the bean changes only if the getter hands out
	 * its own array. Returns the old value. A short array or an ill-typed value leaves the array
	 * unchanged and returns null.
	 */
	@Override
	public Object put(String pKey, Object pValue) {
	    try {
		Object a = mGetters.get(pKey).invoke(mObject);
		if (Array.getLength(a) <= mIndex) {
		    return null;
		}
		Object r = Array.get(a, mIndex);
		Array.set(a, mIndex, pValue);
		return r;
	    } catch (IllegalArgumentException e) {
		return null;
	    } catch (IllegalAccessException e) {
		return null;
	    } catch (InvocationTargetException e) {
		return null;
	    }
	}

	/**
	 * The index is not checked against array lengths; slots out of range read as null.
	 */
	public BeanMap(int pIndex) {
	    super();
	    this.mIndex = pIndex;
	}

	/**
	 * Keys are the configured properties, whether or not a getter exists for them.
	 */
	@Override
	public boolean containsKey(Object pKey) {
	    return mProperties.contains(pKey);
	}

	/**
	 * A live view: each entry reads and writes the bean through get and put, and the size is the
	 * number of properties.
	 */
	private Set<Map.Entry<String, Object>> mEntrySet = new AbstractSet<Map.Entry<String, Object>>() {

	    /** Class version string. */
	    public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/ListOfMapsOverArrayProperties.java#2 $$Change: 651448 $";

	    @Override
	    public Iterator<Map.Entry<String, Object>> iterator() {
		return new Iterator<Map.Entry<String, Object>>() {
		    /** Class version string. */
		    public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/ListOfMapsOverArrayProperties.java#2 $$Change: 651448 $";

		    private Iterator<String> mIterator = mProperties.iterator();

		    @Override
		    public boolean hasNext() {
			return mIterator.hasNext();
		    }

		    @Override
		    public Map.Entry<String, Object> next() {

			return new Map.Entry<String, Object>() {

			    /** Class version string. */
			    public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/ListOfMapsOverArrayProperties.java#2 $$Change: 651448 $";

			    // The property is taken when next() builds the entry, so calling next() past the
			    // end fails in the underlying iterator.
			    private String mProperty = mIterator.next();

			    @Override
			    public String getKey() {
				return mProperty;
			    }

			    @Override
			    public Object getValue() {
				return BeanMap.this.get(mProperty);
			    }

			    @Override
			    public Object setValue(Object value) {
				return BeanMap.this.put(mProperty, value);
			    }
			};
		    }

		    // Properties cannot be removed from the view.
		    @Override
		    public void remove() {
			throw new UnsupportedOperationException();
		    }
		};
	    }

	    @Override
	    public int size() {
		return mProperties.size();
	    }

	};

	@Override
	public Set<Entry<String, Object>> entrySet() {
	    return mEntrySet;
	}

    }

    /**
     * Instantiates a list of Maps of a bean arrays.
     * 
     * @param pObject
     *            Object to create list of maps on
     * @param pGetters
     *            Map, which maps property name to corresponding getter.
     * @param pProperties
     *            Array of property names to be included in map.
     */
    public ListOfMapsOverArrayProperties(final Object pObject,
	    final Map<String, Method> pGetters, String... pProperties) {
	super();
	mObject = pObject;
	// The first property decides size() and which rows sort() keeps. The list is fixed-size and
	// keeps the order of the varargs.
	mProperties = Arrays.asList(pProperties);
	mGetters = pGetters;
    }

    /**
     * Create map which map property name to corresponding getter for a class.
     * Getter considered any public method named as a property with "get" as
     * prefix. Getter should accepts no arguments and return array object.
     * 
     * @param pClass
     *            class to create getter map on.
     * @return the getters for class
     */
    public static Map<String, Method> getGettersForClass(Class<?> pClass) {
	// For example, getItemNames maps to "itemNames", while getURLs stays "URLs" because its second
	// letter is uppercase. Only no-argument methods that return an array are kept. The result is
	// unmodifiable.
	Map<String, Method> getters = new HashMap<String, Method>();
	for (Method m : pClass.getMethods()) {
	    if (Modifier.isPublic(m.getModifiers())) {
		String name = m.getName();
		if (name.startsWith("get") && name.length() > 3
			&& m.getReturnType().isArray()
			&& m.getParameterTypes().length == 0) {
		    name = name.substring(3);
		    if (name.length() < 2
			    || !Character.isUpperCase(name.charAt(1))) {
			name = Character.toLowerCase(name.charAt(0))
				+ name.substring(1);
		    }
		    getters.put(name, m);
		}
	    }
	}
	return Collections.unmodifiableMap(getters);
    }

    /**
     * Sort elements with the specified comparator. Method creates copy of the
     * elements whose first property is not empty, sorts it by pComparator, and
     * then stores ordered elements in underlining array object.
     * 
     * @param pComparator
     *            - the comparator used for sorting.
     */

    @SuppressWarnings("unchecked")
    public void sort(final Comparator pComparator) {

	// Rows are copied first, because writing sorted values back changes the arrays that the live
	// maps read.
	List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>();

	for (@SuppressWarnings("unused")Iterator iterator = this.iterator(); iterator.hasNext();) {
	    Map<String, Object> p = (Map<String, Object>) iterator.next();
	    
	    // Rows whose first property is null or an empty string are left out of the sort.
	    Object mainProperty = p.get(mProperties.get(0));
	    if(mainProperty != null && !"".equals(mainProperty)) {
	       copy.add(new HashMap<String, Object>(p));
	    }
	}
      
	Collections.sort(copy, pComparator);

	// Only the first copy.size() slots are rewritten. For example, with 5 rows and one dropped,
	// slots 0 to 3 get the sorted rows and slot 4 keeps its prior value.
	for (int i = 0; i < copy.size(); i++) {
	    setInternal(i, copy.get(i));
	}
    }

    /**
     * Set real underlining value of bean.
     * 
     * @param pIndex
     *            The index.
     * @param pElement
     *            The element.
     */
    private void setInternal(int pIndex, Map<String, Object> pElement) {
	// A property missing from pElement is written as null.
	BeanMap v = new BeanMap(pIndex);
	for (String p : mProperties) {
	    v.put(p, pElement.get(p));
	}
    }

    /**
     * Returns a new view on each call, with no bounds check against size().
     */
    @Override
    public Map<String, Object> get(int pIndex) {
	return new BeanMap(pIndex);
    }

    /**
     * old is a live view, not a snapshot, so after setInternal it shows the new values.
     */
    public Map<String, Object> set(int pIndex, Map<String, Object> pElement) {
	Map<String, Object> old = get(pIndex);
	setInternal(pIndex, pElement);
	return old;
    }

    @Override
    public int size() {
	// Size is the length of the first property's array. Shorter arrays read null past their end,
	// and extra slots in longer arrays are never seen. An empty property list also fails here.
	try {
	    Object a = mGetters.get(mProperties.get(0)).invoke(mObject);
	    return Array.getLength(a);
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}
    }

    @Override
    public String toString() {
	return super.toString();
    }

    /**
     * Raw overload inherited from AbstractList. It forwards to the typed set, so a non-Map element
     * throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object set(int pIndex, Object pElement) {
	return set(pIndex, (Map) pElement);
    }
}
