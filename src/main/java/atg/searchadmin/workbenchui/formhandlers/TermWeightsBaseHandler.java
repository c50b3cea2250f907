package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TermWeightsService;

/**
 * The base class for formhandlers working with TermWeight related entities.
 * 
 */
public class TermWeightsBaseHandler extends SearchAdminFormHandler {

    /**
     * CLASS_VERSION
     */
    public static final String CLASS_VERSION = 
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TermWeightsBaseHandler.java#2 $$Change: 651448 $"; //$NON-NLS-1$
    
    /** The component type which represents Term Weight */
    public static final String ITEM_TYPE_WEIGHT = "termWeight"; //$NON-NLS-1$

    /** The component type which represents Term Weight Set */
    public static final String ITEM_TYPE_WEIGHT_SET = "termWeightSet"; //$NON-NLS-1$

    /**
     * Constructor
     */
    public TermWeightsBaseHandler() {
    }
    
    /**
     * @return the term weights service
     */
    public TermWeightsService getTermWeightsService() {
        // Nothing is cached in the handler. Each call goes back to the factory's shared instance,
        // so subclasses always see the service the factory currently holds.
        return CustomizationsServiceFactory.getInstance().getTermWeightsService();
    }
}
