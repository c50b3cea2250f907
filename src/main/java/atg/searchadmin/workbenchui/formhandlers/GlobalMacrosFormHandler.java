package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.exception.GlobalMacroIdNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This class is used for managing Global Macros.
 */
public class GlobalMacrosFormHandler
        extends MacrosEditFormHandler{

    //---------------------------------------------------------------------------

    /** class version string */
    public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/GlobalMacrosFormHandler.java#2 $$Change: 651448 $";

    //---------------------------------------------------------------------------

    /**
     * Success save url.
     */
    private String mSuccessSaveUrl;

	/**
     * Bean getter method for mSuccessSaveUrl
     * 
     * @return mSuccessSaveUrl
     */
	public String getSuccessSaveUrl() {
		return mSuccessSaveUrl;
	}

	/**
     * Bean setter method for mSuccessSaveUrl
     * 
     * @param pSuccessSaveUrl mSuccessSaveUrl to set
     */
	public void setSuccessSaveUrl(final String pSuccessSaveUrl) {
		mSuccessSaveUrl = pSuccessSaveUrl;
	}
    
    //---------------------------------------------------------------------------

    /**
     * This method is used for initializing GlobalMacrosFormHandler.
     *
     * @param pRequest          the servlet's request.
     * @param pInitProperties   Hash of properties to be used for initialization.
     */
    @Override
    public void initialize(final ServletRequest pRequest, final Map<String, Object> pInitProperties) {
        // All global macros are loaded. The bean list is then sorted in place with
        // MacroComparator, so display order follows the comparator, not the service.
        final TopicService topicService = getTopicService();
        initMacros(topicService.getAllGlobalMacros());
        Collections.sort(getMacroBeans(),new MacroComparator());
    }

    /**
     * Handles the save macro request.
     *
     * @param pRequest the servlet's request
     * @param pResponse the servlet's response
     * @return boolean indication of processing success
     * @throws javax.servlet.ServletException if another specified exception occurs while servicing the request
     * @throws  java.io.IOException if an input or output error is detected when the context servlet handles the request
     */
    @Override
    public boolean handleSaveMacros(final DynamoHttpServletRequest pRequest,
                                    final DynamoHttpServletResponse pResponse)
                throws ServletException, IOException, RemoveException, CreateException {

        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        try {
            // Deletions run before the save. If a macro to delete is already gone, the save is
            // skipped, the ids are cleared and the page reads the macros again, so that the next
            // save does not fail on them.
            getCustomTopicService().deleteGlobalMacros(getDeletedIds());
            // The ids are cleared after the delete, so a later submit does not send
            // the same ids again.
            setDeletedIds("");
            getCustomTopicService().saveGlobalMacros(getMacroBeans());
            getMessages(pRequest).addConfirmMessage("confirm_message.item.updated", 
                    new String[]{ getMessageResources(pRequest).getMessageFromBundle(pRequest.getLocale(),
                                                                         "confirm_object.macros")});
            setNeedInitialization(true);
        } catch (final GlobalMacroIdNotFoundException e) {
            if (isLoggingWarning()) {
                logWarning("GlobalMacro with id=" + e.getId() + " was not found", e);
            }
            if (isLoggingError()) {
                logError("GlobalMacroIdNotFoundException occurs during deleting global macros. " +
                        "Probably, it was deleted before.");
            }
            setDeletedIds("");
            setNeedInitialization(true);
        }
        // This is reached on both success and the not-found path. Any other exception propagates
        // before this point.
        redirectOrForward(pRequest, pResponse, getSuccessSaveUrl());
        return false;
    }
    //---------------------------------------------------------------------------
   
}
