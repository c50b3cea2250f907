/*
 * Holds the workbench's current search project and environment ids, their text processing option
 * sets, and a needUpdate flag that callers read to learn that this data changed. Changing the ids
 * or the option set raises the flag, and so do two events: deletion of the active project, which
 * also clears everything, and an indexing run on the active environment. The getters for the ids,
 * both option sets and the analysis options first pass the current state to
 * ActiveSearchProjectSetsHelper. startService registers the bean for project delete and update
 * events with the search project service, and stopService unregisters it from both.
 */
package atg.searchadmin.workbenchui.beans;

import atg.nucleus.ServiceEvent;
import atg.nucleus.ServiceException;
import atg.nucleus.ServiceListener;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.formhandlers.SearchContext;
import atg.searchadmin.adminui.util.ActiveSearchProjectSetsHelper;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.SearchProjectDeleteEvent;
import atg.searchadmin.repository.service.SearchProjectDeleteListener;
import atg.searchadmin.repository.service.SearchProjectUpdateEvent;
import atg.searchadmin.repository.service.SearchProjectUpdateListener;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.tpo.SearchAnalysisOption;
import atg.searchadmin.repository.service.tpo.TextProcessingOptionValue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the active search project and environment ids together with their
 * option sets and a flag telling whether the data needs an update.
 */
public class ActiveSearchProject implements ServiceListener, SearchProjectDeleteListener, SearchProjectUpdateListener {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/beans/ActiveSearchProject.java#2 $$Change: 651448 $";
    
    private String mActiveProjectId;    
    private String mEnvironmentId;    
    /**
     * Set to true by id and option-set changes and by events; this class resets it to false only
     * in clear(), and only when no project was active, so otherwise callers must reset it through
     * setNeedUpdate.
     */
    private boolean mNeedUpdate;
    private TextProcessingOptionsSet mActiveProjectTPOSet;
    private TextProcessingOptionsSet mActiveProjectDefaultSAOSet;  

    /**
     * Like the other validating getters, it runs checkActiveSearchProject before reading the
     * field.
     */
    public TextProcessingOptionsSet getActiveProjectDefaultSAOSet() {
        checkActiveSearchProject();
        return mActiveProjectDefaultSAOSet;
    }

    public void setActiveProjectDefaultSAOSet(
            TextProcessingOptionsSet pActiveProjectDefaultSAOSet) {
        mActiveProjectDefaultSAOSet = pActiveProjectDefaultSAOSet;
    }

    /**
     * @return the mNeedUpdate
     */
    public boolean isNeedUpdate() {
        return mNeedUpdate;
    }

    /**
     * @param pNeedUpdate the mNeedUpdate to set
     */
    public void setNeedUpdate(boolean pNeedUpdate) {
        this.mNeedUpdate = pNeedUpdate;
    }


    public String getActiveProjectId() {
        checkActiveSearchProject();
        return mActiveProjectId;
    }

    public String getEnvironmentId() {
        checkActiveSearchProject();
        return mEnvironmentId;
    }

    /**
     * The flag is raised only when either id differs from the stored one. For example, the same
     * project with environment "a" then "b" raises it, while repeating identical ids does not. The
     * first call always raises it, because the stored ids are null. A null for either argument
     * drops everything through clear().
     */
    public void setActiveProjectIds(String activeProjectId, String environmentId) {
        if (activeProjectId != null && environmentId != null) {
            if (!activeProjectId
                    .equals(mActiveProjectId)
                    || !environmentId.equals(mEnvironmentId)) {
                setNeedUpdate(true);
            }
            mActiveProjectId = activeProjectId;
            mEnvironmentId = environmentId;
        } else {
            clear();
        }
    }

    /**
     * @return the ActiveProjectTPOSet
     */
    public TextProcessingOptionsSet getActiveProjectTPOSet() {
        checkActiveSearchProject();        
        return mActiveProjectTPOSet;
    }

    /**
     * @param pTextProcessingOptionsSet the ActiveProjectTPOSet to set
     */
    public void setActiveProjectTPOSet(
            TextProcessingOptionsSet pTextProcessingOptionsSet) {
        // The previous set is kept so the flag can be raised on null to set, set to null, or a
        // change of set id; a new set with the same id leaves the flag alone.
        TextProcessingOptionsSet previousSet = mActiveProjectTPOSet;
        mActiveProjectTPOSet = pTextProcessingOptionsSet;
        if (mActiveProjectTPOSet != null) {
            if (previousSet == null) {
                setNeedUpdate(true);
            } else if (!pTextProcessingOptionsSet.getId().equals(
                    previousSet.getId())) {
                setNeedUpdate(true);
            }
            // set default language
            String languageName = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService().getLanguageOptionName();
            // This overwrites any language chosen earlier with setActiveLanguage.
            mActiveLanguage = mActiveProjectTPOSet.getOptions().get(languageName).getValues()[0];
        } else if (previousSet != null) {
            setNeedUpdate(true);
        }
    }

    /**
     * This list, unlike the language and adaptor collections below, is returned through a
     * validating getter.
     */
    private List<SearchAnalysisOption> mSaoOptions = new ArrayList<SearchAnalysisOption>();
    
    /**
     * @return the mSaoOptions
     */
    public List<SearchAnalysisOption> getSaoOptions() {
        checkActiveSearchProject();        
        return mSaoOptions;
    }

    /**
     * @param pSaoOptions the mSaoOptions to set
     */
    public void setSaoOptions(List<SearchAnalysisOption> pSaoOptions) {
        mSaoOptions = pSaoOptions;
    }
    
