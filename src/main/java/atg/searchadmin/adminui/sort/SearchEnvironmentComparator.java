/*
 * Sorts search environments by name, type, host count or current status. Name and type are plain
 * string properties, and hosts is ordered by the size of the hosts collection. Status is computed
 * per bean by an anonymous StringComparator that overrides value. That override casts each
 * compared bean to SearchEnvironment, so sorting by status needs every element to be one; any
 * other object fails with ClassCastException.
 */
package atg.searchadmin.adminui.sort;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.SearchEnvironmentStatus;
import atg.searchadmin.adminui.sort.comparator.CollectionSizeComparator;
import atg.searchadmin.adminui.sort.comparator.CompareException;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;
import atg.searchadmin.repository.service.ServiceFactory;

public class SearchEnvironmentComparator extends MultiFieldComparatorDelegate {

    @SuppressWarnings("hiding")
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/SearchEnvironmentComparator.java#2 $$Change: 651448 $";


    /**
     * These are sort keys named for UI columns. Only the first three correspond to bean
     * properties, and those are envName, envType and hosts.
     */
    public static final String ENVIRONMENT_NAME = "environment_name";
    public static final String ENVIRONMENT_TYPE = "environment_type";
    public static final String ENVIRONMENT_HOSTS = "environment_hosts";
    public static final String ENVIRONMENT_STATUS = "environment_status";

    public SearchEnvironmentComparator() {
        addField(ENVIRONMENT_NAME,   StringComparator.newStringComparator("envName"));
        addField(ENVIRONMENT_TYPE,   StringComparator.newStringComparator("envType"));
        addField(ENVIRONMENT_HOSTS,  new CollectionSizeComparator("hosts"));
        // Status is not a bean property; it is looked up from the routing system service
        addField(ENVIRONMENT_STATUS, new StringComparator<StringComparator.Parameter>(StringComparator.Parameter.class, null){
            @Override
            protected Object value(Object pBean) throws CompareException {
                // Nothing is cached: the service is asked again on every call to value. A status
                // that changes while a sort runs can therefore be seen with two different values.
                SearchEnvironmentStatus status = ServiceFactory.getInstance().getRoutingSystemService().
                        getSearchEnvironmentStatus((SearchEnvironment)pBean);
                // toString produces the string form that the string comparison orders.
                return status.toString();
            }
        });
    }

}
