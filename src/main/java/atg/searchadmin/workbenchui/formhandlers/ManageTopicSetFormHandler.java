package atg.searchadmin.workbenchui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * <p>A form handler that handles the values in a form used to  create a TopicSet.
 * <p>The topicSet information used in this form handler is
 * the topicSet name, topicSet description, topicSet language.</p>
 */
public class ManageTopicSetFormHandler extends SearchAdminFormHandler {

    /** Version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ManageTopicSetFormHandler.java#2 $$Change: 651448 $";

    /** Name of the topicSetId parameter in a URL */
    public static final String TOPICSET_ID_PARAMETER_NAME = "topicSetId";
    //--------------------------------------------------------------
    //  Properties and member variables

    /** The name of the topicSet that this form handler is working on */
    private String mTopicSetName;

    /** The description of the topicSet that this form handler is working on */
    private String mTopicSetDescription;

    /** The language of the topicSet that this form handler is working on */
    private String mTopicSetLanguage;
    
    /** The ID of the topicSet that this form handler is working on */
    private String mTopicSetId;

    /** The searchProjects associated with the Object that this form handler is working on */
    private String[] mSearchProjects;

    /** Returns the name of the topicSet being worked on
     * @return the name
     */
    public String getTopicSetName() {
        return mTopicSetName;
    }
   

    /** Sets the name of the topicSet being worked on
     * @param pTopicSetName
     */
    public void setTopicSetName(String pTopicSetName) {
        mTopicSetName = pTopicSetName;
    }

   
    /** Returns the description of the topicSet being worked on
     * @return the description
     */
    public String getTopicSetDescription() {
        return mTopicSetDescription;
    }
   

    /** Sets the description of the topicSet being worked on
     * @param pDescription
     */
    public void setTopicSetDescription(String pDescription) {
        mTopicSetDescription = pDescription;
    }

   
    
    /** Returns the language of the topicSet being worked on
     * @return the language
     */
    public String getTopicSetLanguage() {
        return mTopicSetLanguage;
    }
   

    /** Sets the language of the topicSet being worked on
     * @param pLanguage
     */
    public void setTopicSetLanguage(String pLanguage) {
        mTopicSetLanguage = pLanguage;
    }
    
    public String getTopicSetId() {
        return mTopicSetId;
    }

    public void setTopicSetId(String pTopicSetId) {
        mTopicSetId = pTopicSetId;
    }

    /**
     * Returns the searchProjects associated with the Object that this form
     * handler is working on.
     * @return the searchProjects associated with the Object
     */
    public String[] getSearchProjects() {
        return mSearchProjects;
    }

    /**
     * Sets the searchProjects for the Object that this form handler
     * is working on.
     * @param pProjects
     *            the searchProjects associated with the Object
     */
    public void setSearchProjects(String[] pProjects) {
        mSearchProjects = pProjects;
    }

    //-------------------------------------
    // Form Handling
    //-------------------------------------

    /**
     * Creates a topicSet and associates it with the selected projects.
     * <p>It validates the data first by invoking the validate() and
     * then it uses the custom topic service to create the topicSet.
     *
     * @param pRequest  -- DynamoHttpServletRequest
     * @param pResponse  -- DynamoHttpServletResponse
     * @return always false; the redirect or forward is performed here.
     * @throws ServletException
     *             if an error occurs
     * @throws IOException
     *             if an error occurs
     * @throws MissingRequiredPropertyException
     * @throws PersistenceException
     * @throws FinderException
     * @throws CreateException
     */
    public boolean handleCreate(DynamoHttpServletRequest pRequest,
                                DynamoHttpServletResponse pResponse)
        throws ServletException, IOException, CreateException, MissingRequiredPropertyException, PersistenceException, FinderException {

        return create(pRequest, pResponse, getSuccessURL(), TOPICSET_ID_PARAMETER_NAME);        
    }
    
    /**
     * This differs from handleCreate only in the page it goes to, the successAlternativeURL, and in
     * the name of the URL parameter that carries the new id.
     */
    public boolean handleCreateAndAddNew(DynamoHttpServletRequest pRequest,
                                         DynamoHttpServletResponse pResponse) throws ServletException, 
                                                                                     IOException, 
                                                                                     CreateException, 
                                                                                     MissingRequiredPropertyException, 
                                                                                     PersistenceException, FinderException {
        //the new topicSet id is passed on as the parentId parameter
        return create(pRequest, pResponse, getSuccessAlternativeURL(), "parentId");
    }
    
