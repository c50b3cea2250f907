/*
 * Sorts customization items under two keys, name and location, each defined as an anonymous Field
 * that builds its ascending comparator anew on every call. Both fields share one pipeline. The
 * outer NullComparator handles null items, placing them after all non-null items.
 * TransformingComparator then turns each item into a string through bean-property transformers
 * before the strings are compared.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.BaseMultiComparator;
import atg.searchadmin.adminui.sort.comparator.BeanPropertyTransformer;
import atg.searchadmin.adminui.sort.comparator.NotNullTransformerList;
import atg.searchadmin.adminui.sort.comparator.SimpleStringComparator;
import atg.searchadmin.adminui.sort.comparator.TypedTransformer;

import java.util.Comparator;

import org.apache.commons.collections.comparators.NullComparator;
import org.apache.commons.collections.comparators.TransformingComparator;

/**
 * A comparator for customization items, sortable by name and location.
 */
public class CustomizationItemComparator extends BaseMultiComparator {
    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/CustomizationItemComparator.java#2 $$Change: 651448 $";
    
    /**
     * The property readers are static, so all four are created once and reused by every comparator
     * that any instance of this class builds.
     */
    private static final TypedTransformer<String> NAME_VALUE_TRANSFORMER =
        new BeanPropertyTransformer<String>("nameValue");
    
    private static final TypedTransformer<String> NAME_KEY_TRANSFORMER =
        new BeanPropertyTransformer<String>("nameKey");

    private static final TypedTransformer<String> LOCATION_KEY_TRANSFORMER =
        new BeanPropertyTransformer<String>("locationKey");

    /**
     * Unlike the three String readers, this one yields an Object[]. The location field passes it
     * to ResTransformer as the second argument, alongside LOCATION_KEY_TRANSFORMER, whereas the
     * name field gives ResTransformer only a key reader.
     */
    private static final TypedTransformer<Object[]> LOCATION_PARAMS_TRANSFORMER =
        new BeanPropertyTransformer<Object[]>("locationParams");

    /**
     * synthetic-access is suppressed because the anonymous Field classes below read this class's
     * private static transformers.
     */
    @SuppressWarnings("synthetic-access")
    public CustomizationItemComparator() {
        addField(
            new Field() {
                public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/CustomizationItemComparator.java#2 $$Change: 651448 $";

                @Override
                public String getName() {
                    return "name";
                }

                // The chain is built anew on each call. For two items it yields each one's name
                // string and compares the strings with CASE_INSENSITIVE_NULLS_AFTER. If an item
                // itself is null, it sorts after every non-null item.
                @Override
                public Comparator<Object> getAscendingComparator() {
                    // Use the literal name value if present, otherwise the resolved name key
                    return new NullComparator(
                        new TransformingComparator(
                            new NotNullTransformerList<String>(
                                NAME_VALUE_TRANSFORMER,
                                new ResTransformer(
                                    NAME_KEY_TRANSFORMER
                                )
                            ),
                            SimpleStringComparator.CASE_INSENSITIVE_NULLS_AFTER
                        )
                    );
                }
            }
        );

        // This second field is selected by the key location, the string its getName returns.
        addField(
            new Field() {
                public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/CustomizationItemComparator.java#2 $$Change: 651448 $";

                @Override
                public String getName() {
                    return "location";
                }

                // Unlike the name field, there is no fallback list here. The compared string
                // always comes from ResTransformer applied to the location key and parameter
                // readers.
                @Override
                public Comparator<Object> getAscendingComparator() {
                    return new NullComparator(
                        new TransformingComparator(
                            new ResTransformer(
                                LOCATION_KEY_TRANSFORMER,
                                LOCATION_PARAMS_TRANSFORMER
                            ),
                            SimpleStringComparator.CASE_INSENSITIVE_NULLS_AFTER
                        )
                    );
                }
            }
        );
    }
}
