/*
 * Hands out the admin UI's sort comparators, one getter per comparator class, and keeps no state
 * of its own. Every getter builds and returns a new instance on each call, so no comparator object
 * is shared between callers. Because the factory extends GenericService, it can be configured and
 * resolved as a Nucleus component. Callers can then reach all the comparators through one object.
 * The getters are independent and may be called in any order and any number of times.
 */
package atg.searchadmin.adminui.sort;

import atg.nucleus.GenericService;

/**
 * This class is responsible for getting instances of the various
 * comparators.
 */
public class ComparatorFactory extends GenericService {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/ComparatorFactory.java#2 $$Change: 651448 $";

    /**
     * The constructor does nothing because each comparator is built lazily inside its own getter.
     * This also gives Nucleus the public no-argument constructor it needs to create the component.
     */
    public ComparatorFactory() {
    }

    /**
     * A new object is returned rather than a cached one. Comparators such as
     * SyncStepStatusErrorsComparator carry settings like direction and sort field, so one caller
     * changing those settings can never change how another caller's list sorts.
     */
    public LogicalPartitionComparator getLogicalPartitionComparator() {
        return new LogicalPartitionComparator();
    }

    public TopicSetComparator getTopicSetComparator() {
        return new TopicSetComparator();
    }

    public ContentSourceComparator getContentSourceComparator() {
        return new ContentSourceComparator();
    }
    
    public ContentSourceSetComparator getContentSourceSetComparator() {
        return new ContentSourceSetComparator();
    }
    
    public CustomizationItemComparator getCustomizationItemComparator() {
        return new CustomizationItemComparator();
    }

    public SearchProjectComparator getSearchProjectComparator() {
        return new SearchProjectComparator();
    }

    public SynchronizationViewByContentSetsComparator getSynchronizationViewByContentSetsComparator() {
        return new SynchronizationViewByContentSetsComparator();
    }
    
    public SearchEnvironmentComparator getSearchEnvironmentComparator() {
        return new SearchEnvironmentComparator();
    }


    public SearchHostComparator getSearchHostComparator() {
        return new SearchHostComparator();
    }

    public SyncTaskHistoryComparator getSyncTaskHistoryComparator() {
        return new SyncTaskHistoryComparator();
    }

    public SyncStepStatusErrorsComparator getSyncStepStatusErrorsComparator() {
        return new SyncStepStatusErrorsComparator();
    }

    public TermDictionaryComparator getTermDictionaryComparator() {
        return new TermDictionaryComparator();
    }
    
    public FacetSetsComparator getFacetSetsComparator() {
        return new FacetSetsComparator();
    }

    public FacetComparator getFacetComparator() {
        return new FacetComparator();
    }

    public QueryRulesSyncedComparator getQueryRulesSyncedComparator() {
        return new QueryRulesSyncedComparator();
    }

    public TermWeightBeanComparator getTermWeightBeanComparator() {
        return new TermWeightBeanComparator();
    }

    public TermWeightSetComparator getTermWeightSetComparator() {
        return new TermWeightSetComparator();
    }

    public QueryRuleSetComparator getQueryRuleSetComparator() {
        return new QueryRuleSetComparator();
    }

    public QueryRuleGroupComparator getQueryRuleGroupComparator() {
        return new QueryRuleGroupComparator();
    }

    public QueryRuleComparator getQueryRuleComparator() {
        return new QueryRuleComparator();
    }

    public TpoSetComparator getTpoSetComparator() {
        return new TpoSetComparator();
    }

    public TermWeightComparator getTermWeightComparator() {
        return new TermWeightComparator();
    }

    public SynonymComparator getSynonymComparator() {
        return new SynonymComparator();
    }

    public TermComparator getTermComparator() {
        return new TermComparator();
    }

    public QueuedTaskComparator getQueuedTaskComparator() {
        return new QueuedTaskComparator();
    }

    /**
     * Like the other getters, this needs no earlier setup call and cannot return null, because it
     * directly returns a newly constructed comparator.
     */
    public IOCCheckComparator getIOCCheckComparator() {
        return new IOCCheckComparator();
    }


}
