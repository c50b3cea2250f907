/*
 * Imports an uploaded XML file as a new text processing options set and sends the user to the
 * success or error URL. `initialize` reads the request's level parameter into `mType`. Form
 * binding fills the file and name properties. `handleImport` then validates the form, checks that
 * a file is present, passes the file stream, file name, TPO name and level to the text processing
 * options service, and turns each known failure into an import error message. Every outcome ends
 * in a redirect or forward.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.repository.search.indexing.XMLWriterException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.UploadedFile;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Handles the import of a TPO format XML file into a TextProcessingOptionsSet.
 *
 * The ImportTPOFormHandler inherits the validate method from SearchAdminFormHandler.
 *
 */
public class ImportTPOFormHandler extends SearchAdminFormHandler {

    //-----------------------------------
    /**
     * Class version string.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ImportTPOFormHandler.java#2 $$Change: 651448 $";

    //-----------------------------------
    // Constants
    //-----------------------------------

    /**
     * Import a TPO to either the CONTENT or INDEX level..
     */
    private static final String LEVEL_PARAMETER_NAME = "level";

    //-----------------------------------
    // member variables
    //-----------------------------------

    private String mTpoName;
    /**
     * Uploaded file bound from the form; `handleImport` treats both a null file and an empty file
     * name as no file supplied.
     */
    private UploadedFile mTPOFile;

    /**
     * This will be either INDEX or CONTENT.
     */
    private int mType;

    //-------------------------------------
    // properties
    //-------------------------------------

    public int getType() {
        return mType;
    }

    /**
     * `initialize` also assigns `mType` from the request, so whichever of the two runs last
     * decides the level passed to the import.
     */
    public void setType(int pType) {
        mType = pType;
    }

    /**
     * A file containing TPO configuration.
     */
    public UploadedFile getTPOFile() {
        return mTPOFile;
    }

    public void setTPOFile(UploadedFile pTPOFile) {
        mTPOFile = pTPOFile;
    }

    public String getTpoName() {
        return mTpoName;
    }

    /**
     * The name given here is passed to the import as the new set's name and is also used in the
     * confirmation message.
     */
    public void setTpoName(String pTpoName) {
        mTpoName = pTpoName;
    }

    //---------------------------------------
    // public methods
    //---------------------------------------

    /**
     * Imports a TPO XML Document and redirects forward.
     *
     * @param pRequest
     *            current request
     * @param pResponse
     *            current response
     *
     * @return always false, the request is redirected or forwarded
     * @throws IOException
     * @throws ServletException
     * @throws XMLWriterException
     * @throws TransactionDemarcationException
     */
    public boolean handleImport(DynamoHttpServletRequest pRequest,
            DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, XMLWriterException, TransactionDemarcationException {

        // validate the form input
        if (!validate(pRequest, pResponse)) {
            // Validation failures stop here, before any file check or import is tried.
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        // make sure a file was given
        if (mTPOFile != null && mTPOFile.getFilename().length() != 0) {

            try {

                // The service receives the raw upload stream together with the file name, the
                // requested name and the level from `mType`, and returns the stored set.
                TextProcessingOptionsSet textProcessingOptionsSet = getTextProcessingOptionsService()
                        .importTextProcessingOptionSet(mTPOFile.getInputStream(),
                        mTPOFile.getFilename(),
                        getTpoName(),
                        getType());

                // The info bean is built from the stored set's own id, level, name and description
                // rather than from the form fields.
                ItemInfoBean itemInfoBean = new ItemInfoBean(textProcessingOptionsSet.getId(),
                        textProcessingOptionsSet.getLevel().toString(),
                        textProcessingOptionsSet.getName(),
                        textProcessingOptionsSet.getDescription(), 0, false);

                // The confirmation message names the set with the form's `mTpoName`, not the name
                // read back from the stored set.
                getMessages(pRequest).addConfirmImportedMessage(pRequest.getLocale(),
                        "confirm_object.tpo_set", mTpoName, itemInfoBean);

                redirectOrForward(pRequest, pResponse, getSuccessURL());

            } catch (DuplicateItemNameException dex) {
                getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(),
                        dex);
                // Each of the three checked import failures is reported as it is and sends the
                // user to the error URL.
                errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            } catch (ImportFilePathException e) {
                getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(), e);
                errorRedirectOrForward(pRequest, pResponse,
                        getErrorURL());
            } catch (ImportFileFormatException e) {
                getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(), e);
                errorRedirectOrForward(pRequest, pResponse,
                        getErrorURL());
            } catch (RuntimeException e) {
                // Any other runtime failure during the import is wrapped as a file format error
                // for the TPO set type, carrying the file name, so the user still sees an import
                // message.
                getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(),
                        new ImportFileFormatException(null, RepositoryItemType.TPOSet, e, mTPOFile.getFilename()));
                errorRedirectOrForward(pRequest, pResponse,
                        getErrorURL());
            }
        } else {
            // This branch runs when no file was uploaded; the localized label for the file path
            // field fills the "required" error message.
            String filePathResourceBundleValue = getMessageResources(pRequest).getMessageFromBundle(pRequest.getLocale(), "error_field.filepath");
            getMessages(pRequest).addErrorMessage("error_message.0.required.string.not.provided", filePathResourceBundleValue);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        // Every branch has already redirected or forwarded by the time it reaches this return.
        return false;

    }

    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
        // level can either be content (1) or index (0)
        String level = (String) pParams.get(LEVEL_PARAMETER_NAME);
        // The comparison is exact and case sensitive. For example, "content" gives 1, while
        // "index" or "Content" gives 0.
        mType = (level.equals("content")) ? 1
                : 0;

    }
}
