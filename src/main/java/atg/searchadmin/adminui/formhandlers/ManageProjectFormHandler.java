package atg.searchadmin.adminui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.DuplicateProjectNameException;
import atg.searchadmin.repository.service.exception.DuplicateRecordException;
import atg.searchadmin.repository.service.exception.DuplicateTargetTypeAndContentLabelException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.UsageException;
import atg.searchadmin.utils.CopyUtil;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This form handler is responsible for creating or updating a search project.
 *
 */
public class ManageProjectFormHandler extends SearchAdminFormHandler {
    //-------------------------------------
    // Class version string
    //-------------------------------------
    /** CVS version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/ManageProjectFormHandler.java#2 $$Change: 651448 $";//$NON-NLS-1$

    //-------------------------------------
    // Members
    //-------------------------------------
    /** The parameter name to get the project id */
    private static final String PROJECT_ID_PARAMETER_NAME = "projectId"; //$NON-NLS-1$

    /** The parameter name to get the specific action */
    private static final String ACTION_PARAMETER_NAME = "action"; //$NON-NLS-1$

    /** The action to create new object */
    private static final String NEW_ACTION_PARAMETER = "new"; //$NON-NLS-1$

    /** The action to edit object */
    private static final String EDIT_ACTION_PARAMETER = "edit"; //$NON-NLS-1$

    /** The action to copy object */
    private static final String COPY_ACTION_PARAMETER = "copy"; //$NON-NLS-1$

    /** The resource bundle key that uses as a first copy template */
    private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate"; //$NON-NLS-1$

    /** The resource bundle key that uses as a copy template */
    private static final String COPY_TEMPLATE_KEY = "copyTemplate"; //$NON-NLS-1$


    /** The project id */
    private String mProjectId;
    /** The project name */
    private String mProjectName;
    /** The project description */
    private String mProjectDescription;
    /** the target type of project */
    private String mTargetType;
    /** the primary environment id of project */
    private String mPrimaryEnvironmentId;
    /** The action of this form handler */
    private String mAction;
    /** this value is true if content is empty */
    private boolean mNoContent;
    /** A helper form handler used to manage the partition */
    private ManagePartitionFormHandler mManagePartitionFormHandler;

    //-------------------------------------
    // Properties
    //-------------------------------------
    /**
     * Return all available target types of this project
     *
     * @return Collection of target types
     */
    @SuppressWarnings("unchecked")
    public Collection<String> getAllTargetTypes()
    {
        // in case of 'new' and default target type we return default target type
        // only
        String defaultTargetType = getSearchProjectService().getDefaultTargetType();
        // The default-only list is returned in four cases: for a new project, for an empty project
        // id, when editing a project already on the default type, and when the action is none of
        // new, edit or copy. Collections.singletonList is immutable, so the branches below replace
        // it with the service's collection before removing anything.
        Collection<String> targetTypes = Collections.singletonList(defaultTargetType);

        // if this project is new
        // or in this project we edit project which already have target type and
        // is not default target type
        if (NEW_ACTION_PARAMETER.equals(getAction()) ||
                StringUtils.isEmpty(getProjectId())) {
            // A new project, or one without an id yet, may only use the default target type.
            return targetTypes;
        } else if (EDIT_ACTION_PARAMETER.equals(getAction())) {
            // The comparison ignores case. A project already on the default type keeps the default
            // as its only choice.
            if (defaultTargetType.equalsIgnoreCase(getTargetType())) {
                return targetTypes;
            } else {
                // The choices are every multisite target type minus the default and minus the
                // types held by sibling projects under the same parent. If the routing repository
                // throws, the error is logged and the list is returned as it stood at that point.
                try {
                    // we only exclude target types which are used in another project
                    targetTypes = ServiceFactory.getInstance().getMultisiteService().getTargetTypes();
                    // remove default target type from set
                    targetTypes.remove(defaultTargetType);
                    // get parent project for this one
                    SearchProject parentProject = getSearchProjectService().getParentProject(getProjectId());
                    // Siblings are the children of this project's parent. The project itself is
                    // skipped so that its current target type stays selectable.
                    for(SearchProject sibling : getSearchProjectService().getChildProjects(parentProject.getId())) {
                        // exclude current project
                        if (!sibling.getId().equals(getProjectId())) {
                            targetTypes.remove(sibling.getTargetType());
                        }
                    }
                } catch (RoutingRepositoryException e) {
                    if (isLoggingError()) {
                        logError(e);
                    }
                    // do nothing
                }
                return targetTypes;
            }
        } else if (COPY_ACTION_PARAMETER.equals(getAction())) {
            // In copy mode the project id names the project being copied, which becomes the parent
            // (see getParentProject). So the types already used by its child projects are
            // excluded, along with the default.
            try {
                // we only exclude target types which are used in another project
                targetTypes = ServiceFactory.getInstance().getMultisiteService().getTargetTypes();
                // remove default target type from set
                targetTypes.remove(defaultTargetType);
                for(SearchProject sibling : getSearchProjectService().getChildProjects(getProjectId())) {
                    targetTypes.remove(sibling.getTargetType());
                }
            } catch (RoutingRepositoryException e) {
                if (isLoggingError()) {
                    logError(e);
                }
                // do nothing
            }
            return targetTypes;
        }

        // Reached when the project id is set and the action is null or any value other than new,
        // edit or copy.
        return targetTypes;
    }

