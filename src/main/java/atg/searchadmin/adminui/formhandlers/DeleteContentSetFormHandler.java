package atg.searchadmin.adminui.formhandlers;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.FinderException;
import javax.servlet.ServletException;

/**
 * This class extends SearchAdminFormHandler class and allows deletion of a content set
 *
 */
public class DeleteContentSetFormHandler extends SearchAdminFormHandler {

    //---------------------------------------------------------------------
    // constants
    //---------------------------------------------------------------------
    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DeleteContentSetFormHandler.java#2 $$Change: 651448 $"; //$NON-NLS-1$

    //---------------------------------------------------------------------
    // member attributes
    //---------------------------------------------------------------------
    /** The id of the content set to be deleted */
    private String mContentSetId;
    /**
     * Flag indicating if the content sources used by the content set
     * should also be deleted
     */
    private boolean mDeleteContentSources;

    //---------------------------------------------------------------------
    // property: ContentSetId
    //---------------------------------------------------------------------
    /**
     * @return Returns the contentSetId.
     */
    public String getContentSetId () {
        return mContentSetId;
    }

    /**
     * @param pContentSetId
     *            The contentSetId to set.
     */
    public void setContentSetId (String pContentSetId) {
        mContentSetId = pContentSetId;
    }

    //---------------------------------------------------------------------
    // property: DeleteContentSources
    //---------------------------------------------------------------------
    /**
     * @return Returns the deleteContentSources.
     */
    public boolean isDeleteContentSources () {
        return mDeleteContentSources;
    }

    /**
     * @param pDeleteContentSources
     *            The deleteContentSources to set.
     */
    public void setDeleteContentSources (boolean pDeleteContentSources) {
        mDeleteContentSources = pDeleteContentSources;
    }

    //---------------------------------------------------------------------
    /**
     * Deletes the content set, if found.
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
     */
    public boolean handleDelete (final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse)
                    throws ServletException, IOException {
        // The content set is looked up before deletion only to get its name for the confirmation
        // message.
        ContentSource cs = null;
        try {
            // If the set is missing, the failure is logged and cs stays null. Deletion is still
            // attempted below.
            cs = getContentService().getContent(getContentSetId());
        } catch (FinderException e) {
            //Content set doesn't exist
            if (isLoggingError()) {
                logError(e);
            }
        }

        //Just go ahead and attempt deletion
        try {
            // isDeleteContentSources decides whether the content sources used by the set are
            // deleted too. A FinderException is only logged and the page still ends as a success;
            // the other two failures abort with a CriticalUIException.
            getContentService().deleteContent(getContentSetId(), isDeleteContentSources());
        }  catch (FinderException e) {
            if (isLoggingError()) {
                logError(e);
            }
        } catch (ObjectNotFoundException e) {
            if (isLoggingError()) {
                logError(e);
            }
            throw new CriticalUIException(e);
        } catch (PersistenceException e) {
            if (isLoggingError()) {
                logError(e);
            }
            throw new CriticalUIException(e);
        }

        //Display a confirmation message.
        if (cs != null) {
            getMessages(pRequest).addConfirmDeleteMessage("confirm_object.content", cs.getName()); //$NON-NLS-1$
        }
        // The form runs in a popup, so the popup is closed before moving on to the success URL.
        closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
        return false;
    }

    //---------------------------------------------------------------------
}
