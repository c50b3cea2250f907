/*
 * Keeps a project's customization selections of one customization type in step with the ids
 * checked on a form. initialize reads the project id and type id from the request parameters,
 * loads the project and rebuilds mSelectedItemIds from its stored selections: a bare adapter id
 * stands for a selection with no members, and "adapterId_memberId" stands for each member.
 * handleUpdate parses the submitted ids in that same format. It deletes or trims stored selections
 * whose ids were not submitted and associates the rest, then adds a confirmation message if
 * anything changed and redirects. Both handlers read mProjectId and mCustomizationItemType, which
 * initialize or the setters must supply first.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.navigation.CustomizationTypeComponent;
import atg.searchadmin.adminui.navigation.CustomizationTypeNode;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.ExtraConfig;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.utils.ExtraConfigUtils;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This class extends SearchAdminFormHandler class and
 * allows handling customization to a project.
 *
 */
public class CustomizationsOtherFormHandler extends SearchAdminFormHandler {

    //---------------------------------------------------------------------
    // constants
    //---------------------------------------------------------------------
    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/CustomizationsOtherFormHandler.java#2 $$Change: 651448 $"; //$NON-NLS-1$

    /**
     * Joins an adapter id to a member id in form ids, so adapter "a1" with member "en" becomes
     * "a1_en". handleUpdate splits at the first underscore, so adapter ids must not contain one,
     * while member ids may.
     */
    public final static char DELIMITER = '_';

    /**
     * Zero-length array passed to toArray so that the result is typed String[]; subclasses also
     * use it to mean "nothing selected".
     */
    protected static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Request parameter names that initialize reads to fill mProjectId and mCustomizationItemType.
     */
    private static final String PROJECT_ID_PARAMETER_NAME = "projectId"; //$NON-NLS-1$
    private static final String TYPE_PARAMETER_NAME = "customizationType"; //$NON-NLS-1$

    //---------------------------------------------------------------------
    // member attributes
    //---------------------------------------------------------------------
    /** The ids of the selected adapters or adapter items */
    private String[] mSelectedItemIds;

    /**
     * Node id that is resolved through mCustomizationTypeComponent, not the enum name that is
     * stored on selections.
     */
    private String mCustomizationItemType;
    private String mProjectId;

    /**
     * Resolves node ids and enum names to CustomizationTypeNode objects; both handlers dereference
     * it without a null check, so it must be configured.
     */
    private CustomizationTypeComponent mCustomizationTypeComponent;
    //---------------------------------------------------------------------
    // property: CustomizationTypeComponent
    //---------------------------------------------------------------------
    public CustomizationTypeComponent getCustomizationTypeComponent () {
        return mCustomizationTypeComponent;
    }

    public void setCustomizationTypeComponent (final CustomizationTypeComponent pCustomizationTypeComponent) {
        this.mCustomizationTypeComponent = pCustomizationTypeComponent;
    }

    //---------------------------------------------------------------------
    // property: SelectedItemIds
    //---------------------------------------------------------------------

    /**
     * @return Returns the Ids of the customize objects.
     */
    public String[] getSelectedItemIds () {
        // A null value makes handleUpdate skip reconciliation entirely, while an empty array
        // removes every stored selection of the type.
        return mSelectedItemIds;
    }

    /**
     * @param pSelectedItemIds
     *            The Ids to set.
     */
    public void setSelectedItemIds (final String[] pSelectedItemIds) {
        this.mSelectedItemIds = pSelectedItemIds;
    }

    //---------------------------------------------------------------------
    // property: CustomizationItemType
    //---------------------------------------------------------------------

    /**
     * @return Returns the Id of the customize object type.
     */
    public String getCustomizationItemType () {
        return mCustomizationItemType;
    }

    /**
     * @param pCustomizationItemType
     *            The customize object type to set.
     */
    public void setCustomizationItemType (final String pCustomizationItemType) {
        this.mCustomizationItemType = pCustomizationItemType;
    }

    //---------------------------------------------------------------------
    // property: ProjectId
    //---------------------------------------------------------------------
    /**
     * @return Returns the Id of the project.
     */
    public String getProjectId () {
        return mProjectId;
    }

