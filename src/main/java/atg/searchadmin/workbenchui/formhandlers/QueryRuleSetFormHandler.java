package atg.searchadmin.workbenchui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.sort.QueryRuleSetComparator;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Handler of query rule set object. This class performs the following tasks: <br>
 * - create, rename and update operations for a query rule set <br>
 * - copying of query rule groups
 */
public class QueryRuleSetFormHandler extends SearchAdminFormHandler {
    
    // ---------------------------------------------------------
    // Constants
    // ---------------------------------------------------------
    
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QueryRuleSetFormHandler.java#2 $$Change: 651448 $";
    
    /**
     * This name is also used as the redirect parameter after create and rename.
     */
    private static final String QUERY_RULE_SET_ID_PARAMETER_NAME = "querySetId";

    private static final String PROJECT_ID_PARAMETER_NAME = "projectId";
    
    /**
     * This is used only as the type label in "in use" error messages.
     */
    public static final String QUERY_RULE_SET_TYPE = "Query Rule Set";
    
    // ---------------------------------------------------------
    // Property: QuerySetId
    // ID of the edited Query Rule Set;
    // ---------------------------------------------------------
    private String mQuerySetId;

    // ID of the Query Rule Group to copy
    private String mCopyQueryRuleGroupId;
    
    public String getCopyQueryRuleGroupId() {
		return mCopyQueryRuleGroupId;
	}

	public void setCopyQueryRuleGroupId(String pCopyQueryRuleGroupId) {
		this.mCopyQueryRuleGroupId = pCopyQueryRuleGroupId;
	}

	public String getQuerySetId() {
        return mQuerySetId;
    }
    
    public void setQuerySetId(String pQuerySetId) {
        mQuerySetId = pQuerySetId;
    }
    
    /**
     * Returns the id of the set after the current one, in ascending QueryRuleSetComparator order.
     * It returns null when the current set is last, is not found, or no sets exist. For example,
     * with sorted ids [A, B, C], current B gives C and current C gives null.
     */
    public String getNextQuerySetId() {

        // Sorting a new ArrayList leaves the order of the collection returned by the service
        // unchanged.
        List<QueryRuleSet> allQueryRuleSets = new ArrayList<QueryRuleSet>(getQueryRuleService().getAllQueryRuleSets());
        QueryRuleSetComparator queryRuleSetComparator = new QueryRuleSetComparator();
        queryRuleSetComparator.setSortMode("asc");
    	Collections.sort(allQueryRuleSets, queryRuleSetComparator);
        
        boolean found = false;
        String nextId = null;
        // The loop stops as soon as nextId is set, so only the element right after the match is
        // taken.
        for (int i = 0; nextId == null && i < allQueryRuleSets.size(); i++) {
            String id = allQueryRuleSets.get(i).getId();
            if (found) {
                nextId = id;
            } else if (id.equals(getQuerySetId())) {
                found = true;
            }
        }
 
        return nextId;
    }
    
    // ---------------------------------------------------------
    // Property: QuerySetName
    // Name of the edited Query Rule Set;
    // ---------------------------------------------------------
    private String mQuerySetName;
    
    public String getQuerySetName() {
        return mQuerySetName;
    }
    
    public void setQuerySetName(String pQuerySetName) {
        mQuerySetName = pQuerySetName;
    }
    
    // ---------------------------------------------------------
    // Property: QuerySetDescription
    // Description of the edited Query Rule Set;
    // ---------------------------------------------------------
    private String mQuerySetDescription;
    
    public String getQuerySetDescription() {
        return mQuerySetDescription;
    }
    
    public void setQuerySetDescription(String pQuerySetDescription) {
        mQuerySetDescription = pQuerySetDescription;
    }

    // ---------------------------------------------------------
    // Property: SearchProjects
    // Ids of the Search Projects associated with this Query Rule Set;
    // ---------------------------------------------------------
    private String[] mSearchProjects;
    
    public String[] getSearchProjects() {
        return mSearchProjects;
    }
    
    public void setSearchProjects(String[] pSearchProjects) {
        mSearchProjects = pSearchProjects;
    }

    // ---------------------------------------------------------
    // Property: Sort
    // Sort parameter;
    // ---------------------------------------------------------
    private String mSort;
    
    public String getSort() {
        return mSort;
    }
    
    public void setSort(String pSort) {
        mSort = pSort;
    }
    
