/*
 * Backs the admin form that creates or edits a content-level text processing options set and
 * chooses which content sources use it. initialize reads the tpoSetId parameter and records which
 * content sources already point at the set. It also builds a per-project map of every content
 * source, grouped by index partition, for display, and links the form to the active project's set.
 * initializeOption and setValuesFromDefaults fill each option bean with a content value and the
 * active project's index value. handleSave validates the form and rejects a clashing name. It then
 * stores the set, rewrites the content source selections from mContentSets, and writes each option
 * either to this set or to the project's set.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.nucleus.ServiceException;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;
import atg.searchadmin.workbenchui.beans.ContentSetsInfoBean;
import atg.searchadmin.workbenchui.beans.TPOBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Form handler for creating Content Level Textual Processing Option Set.
 * 
 */
public class TPOSetContentFormHandler extends TPOSetBaseFormHandler {
	/**
	 * Class version string.
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TPOSetContentFormHandler.java#2 $$Change: 651448 $";
	
	/**
	 * Id of the set being edited. initialize fills it from the tpoSetId parameter, and a null or
	 * empty value makes handleSave create a new content-level set.
	 */
	private String mContentId;
      
	/**
	 * Keyed by search project id. Each value is a list of ContentSetsInfoBean, one per content
	 * source, tagged with the 1-based position of its logical partition. The map is rebuilt on
	 * every call of setUsedInContentSets.
	 */
	private Map mProjectsContent;
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private String mProjectActive;
	
	// Used to restore state of the associated content sources
	private String[] mContentSets;

//**************************************************************************************
//* Member property getter/setters
//**************************************************************************************

    public String getProjectActive() {
		return mProjectActive;
	}

	public void setProjectActive(String pProjectActive) {
		mProjectActive = pProjectActive;
	}

	/**
     * @return Map of all SearchProjects -> [ContentSet Informations]. 
     */
    public Map getProjectsContent() {
        return mProjectsContent;
    }

    /**
     * @param pProjectsContent Map of projects -> [ContentSet Informations].
     */
    public void setProjectsContent(Map pProjectsContent) {
        mProjectsContent = pProjectsContent;
    }
	
    /**
     * @return The content id.
     */
	public String getContentId() {
		return mContentId;
	}

	/**
	 * Sets the content id.
	 * @param pContentId
	 */
	public void setContentId(String pContentId) {
		mContentId = pContentId;
	}
  
	/**
	 * @return Array of associated content sources ids.
	 */    
    public String[] getContentSets() {
        return mContentSets;
    }

    /**
    * Sets array of associated  content sources ids.
    * @param pContentSets
    */
    public void setContentSets(String[] pContentSets) {
        // handleSave passes this array straight to saveSelectedContentSources, so after a post it
        // must hold every content source id that should use the set; a null array leaves all
        // existing selections untouched.
        mContentSets = pContentSets;
    }   
//**************************************************************************************
//* Implementation of BaseFormHandler methods
//**************************************************************************************