    /**
     * @param pProjectId
     *            The Id to set.
     */
    public void setProjectId (final String pProjectId) {
        this.mProjectId = pProjectId;
    }
    //---------------------------------------------------------------------
    /**
     * Updates customizations with state of Form.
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
    public boolean handleUpdate (final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse)
                    throws IOException, ServletException {
        // The enum drives the content service lookups, while its name is compared with
        // getCustomizationDataType of each stored selection.
        CustomizationTypeNode customizationTypeNode = getCustomizationTypeComponent().getNodeById(mCustomizationItemType);
        CustomizationType type = customizationTypeNode.getCustomizationTypeEnum();
        String typeName = customizationTypeNode.getCustomizationTypeEnumName();

        boolean isShowConfirmMessage = false;
        // A null array means no submission, so stored selections are left untouched and only the
        // redirect happens.
        if (mSelectedItemIds != null) {
            // Copied into an ArrayList because the Arrays.asList view is fixed-size and the remove
            // calls below would throw. After the loop, only ids with no stored counterpart are
            // left.
            List<String> selectedIds = new ArrayList<String>(Arrays.asList(mSelectedItemIds));
            SearchProject project;
            try {
                project = getSearchProjectService().getSearchProjectById(getProjectId());
            } catch (ObjectNotFoundException e) {
                throw new CriticalUIException(e);
            }
            // Only selections whose type name matches are reconciled; selections of other types on
            // the project are left unchanged.
            Collection<ProjectCustomizationDataSelection> customizationSelections = project.getCustomizationDataSelections();
            if (customizationSelections != null) {
                for (ProjectCustomizationDataSelection projectCustomizationDataSelection : customizationSelections) {
                    if (projectCustomizationDataSelection.getCustomizationDataType().equals(typeName)) {
                        String adapterId = projectCustomizationDataSelection.getContentSourceAdapter().getId();
                        // An empty member list means the whole adapter is selected, and its form
                        // id is the bare adapter id.
                        if (projectCustomizationDataSelection.getMembers().size() == 0) {
                            if (!selectedIds.contains(adapterId)) {
                                // The adapter is no longer checked, so its whole selection is
                                // deleted.
                                deassociateCustomizationAdapter(mProjectId, adapterId, type);
                                isShowConfirmMessage = true;
                            } else {
                                // The id is already stored, so it is dropped here to keep the loop
                                // below from associating it again. remove drops only one
                                // occurrence, so a duplicated submitted id reaches that loop,
                                // where the find-or-create path reuses the existing selection.
                                selectedIds.remove(adapterId);
                            }
                        } else {
                            for (String id : projectCustomizationDataSelection.getMembers()) {
                                // Rebuilds the form id for comparison, for example adapter "a1"
                                // and member "en" give "a1_en".
                                String savedId = adapterId + DELIMITER + id;
                                if (!selectedIds.contains(savedId)) {
                                    // Each member that is no longer checked is removed through its
                                    // own find and save, so one selection can be rewritten several
                                    // times in a single update.
                                    deassociateCustomizationItem(mProjectId, id, adapterId, type);
                                    isShowConfirmMessage = true;
                                } else {
                                    selectedIds.remove(savedId);
                                }
                            }
                        }
                    }
                }
            }

            // The ids left here are new choices, in submission order.
            for (String selectedId : selectedIds) {
                int pos = selectedId.indexOf(DELIMITER);
                // An id without the delimiter is a whole-adapter choice, so a selection is found
                // or created with no members added.
                if (pos < 0) {
                    associateCustomizationAdapter(mProjectId, selectedId, type);
                    isShowConfirmMessage = true;
                } else {
                    // For "a1_en", pos is 2, so the item is "en" and the adapter is "a1".
                    associateCustomizationItem(mProjectId, selectedId.substring(pos + 1), selectedId.substring(0, pos), type);
                    isShowConfirmMessage = true;
                }
            }
        }

        // Display a confirmation message.
        if (isShowConfirmMessage) {
            // The key is built from the id of the node that is found by enum name; a node with id
            // "abc" gives "customization_type.abc".
            String custObjectType = "customization_type." + getCustomizationTypeComponent().getNodeByType(typeName).getId();
            getMessages(pRequest).addConfirmMessageWithParameter("confirm_message.customization_items.updated",
                custObjectType);
        }

        // Every path redirects to the success URL, and returning false stops further form
        // processing of this request.
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        return false;
    }

    @Override
    public void initialize (final ServletRequest pRequest, final Map<String, Object> pParams) {
        // A missing parameter leaves the field null, and the project lookup and node lookup below
        // then receive null.
        mProjectId = (String) pParams.get(PROJECT_ID_PARAMETER_NAME);
        mCustomizationItemType = (String) pParams.get(TYPE_PARAMETER_NAME);
        SearchProject project;
        try {
            // A missing project cannot be recovered from, so it is logged and raised as
            // CriticalUIException.
            project = getSearchProjectService().getSearchProjectById(mProjectId);
        } catch (ObjectNotFoundException e) {
            if (isLoggingError()) {
                logError("Project can not be found by Id.", e);
            }
            throw new CriticalUIException(e);
        }

        CustomizationTypeNode custTypeNode = getCustomizationTypeComponent().getNodeById(mCustomizationItemType);

        Collection<ProjectCustomizationDataSelection> customizationSelections = project.getCustomizationDataSelections();
        if (customizationSelections != null) {
            // Builds ids in the exact format that handleUpdate parses, so a form that is posted
            // back unchanged produces no changes.
            List<String> selectedItemIds = new ArrayList<String>();
            for (ProjectCustomizationDataSelection projectCustomizationDataSelection : customizationSelections) {
                if (projectCustomizationDataSelection.getCustomizationDataType().equals(custTypeNode.getCustomizationTypeEnumName())) {
                    String adapterId = projectCustomizationDataSelection.getContentSourceAdapter().getId();
                    if (projectCustomizationDataSelection.getMembers().size() == 0) {
                        selectedItemIds.add(adapterId);
                    } else {
                        for (String id : projectCustomizationDataSelection.getMembers()) {
                            selectedItemIds.add(adapterId + DELIMITER + id);
                        }
                    }
                }
            }
            // This is assigned only when the project returns a selection collection; if that
            // collection is null, mSelectedItemIds keeps whatever value it already had.
            mSelectedItemIds = selectedItemIds.toArray(EMPTY_STRING_ARRAY);
        }
    }

    //---------------------------------------------------------------------
    // private
    //---------------------------------------------------------------------

    /**
     * Create and save a new ProjectCustomizationDataSelection. This
     * method will add an item to selection and create a new selection
     * if needed.
     *
     * @param pProjectId
     *            The associated project ID.
     * @param pItemId
     *            The item to be selected.
     * @param pAdapterId
     *            Its corresponding adapter ID.
     * @param pCustomizationType
     *            The customization data type.
     */
    private void associateCustomizationItem (final String pProjectId,
                                             final String pItemId,
                                             final String pAdapterId,
                                             final CustomizationType pCustomizationType) {
        // The adapter lookup is reused to get the existing selection, or a newly created one,
        // before the member is added.
        ProjectCustomizationDataSelection projectCustomizationDataSelection = associateCustomizationAdapter(pProjectId, pAdapterId, pCustomizationType);
        // The contains check keeps a member from being listed twice.
        if (!projectCustomizationDataSelection.getMembers().contains(pItemId)) {
            // A new list is built and passed to setMembers rather than adding to the list returned
            // by getMembers.
            List<String> newMembers = new ArrayList<String>(projectCustomizationDataSelection.getMembers());
            newMembers.add(pItemId);
            projectCustomizationDataSelection.setMembers(newMembers);
        }
        // The selection is saved even when the member was already present, which also saves a
        // selection that was just created.
        getContentService().saveProjectCustomizationDataSelection(projectCustomizationDataSelection);
    }

