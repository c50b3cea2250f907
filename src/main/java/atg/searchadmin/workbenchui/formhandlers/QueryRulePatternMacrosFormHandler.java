package atg.searchadmin.workbenchui.formhandlers;

import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.utils.MacroBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This class save Query Rule Macros and their properties (macro name and
 * macro definition).
 */
public class QueryRulePatternMacrosFormHandler extends MacrosEditFormHandler {

    // --------------------------------------------------------------------
    // Constants 
    // --------------------------------------------------------------------

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QueryRulePatternMacrosFormHandler.java#2 $$Change: 651448 $";

    public static final String QUERY_RULE_ID_PARAMETER_NAME = "queryRuleId";
    
    private String mQueryRuleId;
    private String mSortURL;

    /**
     * Returns the URL where user is redirected after table sorting.
     * @return sort URL.
     */
    public String getSortURL() {
        return mSortURL;
    }

    /**
     * Sets the URL where user is redirected after table sorting.
     * @param pSortURL The sort URL.
     */
    public void setSortURL(String pSortURL) {
        mSortURL = pSortURL;
    }

    /**
     * Returns the repository item ID of the current
     * Query Rule object.
     * @return Query Rule object ID.
     */
    public String getQueryRuleId() {
        return mQueryRuleId;
    }
    
    /**
     * Sets the repository item ID of the current
     * Query Rule object, the Query Rule
     * object whose macros we are editing.
     * @param pQueryRuleId Query Rule object ID.
     */
    public void setQueryRuleId(String pQueryRuleId) {
        mQueryRuleId = pQueryRuleId;
    }

    // --------------------------------------------------------------------
    // Methods
    // --------------------------------------------------------------------

    /**
     * Initializes Query Rule Macros values.
     * 
     * @param pRequest
     *            The current server request.
     * @param pParams
     *            Request parameters.
     */
    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
        // initialize the global macros
        initMacros(getQueryRuleService().getAllGlobalQueryRuleSetMacros());

