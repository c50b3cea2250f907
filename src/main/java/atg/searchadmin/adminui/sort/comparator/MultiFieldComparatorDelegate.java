package atg.searchadmin.adminui.sort.comparator;

import atg.searchadmin.adminui.validator.MessageResources;

import java.util.Locale;

/**
 * <P> Extends {@link MultiFieldComparator} by merging {@link FieldComparatorDelegate} behavior.
 *
 *
 */
public abstract class MultiFieldComparatorDelegate extends MultiFieldComparator {
    public static final String CLASS_VERSION="$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/MultiFieldComparatorDelegate.java#2 $$Change: 651448 $";

    /**
     * One object is registered under both parameter classes, so string and resource comparators
     * share locale, message resources and ignoreCase.
     */
    private ResourceComparator.Parameter mParameter = new ResourceComparator.Parameter();

    public MultiFieldComparatorDelegate() {
        // Each class can be registered only once per instance. Registering either one again from a
        // subclass throws IllegalArgumentException.
        addParameter(StringComparator.Parameter.class, mParameter);
        addParameter(ResourceComparator.Parameter.class, mParameter);
    }

    public MultiFieldComparatorDelegate(MessageResources pMessageResources, Locale pLocale) {
        // Stores the values on the shared parameter. Setters called later replace them for every
        // field at once.
        mParameter.setMessageResources(pMessageResources);
        mParameter.setLocale(pLocale);
        addParameter(StringComparator.Parameter.class, mParameter);
        addParameter(ResourceComparator.Parameter.class, mParameter);
    }

    /**
     * <P> Getting resources Locale.
     *
     * @return Locale inderecting object
     */
    public Locale getLocale() {
        return mParameter.getLocale();
    }

    /**
     * <p> Getting message resources - instance of {@link MessageResources}.
     *
     * @return MessageResources inderecting object
     */
    public MessageResources getMessageResources() {
        return mParameter.getMessageResources();
    }

    /**
     * <P> Returns ignore case property of the shared parameter.
     *
     * @return parameter ignoreCase value
     */
    public boolean isIgnoreCase() {
        return mParameter.isIgnoreCase();
    }

    /**
     * <p> Set ignore case of the shared parameter, by calling {@link ResourceComparator.Parameter#setIgnoreCase(boolean)}.
     *
     * @param pIgnoreCase case sensivity
     */
    public void setIgnoreCase(boolean pIgnoreCase) {
        // Applies from the next compare on, to every field whose comparator uses either parameter
        // class.
        mParameter.setIgnoreCase(pIgnoreCase);
    }

    /**
     * <p> Set the "locale" of the called
     * {@link ResourceComparator.Parameter#setLocale(Locale)}.
     *
     * @param pLocale Locale for reference list
     */
    public void setLocale(Locale pLocale) {
        mParameter.setLocale(pLocale);
    }

    /**
     * <p>Set the "message resources" of the called
     * {@link ResourceComparator.Parameter#setMessageResources(MessageResources)}.
     *
     * @param pMessageResources MessageResources instance
     */
    public void setMessageResources(MessageResources pMessageResources) {
        mParameter.setMessageResources(pMessageResources);
    }
}