    private boolean create(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pUrl,
                           String  pTopicSetIdParamName)
        throws ServletException, 
               IOException, 
               CreateException, 
               MissingRequiredPropertyException, 
               PersistenceException, 
               FinderException {
        // Validation failure sends the user to the error URL before anything is created.
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        try {
            //create the topicSet.
            TopicSet topicSet = 
                    getCustomTopicService().createTopicSet(getTopicSetName(), 
                                                           getTopicSetDescription(),
                                                           getTopicSetLanguage());

            
            //update the projectSelection
            saveSelectedProjects(getSearchProjects(), topicSet.getId(), pRequest);
            // Project associations are saved only after the topic set exists, because they need
            // its generated id. The id is then stored on the handler so later reads of the form
            // see the new item.
            setTopicSetId(topicSet.getId());
            // The new id is appended under the caller's parameter name. For example, handleCreate
            // gives successURL?topicSetId=<id>, handleCreateAndAddNew successAlternativeURL?parentId=<id>.
            String resultURL = addParamToURL(pUrl, pTopicSetIdParamName, topicSet.getId());
            ItemInfoBean itemInfoBean =
                new ItemInfoBean(topicSet.getId(), topicSet.getNodeType().toString(),
                                 topicSet.getName(), topicSet.getDescription(),
                                 CustomizationItemHelper.getTopicSetIndex(getTopicService(), topicSet.getName()), false);
            getMessages(pRequest).addConfirmCreatedMessage(pRequest.getLocale(), "confirm_object.topicset",
                                                               getTopicSetName(), itemInfoBean);
            redirectOrForward(pRequest, pResponse, resultURL);

        } catch (DuplicateItemNameException e) {

            getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(), e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
        // False is returned on success and on a duplicate name, since both paths have already
        // redirected or forwarded.
        return false;
    }
    
    /**
     * Renames the topicSet.
     * <p>It validates the data first by invoking the validate() and
     * then it uses the custom topic service to rename the topicSet.
     * @param pRequest -- DynamoHttpServletRequest
     * @param pResponse -- DynamoHttpServletResponse
     * @return always false; the redirect or forward is performed here.
     * @throws ServletException
     *             if an error occurs
     * @throws IOException
     *             if an error occurs
     * @throws MissingRequiredPropertyException 
     * @throws PersistenceException 
     * @throws FinderException 
     * @throws CreateException 
     */
    public boolean handleRename(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
        throws  ServletException, 
                IOException,
                PersistenceException,
                MissingRequiredPropertyException, FinderException, CreateException {
        return update(pRequest, pResponse, true);
    }
    
    /** 
     * Accepts editable topicSet property values and invokes the 
     * custom topic service to update. Ex. topicSet description.
     * @param pRequest -- DynamoHttpServletRequest
     * @param pResponse -- DynamoHttpServletResponse 
     * @return always false; the redirect or forward is performed here.
     * @throws ServletException
     * @throws IOException 
     * @throws PersistenceException 
     * @throws MissingRequiredPropertyException 
     */
    public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
        throws  ServletException, 
                IOException, 
                PersistenceException,
                MissingRequiredPropertyException, FinderException, CreateException 
    {
        return update(pRequest, pResponse, false);
    }

        
    /**
     * pRenameOnly is passed straight to the service. It is true for handleRename and false for
     * handleUpdate.
     */
    private boolean update(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, boolean pRenameOnly)
        throws  ServletException, 
                IOException, 
                MissingRequiredPropertyException, 
                PersistenceException, 
                CreateException, FinderException
    {

        // Validation failure sends the user to the error URL before any service call, so nothing
        // is updated.
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        try {
            TopicSet topicSet = 
                getCustomTopicService().updateTopicSet(getTopicSetId(),
                                            getTopicSetName(),
                                            getTopicSetDescription(),
                                            getTopicSetLanguage(),
                                            pRenameOnly);     
            
            //update the projectSelection
            saveSelectedProjects(getSearchProjects(), getTopicSetId(), pRequest);
            // On update the last flag reflects whether the topic set has any children. On create
            // it is always false.
            ItemInfoBean itemInfoBean =
                new ItemInfoBean(topicSet.getId(), topicSet.getNodeType().toString(),
                                 topicSet.getName(), topicSet.getDescription(), (topicSet.getChildren().size()>0));
            getMessages(pRequest).addConfirmUpdateMessage(pRequest.getLocale(), "confirm_object.topicset",
                                                               getTopicSetName(), itemInfoBean);
            // The literal parameter name matches TOPICSET_ID_PARAMETER_NAME.
            String url = addParamToURL(getSuccessURL(), "topicSetId", getTopicSetId());
            redirectOrForward(pRequest, pResponse, url); 

          
        }catch(TopicSetIdNotFoundException e){
            // The service exception is wrapped in an ItemNotFoundException carrying the requested
            // id and item type, so the message can name what was missing.
            getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), 
                                                         new ItemNotFoundException(getTopicSetId(), RepositoryItemType.TopicSet , e));
            // The topic set no longer exists, so there is no page to return to. The user is sent
            // to the parent link instead of the error URL, and the link is built as a redirect
            // link unless forwards are in use.
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        }
        catch (DuplicateItemNameException e) {
            getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }        
       
        // False is always returned because the redirect or forward has already been issued on
        // every path.
        return false;
    }
    
  
    /**
     * initializes TopicSetName, TopicSetDescription, TopicSetLanguage
     * and the searchProjects which are associated with this topicSet.
     * These values are then displayed in the view.
     * @param pRequest -- ServletRequest; 
     * @param pParams -- Map<String,Object> request parameter map
     */
    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
        // The id is taken from the parameter map as-is. It is assumed to name an existing topic
        // set, because the lookup result is used without a null check.
        String topicSetId = (String)pParams.get(TOPICSET_ID_PARAMETER_NAME);
        TopicService topicService = getTopicService();
        //find the Model object
        TopicSet topicSet;
        