    /**
     * Find the ProjectCustomizationDataSelection of the adapter, creating
     * a new one if none exists.
     *
     * @param pProjectId
     *            The associated project ID.
     * @param pAdapterId
     *            Its corresponding adapter ID.
     * @param pCustomizationType
     *            The customization data type.
     * @return the existing or newly created selection
     */
    private ProjectCustomizationDataSelection associateCustomizationAdapter (final String pProjectId,
                                                                             final String pAdapterId,
                                                                             final CustomizationType pCustomizationType) {
        ProjectCustomizationDataSelection projectCustomizationDataSelection;
        try {
            // Unlike the lookup in handleUpdate of the language handler, a FinderException here is
            // fatal and not read as "no entry".
            projectCustomizationDataSelection = getContentService().findProjectCustomizationDataSelection(pAdapterId, pProjectId, pCustomizationType);
        } catch (FinderException e) {
            if (isLoggingError()) {
                logError(e);
            }
            throw new CriticalUIException(e);
        }

        // A null result means no selection exists yet for this adapter, project and type, so one
        // is created with a null final argument.
        if (projectCustomizationDataSelection == null) {
            try {
                projectCustomizationDataSelection = getContentService().createProjectCustomizationDataSelection(pAdapterId, pProjectId, pCustomizationType,
                                null);
            } catch (CreateException e) {
                if (isLoggingError()) {
                    logError(e);
                }
                throw new CriticalUIException(e);
            } catch (FinderException e) {
                if (isLoggingError()) {
                    logError(e);
                }
                throw new CriticalUIException(e);
            } catch (ObjectNotFoundException e) {
                if (isLoggingError()) {
                    logError(e);
                }
                throw new CriticalUIException(e);
            }
        }
        return projectCustomizationDataSelection;
    }

