/*
 * Returns one fixed value from every transform call, so a fixed key, parameter or branch result
 * can stand where a TypedTransformer is expected.
 */
package atg.searchadmin.adminui.sort.comparator;

/**
 *
 * Transformer returning the same constant value for any input object.
 *
 */
public class ConstTransformer<T> implements TypedTransformer<T> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/ConstTransformer.java#2 $$Change: 651448 $";

    private T mValue;

    public T getValue() {
        return mValue;
    }

    public ConstTransformer(T pValue) {
        mValue = pValue;
    }

    /**
     * The input is ignored, even when it is null.
     */
    public T transform(Object pObject) {
        return getValue();
    }
}