    /**
     * Initializes the handler. Search project Id or Query
     * Rule Set Id should be provided.
     * 
     * @param pRequest the ServletRequest object
     * @param pParams the Map containing key/value pairs of arguments
     */
    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {

        // A querySetId parameter means an existing set is being edited. Without it, a new set is
        // being created, optionally inside a project.
        String querySetId = (String) pParams.get(QUERY_RULE_SET_ID_PARAMETER_NAME);
        if (querySetId != null) {
            try {
                // editing existing query rule set
                QueryRuleSet editingQueryRuleSet = getQueryRuleService().findQueryRuleSetById(querySetId);
                // The fields are set only after the lookup succeeds. An unknown id leaves them
                // unchanged and escapes as CriticalUIException instead of becoming a form error.
                setQuerySetId(querySetId);
                setQuerySetName(editingQueryRuleSet.getName());
                setQuerySetDescription(editingQueryRuleSet.getDescription());

                String localAdapterId = getContentService().getLocalCustomizationAdapterId();
                Collection<SearchProject> selectedProjects =
                    getSearchProjectService().findSearchProjectsByCustomizationItem(CustomizationType.QUERY_RULES.toString(),
                                                                                    localAdapterId, querySetId);
                // The array has the exact size of the result and is filled in iteration order. An
                // empty result gives an empty array, not null.
                mSearchProjects = new String[selectedProjects.size()];
                Iterator<SearchProject> it = selectedProjects.iterator();
                int i = 0;
                while (it.hasNext()) {
                    mSearchProjects[i] = (it.next()).getId();
                    i++;
                }
            } catch (ItemNotFoundException nfex) {
                throw new CriticalUIException(nfex);
            }
            
        } else {
            // creating rule set in the context of project
            String projectId = (String) pParams.get(PROJECT_ID_PARAMETER_NAME);
            // When neither parameter is present, mSearchProjects keeps whatever value it already
            // held.
            if (projectId != null) {
                mSearchProjects = new String[] { projectId };
            }
        }
    }

    /**
     * Creates a Query Rule Set.
     * 
     * @param pRequest the DynamoHttpServletRequest object
     * @param pResponse the DynamoHttpServletResponse object
     * @return false indicating that the form should not be re-evaluated
     * 
     * @throws ServletException whenever a servlet error occurs
     * @throws IOException whenever an I/O error occurs
     * @throws CreateException
     * @throws ObjectNotFoundException
     * @throws FinderException
     * @throws PersistenceException
     */
    public boolean handleCreate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, CreateException,
            ObjectNotFoundException, PersistenceException, FinderException {

        return createSet(pRequest, pResponse, getSuccessURL(), QUERY_RULE_SET_ID_PARAMETER_NAME);
    }
    
    /**
     * Creates a Query Rule Set and redirects to add Query Rule Groups to it.
     * 
     * @param pRequest the DynamoHttpServletRequest object
     * @param pResponse the DynamoHttpServletResponse object
     * @return false indicating that the form should not be re-evaluated
     * 
     * @throws ServletException whenever a servlet error occurs
     * @throws IOException whenever an I/O error occurs
     * @throws CreateException
     * @throws ObjectNotFoundException
     * @throws FinderException
     * @throws PersistenceException
     */
    public boolean handleCreateAddGroups(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) 
            throws ServletException, IOException, CreateException,
            ObjectNotFoundException, PersistenceException, FinderException {

        // The new set's id is passed as "parentId" here, while plain create passes it as
        // querySetId. The target page decides which name it reads.
        return createSet(pRequest, pResponse, getSuccessAlternativeURL(), "parentId");
    }

