package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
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
 * This class is used for importing TermDictionary instances from external file.
 */
public class ImportDictionaryFormHandler
                   extends TermDictionaryBaseHandler {

    //------------------------------------------------------------------------------------

    /** class version string */
    public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ImportDictionaryFormHandler.java#2 $$Change: 651448 $";

    //------------------------------------------------------------------------------------

    /**
     * Dictionary name property.
     */
    private String mDictionaryName;

    /**
     * Dictionary description property.
     */
    private String mDictionaryDescription;

    /**
     * Dictionary file property.
     */
    private UploadedFile mDictionaryFile;

    //------------------------------------------------------------------------------------

    /**
     * Bean getter method for dictionary description
     * @returns mDictionaryDescription dictionary description
     */

    public String getDictionaryDescription() {
        return mDictionaryDescription;
    }

    /**
     * Bean getter method for Dictionary File
     * @returns mDictionaryFile dictionary file
     */
    public UploadedFile getDictionaryFile() {
        return mDictionaryFile;
    }

    /**
     * Bean getter method for Dictionary Name
     * @returns mDictionaryName Dictionary name
     */

    public String getDictionaryName() {
        return mDictionaryName;
    }

    /**
     * Bean setter method for Dictionary Description
     * @param pDictionaryDescription Dictionary description.
     */

    public void setDictionaryDescription(final String pDictionaryDescription) {
        this.mDictionaryDescription = pDictionaryDescription;
    }

    /**
     * Bean setter method for Dictionary File
     * @param pDictionaryFile Dictionary file.
     */

    public void setDictionaryFile(final UploadedFile pDictionaryFile) {
        this.mDictionaryFile = pDictionaryFile;
    }

    /**
     * Bean setter method for Dictionary Name
     * @param pDictionaryName Dictionary name.
     */

    public void setDictionaryName(final String pDictionaryName) {
        this.mDictionaryName = pDictionaryName;
    }

    //--------------------------------------------------------------------------------------------

    /**
     * Handles dictionary import.
     *
     * @param pRequest the servlet's request
     * @param pResponse the servlet's response
     * @return boolean indication of processing success
     * @throws javax.servlet.ServletException if another specified exception occurs while servicing the request
     * @throws java.io.IOException if an input or output error is detected when the context servlet handles the request
     */
    public boolean handleImport(final DynamoHttpServletRequest pRequest,
                                final DynamoHttpServletResponse pResponse)
                throws ServletException, IOException, CreateException {
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        // A missing upload and an empty file name are both treated as "not provided". The
        // short-circuit keeps getFilename from being called on null.
        if (mDictionaryFile == null || mDictionaryFile.getFilename().length() == 0) {
            final String filePathResourceBundleValue =
                    getMessageResources(pRequest).getMessageFromBundle(
                        pRequest.getLocale(), "error_field.filepath");

            // The localized field label is passed as the message argument, so the required-field
            // text names the file path field.
            getMessages(pRequest).addErrorMessage(
                    "error_message.0.required.string.not.provided",
                    filePathResourceBundleValue);

            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        // The upload stream and its file name are passed together with the name and description
        // from the form, exactly as entered.
        try {
            // try to import the dictionary
            final TermDictionary importedDictionary = getTermDictionaryService()
                    .importDictionary(mDictionaryFile.getInputStream(), mDictionaryFile.getFilename(), mDictionaryName, mDictionaryDescription);

            // The fifth argument is fixed at 0 here. The last argument is true when the imported
            // dictionary has at least one child.
            final ItemInfoBean itemInfoBean = new ItemInfoBean(
                    importedDictionary.getId(), importedDictionary.getNodeType().toString(), 
                    importedDictionary.getName(), importedDictionary.getDescription(), 
                    0, importedDictionary.getChildren().size() > 0 );

            // The confirmation shows the name typed into the form, not the name read back from the
            // imported dictionary.
            getMessages(pRequest).addConfirmImportedMessage(pRequest.getLocale(), 
                                                            "confirm_object.term_dictionary", 
                                                            mDictionaryName,
                                                            itemInfoBean);
            redirectOrForward(pRequest, pResponse, getSuccessURL());
        } catch (final DuplicateItemNameException e) {
            getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(), e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (final ImportFileFormatException e) {
            getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(), e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (final ImportFilePathException e) {
            getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(), e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (final RuntimeException e) {
            getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(),
                                                   new ImportFileFormatException(null,
                                                                                 RepositoryItemType.TermDictionary,
                                                                                 e,
                                                                                 mDictionaryFile.getFilename()));
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
        // Always false. Success and every handled failure have already redirected or forwarded,
        // and CreateException propagates to the caller.
        return false;
    }

    //--------------------------------------------------------------------------------------------
}
