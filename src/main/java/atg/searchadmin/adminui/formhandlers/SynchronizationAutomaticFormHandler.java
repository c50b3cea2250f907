package atg.searchadmin.adminui.formhandlers;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.core.ProjectBusyException;
import atg.searchadmin.core.SyncTaskJob;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.SyncService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletException;

/**
 * @version $Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationAutomaticFormHandler.java#2 $$Change: 651448 $
 * Form handler for automatic synchronization of individual Search Projects.
 * A boolean value which enables or disables a synchronization rule can be set.
 * And indexing jobs can be triggered.
 * 
 */
public class SynchronizationAutomaticFormHandler extends SearchAdminFormHandler {
	
	/**
	 * A revision number.
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationAutomaticFormHandler.java#2 $$Change: 651448 $"; 
	
	/**
	 * Stays null until the form sets it; handlePerformSyncTask passes it to the lookup unchanged.
	 */
	private String mSyncRuleId = null;
	private String mProjectId;
	/**
	 * Target used only when the project is busy and the indexing task is reported as moved to the
	 * queue.
	 */
	private String mQueueURL;

	/**
	 * Get the id of the Search Project for which to display a list of synchronization
	 * rules.
	 * @return the Search Project id
	 */
	public String getProjectId() {
		return mProjectId;
	}

	/**
	 * Sets the id of the Search Project whose synchronization rules should be 
	 * displayed in a list.
	 * @param pProjectId The id of the Search Project whose Synchronization Rules are 
	 * to be displayed.
	 */
	public void setProjectId(String pProjectId) {
		mProjectId = pProjectId;
	}
	
	/**
	 * Returns the id of the Synchronization rule to be enabled/disabled.
	 * @return the id of the Synchronization rule
	 */
	public String getSyncRuleId() {
		return mSyncRuleId;
	}

	/**
	 * Sets the id of the Synchronization rule to be enabled/disabled.
	 * @param pSyncRuleId the id of the synchronization rule
	 */
	public void setSyncRuleId(String pSyncRuleId) {
		mSyncRuleId = pSyncRuleId;
	}

	/**
	 * The URL for Indexing Task Queue
	 * @return queue url
	 */
	public String getQueueURL() {
		return mQueueURL;
	}

	/**
	 * Setter for Indexing Task Queue URL.
	 * @param pQueueURL The queue url
	 */
	public void setQueueURL(String pQueueURL) {
		this.mQueueURL = pQueueURL;
	}

	/**
	 *  This is called when the user wishes to enable ALL synchronization 
	 *  tasks.
	 * @param pRequest The servlet request
	 * @param pResponse The servlet response
	 * @return whether or not the form should return control to the 
	 * HTML page after this method has completed.
	 * @throws ServletException an ServletException occurred in the processing of the
	 * request.
	 * @throws IOException an IOException occurred in the processing of the
	 * request.
	 */
	public boolean handleSetAllSyncRuleToEnabled(
			DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse)throws ServletException, IOException {
		return enableDisableAllSyncRules(pRequest, pResponse, true);
	}
	
