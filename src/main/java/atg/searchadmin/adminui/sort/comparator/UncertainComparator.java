package atg.searchadmin.adminui.sort.comparator;

import java.lang.reflect.InvocationTargetException;

/**
 * The comparator by property which is <tt>Comparable</tt> based on the property's actual value.
 * <p>
 * The actual implementation envelopes a comparator expecting the field of the actual type (searching whether it is applicable) and a
 * {@link StringComparator}.
 * <p>
 * Implementation falls back to the {@link StringComparator} when the enveloped comparator fails with an {@link InvocationTargetException}.
 */
public class UncertainComparator<T extends Comparable<? super T>> extends StringComparator<StringComparator.Parameter> {

    /**
     * Version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/UncertainComparator.java#2 $$Change: 651448 $";

    private ConvertableComparator<T> mDelegatee;

    public UncertainComparator(Class<T> filter, String fieldName) {
        super(StringComparator.Parameter.class, fieldName);
        // The delegate is built on the same property, typed by filter, so both paths read the same
        // field.
        this.mDelegatee = new ConvertableComparator<T>(filter, fieldName);
    }

    protected ConvertableComparator<T> delegatee() {
        return mDelegatee;
    }

    @Override
    public int compare(Object o1, Object o2) {
        int result;
        try {
            result = delegatee().compare(o1, o2);
        } catch (CompareException ce) {
            // Only a failure caused by InvocationTargetException falls back to the string
            // comparison of the same beans. Other failures are rethrown. The fallback reads
            // parameter(), so setParameter must have been called.
            if (ce.getCause() instanceof InvocationTargetException) {
                result = super.compare(o1, o2);
            } else {
                throw ce;
            }
        }

        return result;
    }

}
