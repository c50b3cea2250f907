package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.UploadedFile;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

/**
 * This class is used for importing QuerySet instances from external file.
 */
public class ImportQuerySetFormHandler
                   extends SearchAdminFormHandler {

    //---------------------------------------------------------------------------

    /** class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ImportQuerySetFormHandler.java#2 $$Change: 651448 $";

    //---------------------------------------------------------------------------

    /**
     * File path name property.
     */
    private String mFilePath;

    /**
     * QuerySet name property.
     */
    private String mQuerySetName;

    /**
     * QuerySet description property.
     */
    private String mQuerySetDescription;

    /**
     * Enable Macros option property.
     */
    private int mEnableMacrosOption;

    /**
     * Query set file property.
     */
    private UploadedFile mQueryFile;
    
    //---------------------------------------------------------------------------

    /**
     * Bean getter method for FilePath
     * @returns mFilePath file path
     */

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Bean setter method for FilePath
     * @param pFilePath file path
     */

    public void setFilePath(final String pFilePath) {
        mFilePath = pFilePath;
    }

    /**
     * Bean getter method for QuerySet Name
     * @returns mQuerySetName QuerySet name
     */

    public String getQuerySetName() {
        return mQuerySetName;
    }

    /**
     * Bean setter method for QuerySet Name
     * @param pQuerySetName QuerySet name.
     */

    public void setQuerySetName(String pQuerySetName) {
        mQuerySetName = pQuerySetName;
    }

    /**
     * Bean getter for query set description property
     *
     * @return query set description
     */
    public String getQuerySetDescription() {
        return mQuerySetDescription;
    }

    /**
     * Bean setter for query set description property
     *
     * @param pQuerySetDescription query set description  property
     */
    public void setQuerySetDescription(String pQuerySetDescription) {
        mQuerySetDescription = pQuerySetDescription;
    }

    /**
     * Bean getter for macros enabling option property.
     *
     * @return macros enabling option.
     */
    public int getEnableMacrosOption() {
        return mEnableMacrosOption;
    }

    /**
     * Bean setter for macros enabling option property.
     *
     * @param pEnableMacrosOption macros enabling option property.
     */
    public void setEnableMacrosOption(int pEnableMacrosOption) {
        mEnableMacrosOption = pEnableMacrosOption;
    }

    /**
     * Bean getter method for Query File
     * @returns mQueryFile queryset file
     */
    public UploadedFile getQueryFile() {
        return mQueryFile;
    }

    /**
     * Bean setter method for QuerySet File
     * @param pQueryFile QuerySet file.
     */
    public void setQueryFile(UploadedFile pQueryFile) {
        this.mQueryFile = pQueryFile;
    }

    //---------------------------------------------------------------------------

    /**
     * This method is used for importing queryset.
     *
     * @param pRequest           the servlet's request.
     * @param pResponse          the servlet's response.
     * @return false with the same URL if errors exist on the page.
     * @throws IOException if an input or output error is detected when the context servlet handles the request.
     * @throws TransactionDemarcationException if a transaction error occurs.
     * @throws ServletException if another specified exception occurs while servicing the request.
     */
    public boolean handleImport(final DynamoHttpServletRequest pRequest,
                                final DynamoHttpServletResponse pResponse)
                throws ServletException, IOException, TransactionDemarcationException,
                       CreateException, MissingRequiredPropertyException {
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        // The check reads the file through getQueryFile while the import reads mQueryFile. These
        // are the same object, because the getter returns the field.
        if (getQueryFile() == null || getQueryFile().getFilename().length() == 0) {
            final String filePathResourceBundleValue =
                    getMessageResources(pRequest).getMessageFromBundle(
                        pRequest.getLocale(), "error_field.filepath");
            // The missing-file error reuses the localized label of the file path field as its
            // argument.
            getMessages(pRequest).addErrorMessage(
                    "error_message.0.required.string.not.provided",
                    filePathResourceBundleValue);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        // enableMacrosOption is passed as an int. If the form never set it, it keeps the Java
        // default of 0.
        try {
            // try to import QuerySet
            QueryRuleSet querySet = getQueryRuleService().importQueryRuleSet(
                    mQueryFile.getInputStream(), mQueryFile.getFilename(), getQuerySetName(), getQuerySetDescription(), getEnableMacrosOption());

            // Name and description come from the form, not from the imported set. The index is
            // looked up by that name only after the import has returned. The last argument is true
            // only when the set has child query rule groups.
            final ItemInfoBean itemInfoBean = new ItemInfoBean(
                querySet.getId(), querySet.getNodeType().toString(),
                getQuerySetName() , getQuerySetDescription() ,
                CustomizationItemHelper.getQuerySetIndex(getQueryRuleService(), getQuerySetName()),
                querySet.getChildQueryRuleGroups().size() > 0 );
            
            // The confirmation uses the form's query set name.
            getMessages(pRequest).addConfirmImportedMessage(pRequest.getLocale(),
                        "confirm_object.query_rule_set", 
                        getQuerySetName(),
                        itemInfoBean );
            redirectOrForward(pRequest, pResponse, getSuccessURL());
        } catch (final DuplicateItemNameException dex) {
            getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(), dex);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (final ImportFilePathException e) {
            getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(), e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (final ImportFileFormatException e) {
            getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(), e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (final RuntimeException e) {
            getMessages(pRequest).addErrorImportMessage(
                                                 pRequest.getLocale(),
                                                 new ImportFileFormatException(
                                                    null, 
                                                    RepositoryItemType.QueryRuleSet, 
                                                    e, 
                                                    mQueryFile.getFilename()));
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
        // Returns false on every handled path, each of which has already redirected or forwarded.
        return false;
    }
}