    /**
     * Return project id
     *
     * @return project id
     */
    public String getProjectId() {
        return mProjectId;
    }

    /**
     * Set project id
     *
     * @param pProjectId
     *            , the projectId to set
     */
    public void setProjectId(String pProjectId) {
        this.mProjectId = pProjectId;
    }

    /**
     * Return project name
     *
     * @return project name
     */
    public String getProjectName() {
        return mProjectName;
    }

    /**
     * Set project name
     *
     * @param pProjectName
     */
    public void setProjectName(String pProjectName) {
        this.mProjectName = pProjectName;
    }

    /**
     * Return project description
     *
     * @return project description
     */
    public String getProjectDescription() {
        return mProjectDescription;
    }

    /**
     * Set project description
     *
     * @param pProjectDescription
     */
    public void setProjectDescription(String pProjectDescription) {
        this.mProjectDescription = pProjectDescription;
    }

    /**
     * Return the manage partition form handler This form handler is used to
     * modify the partition of a search project.
     *
     * @return the manage partition form handler
     */
    public ManagePartitionFormHandler getManagePartitionFormHandler() {
        return mManagePartitionFormHandler;
    }

    /**
     * Set the manage partition form handler This form handler is used to modify
     * the partition of a search project.
     *
     * @param pManagePartitionFormHandler
     */
    public void setManagePartitionFormHandler(
    		ManagePartitionFormHandler pManagePartitionFormHandler) {
        this.mManagePartitionFormHandler = pManagePartitionFormHandler;
    }

    /**
     * Return the action value
     *
     * @return the action value
     */
    public String getAction() {
        return mAction;
    }

    /**
     * Set the action value
     *
     * @param pAction
     *            , the action value to set
     */
    public void setAction(String pAction) {
        this.mAction = pAction;
    }

    /**
     * Return the target type value
     *
     * @return the target type value
     */
    public String getTargetType() {
        return mTargetType;
    }

    /**
     * Set the target type value
     *
     * @param pTargetType
     *            , the target type value to set
     */
    public void setTargetType(String pTargetType) {
        this.mTargetType = pTargetType;
    }

    /**
     * Return the primary environment value
     *
     * @return the primary environment value
     */
    public String getPrimaryEnvironmentId() {
        return mPrimaryEnvironmentId;
    }

    /**
     * Set the primary environment value
     *
     * @param pPrimaryEnvironmentId
     *            , the primary environment value to set
     */
    public void setPrimaryEnvironmentId(String pPrimaryEnvironmentId) {
        this.mPrimaryEnvironmentId = pPrimaryEnvironmentId;
    }

