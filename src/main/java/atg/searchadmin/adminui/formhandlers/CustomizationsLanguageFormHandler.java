package atg.searchadmin.adminui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.navigation.CustomizationTypeNode;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.ExtraConfig;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.utils.ExtraConfigUtils;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This class extends CustomizationsOtherFormHandler class and allows association of languages to the project.
 *
 */
public class CustomizationsLanguageFormHandler extends CustomizationsOtherFormHandler {

    //---------------------------------------------------------------------
    // constants
    //---------------------------------------------------------------------
    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/CustomizationsLanguageFormHandler.java#2 $$Change: 651448 $"; //$NON-NLS-1$

    //---------------------------------------------------------------------
    // member variables
    //---------------------------------------------------------------------

    /** The dictionaries to use for this association of language to this project */
    private Map<String, String> mDictionaries = new HashMap<String, String>();


    //---------------------------------------------------------------------
    // property: Dictionaries
    //---------------------------------------------------------------------
    /**
     * @return Returns the dictionaries for the languages.
     */
    public Map<String, String> getDictionaries () {
        return mDictionaries;
    }

    /**
     * @param pDictionaries
     *            The dictionaries to set.
     */
    public void setDictionaries (Map<String, String> pDictionaries) {
        mDictionaries = pDictionaries;
    }

    //---------------------------------------------------------------------
    /* (non-Javadoc)
     * @see atg.searchadmin.adminui.formhandlers.CustomizationsOtherFormHandler#initialize(javax.servlet.ServletRequest, java.util.Map)
     */
    @Override
    public void initialize (final ServletRequest pRequest, final Map<String, Object> pParams) {
        // The superclass must run first because it reads the project id and customization item
        // type from the request parameters, and the lookups below use both.
        super.initialize(pRequest, pParams);

        // Get and store the pertinent data for the UI
        String adapterId = getContentService().getLocalCustomizationAdapterId();
        CustomizationType type = getCustomizationTypeComponent().getNodeById(getCustomizationItemType()).getCustomizationTypeEnum();

        ProjectCustomizationDataSelection pcds = null;
        // The map is replaced rather than merged, so it holds only the stored configuration: if no
        // stored selection is found, pcds stays null and the map stays empty.
        mDictionaries = new HashMap<String, String>();
        try {
            pcds = getContentService().findProjectCustomizationDataSelection(adapterId, getProjectId(), type);
        } catch (FinderException e) {
            // No entry present in the db, just continue, it's fine.
        }

        if (pcds != null) {
            ExtraConfig extraConfig = pcds.getExtraConfig();
            if (extraConfig != null) {
                // Each key is a language id and each value is its dictionary.
                Properties p = ExtraConfigUtils.propertiesFromString(extraConfig.getConfiguration());
                // Only entries stored directly in the Properties object are copied, because keySet
                // does not visit default properties.
                for (Object key : p.keySet()) {
                    String k = (String) key;
                    mDictionaries.put(k, p.getProperty(k));
                }
            }
        }
    }

    /**
     * Updates the language selection of the project.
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
    @Override
    public boolean handleUpdate (final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse)
                    throws ServletException, IOException {
        // This handler keeps one selection per project and type, under the local customization
        // adapter only. Selected ids are cut down to their item part below.
        String adapterId = getContentService().getLocalCustomizationAdapterId();
        CustomizationTypeNode type = getCustomizationTypeComponent().getNodeById(getCustomizationItemType());

        ProjectCustomizationDataSelection pcds = null;
        try {
            pcds = getContentService().findProjectCustomizationDataSelection(adapterId, getProjectId(), type.getCustomizationTypeEnum());
        } catch (FinderException e1) {
            // No entry present in the db, just continue, it's fine.
        }

        boolean isShowConfirmMessage = false;
        // A null or empty selection means every language was cleared. In that case the else branch
        // deletes the stored selection, if there is one.
        if (getSelectedItemIds() != null && getSelectedItemIds().length > 0) {
            // Create a new ProjectCustomizationDataSelection object.
            if (pcds == null) {
                try {
                    // A new selection starts with no members and an empty ExtraConfig. Both are
                    // filled in below before the selection is saved.
                    pcds = getContentService().createProjectCustomizationDataSelection(adapterId, getProjectId(), type.getCustomizationTypeEnum(),
                                    null);
                    ExtraConfig extraConfig = ServiceFactory.getInstance().getRepositoryHomes().getExtraConfigHome().create();
                    pcds.setExtraConfig(extraConfig);
                } catch (FinderException e) {
                    if (isLoggingError())
                        logError(e);
                    throw new CriticalUIException(e);
                } catch (ObjectNotFoundException e) {
                    if (isLoggingError())
                        logError(e);
                    throw new CriticalUIException(e);
                } catch (CreateException e) {
                    if (isLoggingError())
                        logError(e);
                    throw new CriticalUIException(e);
                }
            }

            // Populate it with selection.
            List<String> items = new ArrayList<String>(getSelectedItemIds().length);
            Properties properties = new Properties();

            // The stored members are kept only to decide whether a confirmation message is shown.
            List oldMembers = pcds.getMembers();
            for (String itemId : getSelectedItemIds()) {
                // Everything after the first delimiter is kept, e.g. "a1_en" gives "en". An id
                // with no delimiter is kept whole, because indexOf returns -1 and substring(0) is
                // the full string.
                String id = itemId.substring(itemId.indexOf(DELIMITER) + 1);
                items.add(id);
                // The dictionary for each language is looked up in the form's dictionaries map by
                // the language id.
                properties.put(id, mDictionaries.get(id));

                if (!oldMembers.contains(id)) {
                    isShowConfirmMessage = true;
                }
            }

            // This second pass runs only when nothing was added; a removed language also counts as
            // a change. An unchanged set of languages shows no message.
            if (!isShowConfirmMessage) {
                for (Object oldLangObj : oldMembers) {
                    String oldLang = (String) oldLangObj;
                    if (!items.contains(oldLang)) {
                        isShowConfirmMessage = true;
                    }
                }
            }

            // Members and configuration are replaced as a whole, so deselected languages and their
            // dictionaries are dropped together.
            pcds.setMembers(items);
            ExtraConfig extraConfig = pcds.getExtraConfig();
            extraConfig.setConfiguration(ExtraConfigUtils.stringFromProperties(properties));
            // The ExtraConfig is written on its own before the selection that refers to it is
            // saved.
            extraConfig.writeInstance();

            getContentService().saveProjectCustomizationDataSelection(pcds);
        } else {
            // Delete the ProjectCustomizationDataSelection object if it exists.
            if (pcds != null) {
                try {
                    // The message is shown only if the deleted selection actually held languages.
                    if (pcds.getMembers().size() > 0) {
                        isShowConfirmMessage = true;
                    }
                    getContentService().deleteProjectCustomizationDataSelection(pcds.getId());
                } catch (ObjectNotFoundException e) {
                    if (isLoggingError()) {
                        logError(e);
                    }
                    throw new CriticalUIException(e);
                } catch (FinderException e) {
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
            }
        }

        // Display a confirmation message.
        if (isShowConfirmMessage) {
            String custObjectType = "customization_type." +
                getCustomizationTypeComponent().getNodeByType(type.getCustomizationTypeEnumName()).getId();
            getMessages(pRequest).addConfirmMessageWithParameter("confirm_message.customization_items.updated",
                custObjectType);
        }
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        // The response has already been redirected or forwarded, so returning false stops any
        // further form processing.
        return false;
    }
}
