package atg.searchadmin.adminui.formhandlers;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * The form handler for paging through a synchronization rule's error list of remote items that didn't make it through a synchronization step.
 * 
 */
public class SyncStepErrorFormHandler extends SearchAdminFormHandler {

	/**
	 * A revision number.
	 */
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SyncStepErrorFormHandler.java#2 $$Change: 651448 $"; 
	
	/**
	 * Paging state is only held here for the page to read. No range check is made, so zero or
	 * negative values are kept as set.
	 */
	private int mCurrentPage;
	private int mItemsPerPage;
	
	/**
	 * Returns the current page number - this is for the paging process.
	 * @return the current page number
	 */
	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * The current page number  - this is for the paging process.
	 * @param pCurrentPage the current page number
	 */
	public void setCurrentPage(int pCurrentPage) {
		mCurrentPage = pCurrentPage;
	}

	/**
	 * Returns the number of items per page - for paging.
	 * @return the number of items per page.
	 */
	public int getItemsPerPage() {
		return mItemsPerPage;
	}

	/**
	 * Sets the number of items per page - for paging.
	 * @param pItemsPerPage the number of items per page.
	 */
	public void setItemsPerPage(int pItemsPerPage) {
		mItemsPerPage = pItemsPerPage;
	}

	/**
	 * Handles the page number navigated to from within the synchronization rule's 
	 * list of errors.
	 * @param pRequest The servlet's request.
	 * @param pResponse The servlet's response.
	 * @return Whether or not the form should return control to the HMTL
	 * page after the method has completed.
	 * @throws ServletException when an ServletException occurs in processing.
	 * @throws IOException when an IOException occurs in processing.
	 */
	public boolean handlePaging(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse)throws ServletException, IOException {
		// The handler does no paging itself; it redirects back to the success URL. It returns
		// false because the response is already committed.
		redirectOrForward(pRequest,pResponse,getSuccessURL());
		return false;
	}
}