    /**
     * Return true if content is empty
     *
     * @return true if content is empty
     */
    public boolean isNoContent() {
        return mNoContent;
    }

    /**
     * Set true if content is empty
     *
     * @param pNoContent
     */
    public void setNoContent(boolean pNoContent) {
        this.mNoContent = pNoContent;
    }

    /**
     * Return parent project object. Copy operation different from Add/Update so
     * in copy we use SearchProjectService.getSearchProjectById to get project
     * by its id, and in the next operations we use
     * SearchProjectService.getParentProject
     *
     * @return parent project
     */
    public SearchProject getParentProject() {
        // In copy mode the project id refers to the project being copied, so that project itself
        // is the parent. If it is missing, the error is logged and null is returned. Every other
        // action asks the service for the parent of the project id.
        if (COPY_ACTION_PARAMETER.equals(getAction())) {
            try {
                return getSearchProjectService().getSearchProjectById(
                        getProjectId());
            } catch (ObjectNotFoundException e) {
                if (isLoggingError()) {
                    logError(e);
                }
                return null;
            }
        }

        // in next operations use default method
        return getSearchProjectService().getParentProject(getProjectId());
    }

    /**
     * This property check if current project doesn't have any content. For
     * check the current project and its linked projects will be used.
     *
     * @return true if content is empty
     */
    public boolean isEmptyContent() {
        // No project id means a new project, which cannot have content yet.
        if (StringUtils.isEmpty(getProjectId())) {
            // in case of 'new'
            return true;
        }
        try {
            // retrieve current project
            SearchProject project = getSearchProjectService()
                    .getSearchProjectById(getProjectId());

            // check current partition
            List<LogicalPartition> logicalPartitions = project.getIndex()
                    .getLogicalPartitions();
            // More than one logical partition counts as content, whatever the partitions hold.
            if (logicalPartitions.size() > 1) {
                // has content
                return false;
            }

            // With a single partition, its content sources decide.
            LogicalPartition partition = logicalPartitions.get(0);
            Collection<ContentSource> content = getSearchProjectService()
                    .getContentSourcesByPartition(partition);
            if (!content.isEmpty()) {
                return false;
            }

            // check linked projects
            for (Object proj : project.getChildProjects()) {
                // Linked child projects count as well. Only the first partition of each is
                // checked, and any content source there makes the whole project non-empty.
                SearchProject linkedProject = (SearchProject) proj;
                partition = linkedProject.getIndex().getLogicalPartitions().get(0);

                content = getSearchProjectService()
                        .getContentSourcesByPartition(partition);
                if (!content.isEmpty()) {
                    // has content
                    return false;
                }
            }
        } catch (ObjectNotFoundException e) {
            // Lookup failures are logged and fall through to true, so a project that cannot be
            // read is reported as having no content.
            if (isLoggingError()) {
                logError(e);
            }
        } catch (FinderException e) {
            if (isLoggingError()) {
                logError(e);
            }
        }

        return true;
    }

