package atg.searchadmin.adminui.formhandlers;

import atg.search.routing.MultisiteService;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * This form handler deletes a given object, based on the type and id.
 *
 */
public class DeleteGlobalSettingsFormHandler extends SearchAdminFormHandler {

    //---------------------------------------------------------------------
    // members
    //---------------------------------------------------------------------
    /** Class version string */
    public static String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DeleteGlobalSettingsFormHandler.java#2 $$Change: 651448 $"; //$NON-NLS-1$
    /**
     * These are the accepted values of the type property. Each one selects which kind of global
     * setting is removed.
     */
    private static String CONTENT_LABEL_TYPE = "contentLabel"; //$NON-NLS-1$
    private static String TARGET_TYPE_TYPE = "targetType"; //$NON-NLS-1$

    /**
     * The Content Label or Target Type to delete
     */
    private String mGlobalSetting;
    private String mType;

    //---------------------------------------------------------------------
    // property: GlobalSetting
    //---------------------------------------------------------------------

    /**
     * @return Returns the Global Setting to be deleted.
     */
    public String getGlobalSetting () {
        return mGlobalSetting;
    }

    /**
     * @param pGlobalSetting
     *            The Global Setting (Content Label or Target Type) to set.
     */
    public void setGlobalSetting (final String pGlobalSetting) {
        mGlobalSetting = pGlobalSetting;
    }

    //---------------------------------------------------------------------
    // property: Type
    //---------------------------------------------------------------------

    /**
     * @return Returns the Global Setting type.
     */
    public String getType () {
        return mType;
    }

    /**
     * @param pType
     *            The Global Setting (Content Label or Target Type) type to set.
     */
    public void setType (final String pType) {
        mType = pType;
    }

    //---------------------------------------------------------------------

    /**
     * Delete a global setting.
     *
     * @param pRequest
     *            DynamoHttpServletRequest
     * @param pResponse
     *            DynamoHttpServletResponse
     * @return true if processing should continue; otherwise false
     * @throws ServletException
     *             if a servlet exception occurs
     * @throws IOException
     *             if I/O exception occurs
     * @throws RoutingRepositoryException
     *             if we have a problem with the service
     */
    public boolean handleDelete (final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse)
                    throws ServletException, IOException, RoutingRepositoryException {
        MultisiteService mss = ServiceFactory.getInstance().getMultisiteService();
        // Calling equals on the constant keeps a null type from throwing. A null or unknown type
        // deletes nothing and shows no message, but still goes to the success URL.
        if (CONTENT_LABEL_TYPE.equals(getType())) {
            // If removal fails, the RoutingRepositoryException leaves the handler before the
            // message is added and before any redirect.
            mss.removeContentLabel(getGlobalSetting());
            getMessages(pRequest).addConfirmDeleteMessage("confirm_object.content_label", //$NON-NLS-1$
                getGlobalSetting());
        } else if (TARGET_TYPE_TYPE.equals(getType())) {
            mss.removeTargetType(getGlobalSetting());
            getMessages(pRequest).addConfirmDeleteMessage("confirm_object.target_type", //$NON-NLS-1$
                getGlobalSetting());
        }

        // The response is handled here, so returning false stops further form processing.
        closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
        return false;
    }
}
