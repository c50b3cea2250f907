/*
 * Builds the per-column sort orders for synonym rows by registering five named fields with the
 * base multi-comparator, each supplying an ascending comparator. Each comparator reads a bean
 * property through a transformer chain, optionally turns it into a label or a number, and compares
 * the result. NullComparator wrappers place null rows after non-null ones. Rows whose relationship
 * is "equivalent" are handled specially: they get a null key for part of speech and language, and
 * the largest possible weight.
 */
package atg.searchadmin.adminui.sort;

import atg.searchadmin.adminui.sort.comparator.BaseMultiComparator;
import atg.searchadmin.adminui.sort.comparator.BeanPropertyTransformer;
import atg.searchadmin.adminui.sort.comparator.ConstTransformer;
import atg.searchadmin.adminui.sort.comparator.IfTransformer;
import atg.searchadmin.adminui.sort.comparator.SimpleStringComparator;
import atg.searchadmin.adminui.sort.comparator.TransformerChain;
import atg.searchadmin.adminui.sort.comparator.TypedTransformer;
import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.Comparator;

import org.apache.commons.collections.comparators.ComparableComparator;
import org.apache.commons.collections.comparators.NullComparator;
import org.apache.commons.collections.comparators.TransformingComparator;

/**
 * A MultiComparator for Synonym objects.
 */
public class SynonymComparator extends BaseMultiComparator {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 651448 $";


    // res bundle value prefixes
    private static final String RELATIONSHIP_PREFIX = "termdict_synonyms_table.relationship.";
    private static final String PART_OF_SPEECH_PREFIX = "termdict_synonyms_table.path.speech.";
    /**
     * Relationship value that marks a default synonym row; the match is case-sensitive, so
     * "Equivalent" does not count.
     */
    private static final String RELATIONSHIP_EQUIVALENT = "equivalent";

    // comparators
    private static final Comparator<Object> SYNONYM_COMPARATOR = new NullComparator(
            new TransformingComparator(
                    new BeanPropertyTransformer<>("synonym"),
                    SimpleStringComparator.CASE_INSENSITIVE_NULLS_AFTER
            ));

    // internal transformers
    private static final TypedTransformer<String> RELATIONSHIP_TRANSFORMER = new BeanPropertyTransformer<>("relationship");

    /**
     * Yields true only when the relationship property equals "equivalent" exactly. Because the
     * constant is the receiver of equals, a null relationship yields false rather than throwing.
     */
    private static final TypedTransformer<Boolean> IS_DEFAULT_TRANSFORMER = new TransformerChain<>(
            RELATIONSHIP_TRANSFORMER,
            new TypedTransformer<Boolean>() {
                public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 651448 $";

                public Boolean transform(Object pObject) {
                    return RELATIONSHIP_EQUIVALENT.equals(pObject);
                }
            }
    );

    private static final TypedTransformer<String> PART_OF_SPEECH_TRANSFORMER = new BeanPropertyTransformer<>("partOfSpeech");

    /**
     * Gives every row the same null key, so equivalent rows tie with each other in the speech and
     * language columns.
     */
    private static final TypedTransformer<String> NULL_STRING_TRANSFORMER = new ConstTransformer<>(null);

    /**
     * Reads the language property and converts its long name to the short form. The service is
     * fetched from the factory on every transform, and a language value that is not a String fails
     * the cast with ClassCastException.
     */
    private static final TypedTransformer<String> LANGUAGE_TRANSFORMER = new TransformerChain<>(
            new BeanPropertyTransformer<>("language"),
            new TypedTransformer<String>() {
                public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 651448 $";

                public String transform(Object pObject) {
                    LanguageConfigurationService s = ServiceFactory.getInstance().getLanguageConfigurationService();
                    return s.convertLongNameToShort((String) pObject);
                }
            }
    );

    // weight comparator
    private static final TypedTransformer<Integer> MAX_INT_TRANSFORMER = new ConstTransformer<>(Integer.MAX_VALUE);