    /**
     * Handler for meta-handle create project
     *
     * @param pRequest
     * @param pResponse
     * @return
     * @throws ServletException
     * @throws IOException
     */
    public boolean handleCreate(DynamoHttpServletRequest pRequest,
    		DynamoHttpServletResponse pResponse) throws ServletException,
            IOException {
        // The partition handler only validates when this form is valid, because of the else-if. A
        // failing form never adds partition-level messages.
        boolean result = true;

        if (!validate(pRequest, pResponse)) {
            // invalid request
            result = false;
        } else if (!getManagePartitionFormHandler().validate(pRequest, pResponse)) {
            result = false;
        }

        if (!result) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        SearchProject newProject;
        // The project and its initial partition are created in one service call. The partition
        // name, description and content label come from the partition handler.
        try {
            // create new search project
            newProject = getSearchProjectService().createSearchProject(getProjectName(),
                    getProjectDescription(), isNoContent(),
                    getManagePartitionFormHandler().getPartitionName(),
                    getManagePartitionFormHandler().getPartitionDescription(),
                    getManagePartitionFormHandler().getContentLabel(),
                    pRequest.getLocale());
        } catch (PersistenceException e) {
            if (isLoggingError()) {
                logError(e);
            }
            // Persistence failures are not shown as form errors. They propagate as
            // CriticalUIException carrying the underlying cause.
            throw new CriticalUIException(e.getCause());
        } catch (DuplicateRecordException e) {
            // A duplicate project name or a duplicate target-type/content-label pair becomes a
            // form error. Any other duplicate is treated as critical.
            if (isLoggingDebug()) {
                logDebug(e);
            }
            // error messages for duplicate
            if (e instanceof DuplicateProjectNameException) {
                getMessages(pRequest)
                        .addErrorMessage(
                                "error_message.7.in.use", getProjectName());
            } else if(e instanceof DuplicateTargetTypeAndContentLabelException){
				getMessages(pRequest)
				    .addErrorMessage("error_message.7_1_4.in.use");
            } else {
                throw new CriticalUIException(e);
            }

            result = false;
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return result;
        }

        // set the new project id
        setProjectId(newProject.getId());

        // show the information message
        getMessages(pRequest).addConfirmCreatedMessage(
                "confirm_object.project", mProjectName);

        // update tree
        getNavigationStateComponent(pRequest).setUpdate(true);

        // The new project id is added to the success URL as projectId, so the next page opens the
        // created project.
        redirectOrForward(pRequest, pResponse, addParamToURL(getSuccessURL(),
                PROJECT_ID_PARAMETER_NAME, getProjectId()));

        // Returns false because the response has already been redirected or forwarded.
        return false;
    }

    /**
     * Handler for meta-handle update project
     *
     * @param pRequest
     * @param pResponse
     * @return
     * @throws ServletException
     * @throws IOException
     */
    public boolean handleUpdate(DynamoHttpServletRequest pRequest,
    		DynamoHttpServletResponse pResponse) throws ServletException,
            IOException, ObjectNotFoundException {
        boolean result = true;

        if (!validate(pRequest, pResponse)) {
            // invalid request
            result = false;
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return result;
        }

        // A missing project escapes as ObjectNotFoundException, which is declared on this method,
        // rather than becoming a form error.
        SearchProject project = getSearchProjectService().getSearchProjectById(getProjectId());
        // Compared before updateSearchProject, which is handed this same project object.
        final boolean nameIsChanged = !project.getName().equals(getProjectName());

        try {
            // update search project
            getSearchProjectService().updateSearchProject(project,
                    getProjectName(), getProjectDescription(),
                    getTargetType(),
                    isNoContent());
        } catch (PersistenceException e) {
            if (isLoggingError()) {
                logError(e);
            }
            throw new CriticalUIException(e.getCause());
        } catch (DuplicateRecordException e) {
            if (isLoggingDebug()) {
                logDebug(e);
            }
            // error messages for duplicate
            if (e instanceof DuplicateProjectNameException) {
                getMessages(pRequest)
                        .addErrorMessage(
                        		"error_message.7.in.use", getProjectName());
            } else if(e instanceof DuplicateTargetTypeAndContentLabelException){
				getMessages(pRequest)
				    .addErrorMessage("error_message.7_1_4.in.use");
            } else {
                throw new CriticalUIException(e);
            }

            result = false;
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return result;
        }

        // show the information message
        getMessages(pRequest).addConfirmUpdateMessage(
                "confirm_object.project", mProjectName);

        // Only a rename triggers a navigation tree refresh.
        if (nameIsChanged) {
        	// update tree
        	getNavigationStateComponent(pRequest).setUpdate(true);
        }

        redirectOrForward(pRequest, pResponse, getSuccessURL());

        return false;
    }

