package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Map;

import javax.ejb.CreateException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This class is used for editing a QueryRuleGroup.
 */
public class EditQueryRuleGroupFormHandler extends QueryRuleSetFormHandler {

    //---------------------------------------------------------------------------
    /** class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/EditQueryRuleGroupFormHandler.java#2 $$Change: 651448 $";

    /**
     * Represents query rule group id parameter name;
     */
    public static final String QUERY_RULE_GROUP_ID_PARAMETER_NAME = "queryGroupId";

    /**
     * Represents firstCopyTemplate property name.
     */
    public static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";

    /**
     * Represents copyTemplate property name.
     */
    public static final String COPY_TEMPLATE_KEY = "copyTemplate";

    /**
     * Represents query rule group type.
     */
    public static final String QUERY_RULE_GROUP_TYPE = "Query Rule Group";

    // ---------------------------------------------------------------------------


    /**
     * Query Rule Group name property.
     */
    private String mQueryRuleGroupName;

    /**
     * Query Rule Group id property.
     */
    private String mQueryGroupId;

    /**
     * Query Rule Group id to be copied property.
     */
    private String mCopyQueryRuleGroupId;

    /**
     * URL to which client will be redirected on success save edit.
     */
    private String mSuccessEditNextURL;

    /**
     * Bean setter method for mCopyQueryRuleGroupId
     *
     * @param pCopyQueryRuleGroupId mCopyQueryRuleGroupId to set
     */
    @Override
    public void setCopyQueryRuleGroupId(String pCopyQueryRuleGroupId) {
        mCopyQueryRuleGroupId = pCopyQueryRuleGroupId;
    }

    /**
     * Bean getter method for mCopyQueryRuleGroupId
     *
     * @return mCopyQueryRuleGroupId
     */
    @Override
    public String getCopyQueryRuleGroupId() {
        return mCopyQueryRuleGroupId;
    }

    /**
     * Bean setter method for mSuccessEditNextURL
     *
     * @param pSuccessEditNextURL mSuccessEditNextURL to set
     */
    public void setSuccessEditNextURL(String pSuccessEditNextURL) {
        mSuccessEditNextURL = pSuccessEditNextURL;
    }

    /**
     * Bean getter method for mSuccessEditNextURL
     *
     * @return mSuccessEditNextURL
     */
    public String getSuccessEditNextURL() {
        return mSuccessEditNextURL;
    }

    /**
     * Bean getter method for mQueryRuleGroupName
     *
     * @return mQueryRuleGroupName
     */
    public String getQueryRuleGroupName() {
        return mQueryRuleGroupName;
    }

    /**
     * Bean setter method for mQueryGroupId
     *
     * @param pQueryGroupId mQueryGroupId to set
     */
    public void setQueryGroupId(String pQueryGroupId) {
        mQueryGroupId = pQueryGroupId;
    }

    /**
     * Bean getter method for mQueryGroupId
     *
     * @return mQueryGroupId
     */
    public String getQueryGroupId() {
        return mQueryGroupId;
    }

    /**
     * Bean setter method for mQueryRuleGroupName.
     *
     * @param pQueryRuleGroupName new Query Rule Group name.
     */
    public void setQueryRuleGroupName(String pQueryRuleGroupName) {
        mQueryRuleGroupName = pQueryRuleGroupName;
    }

    //---------------------------------------------------------------------------

