package atg.searchadmin.adminui.sort.comparator;

import java.util.Comparator;

/**
 * Defines rules how to aggregate more than one comparators to one comparator, and
 * determine its order. Common piece for any multi - comparator, delegates implementation to
 * child classes.
 *
 *
 */
public abstract class MultiComparator implements Comparator<Object> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/MultiComparator.java#2 $$Change: 651448 $";

    /**
     * @return sequence of comparator's names to be used to obtain an individual comparator
     */
    protected abstract String[] getComparatorNameSequence();

    /**
     *
     * @param pComparatorName comparator name
     * @return comparator to use for given name
     */
    protected abstract Comparator<Object> getComparatorByName(String pComparatorName);

    /**
     * The first non-zero result wins, and names without a comparator are skipped. A null or
     * exhausted sequence returns 0. With the sequence name, date, two rows with equal names are
     * ordered by date.
     */
    public int compare(Object pO1, Object pO2) {
        int result = 0;
        String[] seq = getComparatorNameSequence();
        if (seq != null) {
            for (String name : seq) {
                Comparator<Object> comparator = getComparatorByName(name);
                if (comparator != null) {
                    result = comparator.compare(pO1, pO2);
                    if (result != 0) {
                        break;
                    }
                }
            }
        }
        return result;
    }

}
