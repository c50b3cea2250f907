package atg.searchadmin.adminui.formhandlers;

import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Form handler that cancels the indexing of a synchronization task
 * and closes the pop-up.
 * 
 *
 */
public class SynchronizationCancelFormHandler extends SearchAdminFormHandler {
	
	/**
	 * A revision number.
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationCancelFormHandler.java#2 $$Change: 651448 $"; 

	// id of the synchronization task to cancel
	String mSyncTaskId;

	public void setSyncTaskId(String pSyncTaskId) {
		mSyncTaskId = pSyncTaskId;
	}

	public String getSyncTaskId() {
		return mSyncTaskId;
	}
	
	public boolean handleCancelProcess(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws ServletException,
			IOException {
		// Indexing is cancelled by sync task id. The popup is then closed through the success URL,
		// and false is returned because the response is already committed.
		ServiceFactory.getInstance().getIndexLoader().cancelIndexingThreadBySyncTaskId(getSyncTaskId());
		closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
		return false;
	}

}
