/*
 * Edits facet sets through RefinementConfigService. initialize loads the set named by the
 * facetSetId parameter, together with its mappings and the search projects that select it, and the
 * create, rename and update handlers write the form fields back. After a successful create or
 * update, saveSelectedProjects brings each search project's refinement configuration selection in
 * line with the chosen project ids. A confirmation message carrying an ItemInfoBean is then
 * queued, and the response goes to the success URL with facetSetId appended. A duplicate name
 * leads to the error URL with an in-use message, and a missing item leads to the parent link.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.facets.Facet;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.facets.FacetSetMapping;
import atg.searchadmin.repository.service.RefinementConfigService;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class ManageFacetSetFormHandler extends SearchAdminFormHandler {
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/" +
                    "ManageFacetSetFormHandler.java#2 $$Change: 651448 $";

    /**
     * Request parameter that carries the facet set id into initialize and onto the success URL.
     * FACETSET_ID_PARAMETER_NAME is the single field that handleRename validates.
     */
    private static final String FACETSET_ID_PARAMETER_ID = "facetSetId";
    private static final String FACETSET_ID_PARAMETER_NAME = "facetSetName";
    private static final String FACETSET_TYPE = "Facet Set";

    /**
     * Resource bundle keys for the name templates that handleCopyFacet passes to
     * copyFacetTemplateName.
     */
    private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";
    private static final String COPY_TEMPLATE_KEY = "copyTemplate";

    private String mFacetSetId;
    private String mFacetSetName;
    private String mFacetSetDescription;
    private String[] mSearchProjects;
    /**
     * Starts as a single null slot, so the form shows one blank mapping row before initialize
     * runs; initMappings keeps a trailing blank slot.
     */
    private String[] mFacetSetMappings = new String[1];

    /**
     * Id of the facet that handleCopyFacet copies.
     */
    private String mRefConfigId;

    //-----------------------------------------------------
    public String getRefConfigId() {
        return mRefConfigId;
    }

    public void setRefConfigId(String pRefConfigId) {
        mRefConfigId = pRefConfigId;
    }

    //-----------------------------------------------------
    // facetSetDescription
    //-----------------------------------------------------
    public String getFacetSetDescription() {
        return mFacetSetDescription;
    }

    public String getFacetSetId() {
        return mFacetSetId;
    }

    public String[] getFacetSetMappings() {
        return mFacetSetMappings;
    }

    public String getFacetSetName() {
        return mFacetSetName;
    }

    public String[] getSearchProjects() {
        return mSearchProjects;
    }

    public void setFacetSetDescription(String pFacetSetDescription) {
        mFacetSetDescription = pFacetSetDescription;
    }

    public void setFacetSetId(String pFacetSetId) {
        mFacetSetId = pFacetSetId;
    }

    public void setFacetSetMappings(String[] pFacetSetMappings) {
        mFacetSetMappings = pFacetSetMappings;
    }

    public void setFacetSetName(String pFacetSetName) {
        mFacetSetName = pFacetSetName;
    }

    public void setSearchProjects(String[] pSearchProjects) {
        mSearchProjects = pSearchProjects;
    }

    //-----------------------------------------------------
    // Handler: Create
    //-----------------------------------------------------
    public boolean handleCreate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, CreateException, ObjectNotFoundException,
            PersistenceException, FinderException {

        // A validation failure stops before any write and sends the user to the error URL.
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        try {
            // Creates the set first, because the new id is needed both for the project selections
            // and for the success URL.
            FacetSet facetSet = getRefinementConfigService().
                    createFacetSet(mFacetSetName, mFacetSetDescription, mFacetSetMappings);

            // add or remove search projects from currently selected customization item
            String resultURL;
            // Runs after createFacetSet, because it stores facetSet.getId() as a member of each
            // chosen project's selection.
            saveSelectedProjects(mSearchProjects, facetSet.getId(), pRequest);

            // create a facet set and refresh UI
            resultURL = addParamToURL(getSuccessURL(), FACETSET_ID_PARAMETER_ID, facetSet.getId());

            // Describes the created set for the confirmation message, with its index looked up by
            // name through CustomizationItemHelper.
            ItemInfoBean itemInfoBean = new ItemInfoBean
                    (facetSet.getId(),
                            facetSet.getBaseFacetType().toString(),
                            facetSet.getName(), facetSet.getDescription(),
                            CustomizationItemHelper.getFacetSetIndex(getRefinementConfigService(), facetSet.getName()), false);

            getMessages(pRequest).addConfirmCreatedMessage(pRequest.getLocale(),
                    "confirm_object.facet_set", mFacetSetName, itemInfoBean);
            redirectOrForward(pRequest, pResponse, resultURL);

        } catch (DuplicateItemNameException e) {
            // Only a duplicate name is caught here; other exceptions from the service or from
            // saving the selections propagate out of the handler.
            getMessages(pRequest).addErrorMessage(mFacetSetName, "error_message.in.use",
                    new String[]{FACETSET_TYPE, mFacetSetName});
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        return false;
    }

//-----------------------------------------------------

    /**
     * Handler: Rename
     */
    public boolean handleRename(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, CreateException, ObjectNotFoundException, PersistenceException, FinderException {

        // Rename checks only the name field, not the whole form, and then passes pRenameOnly true
        // through update to updateFacetSet.
        if (!validateField(FACETSET_ID_PARAMETER_NAME, pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        return update(pRequest, pResponse, true);
    }

//-----------------------------------------------------  

    public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, CreateException, ObjectNotFoundException, PersistenceException,
            FinderException {

        // Runs full validation, then updates with pRenameOnly false.
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        return update(pRequest, pResponse, false);
    }

    /*-----------------------------------------------------
     * Handler: Copy
     *-----------------------------------------------------*/
    public boolean handleCopyFacet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws IOException, ServletException, CreateException {
        Locale locale = pRequest.getLocale();
        Messages messages = getMessages(pRequest);
        MessageResources messageResources = getMessageResources(pRequest);
        try {
            // Looks up the localized name templates for the copy using the request locale.
            String firstCopyTemplate = messageResources.getMessageFromBundle(locale, FIRST_COPY_TEMPLATE_KEY);
            String copyTemplate = messageResources.getMessageFromBundle(locale, COPY_TEMPLATE_KEY);

            // Copies the facet named by mRefConfigId. The ItemInfoBean built next takes the
            // parent's child count minus one as its position (a parent with 4 children gives 3)
            // and whether the copy has child facets of its own.
            Facet facet =  getRefinementConfigService().copyFacetTemplateName(mRefConfigId, firstCopyTemplate, copyTemplate, true);
            // Copy facet, add message
            ItemInfoBean itemInfoBean = new ItemInfoBean
                    (facet.getId(),
                            facet.getBaseFacetType().toString(), facet.getName(),
                            facet.getName(), facet.getParentBaseFacet().getChildFacets().size() - 1, facet.getChildFacets().size() > 0,
                            facet.getParentBaseFacet().getId(), facet.getParentBaseFacet().getBaseFacetType().toString());

            messages.addConfirmCreatedMessage(locale, "confirm_object.facet", facet.getName(), itemInfoBean);

            redirectOrForward(pRequest, pResponse, getSuccessURL());
        } catch (ItemNotFoundException e) {
            getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), e);
            redirectOrForward(pRequest, pResponse,
                    NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        } catch (DuplicateItemNameException e) {
            getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        return false;
    }
    

//-----------------------------------------------------  

    /**
     * Update
     */
    private boolean update(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, boolean pRenameOnly)
            throws ServletException, IOException, CreateException, ObjectNotFoundException, PersistenceException,
            FinderException {
        try {
            RefinementConfigService refinementConfigService = getRefinementConfigService();
            // pRenameOnly is handed to updateFacetSet unchanged; the posted mFacetSetId then
            // drives both the project selections and the success URL.
            FacetSet facetSet = refinementConfigService.updateFacetSet
                    (mFacetSetId, mFacetSetName, mFacetSetDescription, mFacetSetMappings, pRenameOnly);

            saveSelectedProjects(mSearchProjects, mFacetSetId, pRequest);

            // update a facet set and refresh UI
            ItemInfoBean itemInfoBean = new ItemInfoBean
                    (facetSet.getId(), facetSet.getBaseFacetType().toString(),
                            facetSet.getName(),
                            facetSet.getDescription(), facetSet.getChildFacets().size() > 0);

            getMessages(pRequest).addConfirmUpdateMessage(pRequest.getLocale(),
                    "confirm_object.facet_set", mFacetSetName, itemInfoBean);
            String url = addParamToURL(getSuccessURL(), FACETSET_ID_PARAMETER_ID, mFacetSetId);
            redirectOrForward(pRequest, pResponse, url);

        } catch (ItemNotFoundException e) {
            // As in handleCopyFacet, a missing item leads to the parent link and a duplicate name
            // leads to the error URL with an in-use message.
            getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), e);
            redirectOrForward(pRequest, pResponse,
                    NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));

        } catch (DuplicateItemNameException e) {
            getMessages(pRequest).addErrorMessage(mFacetSetName, "error_message.in.use",
                    new String[]{FACETSET_TYPE, mFacetSetName});
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
        return false;
    }


    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {

        // When the parameter is absent, mFacetSetId is null and is passed to findFacetSetById as
        // it is.
        mFacetSetId = (String) pParams.get(FACETSET_ID_PARAMETER_ID);

        FacetSet facetSet;
        try {
            facetSet = getRefinementConfigService().findFacetSetById(mFacetSetId);
        } catch (ItemNotFoundException e) {
            // A facet set that cannot be found becomes CriticalUIException, so no field beyond
            // mFacetSetId is filled.
            throw new CriticalUIException(e);
        }

        mFacetSetName = facetSet.getName();
        mFacetSetDescription = facetSet.getDescription();
        initMappings(facetSet);

        // Finds projects by the refinement configuration type, the local adapter id and this set's
        // id; their ids preselect the project list.
        String localAdapterId = getContentService().getLocalCustomizationAdapterId();
        Collection<SearchProject> selectedProjects = getSearchProjectService().
                findSearchProjectsByCustomizationItem
                        (CustomizationType.REFINEMENT_CONFIGURATION.toString(),
                                localAdapterId, mFacetSetId);

        // The array is sized to the collection and filled in its iteration order.
        mSearchProjects = new String[selectedProjects.size()];
        int i = 0;
        for (SearchProject sproj : selectedProjects) {
            mSearchProjects[i] = sproj.getId();
            i++;
        }

    }

    /**
     * With at least one mapping, the array is one slot longer than the list. For example, 2
     * mappings give {m0, m1, null}, and the trailing null slot is a blank row. With no mappings,
     * or a null list, the field is the blank row alone.
     */
    private void initMappings(FacetSet pFacetSet) {
        List mappings = pFacetSet.getMappings();
        // Resets the field first so that mappings from an earlier set do not survive when this set
        // has none.
        mFacetSetMappings = new String[1];
        if (mappings != null && mappings.size() > 0) {
            mFacetSetMappings = new String[mappings.size() + 1];
            for (int i = 0; i < mappings.size(); i++) {
                FacetSetMapping mapping = (FacetSetMapping) mappings.get(i);
                mFacetSetMappings[i] = mapping.getMapping();
            }
        }
    }

    /**
     * Adds the facet set to the selections of the chosen search projects and removes it from the others.
     */
    private void saveSelectedProjects(String[] pSearchProjects, String pId, DynamoHttpServletRequest pRequest)
            throws PersistenceException, CreateException, ObjectNotFoundException, FinderException {
        // A null project array leaves every selection untouched, while an empty array removes this
        // set from every project that lists it.
        if(pSearchProjects != null) {
            Collection<SearchProject> allSearchProjects = getSearchProjectService().getSearchProjects();
            List allSelectedProjectsIds = Arrays.asList(pSearchProjects);
            String localAdapterId = getContentService().getLocalCustomizationAdapterId();

            for(SearchProject searchProject : allSearchProjects) {

                // Gets the project's refinement configuration selection for the local adapter, or
                // null when it has none.
                ProjectCustomizationDataSelection projectSelection = getContentService().
                        findProjectCustomizationDataSelection(localAdapterId, searchProject.getId(),
                                CustomizationType.REFINEMENT_CONFIGURATION);

                if (allSelectedProjectsIds.contains(searchProject.getId())) {
                    // A chosen project without a selection gets a new one whose only member is
                    // this set.
                    if (projectSelection == null) {
                        try {
                            projectSelection = getContentService().
                                    createProjectCustomizationDataSelection(localAdapterId,
                                            searchProject.getId(), CustomizationType.REFINEMENT_CONFIGURATION, null);

                            List members = new ArrayList();
                            members.add(pId);
                            projectSelection.setMembers(members);
                        } catch (ObjectNotFoundException e) {
                            getMessages(pRequest).addWarningAssociateProject(pRequest.getLocale(),
                                    searchProject.getName(), RepositoryItemType.FacetSet, mFacetSetName);
                            continue;
                        }
                    } else {
                        List members = projectSelection.getMembers();
                        // Adds the id only once, so repeated saves do not duplicate members.
                        if (!members.contains(pId)){
                            members.add(pId);
                        }
                        projectSelection.setMembers(members);
                    }
                    getContentService().saveProjectCustomizationDataSelection(projectSelection);
                } else if (projectSelection != null){
                    List members = projectSelection.getMembers();
                    members.remove(pId);
                    if (members.size() == 0) {
                        // Removed last member in this project selection, deleting
                        try {
                            // Delete failures are logged rather than rethrown, so the loop goes on
                            // to the remaining projects.
                            getContentService().deleteProjectCustomizationDataSelection(projectSelection.getId());
                        } catch (ObjectNotFoundException e) {
                            if (isLoggingError()) {
                                logError(e);
                            }
                        } catch (FinderException e) {
                            if (isLoggingError()) {
                                logError(e);
                            }
                        }
                    } else {
                        projectSelection.setMembers(members);
                        getContentService().saveProjectCustomizationDataSelection(projectSelection);
                    }
                }
            }
        }
    }
}
