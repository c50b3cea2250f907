package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.UploadedFile;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

/**
 * Handles the 'import from XML stream' of a term weight set format XML file.
 *
 */
public class ImportTermWeightSetFormHandler extends TermWeightsBaseHandler {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ImportTermWeightSetFormHandler.java#2 $$Change: 651448 $";

    //-----------------------------------
    // member variables
    //-----------------------------------
    private String mTermWeightName;
    private String mTermWeightDescription;
    private UploadedFile mTermWeightFile;

    /**
     * Returns the termWeightDescription.
     *
     * @return the termWeightDescription
     */
    public String getTermWeightDescription() {
        return mTermWeightDescription;
    }

    /**
     * Returns the termWeightFile.
     *
     * @return the termWeightFile
     */
    public UploadedFile getTermWeightFile() {
        return mTermWeightFile;
    }

    /**
     * Returns the termWeightName.
     *
     * @return the termWeightName
     */
    public String getTermWeightName() {
        return mTermWeightName;
    }

    /**
     * Sets the termWeightDescription.
     *
     * @param pTermWeightDescription
     *            the termWeightDescription to set
     */
    public void setTermWeightDescription(String pTermWeightDescription) {
        this.mTermWeightDescription = pTermWeightDescription;
    }

    /**
     * Sets the termWeightFile.
     *
     * @param pTermWeightFile
     *            the termWeightFile to set
     */
    public void setTermWeightFile(UploadedFile pTermWeightFile) {
        this.mTermWeightFile = pTermWeightFile;
    }

    /**
     * Sets the termWeightName.
     *
     * @param pTermWeightName
     *            the termWeightName to set
     */
    public void setTermWeightName(String pTermWeightName) {
        this.mTermWeightName = pTermWeightName;
    }

    /**
     * Imports a term weight set XML Document and redirects forward.
     *
     * @param pRequest
     *            current request
     * @param pResponse
     *            current response
     *
     * @return always false, the request is redirected or forwarded
     * @throws IOException
     * @throws ServletException
     * @throws CreateException
     */
    public boolean handleImport(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException,
            IOException, CreateException {

        // validate the form input
        if (!validate(pRequest, pResponse)) {
            // Validation runs first, and a failure redirects to the error URL before the upload is
            // looked at.
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        // make sure a file was given
        if (mTermWeightFile == null || mTermWeightFile.getFilename().length() == 0) {
            String filePathResourceBundleValue = getMessageResources(pRequest).getMessageFromBundle(pRequest.getLocale(),
                    "error_field.filepath");
            getMessages(pRequest).addErrorMessage("error_message.0.required.string.not.provided", filePathResourceBundleValue);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        try {

            // Name and description are taken from the form as entered and passed to the service
            // along with the uploaded filename.
            TermWeightSet twSet = getTermWeightsService().importTermWeightSet(mTermWeightFile.getInputStream(),
                    mTermWeightFile.getFilename(), mTermWeightName, mTermWeightDescription);

            // The item type is the fixed string "termWeightSet". Id, name and description come
            // from the set the service returned.
            ItemInfoBean itemInfoBean = new ItemInfoBean(twSet.getId(), "termWeightSet", twSet.getName(), twSet.getDescription(), 0,
                    false);

            // The message names the set by the form's name, not by the name stored on the returned
            // set.
            getMessages(pRequest).addConfirmImportedMessage(pRequest.getLocale(), "confirm_object.term_weigh_set", mTermWeightName,
                    itemInfoBean);

            redirectOrForward(pRequest, pResponse, getSuccessURL());

            // The success path returns directly. The catch blocks fall through to the final
            // return, which also yields false since the response is already redirected.
            return false;

        } catch (DuplicateItemNameException e) {
            getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(), e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (ImportFileFormatException e) {
            getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(), e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (ImportFilePathException e) {
            getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(), e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (RuntimeException e) {
            // An unchecked failure is reported as a file format error. mTermWeightFile is non-null
            // here because the check above returned early otherwise.
            getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(),
                    new ImportFileFormatException(null, RepositoryItemType.TermWeightSet, e, mTermWeightFile.getFilename()));
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        return false;
    }
}
