/*
 * Chooses between two transformers for each input: the condition transformer is applied to the
 * object first, and its Boolean result decides whether the true or the false transformer produces
 * the value. All three transformers are settable fields, so any of them can be swapped after
 * construction.
 */
package atg.searchadmin.adminui.sort.comparator;

/**
 *
 * If Transformer for provide bool condition.
 *
 *
 */
public class IfTransformer<T> implements TypedTransformer<T> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/IfTransformer.java#2 $$Change: 651448 $";


    private TypedTransformer<Boolean> mConditionTransformer;
    private TypedTransformer<T> mTrueTransformer;
    private TypedTransformer<T> mFalseTransformer;

    public TypedTransformer<Boolean> getConditionTransformer() {
        return mConditionTransformer;
    }

    public void setConditionTransformer(TypedTransformer<Boolean> pConditionTransformer) {
        mConditionTransformer = pConditionTransformer;
    }

    public TypedTransformer<T> getTrueTransformer() {
        return mTrueTransformer;
    }

    public void setTrueTransformer(TypedTransformer<T> pTrueTransformer) {
        mTrueTransformer = pTrueTransformer;
    }

    public TypedTransformer<T> getFalseTransformer() {
        return mFalseTransformer;
    }

    public void setFalseTransformer(TypedTransformer<T> pFalseTransformer) {
        mFalseTransformer = pFalseTransformer;
    }

    public IfTransformer(TypedTransformer<Boolean> pConditionTransformer, TypedTransformer<T> pTrueTransformer, TypedTransformer<T> pFalseTransformer) {
        mConditionTransformer = pConditionTransformer;
        mTrueTransformer = pTrueTransformer;
        mFalseTransformer = pFalseTransformer;
    }

    /**
     * Only the chosen branch is run, and each transformer is reached through its getter. The
     * Boolean result is unboxed, so a condition that returns null throws NullPointerException; a
     * null transformer field also fails here rather than at construction.
     */
    public T transform(Object pObject) {
        return getConditionTransformer().transform(pObject) ? getTrueTransformer().transform(pObject) : getFalseTransformer().transform(pObject);
    }
}
