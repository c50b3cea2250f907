package atg.searchadmin.adminui.sort.comparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * <P>Comparator consisting of more than one field comparator using inner file order.
 * Can make walk through comparators in list by using next comparator when equal objects found.
 *
 *
 */
public abstract class MultiFieldComparator extends FieldComparator {
    public static final String CLASS_VERSION="$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/MultiFieldComparator.java#2 $$Change: 651448 $";

    private boolean mSorting;
    private String mCurrentSortField;

    private List<String> mNativeFieldOrder;
    private List<String> mNativeFieldOrderReadOnly;
    private boolean mWalkThrough = true;

    /**
     * <P>Native field order of comparison is way in which comparators are places in list in the comparator,
     * current native order read & write properties are private to avoid data corruption
    */

    public MultiFieldComparator() {
        mNativeFieldOrder = new ArrayList<String>();
        mNativeFieldOrderReadOnly = Collections.unmodifiableList(mNativeFieldOrder);
    }

    protected List<String> nativeFieldOrder() {
        return mNativeFieldOrderReadOnly;
    }

    @Override
    protected void addField(String pAlias, ValueComparator pComparator) {
        super.addField(pAlias, pComparator);
        // Native order is registration order, and it includes fields added with a parameter.
        mNativeFieldOrder.add(pAlias);
    }

    /**
     * <p> Is walk through comparator in natural order when values in sort file are equal.
     *
     * @return mWalkThrough boolean property
     */
    public boolean isWalkThrough() {
        return mWalkThrough;
    }

    /**
     * <P>Is walk through comparator in natural order when values in sort file are equal.
     *
     * @param pWalkThrough is traverse comparators
     */
    public void setWalkThrough(boolean pWalkThrough) {
        mWalkThrough = pWalkThrough;
    }

    @Override
    protected int compareImpl(Object pA, Object pB) {
        int result = super.compareImpl(pA, pB);
        if (result == 0) {
            List<String> fields = nativeFieldOrder();
            // This is -1 when the sort field is not registered. Then a is empty and b covers every
            // field.
            int position = fields.indexOf(getSortField());
            int[] a = new int[]{0, position};
            // Fields x, y, z sorted by y give position 1, a = [0,1) and b = [2,3). That walks x
            // then z with walk-through on, and z then x without it. The sort field itself is never
            // compared twice.
            int[] b = new int[]{position + 1, fields.size()};

            int[][] intervals = isWalkThrough() ? new int[][]{a, b} : new int[][]{b, a};

            String fieldName;
            try {
                // While this flag is set, getSortField returns the walked field, so
                // super.compareImpl uses that field's comparator. The finally block restores the
                // real sort field even if a comparison throws.
                mSorting = true;
                sorting:
                for (int[] i : intervals) {
                    for (int inx = i[0]; inx < i[1]; inx++) {
                        fieldName = fields.get(inx);
                        mCurrentSortField = fieldName;
                        result = super.compareImpl(pA, pB);
                        if (result != 0) {
                            break sorting;
                        }
                    }
                }
            } finally {
                mSorting = false;
            }
        }
        return result;
    }

    /**
     * <P> Getting sort field name; while walking through the other fields, returns the field currently compared.
     *
     * @return sort field name
     */
    @Override
    public String getSortField() {
        return mSorting ? mCurrentSortField : super.getSortField();
    }
}