    /**
     * Sets tpo set imediate children (content sets).
     * @param pTpoSetId
     */
    private void setUsedInContentSets(String pTpoSetId) {
        // An id is only present when editing; a new set has no existing links to look up.
        if (pTpoSetId != null && pTpoSetId.length() > 0) {
            // The local adapter id scopes the lookup to this adapter's customizations, the same id
            // saveSelectedContentSources uses when it writes selections.
            String localAdapterId = getContentService()
                    .getLocalCustomizationAdapterId();

            // Finds the content sources whose text processing selection refers to pTpoSetId, so
            // the form can show them as already selected.
            Collection selectedContentSources = getContentService()
                    .findContentSourceSetsByCustomizationItem(
                            CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS
                                    .toString(), localAdapterId, pTpoSetId);

            // Sized to the lookup result, so the array holds exactly the ids of the content sets
            // that already use this set. When the id is null or empty, mContentSets is cleared.
            mContentSets = new String [selectedContentSources.size()];            
            Iterator it = selectedContentSources.iterator();
            int i=0;
            while (it.hasNext()) {
                ContentSource contentSource = (ContentSource) it.next();
                mContentSets[i] = contentSource.getId();
                i++;
            }
        } else {
            mContentSets = null;
        }
        // The map is built whether or not an id was given, since a new set also needs the full
        // list of content sources to choose from.
        try {
            // A fresh map on each call, so projects removed since the last call drop out of it.
            mProjectsContent = new HashMap();
            Collection searchProjects = getSearchProjectService()
                    .getSearchProjects();
            Iterator projectIterator = searchProjects.iterator();
            while (projectIterator.hasNext()) {
                SearchProject project = (SearchProject) projectIterator.next();
                Collection indexPartitions = project.getIndex()
                        .getLogicalPartitions();
                List contentSetsInfos = new ArrayList();
                Iterator i = indexPartitions.iterator();
                // k numbers partitions from 1: the first partition of a project yields 1 and the
                // third yields 3. A partition whose lookup fails still consumes its number.
                int k = 0;
                while (i.hasNext()) {
                    k++;
                    LogicalPartition indexPartition = (LogicalPartition) i
                            .next();
                    Collection contentSets = null;
                    // A failed lookup is only logged. contentSets stays null, so that partition
                    // adds no entries while later partitions still do.
                    try {
                        contentSets = getSearchProjectService()
                                .getContentSourcesByPartition(indexPartition);
                    } catch (FinderException e) {
                        if (isLoggingError()) {
                            logError(e);
                        }
                    }
                    if (contentSets != null) {                        
                        Iterator contentSetsIterator = contentSets.iterator();
                        while (contentSetsIterator.hasNext()) {
                            ContentSource content = (ContentSource) contentSetsIterator
                                    .next();
                            ContentSetsInfoBean contentSetsInfo = new ContentSetsInfoBean();
                            contentSetsInfo.setContentSource(content);
                            contentSetsInfo.setIndexPartitionNumber(k);
                            contentSetsInfos.add(contentSetsInfo);
                        }
                        // The same list is put again after each partition with content, so the
                        // project's entry ends up holding the sources of all its partitions. A
                        // project where no lookup succeeds gets no entry at all.
                        mProjectsContent.put(project.getId(), contentSetsInfos);
                    }
                }
            }
        } catch (ObjectNotFoundException ex) {
            // The catch covers the whole project walk, so this exception ends it and leaves
            // mProjectsContent holding only the projects finished so far.
            if (isLoggingError()) {
                logError(ex);
            }
        }
    }
    
