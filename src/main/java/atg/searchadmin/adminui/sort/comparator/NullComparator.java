package atg.searchadmin.adminui.sort.comparator;

import java.util.Comparator;

/**
 * Comparator ignoring the null values expressed by objects. Can be configured to treat the null values as greater or lesser than other
 * values.
 * 
 */
public abstract class NullComparator<T> implements Comparator<T> {

    /**
     * Version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/NullComparator.java#2 $$Change: 651448 $";

    /**
     * With the default true, a null sorts after every non-null value in ascending order.
     */
    private boolean mNullValueGreater = true;

    /**
     * If is null value greater, false otherwise. Default value is true.
     * 
     * @return if is null value greater or not
     */
    public boolean isNullValueGreater() {
        return mNullValueGreater;
    }

    /**
     * Sets the behaviour of the null-containing values.
     * 
     * @param greater
     *            if set to true the null-containing values are treated to be greater
     */
    public void setNullValueGreater(boolean greater) {
        this.mNullValueGreater = greater;
    }

    /**
     * Implements the {@link Comparator#compare(Object, Object)} so the null values are not forwarded for actual comparison.
     * <p>
     * Objects which are equal by reference yield 0.
     * <p>
     * If there is any null-containing value then non-zero is returned. If just the first value is null then value following directly from
     * {@link #isNullValueGreater()} is returned, in the other case the value returned is the negative value.
     * <p>
     * May be overriden to specify more concrete signature.
     * 
     * @param o1
     *            the left operand
     * @param o2
     *            the rigth operand
     * @return the comparation result
     * @see #compareImpl(Object, Object)
     */
    public int compare(T o1, T o2) {
        // Identical references, including two nulls, compare equal here, so compareImpl never
        // receives identical or null operands.
        if (o1 == o2) {
            return 0;
        } else if (o1 == null || o2 == null) {
            // A null first operand gives 1 and a null second operand gives -1, so nulls sort after
            // by default. Example: compare(null, "x") is 1, or -1 after
            // setNullValueGreater(false).
            int result = (o1 == null) ? 1 : -1;
            // Negating swaps which side nulls sort to, without touching non-null ordering.
            result = isNullValueGreater() ? result : -result;
            return result;
        } else {
            return compareImpl(o1, o2);
        }
    }

    /**
     * The comparison itself.
     * <p>
     * Here the comparator should implement the comparation. The handling of the null values is resolved by {@link NullComparator#compare(Object, Object)} and any
     * cast of the arguments should be done here. Both arguments are non-null and not identical by reference.
     * 
     * @param o1
     *            the first argument to compare with
     * @param o2
     *            the second argument to compare with
     * @return The <code>Comparator</code>-style result of the comparation.
     */
    protected abstract int compareImpl(T o1, T o2);

}
