package atg.searchadmin.adminui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.navigation.CustomizationTypeNode;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collection;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * This form handler is responsible for removing custom item.
 *
 *
 */
public class RemoveCustomItemFormHandler extends CustomizationsOtherFormHandler {
    //-------------------------------------
    // Class version string
    //-------------------------------------
    /** CVS version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/RemoveCustomItemFormHandler.java#2 $$Change: 651448 $";//$NON-NLS-1$

    //-------------------------------------
    // Members
    //-------------------------------------
    /** custom item id */
    private String mCustomItemId;
    /** custom item name */
    private String mCustomItemName;
    /** project id */
    private String mProjectId;
    /** type of the customization */
    private String mType;

    //-------------------------------------
    // Properties
    //-------------------------------------
    /**
     * Return custom item Id
     *
     * @return custom item Id
     */
    public String getCustomItemId() {
        return mCustomItemId;
    }
    /**
     * Set custom item Id
     *
     * @param pCustomItemId
     */
    public void setCustomItemId(String pCustomItemId) {
        this.mCustomItemId = pCustomItemId;
    }

    /**
     * Return custom item Name
     *
     * @return custom item Name
     */
    public String getCustomItemName() {
        return mCustomItemName;
    }
    /**
     * Set custom item Name
     *
     * @param pCustomItemName
     */
    public void setCustomItemName(String pCustomItemName) {
        this.mCustomItemName = pCustomItemName;
    }

    /**
     * Return project id
     *
     * @return project id
     */
    @Override
    public String getProjectId() {
        return mProjectId;
    }
    /**
     * Set project id
     *
     * @param pProjectId
     */
    @Override
    public void setProjectId(String pProjectId) {
        this.mProjectId = pProjectId;
    }

    /**
     * Return type of the customization
     *
     * @return type of the customization
     */
    public String getType() {
        return mType;
    }
    /**
     * Set type of the customization
     *
     * @param pType
     */
    public void setType(String pType) {
        this.mType = pType;
    }

    //-------------------------------------
    // Public Methods
    //-------------------------------------
    /**
     * Remove item from project
     *
     * @param pRequest
     * @param pResponse
     * @return false
     * @throws ServletException
     * @throws IOException
     * @throws RemoveException
     * @throws RoutingRepositoryException
     */
    public boolean handleRemove(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, RemoveException,
            RoutingRepositoryException {

        // mType is a node id in the customization type tree. The node supplies both the enum
        // passed to deassociation and the name used to match selections.
        CustomizationTypeNode customizationTypeNode = getCustomizationTypeComponent().getNodeById(mType);
        CustomizationType type = customizationTypeNode.getCustomizationTypeEnum();
        String typeName = customizationTypeNode.getCustomizationTypeEnumName();

        SearchProject project;
        try {
            // get current project
            project = getSearchProjectService().getSearchProjectById(
                    getProjectId());
        } catch (ObjectNotFoundException e) {
            // A missing project is rethrown as critical without being logged here.
            throw new CriticalUIException(e);
        }

        Collection<ProjectCustomizationDataSelection> customizationSelections =
                project.getCustomizationDataSelections();
        // The confirmation shows only if at least one item matched. An id that matches nothing
        // still closes the popup silently.
        boolean isShowConfirmMessage = false;


        if (customizationSelections != null) {
            for (ProjectCustomizationDataSelection projectCustomizationDataSelection : customizationSelections) {
                // Selections are matched by customization data type name.
                if (projectCustomizationDataSelection.getCustomizationDataType().equals(typeName)) {
                    String adapterId = projectCustomizationDataSelection.getContentSourceAdapter().getId();
                    // A selection without members stands for the whole adapter, and its item id is
                    // the adapter id itself.
                    if (projectCustomizationDataSelection.getMembers().size() == 0) {
                        if (mCustomItemId.equals(adapterId)) {
                            deassociateCustomizationAdapter(mProjectId, adapterId, type);
                            isShowConfirmMessage = true;
                        }
                    } else {
                        // Otherwise each member is an item of its own. For example, adapter a1
                        // with member m7 gives the id a1_m7. Scanning continues after a match.
                        for (String id : projectCustomizationDataSelection.getMembers()) {
                            // saved item ids are the adapter id and the member id joined by '_'
                            String savedId = adapterId + DELIMITER + id;
                            if (mCustomItemId.equals(savedId)) {
                                deassociateCustomizationItem(mProjectId, id, adapterId, type);
                                isShowConfirmMessage = true;
                            }
                        }
                    }
                }
            }
        }
        // show the information message
        if (isShowConfirmMessage) {
            // The message key is built from the type node's id: a node id t gives
            // customization_type.t.single.
            String custObjectType = "customization_type."
                + getCustomizationTypeComponent().getNodeByType(typeName).getId()
                + ".single";
            getMessages(pRequest).addConfirmMessageWithParameter(
                    "confirm_message.item.deleted", custObjectType);

        }

        closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());

        return false;
    }
}