    /**
     * Neither this list, the adaptor map nor the target languages are reset by clear(), and their
     * getters skip validation.
     */
    private List<TextProcessingOptionValue> mLanguages = new ArrayList<TextProcessingOptionValue>();

    /**
     * @return the mLanguages
     */
    public List<TextProcessingOptionValue> getLanguages() {
        return mLanguages;
    }

    /**
     * @param pLanguages the mLanguages to set
     */
    public void setLanguages(List<TextProcessingOptionValue> pLanguages) {
        mLanguages = pLanguages;
    }

    private Map<String, List<TextProcessingOptionValue>> mAdaptorsMap = new HashMap<String, List<TextProcessingOptionValue>>();

    /**
     * @return the mAdaptorsMap
     */
    public Map<String, List<TextProcessingOptionValue>> getAdaptorsMap() {
        return mAdaptorsMap;
    }

    /**
     * @param pAdaptorsMap the mAdaptorsMap to set
     */
    public void setAdaptorsMap(
            Map<String, List<TextProcessingOptionValue>> pAdaptorsMap) {
        mAdaptorsMap = pAdaptorsMap;
    }

    private List<TextProcessingOptionValue> mTargetLanguages = new ArrayList<TextProcessingOptionValue>();

    /**
     * @return the mTargetLanguages
     */
    public List<TextProcessingOptionValue> getTargetLanguages() {
        return mTargetLanguages;
    }

    /**
     * @param pTargetLanguages the mTargetLanguages to set
     */
    public void setTargetLanguages(
            List<TextProcessingOptionValue> pTargetLanguages) {
        mTargetLanguages = pTargetLanguages;
    }

    private Timestamp mIndexEndTime;    

    /**
     * @return the mIndexEndTime
     */
    public Timestamp getIndexEndTime() {
        return mIndexEndTime;
    }

    /**
     * @param pIndexEndTime the mIndexEndTime to set
     */
    public void setIndexEndTime(Timestamp pIndexEndTime) {
        mIndexEndTime = pIndexEndTime;
    }
    
    private String mActiveLanguage;

    /**
     * @return the active language
     */
    public String getActiveLanguage() {
        return mActiveLanguage;
    }

    /**
     * @param pActiveLang the active language to set
     */
    public void setActiveLanguage(String pActiveLang) {
        mActiveLanguage = pActiveLang;
    }
    
    private SearchContext mSearchContext;

	public SearchContext getSearchContext() {
		return mSearchContext;
	}

	public void setSearchContext(SearchContext pSearchContext) {
		this.mSearchContext = pSearchContext;
	}
	
	/**
     * Clear all data about projects
     */
    public void clear() {
        // The flag becomes true only if a project was active; when none was, any pending true is
        // overwritten with false. setActiveProjectTPOSet(null) below can raise it again if an
        // option set was still held.
        setNeedUpdate(mActiveProjectId != null);
        mActiveProjectId = null;
        mEnvironmentId = null;      
        // The setter is used rather than a plain assignment so its null-transition rule also
        // applies here.
        setActiveProjectTPOSet(null);
        setActiveProjectDefaultSAOSet(null);
        setIndexEndTime(null);
        setActiveLanguage(null);       
    }  

    /**
     * Validation runs only when both ids are set, so a cleared bean returns its fields unchecked.
     */
    private void checkActiveSearchProject() {
        if(mActiveProjectId != null && mEnvironmentId != null){
            ActiveSearchProjectSetsHelper helper = ActiveSearchProjectSetsHelper.getInstance();         
            helper.validateActiveSearchProject(this, mActiveProjectId, mEnvironmentId, mActiveProjectTPOSet, mActiveProjectDefaultSAOSet);
        }        
    }

    /**
     * Events for any other project are ignored.
     */
    public void onDeleteProject(SearchProjectDeleteEvent pEvent) {
        if (mActiveProjectId != null
                && mActiveProjectId.equals(pEvent.getProjectId())) {
            // clear Active search project settings
            clear();
        }
    }
    

    /**
     * The event must carry a non-null environment set; the flag is raised only if that set
     * contains the active environment id.
     */
    public void onAfterIndexingTask(SearchProjectUpdateEvent pEvent){
        //check if event contains information about current active project
        if (mActiveProjectId != null
                && mActiveProjectId.equals(pEvent.getProjectId())) {
            Set<SearchEnvironment> setEnvIds = pEvent.getEnvId();
            Iterator envIterator = setEnvIds.iterator();
            while(envIterator.hasNext()){
                SearchEnvironment env = (SearchEnvironment) envIterator.next();
                if (mEnvironmentId
                        .equals(env.getId())) {
                    //it is an update environment of active project
                    setNeedUpdate(true);
                    // One match is enough, so the scan stops here.
                    break;
                }
            }
        }
    }

    @Override
    public void startService(ServiceEvent event) throws ServiceException {
        // Both listeners must be registered for delete and indexing events to reach this bean;
        // stopService removes the same two.
        ServiceFactory.getInstance().getSearchProjectService().addSearchProjectDeleteListener(this);
        ServiceFactory.getInstance().getSearchProjectService().addSearchProjectUpdateListener(this);
    }

    @Override
    public void stopService() throws ServiceException {
        ServiceFactory.getInstance().getSearchProjectService().removeSearchProjectDeleteListener(this);
        ServiceFactory.getInstance().getSearchProjectService().removeSearchProjectUpdateListener(this);
    }     
}
