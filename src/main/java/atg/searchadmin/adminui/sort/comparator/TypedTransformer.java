package atg.searchadmin.adminui.sort.comparator;

import org.apache.commons.collections.Transformer;

/**
 * A simple transformer, but transform method is typed.
 */
public interface TypedTransformer<T> extends Transformer {

    /**
     * Version of this interface.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/TypedTransformer.java#2 $$Change: 651448 $";

    /**
     * Transforms returning type T.
     * 
     * @param input
     *            the inpuit object to convert
     * @return the new object created by the transform
     */
    public T transform(Object input);
}