    /**
     * Parses a weight string. Null or whitespace-only gives -1, so unweighted rows sort before
     * weight 0. Otherwise the untrimmed string is parsed, so " 5" or "abc" throws
     * NumberFormatException out of the comparison.
     */
    private static final TypedTransformer<Integer> INTEGER_TRANSFORMER = new TypedTransformer<Integer>() {
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 651448 $";

        public Integer transform(Object pObject) {
            String s = (String) pObject;
            if (s == null || s.trim().length() == 0) {
                return -1;
            }
            return Integer.valueOf(s);
        }
    };

    private static final TypedTransformer<String> WEIGHT_TRANSFORMER = new BeanPropertyTransformer<>("weight");

    /**
     * Sorts ascending by numeric weight, with equivalent rows mapped to Integer.MAX_VALUE so they
     * come after every weighted row. For example, weights "3" and "" and an equivalent row become
     * 3, -1 and 2147483647, and sort as "", then "3", then the equivalent row. Neither branch
     * returns null, so ComparableComparator always receives Integers.
     */
    private static final Comparator<Object> WEIGHT_COMPARATOR = new NullComparator(
            new TransformingComparator(
                    new IfTransformer<>(
                            IS_DEFAULT_TRANSFORMER,
                            MAX_INT_TRANSFORMER,
                            new TransformerChain<>(
                                    WEIGHT_TRANSFORMER,
                                    INTEGER_TRANSFORMER
                            )
                    ),
                    ComparableComparator.getInstance()
                    )
    );

    /**
     * Registers the columns in the order synonym, relation, speech, language, weight; each Field
     * pairs a column name with its ascending comparator.
     */
    public SynonymComparator() {
        // The synonym column reuses the shared static comparator, which compares the synonym
        // property through the case-insensitive string comparator.
        addField(new Field() {
                     public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 651448 $";

                     public String getName() {
                         return "synonym";
                     }

                     public Comparator<Object> getAscendingComparator() {
                         return SYNONYM_COMPARATOR;
                     }
                 });

        addField(new Field() {
            public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 651448 $";

            public String getName() {
                return "relation";
            }

            public Comparator<Object> getAscendingComparator() {

                // A new comparator is built on each call. The relationship value is passed through
                // ResTransformer with the relationship prefix, and rows sort by that result rather
                // than by the raw value.
                return new NullComparator(
                        new TransformingComparator(
                                new ResTransformer(RELATIONSHIP_PREFIX, RELATIONSHIP_TRANSFORMER),
                                SimpleStringComparator.CASE_INSENSITIVE_NULLS_AFTER));
            }
        });

        addField(new Field() {
            public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 651448 $";

            public String getName() {
                return "speech";
            }

            public Comparator<Object> getAscendingComparator() {
                // Equivalent rows get a null key instead of a part-of-speech label, so they all
                // tie on this column. Their place relative to other rows is left to
                // CASE_INSENSITIVE_NULLS_AFTER; the rest sort by the prefixed ResTransformer
                // result.
                return new NullComparator(new TransformingComparator(
                        new IfTransformer<>(
                                IS_DEFAULT_TRANSFORMER,
                                NULL_STRING_TRANSFORMER,
                                new ResTransformer(PART_OF_SPEECH_PREFIX, PART_OF_SPEECH_TRANSFORMER)),
                        SimpleStringComparator.CASE_INSENSITIVE_NULLS_AFTER));
            }
        });


        addField(new Field() {
            public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 651448 $";

            public String getName() {
                return "language";
            }

            public Comparator<Object> getAscendingComparator() {
                // Equivalent rows get a null key as in the speech column. Other rows sort by the
                // short language name passed through ResTransformer without a prefix, unlike the
                // relation and speech columns.
                return new NullComparator(
                        new TransformingComparator(
                                new IfTransformer<>(
                                        IS_DEFAULT_TRANSFORMER,
                                        NULL_STRING_TRANSFORMER,
                                        new ResTransformer(LANGUAGE_TRANSFORMER)),
                                SimpleStringComparator.CASE_INSENSITIVE_NULLS_AFTER));
            }
        });

        addField(new Field() {
            public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SynonymComparator.java#2 $$Change: 651448 $";

            public String getName() {
                return "weight";
            }

            public Comparator<Object> getAscendingComparator() {
                return WEIGHT_COMPARATOR;
            }
        });


    }

}