    /**
     * This method is used for initializing  EditQueryRuleGroupFormHandler.
     *
     * @param pRequest           the servlet's request.
     * @param pInitProperties    Hash of properties to be used for initializing values.
     */
    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pInitProperties) {
        // The group id comes from the init properties under QUERY_RULE_GROUP_ID_PARAMETER_NAME
        // ("queryGroupId"), not from the request.
        String queryGroupId = (String) pInitProperties.get(QUERY_RULE_GROUP_ID_PARAMETER_NAME);
        try {
            final QueryRuleGroup editingQueryRuleGroup = getQueryRuleService().findQueryRuleGroupById(queryGroupId);
            // Name and id are both copied from the stored group, so the form starts from the
            // persisted values rather than from earlier form input.
            setQueryRuleGroupName(editingQueryRuleGroup.getName());
            setQueryGroupId(editingQueryRuleGroup.getId());
        } catch (final ItemNotFoundException nfex) {
            // initialize declares no checked exceptions, so a missing group is rethrown as
            // CriticalUIException, which must be unchecked for this to compile.
            throw new CriticalUIException(nfex);
        }
    }

    /**
     * Handles the save request.
     *
     * @param pRequest the servlet's request
     * @param pResponse the servlet's response
     * @return boolean indication of processing success
     * @throws javax.servlet.ServletException if another specified exception occurs while servicing the request
     * @throws java.io.IOException if an input or output error is detected when the context servlet handles the request
     */
    public boolean handleSave(final DynamoHttpServletRequest pRequest,
                              final DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {

        // On a validation failure nothing is renamed and the client goes to the error URL.
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        try {
            // The group is renamed by id to the name the form submitted; the returned group
            // supplies the node type and the child counts below.
            final QueryRuleGroup queryRuleGroup = getQueryRuleService().renameQueryRuleGroup(getQueryGroupId(),
                                                                                     getQueryRuleGroupName());
            // The form name fills both the name and the description arguments. The last argument
            // is true when the group has any children. "+" binds tighter than ">", so 0 child
            // groups and 2 child rules gives 0 + 2 > 0, which is true.
            final ItemInfoBean itemInfoBean = new ItemInfoBean(getQueryGroupId(),
                                                                     queryRuleGroup.getNodeType().toString(),
                                                                     getQueryRuleGroupName(),
                                                                     getQueryRuleGroupName(),
                                                                     queryRuleGroup.getChildQueryRuleGroups().size() +
                                                                             queryRuleGroup.getChildQueryRules().size()>0);

            getMessages(pRequest).addConfirmUpdateMessage(pRequest.getLocale(),
                                                          "confirm_object.query_rule_group",
                                                          getQueryRuleGroupName(),
                                                          itemInfoBean);
            // This is reached only after a successful rename; the error paths leave the flag
            // unchanged.
            setNeedInitialization(true);
            redirectOrForward(pRequest, pResponse, getSuccessURL());
        } catch (final ItemNotFoundException e) {
            getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), e);
            redirectOrForward(pRequest,
                                pResponse,
                                NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        } catch (final DuplicateItemNameException e) {
            getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
        // Returns false on every path. Each path has already redirected or forwarded.
        return false;
    }

    /**
     * Handles the save/edit next page request.
     *
     * @param pRequest the servlet's request
     * @param pResponse the servlet's response
     * @return boolean indication of processing success
     * @throws javax.servlet.ServletException if another specified exception occurs while servicing the request
     * @throws java.io.IOException if an input or output error is detected when the context servlet handles the request
     */
    public boolean handleSaveEditNext(final DynamoHttpServletRequest pRequest,
                              final DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {

        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        try {
            // This follows handleSave, except that success goes to successEditNextURL and a
            // duplicate name is reported through addErrorCreateMessage.
            final QueryRuleGroup queryRuleGroup = getQueryRuleService().renameQueryRuleGroup(getQueryGroupId(),
                                                                                     getQueryRuleGroupName());
            final ItemInfoBean itemInfoBean = new ItemInfoBean(getQueryGroupId(),
                                                                     queryRuleGroup.getNodeType().toString(),
                                                                     getQueryRuleGroupName(),
                                                                     getQueryRuleGroupName(),
                                                                     queryRuleGroup.getChildQueryRuleGroups().size() +
                                                                             queryRuleGroup.getChildQueryRules().size()>0);

            getMessages(pRequest).addConfirmUpdateMessage(pRequest.getLocale(),
                                                          "confirm_object.query_rule_group",
                                                          getQueryRuleGroupName(),
                                                          itemInfoBean);
            setNeedInitialization(true);
            redirectOrForward(pRequest, pResponse, getSuccessEditNextURL());
        } catch (final DuplicateItemNameException e) {
            getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(), e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (final ItemNotFoundException e) {
            getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), e);
            redirectOrForward(pRequest,
                                pResponse,
                                NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        }
        return false;
    }

    /**
     * Handles the copy query rule group request.
     * @param pRequest the servlet's request
     * @param pResponse the servlet's response
     * @return boolean indication of processing success
     * @throws javax.servlet.ServletException if another specified exception occurs while servicing the request
     * @throws java.io.IOException if an input or output error is detected when the context servlet handles the request
     */
    @Override
    public boolean handleCopyQueryRuleGroup(final DynamoHttpServletRequest pRequest,
                                                final DynamoHttpServletResponse pResponse)
                    throws ServletException, IOException, CreateException {
        // Delegates to the inherited copy using the copyQueryRuleGroupId property. On success the
        // request goes on to its page; a failure goes to the error URL.
        final boolean result = copyQueryRuleGroup(pRequest, pResponse, getCopyQueryRuleGroupId());
        if (!result) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
        return result;
    }
    
}