        // now sort
        Collections.sort(getMacroBeans(), new MacrosEditFormHandler.MacroComparator());
    }

    /**
     * Saves an edited Query Rule Macros. This function is invoked from the
     * macros edit page.
     * 
     * @param pRequest
     *            The current server request object.
     * @param pResponse
     *            The current server response object.
     * @return The value that forces reevaluation.
     * @throws ServletException
     *             if an error occurs
     * @throws IOException
     *             if an error occurs
     * @throws CreateException
     *             if an error occurs
     * @throws RemoveException
     *             if an error occurs
     */
    @Override
    public boolean handleSaveMacros(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, RemoveException, CreateException {

        // Validates form content.
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());

            return false;
        }

        Messages messages = getMessages(pRequest);
        Locale locale = pRequest.getLocale();

        // set confirmation message keys
        messages.setConfirmUpdatedTitleMessage("confirm_object.macros");
        messages.setConfirmUpdatedLinkLabelMessage("confirm_object.macros");

        // check for duplicates and bail if we got one
        String duplicateName = checkDuplicated(getMacroName());
        if (null != duplicateName) {
            DuplicateItemNameException ex =
                    new DuplicateItemNameException(duplicateName, RepositoryItemType.QueryRuleMacro);
            messages.addErrorUpdateMessage(locale, ex);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());

            return false;
        }
        
        // Delete the deleted Query Rule Macros. 
        if (!StringUtils.isEmpty(getDeletedIds())) {
        	// For example, "12,34" yields {"12", "34"}. String.split drops trailing empty strings,
        	// so a trailing comma adds no id.
        	String[] macroIds = getDeletedIds().split(","); // split deletedIds by comma
        	GlobalQueryRuleSetMacro deletedMacro;
            for (String id : macroIds) {
                try {
                	// The macro is looked up before deleting so its name is still available for
                	// the confirmation message. An unknown id throws here, which skips both the
                	// delete and the message.
                	deletedMacro = getQueryRuleService().findGlobalQueryRuleSetMacroById(id);
                	getQueryRuleService().deleteGlobalQueryRuleSetMacro(id);
                    messages.addConfirmDeleteMessage("confirm_object.macro", 
                    		deletedMacro.getName());
                } catch (ItemNotFoundException e) {
                    if (isLoggingWarning()) {
                        logWarning(e);
                    }
                } catch (TransactionDemarcationException e) {
                    // A transaction failure is logged and ends the save with an error. Deletions
                    // of earlier ids stay persisted, and the remaining ids are not processed.
                    if (isLoggingError()) {
                        logError(e);
                    }
                    throw new ServletException(e);
                }
            }
        }

        // reset the deleted Ids
        setDeletedIds("");

        // create or update as needed
        for (Iterator iterator = getMacroBeans().iterator(); iterator.hasNext();) {

            MacroBean macro = (MacroBean) iterator.next();
            // An empty id marks a bean added on the page that has no repository item yet.
            String id = macro.getId();

            // The first duplicate name or missing macro ends the loop with an error. Deletions and
            // the creates or updates of earlier beans stay persisted, and later beans are not
            // processed.
            try {
            	
                // if this is a new bean create the macro
                if (StringUtils.isEmpty(id)) {
                    getQueryRuleService().createGlobalQueryRuleSetMacro(macro.getName(), macro.getDefinition());
                    messages.addConfirmCreatedMessage("confirm_object.macro", macro.getName());
                }
                // otherwise if the macro has been edited, update the macro object
                else {
                	// The stored macro is written only when its name or definition differs from
                	// the bean. Unchanged rows therefore produce no write and no confirmation
                	// message.
                	GlobalQueryRuleSetMacro globalQueryRuleSetMacro = 
                			getQueryRuleService().findGlobalQueryRuleSetMacroById(macro.getId());
                	// If the macro name or macro definition has been edited, update the macro.
                    if (!globalQueryRuleSetMacro.getName().equals(macro.getName()) ||
                            !globalQueryRuleSetMacro.getDefinition().equals(macro.getDefinition()) ) {
                    	globalQueryRuleSetMacro.setName(macro.getName());
                    	globalQueryRuleSetMacro.setDefinition(macro.getDefinition());
                    	globalQueryRuleSetMacro.writeInstance();
                        messages.addConfirmUpdateMessage("confirm_object.macro", macro.getName());
                    }
                }
            }
            catch (DuplicateItemNameException dex) {
                messages.addErrorUpdateMessage(locale, dex);
                errorRedirectOrForward(pRequest, pResponse, getErrorURL());

                return false;
            }
            catch (ItemNotFoundException ex) {
                messages.addErrorUpdateMessage(locale, ex);
                errorRedirectOrForward(pRequest, pResponse, getErrorURL());

                return false;
            }
        }

        // The page shows the saved macros with their ids.
        setNeedInitialization(true);
        redirectOrForward(pRequest, pResponse, getSuccessURL());

        // This returns false on success as well, since the response has already been redirected.
        return false;
    }

    /**
     * Sorts the Query Rule Macros table.
     *
     * @param pRequest  The current server request.
     * @param pResponse  The current server response.
     *
     * @throws ServletException whenever a servlet error occurs
     * @throws IOException whenever an I/O error occurs
     */
    @Override
    protected void tableOnSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {

        // This uses the same comparator as initialize, so the order after sorting matches the
        // order on first load.
        Collections.sort(getMacroBeans(), new MacrosEditFormHandler.MacroComparator());
        redirectOrForward(pRequest, pResponse, getSortURL());
    }

    /**
     * Checks if any of the Query Rule Macros names are duplicated.
     * 
     * @param pMacroNames An array of macro names.
     * @return The duplicate name or null.
     */
    private String checkDuplicated(String[] pMacroNames) {

        String duplicateName = null;

        // Blank names are never added to the set, so any number of empty macro rows never count as
        // duplicates. Only the first repeat is reported; for example, {"a", "", "b", "", "a"}
        // returns "a". The array and its elements must not be null, because each element is
        // dereferenced.
        Set nameSet = new HashSet();
        for (String macroName : pMacroNames) {
            if (nameSet.contains(macroName)) {
                duplicateName = macroName;
                break;
            }
            if (!macroName.equals("")) {
                nameSet.add(macroName);
            }
        }

        return duplicateName;
    }
}