    /**
     * Remove a deselected item from the ProjectCustomizationDataSelection list.
     *
     * @param pProjectId
     *              The associated project ID.
     * @param pItemId
     *              The item to be deselected.
     * @param pAdapterId
     *              Its corresponding adapter ID.
     * @param pCustomizationType
     *              The customization data type.
     */
    protected void deassociateCustomizationItem (final String pProjectId,
                                                 final String pItemId,
                                                 final String pAdapterId,
                                                 final CustomizationType pCustomizationType) {
        ProjectCustomizationDataSelection projectCustomizationDataSelection;
        try {
            projectCustomizationDataSelection = getContentService().findProjectCustomizationDataSelection(pAdapterId, pProjectId, pCustomizationType);
        } catch (FinderException e) {
            if (isLoggingError()) {
                logError(e);
            }
            throw new CriticalUIException(e);
        }

        // If nothing is stored there is nothing to remove, and the call does nothing.
        if (projectCustomizationDataSelection != null) {
            List members = projectCustomizationDataSelection.getMembers();
            // The whole selection is deleted, rather than left with an empty member list, when it
            // has no members or this item is its only member. An empty list would be read back by
            // initialize as the whole adapter being selected.
            if (members.size() == 0 || (members.size() == 1 && members.get(0).equals(pItemId))) {
                try {
                    getContentService().deleteProjectCustomizationDataSelection(projectCustomizationDataSelection.getId());
                } catch (ObjectNotFoundException e) {
                    if (isLoggingError()) {
                        logError(e);
                    }
                    throw new CriticalUIException(e);
                } catch (FinderException e) {
                    if (isLoggingError()) {
                        logError(e);
                    }
                } catch (PersistenceException e) {
                    if (isLoggingError()) {
                        logError(e);
                    }
                    throw new CriticalUIException(e);
                }
            } else {
                // The members are copied before the item is removed, and only the first matching
                // entry is dropped.
                List<String> newMembers = new ArrayList<String>(members);
                newMembers.remove(pItemId);
                projectCustomizationDataSelection.setMembers(newMembers);

                // The extra configuration holds per-item properties keyed by item id, so the
                // removed item's entry is dropped to keep it matched to the members.
                ExtraConfig extraConfig = projectCustomizationDataSelection.getExtraConfig();
                if (null != extraConfig) {
                    Properties properties = ExtraConfigUtils.propertiesFromString(extraConfig.getConfiguration());
                    // Properties.remove would be harmless for a missing key; the configuration is
                    // rewritten either way.
                    if (properties.containsKey(pItemId)) {
                        properties.remove(pItemId);
                    }
                    extraConfig.setConfiguration(ExtraConfigUtils.stringFromProperties(properties));
                    // The extra configuration is written on its own, separate from the selection
                    // save that follows.
                    extraConfig.writeInstance();
                }
                getContentService().saveProjectCustomizationDataSelection(projectCustomizationDataSelection);
            }
        }
    }

    /**
     * Delete the ProjectCustomizationDataSelection of a deselected adapter.
     *
     * @param pProjectId
     *              The associated project ID.
     * @param pAdapterId
     *              Its corresponding adapter ID.
     * @param pCustomizationType
     *              The customization data type.
     */
    protected void deassociateCustomizationAdapter (final String pProjectId, final String pAdapterId, final CustomizationType pCustomizationType) {
        ProjectCustomizationDataSelection projectCustomizationDataSelection;
        try {
            // Lookup failure here is fatal, just as in the other find calls of this class.
            projectCustomizationDataSelection = getContentService().findProjectCustomizationDataSelection(pAdapterId, pProjectId, pCustomizationType);
        } catch (FinderException e) {
            if (isLoggingError()) {
                logError(e);
            }
            throw new CriticalUIException(e);
        }

        // A missing selection is ignored, so deassociating an adapter that was never stored does
        // nothing.
        if (projectCustomizationDataSelection != null) {
            try {
                getContentService().deleteProjectCustomizationDataSelection(projectCustomizationDataSelection.getId());
            } catch (ObjectNotFoundException e) {
                if (isLoggingError()) {
                    logError(e);
                }
                throw new CriticalUIException(e);
            } catch (FinderException e) {
                if (isLoggingError()) {
                    logError(e);
                }
            } catch (PersistenceException e) {
                if (isLoggingError()) {
                    logError(e);
                }
                throw new CriticalUIException(e);
            }
        }
    }
}