    /**
     * Makes the submitted environment the project's primary one by moving the target name onto it.
     * With no current primary, the default target type is used. Nothing is written when the
     * submitted id is already the primary.
     */
    public boolean handleSetPrimaryEnvironment(DynamoHttpServletRequest pRequest,
                               DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, ObjectNotFoundException, RoutingRepositoryException {
        RoutingSystemService rss = getRoutingSystemService();
        SearchProjectService projectService = getSearchProjectService();
        SearchProject project = projectService.getSearchProjectById(getProjectId());

        SearchEnvironment primaryEnvironment = null;
        try {
            // A project without a primary environment is expected here and is handled as null
            // below.
            primaryEnvironment = projectService.findPrimaryEnvironment(project);
        } catch (ObjectNotFoundException e) {
            // do nothing
        }
        if (primaryEnvironment == null || !primaryEnvironment.getId().equals(getPrimaryEnvironmentId())) {
            // we should change primary environment
            SearchEnvironment newPrimaryEnvironment = rss.getSearchEnvironment(getPrimaryEnvironmentId());
            String targetType = projectService.getDefaultTargetType();
            if (primaryEnvironment != null) {
                // the new primary environment takes over the old one's target type
                targetType = primaryEnvironment.getTargetName();
                // The old environment is cleared and saved before the new one gets the name, so
                // the two never carry the same target name at once.
                primaryEnvironment.setTargetName(null);
                rss.updateSearchEnvironment(primaryEnvironment);
            }
            newPrimaryEnvironment.setTargetName(targetType);
            rss.updateSearchEnvironment(newPrimaryEnvironment);
        }
        // show the information message
        getMessages(pRequest).addConfirmUpdateMessage(
                "confirm_object.project", project.getName());

        redirectOrForward(pRequest, pResponse, getSuccessURL());

        return false;
    }

    //-------------------------------------
    // Method overrides
    //-------------------------------------
    /**
     * {@inheritDoc} For initialize this form handler the
     * 'action' and 'projectId' parameter are used.
     */
    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
        DynamoHttpServletRequest req = ServletUtil.getDynamoRequest(pRequest);

        // For "new", only the partition handler is initialized and no project is loaded. Every
        // other action loads the project named by projectId.
        setAction((String) pParams.get(ACTION_PARAMETER_NAME));

        if (NEW_ACTION_PARAMETER.equals(getAction())) {
            // initialize partition form handler
        	getManagePartitionFormHandler().initialize(pRequest, pParams);
        } else {
            String projectId = (String) pParams.get(PROJECT_ID_PARAMETER_NAME);
            SearchProjectService projectService = getSearchProjectService();
            SearchProject project;
            try {
                // A missing project is critical, since neither edit nor copy can proceed without
                // it.
                project = projectService.getSearchProjectById(projectId);
            } catch (ObjectNotFoundException e) {
                if (isLoggingError()) {
                    logError(e);
                }
                throw new CriticalUIException(e);
            }

            // set the project id
            setProjectId(projectId);
            // set noContent parameter
            setNoContent(project.isNoContent());

            // For an action other than copy or edit, only the project id and noContent are set.
            if (COPY_ACTION_PARAMETER.equals(getAction())) {
                // A copy gets a name that no project uses yet, and it keeps the source project's
                // description and target type.
                setProjectName(getProjectCopyName(req, project.getName()));
                setProjectDescription(project.getDescription());
                setTargetType(project.getTargetType());
            } else if (EDIT_ACTION_PARAMETER.equals(getAction())) {
                setProjectName(project.getName());
                setProjectDescription(project.getDescription());
                try {
                    // When editing, the target type and primaryEnvironmentId come from the primary
                    // environment. Without one, the default type is used and primaryEnvironmentId
                    // stays unset.
                    SearchEnvironment primaryEnv = projectService.findPrimaryEnvironment(project);
                    setTargetType(primaryEnv.getTargetName());
                    setPrimaryEnvironmentId(primaryEnv.getId());
                } catch (ObjectNotFoundException e) {
                    if (isLoggingWarning()) {
                        logWarning("There is no primary environment for some reason." +
                                " '" + projectService.getDefaultTargetType() + "' target type will be used.", e);
                    }
                    // we should use default target type
                    setTargetType(projectService.getDefaultTargetType());
                }
            }
        }
    }

