package atg.searchadmin.adminui.sort.comparator;

import atg.searchadmin.adminui.validator.MessageResources;

import java.util.Locale;

/**
 * <P> Extends {@link FieldComparator} with ResourceComparator parameter,
 * by which a deligate consumer could retrieve locale,
 * message resources, and ignore case parameters.
 *
 *
 */

public abstract class FieldComparatorDelegate extends FieldComparator {
    public static final String CLASS_VERSION="$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/FieldComparatorDelegate.java#2 $$Change: 651448 $";

    /**
     * One object backs both parameter classes, so string and resource comparators read the same
     * locale, message resources and ignoreCase.
     */
    private ResourceComparator.Parameter mParameter = new ResourceComparator.Parameter();

    /**
     * <P> Adding default parameter class and parameter value with {@code ResourceComparator.Parameter} class.
     */
    public FieldComparatorDelegate() {
        // Runs after field initialisers, so the parameter already exists here. A subclass cannot
        // register either class again, because addParameter rejects duplicates.
        addParameter(StringComparator.Parameter.class, mParameter);
        addParameter(ResourceComparator.Parameter.class, mParameter);
    }

    /**
     * <P> Getting Locale by consumer's parameter.
     * 
     * @return this property
     */
    public Locale getLocale() {
        return mParameter.getLocale();
    }

    /**
     * <p> Getting message resources - instance of {@link MessageResources}.
     * 
     * @return this property
     */
    public MessageResources getMessageResources() {
        return mParameter.getMessageResources();
    }

    /**
     * <P>Is used case sensivity for comparing
     * @return parameter property ignoreCase
     */
    public boolean isIgnoreCase() {
        return mParameter.isIgnoreCase();
    }

    /**
     * @param pIgnoreCase ture if comparation must be without case sensivity
     */
    public void setIgnoreCase(boolean pIgnoreCase) {
        // Changes the shared parameter in place, taking effect on the next compare.
        mParameter.setIgnoreCase(pIgnoreCase);
    }

    /**
     * <p>Set the "locale" of the called
     * @param pLocale Locale for reference list
     */
    public void setLocale(Locale pLocale) {
        mParameter.setLocale(pLocale);
    }

    /**
     * @param pMessageResources MessageResources instance
     */
    public void setMessageResources(MessageResources pMessageResources) {
        mParameter.setMessageResources(pMessageResources);
    }

}
