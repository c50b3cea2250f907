package atg.searchadmin.adminui.util;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.core.ProjectBusyException;
import atg.searchadmin.core.SyncTaskJob;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncTaskType;
import atg.searchadmin.repository.beans.SyncTaskTypeEnum;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.searchadmin.repository.service.exception.PersistenceException;

import java.util.Collection;

import javax.ejb.CreateException;

/**
 * Provides several helper methods to deploy indexed items on Workbench which
 * where indexed and deployed on staging, or indexed but not deployed.
 * 
 * 
 */
public class DeploymentHelper {

    /**
     * Class version string.
     */
    public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/DeploymentHelper.java#2 $$Change: 651448 $";

    /**
     * Private Constructor.
     */
    private DeploymentHelper() {
	// Do nothing.
    }

    /**
     * Deploy project on Workbench search engine. This method is usually executed
     * when project is deployed or indexed on staging, to propagate staging
     * results back to Workbench, so project robots can be run on staging later.
     * 
     * @param pSearchProject
     *            The project to be deployed.
     * @throws TransactionDemarcationException
     *             Transaction Demarcation exception
     * @throws ProjectBusyException
     *             a project busy exception
     * @throws ObjectNotFoundException
     *             a object not found exception
     * @throws PersistenceException
     *             a persistence exception
     * @throws CreateException
     *             a create exception
     */
    public static void deployProjectOnWorkbench(SearchProject pSearchProject)
	    throws TransactionDemarcationException, ProjectBusyException,
	    ObjectNotFoundException, PersistenceException,
	    CreateException {

	// Only a project that already has a current index, meaning one indexed on staging, is
	// deployed. Otherwise the method does nothing.
	if (pSearchProject.getCurrentIndex() != null) {
	    // indexed on staging.

	    SyncService syncService = ServiceFactory.getInstance()
		    .getSyncService();
	    // A deploy-only task type is used, and its deployment option below is set to deploy the
	    // index.
	    SyncTaskType taskType = syncService.getSyncTaskType(SyncTaskTypeEnum.getDeployOnly());
	    @SuppressWarnings("unused") TransactionDemarcation td = new TransactionDemarcation(); 
	   
	    BaseSyncTask baseSyncTask = syncService.createBaseSyncTask(pSearchProject, taskType);

	    baseSyncTask.setDeploymentType(SyncStepOptionOptionType.getDeploymentDeployIndex());
	    baseSyncTask.setIncludeAllContentSources(false);
	    // getWorkbenchEnvironmentOfProject returns null when the project has no workbench
	    // environment, and that value is added as is.
	    baseSyncTask.getSearchEnvironmentSelections().add(getWorkbenchEnvironmentOfProject(pSearchProject));
	    @SuppressWarnings("unused")boolean rollback = true;

	    SyncTaskJob syncTaskJob = new SyncTaskJob(baseSyncTask, syncService
		    	.getIndexLoader());
	    syncTaskJob.run(null);
	}

    }
    
    /**
     * Gets workbench environment of SearchProject.
     * @param pSearchProject the search project.
     * @return a SearchEnvironment, or null if the project has no workbench environment.
     * 
     */
    
    public static SearchEnvironment getWorkbenchEnvironmentOfProject(SearchProject pSearchProject) {

	// Returns the first environment of workbench type and ignores later ones. Returns null when
	// there is none. Every element must be a SearchEnvironment or the cast fails. An environment
	// with a null type throws NullPointerException.
	Collection searchEnvironments = pSearchProject.getSearchEnvironments();
	SearchEnvironment searchEnvironment = null;
	for (Object item: searchEnvironments) {
	    SearchEnvironment se = (SearchEnvironment) item;
	    if (se.getEnvType().equals(SearchEnvironmentEnvType.getWorkbench())) {
		searchEnvironment = se;
		break;
	    }
	}
	
	return searchEnvironment;
	    
    }

}