    /** 
     * Associates selected content sources with the TPOSet level and disassociates unselected before.
     * @param pContentSourcesIds
     * @param pTPOSetId
     */
    private void saveSelectedContentSources(String[] pContentSourcesIds, String pTPOSetId) {
        // A null array skips the whole method, so no selection is added or removed. An empty array
        // instead removes this set from every content source that uses it.
        if (pContentSourcesIds != null) {
            String localAdapterId = getContentService().getLocalCustomizationAdapterId();
            // The list view lets contains test membership for each content source visited below.
            List contentSourcesIdList = Arrays.asList(pContentSourcesIds);
            
            try {
                // Every content source of every partition of every project is visited, not only
                // the posted ones, because unselected sources must lose their link to this set.
                Collection searchProjects = getSearchProjectService()
                        .getSearchProjects();
                Iterator projectIterator = searchProjects.iterator();
                
                while (projectIterator.hasNext()) {
                    SearchProject project = (SearchProject) projectIterator.next();
                    Collection indexPartitions = project.getIndex()
                            .getLogicalPartitions();
                    Iterator partitionsIterator = indexPartitions.iterator();
                    
                    while (partitionsIterator.hasNext()) {
                        LogicalPartition indexPartition = (LogicalPartition) partitionsIterator
                                .next();
                        Collection contentSourceList = null;
                        try {
                            contentSourceList = getSearchProjectService().getContentSourcesByPartition(indexPartition);
                        } catch (FinderException e) {
                            if (isLoggingError()) {
                                logError(e);
                            }
                        }
                    
                        if (contentSourceList != null) {
                            Iterator it = contentSourceList.iterator();
                            
                            while (it.hasNext()) {
                                ContentSource contentSrc = (ContentSource) it.next();
                                // find current object 
                                ContentSourceSetCustomizationDataSelection contentSourceSetCustomizationDataSelection;
                                try {
                                    // Looks up the selection for this adapter, content source and
                                    // customization type; null means the source has no text
                                    // processing selection yet. A lookup failure aborts the save
                                    // with CriticalUIException. That exception must be unchecked,
                                    // since this method declares none, so it also leaves
                                    // handleSave.
                                    contentSourceSetCustomizationDataSelection = getContentService().findContentSourceSetCustomizationDataSelection(
                                            localAdapterId, contentSrc.getId(),
                                            CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString());
                                } catch (FinderException e) {
                                    if (isLoggingError()) {
                                        logError(e);
                                    }                                    
                                    throw new CriticalUIException(e);
                                }
                                // A selected source must end with a selection naming exactly this
                                // set.
                                if (contentSourcesIdList.contains(contentSrc.getId())) {
                                    if (contentSourceSetCustomizationDataSelection == null) {
                                        try {
                                            // The new selection is created with null members.
                                            // Members and type are filled in before the save
                                            // below.
                                            contentSourceSetCustomizationDataSelection = getContentService().createContentSourceSetCustomizationDataSelection(
                                                            localAdapterId,
                                                            contentSrc.getId(),
                                                            null,
                                                            CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString());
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
                                       } catch (PersistenceException e) {
                                            if (isLoggingError()) {
                                                logError(e);
                                            }                                    
                                            throw new CriticalUIException(e);
                                        }
                                        
                                        List members=new ArrayList();
                                        members.add(pTPOSetId);
                                        contentSourceSetCustomizationDataSelection.setMembers(members);
                                        contentSourceSetCustomizationDataSelection.setCustomizationDataType(CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString());
                                    } else {                                        
                                        // Replaces rather than appends: members [A, B] become [C]
                                        // when set C is saved with this source ticked, so the
                                        // source leaves any other set.
                                        List members = contentSourceSetCustomizationDataSelection.getMembers();
                                        // have only one TPOSet for one content source
                                        members.clear();
                                        members.add(pTPOSetId); 
                                        contentSourceSetCustomizationDataSelection.setMembers(members);
                                    }
                                    // Runs for both a newly created selection and an existing one.
                                    getContentService().saveContentSourceSetCustomizationDataSelection(contentSourceSetCustomizationDataSelection);
                                } else if (contentSourceSetCustomizationDataSelection != null) {
                                        // For an unselected source that has a selection,
                                        // List.remove drops the first occurrence of this set's id
                                        // and does nothing if the id is absent. A selection naming
                                        // only another set is therefore saved back as it was.
                                        List members=contentSourceSetCustomizationDataSelection.getMembers();
                                        members.remove(pTPOSetId);
                                        if (members.size()==0) {
                                            // delete selection if it has no members
                                            try {                                          
                                                // ObjectNotFoundException and FinderException here
                                                // are only debug-logged and the walk continues; a
                                                // PersistenceException aborts the save.
                                                getContentService().deleteContentSourceSetCustomizationDataSelection(contentSourceSetCustomizationDataSelection.getId());
                                            } catch (ObjectNotFoundException e) {
                                                if (isLoggingDebug()) {
                                                    logDebug(e);
                                                }
                                            } catch (FinderException e) {
                                                if (isLoggingDebug()) {
                                                    logDebug(e);
                                                }
                                            } catch (PersistenceException e) {
                                                if (isLoggingError()) {
                                                    logError(e);
                                                }                                    
                                                throw new CriticalUIException(e);
                                            }
                                        } else {
                                            contentSourceSetCustomizationDataSelection.setMembers(members);
                                            getContentService().saveContentSourceSetCustomizationDataSelection(contentSourceSetCustomizationDataSelection);
                                        }
                                }
                            }
                        }
                    }
                }
            } catch (ObjectNotFoundException ex) {
                // Stops at the failing project; selections already saved for earlier projects stay
                // as saved.
                if (isLoggingError()) {
                    logError(ex);
                }
            }
        }
    }
    
    /**
     * @return TextProcessingOptionsSet of active SearchProject.
     */
    private TextProcessingOptionsSet getActiveProjectTPO(){
        // Returns the active search project's set. initialize copies its id into the index id, and
        // the option beans read their index values from it.
        return getActiveSearchProject().getActiveProjectTPOSet();
    }
    