    /**
     * Creates a Query Rule Set.
     * 
     * @param pRequest
     * @param pResponse
     * @param pSuccessURL
     * @param pParamName name of the parameter for success redirection 
     * @return false indicating that the form should not be re-evaluated
     * @throws ServletException
     * @throws IOException
     * @throws CreateException
     * @throws ObjectNotFoundException
     * @throws PersistenceException
     * @throws FinderException
     */
    private boolean createSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pSuccessURL, String pParamName)
            throws ServletException, IOException, CreateException,
            ObjectNotFoundException, PersistenceException, FinderException {
        
        // Validates form content.
        if (!validate(pRequest, pResponse)) {
            // creation is not made due to validation errors
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());

            return false;
        }

        try {
            // create query rule set instance and register it for search projects
            QueryRuleSet newQueryRuleSet = getQueryRuleService().createQueryRuleSet(getQuerySetName(), getQuerySetDescription());
            // This runs after creation because it needs the new set's id. The set is attached to
            // exactly the projects selected in the form.
            getContentService().updateProjectCustomizationDataSelections(CustomizationType.QUERY_RULES, 
                    newQueryRuleSet.getId(), getSearchProjects());

            ItemInfoBean itemInfoBean = new ItemInfoBean(newQueryRuleSet.getId(), 
                    newQueryRuleSet.getNodeType().toString(), newQueryRuleSet.getName(), newQueryRuleSet.getDescription(), 
                    // Get the Workbench UI logical Query Rule Set index
                    CustomizationItemHelper.getQuerySetIndex(getQueryRuleService(), newQueryRuleSet.getName()), false);
            getMessages(pRequest).addConfirmCreatedMessage(pRequest.getLocale(), 
                    "confirm_object.query_rule_set", newQueryRuleSet.getName(), itemInfoBean);

            // redirect to the success page
            String url = addParamToURL(pSuccessURL, pParamName, newQueryRuleSet.getId());
            // Only the success path requests initialization. The duplicate-name path leaves the
            // submitted values in place for the error page.
            setNeedInitialization(true);
            redirectOrForward(pRequest, pResponse, url);
        } catch (DuplicateItemNameException dex) {
            // The error is keyed by the submitted name and shows the type label plus the name, as
            // in rename and update.
            getMessages(pRequest).addErrorMessage(getQuerySetName(),
                    "error_message.in.use", new String[] { QUERY_RULE_SET_TYPE, getQuerySetName() });
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        // This always returns false, because every path has already redirected or forwarded.
        return false;
    }
    
    /**
     * Renames a Query Rule Set. This function is invoked from the rename page.
     * 
     * @param pRequest the DynamoHttpServletRequest object
     * @param pResponse the DynamoHttpServletResponse object
     * @return false indicating that the form should not be re-evaluated
     * 
     * @throws ServletException whenever a servlet error occurs
     * @throws IOException whenever an I/O error occurs
     */
    public boolean handleRename(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ServletException, IOException {

        // Validates form content.
        if (!validate(pRequest, pResponse)) {
            // update is not made due to validation errors
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());

            return false;
        }
        
        try {
            getQueryRuleService().renameQueryRuleSet(getQuerySetId(), getQuerySetName());

            // update is made, redirect to the success page
            String url = addParamToURL(getSuccessURL(), QUERY_RULE_SET_ID_PARAMETER_NAME, getQuerySetId());
            getMessages(pRequest).addConfirmUpdateMessage("confirm_object.query_rule_set", getQuerySetName());
            redirectOrForward(pRequest, pResponse, url);
            
        } catch (DuplicateItemNameException dex) {
            getMessages(pRequest).addErrorMessage(getQuerySetName(),
                    "error_message.in.use", new String[] { QUERY_RULE_SET_TYPE, getQuerySetName() });
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            
        } catch (ItemNotFoundException ex) {
            getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), ex);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        return false;
    }

    /**
     * Updates a Query Rule Set. This function is invoked from the edit page.
     * 
     * @param pRequest the DynamoHttpServletRequest object
     * @param pResponse the DynamoHttpServletResponse object
     * @return false indicating that the form should not be re-evaluated
     * 
     * @throws IOException whenever an I/O error occurs
     * @throws ServletException whenever a servlet error occurs
     * @throws ObjectNotFoundException
     * @throws FinderException
     * @throws CreateException
     * @throws PersistenceException
     */
    public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws IOException, ServletException, ObjectNotFoundException,
            PersistenceException, CreateException, FinderException {

        // updateQueryRuleSet never redirects, so each caller picks its own success URL. A
        // validation failure also returns false and goes to the error URL.
        boolean updated = updateQueryRuleSet(pRequest, pResponse);
        if (updated) {
            redirectOrForward(pRequest, pResponse, getSuccessURL());
        } else {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        return false;
    }

    /**
     * Updates a Query Rule Set and redirects to the alternative success page.
     *
     * @param pRequest the DynamoHttpServletRequest object
     * @param pResponse the DynamoHttpServletResponse object
     * @return false indicating that the form should not be re-evaluated
     *
     * @throws IOException whenever an I/O error occurs
     * @throws ServletException whenever a servlet error occurs
     * @throws ObjectNotFoundException
     * @throws FinderException
     * @throws CreateException
     * @throws PersistenceException
     */
    public boolean handleUpdateEditNext(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException, ObjectNotFoundException,
            PersistenceException, CreateException, FinderException {

        boolean updated = updateQueryRuleSet(pRequest, pResponse);
        if (updated) {
            // Unlike handleUpdate, this path requests initialization before moving to the
            // alternative page.
            setNeedInitialization(true);
            redirectOrForward(pRequest, pResponse, getSuccessAlternativeURL());
        } else {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        return false;
    }

    /**
     * Updates the Query Rule Set.
     *
     * @param pRequest
     * @param pResponse
     * @return true if the update was made
     * @throws ObjectNotFoundException
     * @throws PersistenceException
     * @throws CreateException
     * @throws FinderException
     */
    private boolean updateQueryRuleSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws ObjectNotFoundException, PersistenceException, CreateException, FinderException {

        // Validates form content.
        if (!validate(pRequest, pResponse)) {
            // update is not made due to validation errors
            return false;
        }
        
        try {
            QueryRuleSet editQueryRuleSet =
                getQueryRuleService().updateQueryRuleSet(getQuerySetId(), getQuerySetName(), getQuerySetDescription());
            // Project selections use the form's querySetId, not the id of the returned object.
            getContentService().updateProjectCustomizationDataSelections(CustomizationType.QUERY_RULES, 
                    getQuerySetId(), getSearchProjects());

            // update is made, adding confirmation message
            ItemInfoBean itemInfoBean = new ItemInfoBean(getQuerySetId(), editQueryRuleSet.getNodeType().toString(),
                    getQuerySetName(), getQuerySetDescription(), editQueryRuleSet.getChildQueryRuleGroups().size() > 0);
            getMessages(pRequest).addConfirmUpdateMessage(pRequest.getLocale(),
                    "confirm_object.query_rule_set", editQueryRuleSet.getName(), itemInfoBean);

            // update made
            return true;
        } catch (DuplicateItemNameException dex) {
            getMessages(pRequest).addErrorMessage(getQuerySetName(),
                    "error_message.in.use", new String[] { QUERY_RULE_SET_TYPE, getQuerySetName() });
        } catch (ItemNotFoundException nfex) {
            getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), nfex);
        }
        
        // update not made
        return false;
    }

    /**
     * Copies a Query Rule Group.
     * 
     * @param pRequest the DynamoHttpServletRequest object
     * @param pResponse the DynamoHttpServletResponse object
     * @param pCopyQueryRuleGroupId
     * @return true if the Query Rule Group was copied
     * 
     * @throws ServletException whenever a servlet error occurs
     * @throws IOException whenever an I/O error occurs
     * @throws CreateException
     */
    protected boolean copyQueryRuleGroup(DynamoHttpServletRequest pRequest,
            DynamoHttpServletResponse pResponse,
            String pCopyQueryRuleGroupId) throws ServletException, IOException,
            CreateException {
		try {
			MessageResources r = getMessageResources(pRequest);
			// Both templates are read in the request locale and passed to the service that names
			// the copy.
			String firstCopyTemplate = r.getMessageFromBundle(pRequest.getLocale(), "firstCopyTemplate");
			String copyTemplate = r.getMessageFromBundle(pRequest.getLocale(), "copyTemplate");
			QueryRuleGroup newGroup = getQueryRuleService().copyQueryRuleGroup(pCopyQueryRuleGroupId, firstCopyTemplate, copyTemplate);

			// hasChildren is true when the copy has at least one child group or rule. The parent
			// id and type are taken from the copy itself.
			ItemInfoBean itemInfoBean = new ItemInfoBean(newGroup.getId(), newGroup.getNodeType().toString(), newGroup.getName(),
					newGroup.getName(), newGroup.getSeq(), (newGroup.getChildQueryRuleGroups().size() + newGroup.getChildQueryRules().size()) > 0, 
					newGroup.getParentNode().getId(), newGroup.getParentNodeType());
			getMessages(pRequest)
					.addConfirmCreatedMessage(pRequest.getLocale(),
							"confirm_object.query_rule_group",
							newGroup.getName(), itemInfoBean);

			return true;
		} catch (ItemNotFoundException e) {
			getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(), e);
		} catch (DuplicateItemNameException e) {
			// TODO to check this Exception is really thrown if there is already an existing Query Rule Group with the same name.
			getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(), e);
		}
		
		// Both failures are recorded as create errors. Returning false sends the caller to the
		// error URL.
		return false;
	}

	/**
	 * Copies a Query Rule Group.
	 * 
	 * @param pRequest
	 *            the DynamoHttpServletRequest object
	 * @param pResponse
	 *            the DynamoHttpServletResponse object
	 * @return false indicating that the form should not be re-evaluated
	 * @throws ServletException
	 *             whenever a servlet error occurs
	 * @throws IOException
	 *             whenever an I/O error occurs
	 */
	public boolean handleCopyQueryRuleGroup(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws ServletException,
			IOException, CreateException {

		// The group to copy comes from the copyQueryRuleGroupId form property, not from a request
		// parameter.
		boolean result = copyQueryRuleGroup(pRequest, pResponse, getCopyQueryRuleGroupId());
		if (result) {
			// Initialization is requested only after a successful copy.
			setNeedInitialization(true);
			redirectOrForward(pRequest, pResponse, getSuccessURL());
		} else {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}

		return false;
	}

}