        try {
            topicSet = (TopicSet)topicService.findTopicSetById(topicSetId);
        }
        catch(TopicSetIdNotFoundException e){
          // A missing topic set ends initialization with a CriticalUIException, which is not
          // caught here.
          throw new CriticalUIException(e); 
        }
            
        setTopicSetName(topicSet.getName());
        setTopicSetDescription(topicSet.getDescription());
        // A null language is shown as an empty string, so the view never receives null for this
        // field.
        if(topicSet.getLanguage() == null)
            setTopicSetLanguage("");
        else
            setTopicSetLanguage(topicSet.getLanguage());
        setTopicSetId(topicSetId);
                                          
        
        //get the projects associated with this topicSet
        String localAdapterId = getContentService().getLocalCustomizationAdapterId();
        // This finds the projects that have this topic set selected under the local adapter,
        // matching what saveSelectedProjects writes.
        Collection selectedProjects =
            getSearchProjectService().findSearchProjectsByCustomizationItem(CustomizationType.TOPIC_SET.toString(), 
                                                                            localAdapterId,
                                                                            topicSetId);
        // The array is sized to the collection and filled in iteration order. It replaces any
        // earlier selection rather than merging with it.
        mSearchProjects = new String[selectedProjects.size()];
        Iterator it = selectedProjects.iterator();
        int index = 0;
        while(it.hasNext()){
            SearchProject project = (SearchProject)it.next();
            mSearchProjects[index++] = project.getId();            
        }
        
    }
    
    
    //---------------------------------------
    //    Helper methods
    //---------------------------------------
    /** 
     * This method creates the association between the selected projects and the topicSet
     * @param pSearchProjects - ids of the projects the topicSet should be associated with
     * @param pTopicSetId Id of the topicSet to be associated with
     * @param pRequest 
     * @throws PersistenceException 
     * @throws FinderException 
     * @throws CreateException 
     */     
    private void saveSelectedProjects(String[] pSearchProjects, String pTopicSetId, DynamoHttpServletRequest pRequest) 
        throws  PersistenceException, FinderException, CreateException {

        // A null selection means the projects were not submitted with this form, so existing
        // project associations are kept rather than cleared.
        if(pSearchProjects != null){
                //the following code is to update the ProjectSelection
            Collection allSearchProjects = null;            
            try {
                allSearchProjects = getSearchProjectService().getSearchProjects();
            } catch (ObjectNotFoundException e) {                
				if(isLoggingError())
					logError(e);
                // Without the full project list the associations cannot be reconciled, so the
                // error is logged and the request fails.
                throw new CriticalUIException(e);
            }
            // The list view lets each project id be tested for membership with contains().
            List allSelectedProjectsIds = Arrays.asList(pSearchProjects);
            Iterator it = allSearchProjects.iterator();
            // The adapter id is read once before the loop and used for every project lookup,
            // create and delete below.
            String localAdapterId = getContentService().getLocalCustomizationAdapterId();                
            while(it.hasNext()){
                SearchProject searchProject = (SearchProject)it.next();
                // Each project has at most one selection of the TOPIC_SET type for the local
                // adapter. A null result means the project has no topic sets selected yet.
                ProjectCustomizationDataSelection projectDataSelection =
                    getContentService().findProjectCustomizationDataSelection(localAdapterId, 
                                                                              searchProject.getId(),
                                                                              CustomizationType.TOPIC_SET);
                // A project whose id is in the submitted list gains this topic set; every other
                // project loses it. So an empty array detaches the topic set from all projects,
                // while a null array (see the check at the top) leaves every association untouched.
                if(allSelectedProjectsIds.contains(searchProject.getId())){
                    //if projectDataSelection not exist, create a new one
                    if(projectDataSelection == null){
                        try {
                            // The selection is created with null members and then given a
                            // one-element list holding only this topic set id.
                            projectDataSelection =
                                    getContentService().createProjectCustomizationDataSelection(localAdapterId, 
                                                                                                searchProject.getId(), 
                                                                                                CustomizationType.TOPIC_SET, 
                                                                                                null);
                            List members = new ArrayList();
                            members.add(pTopicSetId);
                            projectDataSelection.setMembers(members);
                        } catch (ObjectNotFoundException e) {
                            // warn that the project could not be associated
                            getMessages(pRequest).addWarningAssociateProject(pRequest.getLocale(), searchProject.getName(), 
                                                                             RepositoryItemType.TopicSet, mTopicSetName);
                            continue;
                        }

                    }else{                       
                        // The member list is changed in place and then set back, so the selection
                        // sees the new member before it is saved.
                        List selectedTopicSets = projectDataSelection.getMembers();
                        // The contains check keeps the member list free of duplicate ids when a
                        // project that already holds this topic set is submitted again.
                        if(!selectedTopicSets.contains(pTopicSetId))
                         selectedTopicSets.add(pTopicSetId);                        
                        projectDataSelection.setMembers(selectedTopicSets);
                    }
                    //save
                    getContentService().saveProjectCustomizationDataSelection(projectDataSelection);
                    
                }else{
                    //if search project is not in this list, then need to remove the topicSet association
                    if(projectDataSelection != null){
                        List selectedTopicSets = projectDataSelection.getMembers();
                        selectedTopicSets.remove(pTopicSetId);
                        // A selection left with no members is deleted rather than saved empty. A
                        // failed delete is only logged as a warning, so the update still
                        // completes.
                        if(selectedTopicSets.size() == 0){
                            try {
                                getContentService().deleteProjectCustomizationDataSelection(projectDataSelection.getId());
                            } catch (ObjectNotFoundException e1) {
                                if(isLoggingWarning())
                                     logWarning(e1);
                            } catch (FinderException e) {
                                if(isLoggingWarning())
                                    logWarning(e);                               
                            }
                            
                        }else{
                            projectDataSelection.setMembers(selectedTopicSets);
                            getContentService().saveProjectCustomizationDataSelection(projectDataSelection);                        }
                    }
                }

            }
        }
    }


    /*
     *
     * Method used as an expression to bind to the searchProjects property this bean.
     * @param pProjectId - id of the project which this topicSet will be associated with.
     */
    public void setInitProjectId(String pProjectId){
        // This replaces the whole project selection with the single given project and discards any
        // previous ids.
        mSearchProjects = new String[]{pProjectId};
    }

}
