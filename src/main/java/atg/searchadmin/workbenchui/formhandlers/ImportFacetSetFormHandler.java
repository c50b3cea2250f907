package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.facets.FacetSet;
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
 * This class is used for importing facet sets from external file.
 */
public class ImportFacetSetFormHandler extends SearchAdminFormHandler {

    //---------------------------------------------------------------------------

    /** class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ImportFacetSetFormHandler.java#2 $$Change: 651448 $";

    //---------------------------------------------------------------------------

    /**
     * Facet set file property.
     */
    private UploadedFile mFacetSetFile;

    /**
     * Facet set name property.
     */
    private String mFacetSetName;

    /**
     * Facet set description property.
     */
    private String mFacetSetDescription;

    //---------------------------------------------------------------------------


    /**
     * Bean getter method for FacetSet File
     * @returns mFacetSetFile facet set file
     */
    public UploadedFile getFacetSetFile() {
        return mFacetSetFile;
    }

    /**
     * Bean getter method for FacetSet Name
     * @returns mFacetSetName facet set name
     */
    public String getFacetSetName() {
        return mFacetSetName;
    }

    /**
     * Bean setter method for FacetSet File
     * @param pFacetSetFile FacetSet file.
     */
    public void setFacetSetFile(UploadedFile pFacetSetFile) {
        this.mFacetSetFile = pFacetSetFile;
    }

    /**
     * Bean setter method for FacetSet Name
     * @param pFacetSetName FacetSet name.
     */
    public void setFacetSetName(String pFacetSetName) {
        this.mFacetSetName = pFacetSetName;
    }

    /**
     * Bean setter for facet set description property
     *
     * @param pFacetSetDescription facet set description property
     */
    public void setFacetSetDescription(String pFacetSetDescription) {
        mFacetSetDescription = pFacetSetDescription;
    }

    /**
     * Bean getter for facet set description
     *
     * @return facet set description
     */
    public String getFacetSetDescription() {
        return mFacetSetDescription;
    }

    //---------------------------------------------------------------------------

    /**
     * This method is used for importing facet set.
     *
     * @param pRequest           the servlet's request.
     * @param pResponse          the servlet's response.
     * @return false with the same URL if errors exist on the page.
     * @throws IOException       if an input or output error is detected when the context servlet handles the request.
     * @throws CreateException   if the import operation cannot be performed.
     * @throws ServletException  if another specified exception occurs while servicing the request.
     */
    public boolean handleImport(final DynamoHttpServletRequest pRequest,
                                final DynamoHttpServletResponse pResponse)
                throws ServletException, IOException, CreateException{
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        // A null upload or an empty file name stops the import with a required-field error. The
        // null test must come first.
        if (mFacetSetFile == null || mFacetSetFile.getFilename().length() == 0 ) {
            final String filePathResourceBundleValue =
                    getMessageResources(pRequest).getMessageFromBundle(
                        pRequest.getLocale(), "error_field.filepath");
            // The message argument is the localized label of the file path field.
            getMessages(pRequest).addErrorMessage(
                    "error_message.0.required.string.not.provided",
                    filePathResourceBundleValue);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        // The stream, file name, and the form's name and description go straight to the refinement
        // config service.
        try {
            // try to import FacetSet
            final FacetSet facetSet = getRefinementConfigService()
                    .importFacetSet(mFacetSetFile.getInputStream(),
                                    mFacetSetFile.getFilename(),
                                    mFacetSetName, mFacetSetDescription);

            // The type string comes from the facet set's base facet type. The last argument is
            // true when the set has at least one child facet.
            final ItemInfoBean itemInfoBean = new ItemInfoBean(
                    facetSet.getId(), facetSet.getBaseFacetType().toString(), 
                    facetSet.getName(), facetSet.getDescription(),
                    0, facetSet.getChildFacets().size() > 0 );
            
            // The confirmation names the set by the form value mFacetSetName.
            getMessages(pRequest).addConfirmImportedMessage(pRequest.getLocale(), 
                                                      "confirm_object.facet_set", 
                                                      mFacetSetName, 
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
            getMessages(pRequest).addErrorImportMessage(
                                                 pRequest.getLocale(),
                                                 new ImportFileFormatException(
                                                    null, 
                                                    RepositoryItemType.FacetSet, 
                                                    e,
                                                    mFacetSetFile.getFilename()));
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        // Every handled path has already redirected or forwarded, so false is returned
        // unconditionally.
        return false;
    }

    //--------------------------------------------------------------------------------------------
}
