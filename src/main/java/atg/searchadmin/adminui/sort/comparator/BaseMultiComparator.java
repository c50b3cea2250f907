package atg.searchadmin.adminui.sort.comparator;

import atg.searchadmin.adminui.validator.MessageResources;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.comparators.ReverseComparator;

/**
 * <P> Base MultiComparator implementation using Comparator registry. Comparators are registered as named
 * fields using addField method {@link #addField(Field)}.
 * By using Comparator name as reference, implementation supports:
 * <li> choosing the sort field, whose comparator is applied before the other registered comparators
 * <li> different sort order (asc/desc)
 *
 *
 * <P> Base comparator saves current sort state. Sorting fields are stored as a sequence started
 * with the sort field, followed by the other fields in registration order.
 *
 *
 */
public abstract class BaseMultiComparator extends MultiComparator {
    public static final String CLASS_VERSION="$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/BaseMultiComparator.java#2 $$Change: 651448 $";

    /**
     * <p> Resource transformer incapsulating Message Resources and Locale.
     * This class useful, when many resources need to be tranformed to sort criteria.
     *
     *
     */
    protected class ResTransformer extends ResourceTransformer {
        public static final String CLASS_VERSION="$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/BaseMultiComparator.java#2 $$Change: 651448 $";

        public ResTransformer(String pKeyPrefix, TypedTransformer<String> pKey) {
            super(BaseMultiComparator.this.getLocale(), BaseMultiComparator.this.getMessageResources(), pKeyPrefix, pKey);
        }

        public ResTransformer(TypedTransformer<String> pKey, TypedTransformer<Object[]> pParams) {
            super(BaseMultiComparator.this.getLocale(), BaseMultiComparator.this.getMessageResources(), pKey, pParams);
        }

        public ResTransformer(TypedTransformer<String> pKey) {
            super(BaseMultiComparator.this.getLocale(), BaseMultiComparator.this.getMessageResources(), pKey);
        }
    }

    /**
     * A named sort criterion. The name is what the sort field and the comparator lookups match
     * against.
     */
    protected interface Field {
        public String getName();
        public Comparator<Object> getAscendingComparator();
    }

    private List<Field> mFields = new LinkedList<Field>();
    private String mCachedSortField;
    private String[] mCachedComparatorNameSequence;
    private Map<String, Comparator<Object>> mCachedComparators = new HashMap<String, Comparator<Object>>();
    private String mSortField;

    public String getSortField() {
        return mSortField;
    }

    public void setSortField(String pSortField) {
        this.mSortField = pSortField;
    }

    private boolean mDescendingSortDirection = false;
    private Locale mLocale;
    private MessageResources mMessageResources;

    public boolean isDescendingSortDirection() {
        return mDescendingSortDirection;
    }

    public void setDescendingSortDirection(boolean pDescendingSortDirection) {
        this.mDescendingSortDirection = pDescendingSortDirection;
    }

    public String getSortDirection() {
        return mDescendingSortDirection ? "desc" : "asc";
    }

    public void setSortDirection(String pSortDirection) {
        // Any value starting with a lower-case "d" means descending, so "desc" and "down" both do.
        // Null, "asc" and "Desc" give ascending.
        mDescendingSortDirection = pSortDirection != null && pSortDirection.startsWith("d");
    }

    public Locale getLocale() {
        return mLocale;
    }

    public void setLocale(Locale pLocale) {
        this.mLocale = pLocale;
    }

    public MessageResources getMessageResources() {
        return mMessageResources;
    }

    public void setMessageResources(MessageResources pMessageResources) {
        this.mMessageResources = pMessageResources;
    }

    /**
     * Registration order sets the order of the non-sort fields in the comparator sequence.
     */
    protected void addField(Field pField) {
        mFields.add(pField);
    }

    /**
     * <p> Cache current state of field with comparator seqeunce deducted from field.
     */
    private void updateCache() {
        // The sequence is rebuilt only when the sort field differs from the cached one. While no
        // sort field has ever been set, the sequence stays null and compare returns 0. Fields
        // added after a rebuild appear only after the next sort field change.
        if (mCachedSortField == null && getSortField() != null ||
                mCachedSortField != null && !mCachedSortField.equals(getSortField())) {
            // Example: fields a, b, c with sort field b give the sequence b, a, c.
            List<String> seq = new ArrayList<>(mFields.size());
            for (Field f : mFields) {
                String name = f.getName();
                if (getSortField() != null && getSortField().equals(name)) {
                    //sort field names always on top position
                    seq.add(0, name);
                } else {
                    seq.add(name);
                }
            }
            mCachedComparatorNameSequence = seq.toArray(new String[seq.size()]);
            mCachedSortField = getSortField();
        }
    }

    protected String[] getComparatorNameSequence() {
        updateCache();
        return mCachedComparatorNameSequence;
    }

    /**
     * Unknown names return null, which compare skips, and they are not cached. A found comparator
     * is cached in ascending order, and the current direction is applied on each lookup.
     */
    protected Comparator<Object> getComparatorByName(String pComparatorName) {
        Comparator<Object> comparator = mCachedComparators.get(pComparatorName);
        if (comparator == null) {
            for (Field f : mFields) {
                if (pComparatorName.equals(f.getName())) {
                    comparator = f.getAscendingComparator();
                    mCachedComparators.put(pComparatorName, comparator);
                    break;
                }
            }
        }
        if(comparator != null && isDescendingSortDirection()) {
            comparator = new ReverseComparator(comparator);
        }
        return comparator;
    }

}