    //-------------------------------------
    // Private Methods
    //-------------------------------------
    /**
     * Get a new name for a copy of a project
     *
     * @param pRequest
     * @param pProjectName
     * @return New name
     */
    private String getProjectCopyName(DynamoHttpServletRequest pRequest,
            String pProjectName) {

        // Both templates are read from the request locale's bundle and handed to CopyUtil for
        // every candidate name.
        String firstCopyTemplate = getMessageResources(pRequest)
                .getMessageFromBundle(pRequest.getLocale(),
                        FIRST_COPY_TEMPLATE_KEY);
        String copyTemplate = getMessageResources(pRequest)
                .getMessageFromBundle(pRequest.getLocale(), COPY_TEMPLATE_KEY);

        String newName = pProjectName;
        boolean isNewNameCorrect = false;
        // Each candidate is derived from the previous candidate, not from the original name, until
        // no project has it. ObjectNotFoundException counts as the name being free. The loop runs
        // at least once, so the original name is never returned.
        while (!isNewNameCorrect) {
            newName = CopyUtil.getNextCopyItemName(newName, firstCopyTemplate,
                    copyTemplate);

            try {
                Collection<SearchProject> projects = getSearchProjectService()
                        .getSearchProjectsByName(newName);
                isNewNameCorrect = projects.isEmpty();
            } catch (ObjectNotFoundException e) {
                isNewNameCorrect = true;
            }
        }

        return newName;
    }

    /**
     * Copy the specified Project.
     *
     * @param pRequest
     *            request
     * @param pResponse
     *            response
     * @return false
     * @throws IOException
     * @throws ServletException
     * @throws PersistenceException
     * @throws CreateException
     * @throws UsageException
     */
    public boolean handleCopyProject(DynamoHttpServletRequest pRequest,
    		DynamoHttpServletResponse pResponse) throws IOException,
            ServletException, PersistenceException, CreateException,
            UsageException {
        // Validate user input
        if (!validate(pRequest, pResponse)) {
            // Invalid input returns to the error URL before anything is copied.
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        // Get the searchProjectService
        SearchProjectService spService = getSearchProjectService();

        // The confirmation uses the name of the returned project.
        try {
            // copy the selected project
            SearchProject newProject = spService.copySearchProject(
                    getProjectId(), getProjectName(), getProjectDescription(),
                    getTargetType(), pRequest.getLocale());

            // Send information message that project was successfully copied.
            getMessages(pRequest).addConfirmCreatedMessage(
                    "confirm_object.project", newProject.getName());

            //To update tree with new values we should update navigation state
            getNavigationStateComponent(pRequest).setUpdate(true);
        } catch (FinderException e) {
            if (isLoggingError()) {
                logError(e);
            }

            throw new CriticalUIException(e);
        } catch (DuplicateRecordException e) {
            // A duplicate target-type/content-label pair is reported as such; any other
            // DuplicateRecordException is reported as the name being in use, under this
            // component's name.
            if (e instanceof DuplicateTargetTypeAndContentLabelException) {
                getMessages(pRequest).addErrorMessage(this.getName(),
                        "error_message.7_1_4.in.use", new String[] {});
            } else {
                getMessages(pRequest).addErrorMessage(this.getName(),
                        "error_message.7.in.use",
                        new String[] { getProjectName() });
            }
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        } catch (ObjectNotFoundException e) {
            if (isLoggingError()) {
                logError(e);
            }

            throw new CriticalUIException(e);
        }

        // Close popup and refresh navigation tree
        closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());

        return false;
    }
}