	/**
	 *  This is called when the user wishes to disable ALL synchronization 
	 *  tasks.
	 * @param pRequest The servlet request
	 * @param pResponse The servlet response
	 * @return whether or not the form should return control to the 
	 * HTML page after this method has completed.
	 * @throws ServletException an ServletException occurred in the processing of the
	 * request.
	 * @throws IOException an IOException occurred in the processing of the
	 * request.
	 */
	public boolean handleSetAllSyncRuleToDisabled(
			DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse)throws ServletException, IOException {
		return enableDisableAllSyncRules(pRequest, pResponse, false);
	}

	
	/**
	 * Enable or disable all Synchronization rules for this search
	 * project.
	 * @param pRequest the servlet's request
	 * @param pResponse the servlet's response
	 * @param pEnable boolean value set as true to enable and false to disable
	 * @return whether to stay on the same page or not
	 * @throws IOException if an error occurs during servlet Jsp
	 * invocation as the result of request processing
	 * @throws ServletException when an exception occurs during request processing
	 */
	private boolean enableDisableAllSyncRules(
			DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse, boolean pEnable)
			throws IOException, ServletException {
		SyncService syncService = getSyncService();
		SearchProjectService searchProjectService = getSearchProjectService();
		try {
			// An unknown project id ends in the error URL through the ObjectNotFoundException
			// catch below.
			SearchProject searchProject = searchProjectService.getSearchProjectById(getProjectId());
			Collection syncTaskDefs = searchProject.getSyncTaskDefinitions();
			// Raw collection; each element is cast to SyncTaskDefinition.
			for(final Iterator i = syncTaskDefs.iterator(); i.hasNext();) {
				SyncTaskDefinition syncTaskDef  = (SyncTaskDefinition)i.next();
				// Only rules whose state actually changes are saved, so rules already in the
				// requested state cause no writes. Rules saved before an exception stay saved.
				if(syncTaskDef.isEnabled()!=pEnable) {
					syncTaskDef.setEnabled(pEnable);
					syncService.saveSyncTaskDef(syncTaskDef);
				}
			}

		}catch (ObjectNotFoundException objectNotFoundException) {
			if(isLoggingError()){
				logError(objectNotFoundException);
			}
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		redirectOrForward(pRequest,pResponse,getSuccessURL());
		return false;
	}
	
	/**
	 * Handles the triggering of the indexing task of the selected synchronization rule.
	 * @param pRequest The servlet's request.
	 * @param pResponse The servlet's response.
	 * @return Whether or not the form should return control to the HMTL
	 * page after the method has completed.
	 * @throws ServletException when an ServletException occurs in the processing of the request
	 * @throws IOException when an IOException occurs in the processing of the request
	 * @throws ObjectNotFoundException 
	 */

	public boolean handlePerformSyncTask(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse)throws ServletException, IOException, ObjectNotFoundException {
		SyncService syncService = getSyncService();
		try {
			// The rule is resolved from mSyncRuleId. If it is not found, the user gets an access
			// error wrapping ItemNotFoundException rather than a generic error.
			SyncTaskDefinition syncTaskDef = syncService.getSyncTaskDefinitionById(mSyncRuleId);
			BaseSyncTask baseSyncTask = syncTaskDef.getBaseSyncTask();
			// An invalid task is rejected before any job is built, so nothing is run or queued for
			// it.
			if (!getSyncService().isBaseSyncTaskValid(baseSyncTask)) {
				getMessages(pRequest).addErrorMessage("confirm_message.not.valid.task.in.current.version");
				redirectOrForward(pRequest, pResponse, getErrorURL());
				return false;
			}			
			SyncTaskJob syncTaskJob = new SyncTaskJob(baseSyncTask, getSyncService().getIndexLoader());
			try {
				// The job runs on the request thread, so this call returns only after run finishes
				// or throws.
				syncTaskJob.run(null);
			} catch (ProjectBusyException e) {
				if (isLoggingDebug()) {
					logDebug(e);
				}
				getMessages(pRequest).addWarningMessage("confirm_message.indexing.task.moved.to.queue");
				redirectOrForward(pRequest,pResponse, getQueueURL());
				return false;
			}
		} catch (ObjectNotFoundException ex) {
			if (isLoggingDebug()) {
				logDebug(ex);
			}
			// The request locale is passed so the access message can be shown in the user's
			// language.
			getMessages(pRequest).addErrorAccessMessage(pRequest.getLocale(), 
					new ItemNotFoundException(mSyncRuleId, RepositoryItemType.SyncRule, ex));
			redirectOrForward(pRequest,pResponse, getErrorURL());
			return false;
		}
		redirectOrForward(pRequest,pResponse, getSuccessURL());	
		return false;
	}
}
