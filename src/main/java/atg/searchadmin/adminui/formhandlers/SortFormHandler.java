/*
 * Keeps a map of table sort settings as a form property and, when a sort is submitted, only
 * redirects or forwards to the success URL.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;

/**
 * Form handler for the sorting of tables
 * 
 *
 */
public class SortFormHandler extends SearchAdminFormHandler {
	
	/**
	 * A revision number.
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SortFormHandler.java#2 $$Change: 651448 $";
	
	/**
	 * Starts as an empty map, so getSortTables returns null only after setSortTables is given
	 * null; the setter swaps in the given map rather than copying entries.
	 */
	private Map mSortTables = new HashMap();

	public Map getSortTables() {
		return mSortTables;
	}

	public void setSortTables(Map pSortTables) {
		mSortTables = pSortTables;
	}

	public boolean handleSort(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws IOException,
			ServletException {
		redirectOrForward(pRequest,pResponse,getSuccessURL());
		// False tells the form framework the response was already redirected or forwarded here, so
		// it should not render the page itself.
		return false;
	}
}
