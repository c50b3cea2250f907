package atg.searchadmin.adminui.sort.comparator;

/**
 *
 * Thrown when error occurs in the process of comparation operation.
 *
 * <pre>
 * Known exception cases :
 * <li> raised by internal comparators, such as {@link DateComparator},
 * <li> thrown by {@link ConvertableComparator#convert(Object)} trying to convert input object
 * to required type using reflection API
 *
 * </pre>
 *
 */
public class CompareException extends RuntimeException {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/CompareException.java#2 $$Change: 651448 $";

    /**
     * Unchecked so it can leave Comparator.compare, which declares no checked exceptions. A sort
     * call passes it straight to its caller.
     */
    private static final long serialVersionUID = 1L;

    public CompareException() {
    }

    public CompareException(String pMessage) {
        super(pMessage);
    }

    public CompareException(Throwable pCause) {
        super(pCause);
    }

    public CompareException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

}
