/*
 * Supplies create and update handlers that do no work: each returns true without reading form
 * values, writing data or redirecting.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

public class ManageTPOSetFormHandler extends SearchAdminFormHandler {
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/" +
                    "ManageTPOSetFormHandler.java#2 $$Change: 651448 $";

    //-----------------------------------------------------
    // Handler: Create
    //-----------------------------------------------------
    public boolean handleCreate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {
        // Returning true lets the request continue to the page as submitted, since nothing here
        // has sent a response.
        return true;
    }

    //-----------------------------------------------------
    // Handler: Update
    //-----------------------------------------------------
    public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {
        return true;
    }
}