    /**
     * Method used for initialize session data
     * @param pRequest
     * @param pParams
     */
	@Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
		super.initialize(pRequest, pParams);
        // tpoSetId is the same key handleSave appends to its success URL, so after a save the form
        // reopens on the stored set.
        String tpoSetId= (String) pParams.get ("tpoSetId");
        // Called even without an id, so a new set's form still lists all content sources and
        // starts with none selected.
        setUsedInContentSets(tpoSetId);
        
        if (tpoSetId != null && tpoSetId.length() > 0) {
            setContentId(tpoSetId);
            TextProcessingOptionsSet activeProjectTPO = getActiveProjectTPO();
            if (activeProjectTPO != null) {
            	// With no active project set, the index id is not changed here, and handleSave
            	// then writes index-level values only if an index id is already present.
            	setIndexId(activeProjectTPO.getId());
            }
        }
	}
	
	/**
	 * Initializes an option bean, by comparison of current project level option, and the master repository option.
	 * @param pTpo The content level TextProcessingOptionsSet.
	 * @param pOption The master repository level option.
	 * @param pOptionBean The option bean for this option.
	 */
	@Override
	protected void initializeOption(TextProcessingOptionsSet pTpo,TextProcessingOption pOption, TPOBean pOptionBean) {
		// An option stored on the content set overrides the index level. If it is absent, the set
		// inherits, so the bean is flagged index level and shows the master default as its content
		// value.
		TextProcessingOptionBase repOption = pTpo.getOptions().get(pOption.getName());
		if (repOption == null) {
			pOptionBean.setIndexLevel(true);
			pOptionBean.setContentValues(pOption.getDefaultValues());
		} else {
			pOptionBean.setIndexLevel(false);
			pOptionBean.setContentValues(repOption.getValues());
		}
		// Index values come from the active project's own option, else from the master default. If
		// the project has no set at all, they are not set here.
		TextProcessingOptionsSet activeProjectTPO = getActiveProjectTPO();
		if (activeProjectTPO != null) {
			TextProcessingOptionBase activeProjectOption = activeProjectTPO.getOptions().get(pOption.getName());
			pOptionBean.setIndexValues((activeProjectOption == null) ? pOption.getDefaultValues() : activeProjectOption.getValues());
		}		
	}

	/**
	 * Restores the content values to the defaults; every option gets its bean, showing the active
	 * project's index value, which a save writes back.
	 */
	@Override
	protected void setValuesFromDefaults() {
		super.setValuesFromDefaults();
		TextProcessingOptionsSet activeProjectTPO = getActiveProjectTPO();
		for (TextProcessingOption option : getServiceOptions()) {
			// A missing project set and a missing option on it both fall back to the master
			// default values.
			TextProcessingOptionBase activeProjectOption = (activeProjectTPO == null) ? null : activeProjectTPO.getOptions().get(option.getName());
			getOptions().get(option.getName()).setIndexValues((activeProjectOption == null) ? option.getDefaultValues() : activeProjectOption.getValues());
		}
	}
    
	/**
	 * Handles Save event.
	 */
    public boolean handleSave (DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws CreateException, IOException, ServletException {
        // Validation failures redirect to the error URL before anything is stored.
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        
        try {
            String tpoId = getContentId();
            boolean isNew;
            // Asks the service whether the name clashes at content level, passing the current id.
            // A clash adds an in-use message keyed by the name and stops before anything is saved.
            if (getTextProcessingOptionsService().checkDuplicate(tpoId,
					getTPOSetName(), TextProcessingOptionsSetLevel
							.getContent().toString(), null)) {
                getMessages(pRequest).addErrorMessage(getTPOSetName(),
                        "error_message.in.use",
                        new String[] { "Text Processing Options Set",
                                getTPOSetName() });
				errorRedirectOrForward (pRequest, pResponse, getErrorURL());
                return false;
            }            
            TextProcessingOptionsSet tpo;
            isNew = true;
            // An empty id means a new set, which gets a creation date and the content level here;
            // an existing set keeps its own date and level.
            if (tpoId == null || tpoId.length() == 0) {
                tpo = getTextProcessingOptionsService().createSet();
                tpo.setCreated(new Date());
                tpo.setLevel(TextProcessingOptionsSetLevel.getContent());
            } else {
                tpo = getTextProcessingOptionsService().findTPOById(tpoId);
                isNew = false;
            }
            
            tpo.setName(getTPOSetName());
            tpo.setLastModified(new Date());
            // The set is stored before the selections and options below, so the tpo.getId() passed
            // to them belongs to a stored set.
            getTextProcessingOptionsService().saveTPOSet(tpo);
            // save association with  selected contentSources at Content Set Level
            saveSelectedContentSources(mContentSets, tpo.getId());
            // index level option values are written to the active project's set
            TextProcessingOptionsSet activeProjectTPO = null;
            // The index id comes from initialize; without it, index-level values are not written
            // anywhere.
            if (getIndexId() != null && getIndexId().length() > 0){
                activeProjectTPO=getTextProcessingOptionsService().findTPOById(getIndexId());
            }
            
            Iterator i = getOptions().keySet().iterator();
            while (i.hasNext()) {
                String optionName = (String) i.next();
                TPOBean optionBean = getOptions().get(optionName);
                // Content-level beans write their values to this set. Index-level beans delete
                // this set's own copy, so the option inherits again, and send their values to the
                // project set. Example: a bean marked index level that has an override here loses
                // the override, and its index values land on the project set.
                if (!optionBean.isIndexLevel()) {
                    updateOption(tpo, optionName, optionBean.getContentValues());
                } else {
                    TextProcessingOptionBase option = tpo.getOptions().get(optionName);
                    if (option != null) {
                        try {
                            // A failed remove is only logged, and the loop goes on with the other
                            // options.
                            option.remove();
                        } catch (RemoveException e) {
                            if (isLoggingError()) {
                                logError(e);
                            }
                        }
                    }
                    if (activeProjectTPO != null) {
                        updateOption(activeProjectTPO, optionName, optionBean.getIndexValues());
                    }
                }
            }
                
            
            // isNew tells messagesProcessing whether the set was just created or was found by id.
            messagesProcessing(pRequest, isNew, tpo);
            String successURL = getSuccessURL();
            // Adds the stored set's id under the key initialize reads, so the next page edits this
            // set, including one that was just created.
            successURL=addParamToURL(successURL, "tpoSetId",tpo.getId());
            setNeedInitialization(true);
            redirectOrForward (pRequest,pResponse, successURL);
        } catch (DuplicateItemNameException dex) {
            // Both service errors become an update message and an error redirect. CreateException,
            // IOException, ServletException and CriticalUIException pass on to the caller.
            getMessages(pRequest).addErrorUpdateMessage(
                    pRequest.getLocale(), dex);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (ItemNotFoundException e) {
            getMessages(pRequest).addErrorUpdateMessage(
                    pRequest.getLocale(), e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
        // False is returned on every path, telling the form framework that the response has
        // already been redirected or forwarded.
        return false;
    }
    
    /**
     * Updates a textual processing option values in a project holding the TPO passed. Creates the option if not exists.
     * @param pTpoForUpdate Holds the TPO for update.
     * @param pOptionName The name of the option to update.
     * @param pValues The values to write.
     * @throws CreateException
     */
    private void updateOption(TextProcessingOptionsSet pTpoForUpdate, String pOptionName, String[] pValues) throws CreateException {
        // Looks up the option by name on the given set and creates it there when absent, so the
        // first save of an option works the same as later ones.
        TextProcessingOptionBase option = pTpoForUpdate
                .getOptions().get(pOptionName);
        if (option == null) {
            option = getTextProcessingOptionsService()
                    .createOption(
                            pTpoForUpdate, pOptionName);
        }
        // writeInstance persists the new values; a CreateException from createOption propagates to
        // handleSave.
        option.setValues(pValues);
        option.writeInstance();
    }

    @Override
    public void doStartService () throws ServiceException {
        // The base service starts first; the validator is then set up for the content level of
        // text processing options sets.
        super.doStartService();
        initValidator(TextProcessingOptionsSetLevel.getContent());
    }
}
