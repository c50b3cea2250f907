package atg.searchadmin.adminui.sort.comparator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <P>This class is heart of sort functionality, it's merging ATG Platform infrustucure with
 * multi-field comparator. A field of a multi-field comparator in a general consists :
 * <li> unique name or alias, using which a sort field statement is declared {@link FieldComparator#getSortField()},
 * <li> value comparator instance, sorting two values of given type,
 * <li> optional parameter.
 * </p>
 *
 * Well known cases :
 * <li> more than one field can use a parameter of the same type, so this comparator uses lookack by parameter class,
 * example of this is {@link StringComparator.Parameter},
 * <li> parameter should be created for sort field with its alias, in order to overide
 * search by parameter class.
 *
 *
 */
public abstract class FieldComparator extends RevertableComparator<Object> {
    public static final String CLASS_VERSION="$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/FieldComparator.java#2 $$Change: 651448 $";

    /**
     * Maps each alias to its comparator, with one entry per alias.
     */
    private Map<String, ValueComparator> mFields = new HashMap<String, ValueComparator>();
    /**
     * Live read-only view, so it reflects fields added later.
     */
    private Map<String, ValueComparator> mFieldsReadOnly;
    /**
     * One parameter per class, shared by every field whose comparator asks for that class.
     */
    private Map<Class, Object> mParameters = new HashMap<Class, Object>();

    /** looked up by pAlias **/
    private Map<String, Object> mSpecialParameters;
    private String mSortField;

    /**
     * <P>Create FieldComparator with empty field and parameter maps and a read only view of the fields.
     */
    public FieldComparator() {
        mFieldsReadOnly = Collections.unmodifiableMap(mFields);
        mSpecialParameters = new HashMap<String, Object>();
    }

    /**
     * <P> Retrieves read only field collection.
     * 
     * @return read only Map<String, ValueComparator> structure with pair alias - comparator
     */
    protected Map<String, ValueComparator> fields() {
        return mFieldsReadOnly;
    }

    /**
     * <P> Getting parameter bound to sort field alias or if special entry does not exist, getting
     * parameter from {@link FieldComparator#addParameter(Class, Object)}.
     * 
     * @param pAlias Value comparator identifier
     * @param pParameterClass Parameter class for ValueComparator
     * @return parameter object
     */
    protected Object parameter(String pAlias, Class<?> pParameterClass) {
        // Uses containsKey, not a null check. An alias registered with a null parameter hides the
        // class-level parameter, and compareImpl then sets nothing.
        if (mSpecialParameters.containsKey(pAlias)) {
            return mSpecialParameters.get(pAlias);
        }
        return mParameters.get(pParameterClass);
    }

    /**
     * <P> Registers value comparator with specified identifier. The first registered identifier
     * becomes the sort field.
     * 
     * @param pAlias field identifier
     * @param pComparator value comparator and field name pair
     */
    protected void addField(String pAlias, ValueComparator pComparator) {
        if (pAlias == null) {
            throw new NullPointerException("Alias is required");
        }
        if (pComparator == null) {
            throw new NullPointerException("Comparator is required");
        }
        if (mFields.containsKey(pAlias)) {
            throw new IllegalArgumentException("Alias is already in use : " + pAlias);
        }
        // Only the first registration sets the sort field; later registrations leave it unchanged.
        if (mFields.size() == 0) {
            setSortField(pAlias);
        }
        mFields.put(pAlias, pComparator);
    }

    /**
     * <p> Adding field : comparator with specific parameter object.
     * Parameter value will be returned by {@link FieldComparator#parameter(String, Class)}
     * 
     * @param pAlias field identifier
     * @param pComparator value comparator
     * @param pParameter parameter object for value comparator
     */
    protected void addField(String pAlias, ValueComparator pComparator, Object pParameter) {
        // Goes through the overridable two-argument method, so MultiFieldComparator also records
        // this field in its native order. If that call throws, no special parameter is stored.
        addField(pAlias, pComparator);
        mSpecialParameters.put(pAlias, pParameter);
    }

    /**
     * <P> Adding additional parameter value with paramater class and value parameter itself.
     * Parameter is bind with value comparator, using parameter class.
     * 
     * @param pParameterClass value comparator parameter class
     * @param pParameter value comparator parameter
     */
    protected <P> void addParameter(Class<P> pParameterClass, P pParameter) {
        if (pParameterClass == null) {
            throw new NullPointerException("Parameter class required");
        }
        if (pParameter == null) {
            throw new NullPointerException("Parameter required");
        }
        // A second parameter for the same class is rejected rather than replacing the first.
        if (mParameters.containsKey(pParameterClass)) {
            throw new IllegalArgumentException("Parameter class is already in use : " + pParameterClass);
        }
        mParameters.put(pParameterClass, pParameter);
    }

    /**
     * <p> Getting field name for sorting specified with its alias or identifier.
     * 
     * @return current sort field identifier
     */
    public String getSortField() {
        return mSortField;
    }

    /**
     * <P> Sets the identifier of the field used for sorting.
     * 
     * @param pSortField unique identifier for the field
     */
    public void setSortField(String pSortField) {
        this.mSortField = pSortField;
    }

    @Override
    protected int compareImpl(Object pA, Object pB) {
        String fieldName = getSortField();
        // getSortField is overridable. MultiFieldComparator returns the field currently being
        // walked, so this line picks that field's comparator.
        ValueComparator comparator = fields().get(fieldName);
        if (comparator == null) {
            throw new IllegalStateException("No comparator for field with alias : " + getSortField());
        }
        Class<?> parameterClass = comparator.getParameterClass();
        if (parameterClass != null) {
            Object parameter = parameter(fieldName, parameterClass);
            if (parameter != null) {
                // The parameter is set on the shared comparator before each comparison. When the
                // lookup yields null, the comparator keeps whatever parameter it held before.
                comparator.setParameter(parameter);
            }
        }
        return comparator.compare(pA, pB);
    }
}
