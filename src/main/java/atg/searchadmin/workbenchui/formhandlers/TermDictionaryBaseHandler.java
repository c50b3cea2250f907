package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TermDictionaryService;

/**
 * Base functionality form handler for TermDictionaryManagement.
 * Provides common methods.
 */
public class TermDictionaryBaseHandler extends SearchAdminFormHandler {

    /**
     * Class version string.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TermDictionaryBaseHandler.java#2 $$Change: 651448 $";

    /**
     * Returns the TermDictionaryService instance.
     *
     * @return TermDictionaryService
     */
    public TermDictionaryService getTermDictionaryService() {
        // The service is taken from the factory on each call, so this handler holds no service
        // field.
        return CustomizationsServiceFactory.getInstance().getTermDictionaryService();
    }

}
