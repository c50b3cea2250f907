package atg.searchadmin.adminui.util;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.search.client.SearchClientException;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.command.search.ViewDocumentRequest;
import atg.search.routing.command.search.ViewedDocument;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;

import java.util.Collection;

/**
 * Hold different methods related to IndexedItems.
 * 
 */
public class IndexedItemsHelper {

    /** Class version string. */
    public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/IndexedItemsHelper.java#2 $$Change: 651448 $";

    /**
     * Returns the information about an indexes document (title, last indexing
     * date, content source, etc).
     * 
     * @param pContentItemUrl
     *            A String that holds the ViewedDocument URL.
     * @param pActiveSearchProject
     *            the selected Search Project
     * @return - a ViewedDocument object
     * @throws ObjectNotFoundException
     *             if object is not retrieved, throws an exception.
     * @throws SearchClientException
     *             if fas does not respond, make sure fas is running, and try
     *             again.
     * 
     */
    public static ViewedDocument getDocumentInfo(
	    ActiveSearchProject pActiveSearchProject, String pContentItemUrl)
	    throws ObjectNotFoundException, SearchClientException {
	// Requests document information. The project needs a staging environment, because otherwise
	// searchDocument returns null.
	return searchDocument(pActiveSearchProject, pContentItemUrl, false)
		.getDocument();
    }

    /**
     * Returns the text of an indexed document.
     * 
     * @param pContentItemUrl
     *            A String that holds the ViewedDocument URL.
     * @param pActiveSearchProject
     *            the selected Search Project
     * @return - the document text
     * @throws ObjectNotFoundException
     *             if object is not retrieved, throws an exception.
     * @throws SearchClientException
     *             if fas does not respond, make sure fas is running, and try
     *             again.
     * 
     */
    public static String getDocumentText(
	    ActiveSearchProject pActiveSearchProject, String pContentItemUrl)
	    throws ObjectNotFoundException, SearchClientException {

	// Requests the full document text, not only its information.
	return searchDocument(pActiveSearchProject, pContentItemUrl, true)
		.getDocumentText();

    }

    /**
     * Calls the remote search staging server.
     * 
     * @param pActiveSearchProject
     *            the selected Search Project
     * 
     * @param pContentItemUrl
     *            A String that holds the ViewedDocument URL.
     * @param pDocText
     *            true to request the document text, false to request the
     *            document information.
     * @return - the view document response, or null if the project has no
     *         staging environment
     * @throws ObjectNotFoundException
     *             Object not found exception
     * @throws SearchClientException
     *             Search client exception
     */
    private static ViewDocumentRequest.Response searchDocument(
	    ActiveSearchProject pActiveSearchProject, String pContentItemUrl,
	    boolean pDocText) throws ObjectNotFoundException,
	    SearchClientException {
	// Stays null when the project has no staging environment.
	ViewDocumentRequest.Response result = null;
	SearchProjectService searchProjectService = ServiceFactory
		.getInstance().getSearchProjectService();
	RoutingSystemService routingSystemService = ServiceFactory
		.getInstance().getRoutingSystemService();

	ViewDocumentRequest viewDocumentRequest = new ViewDocumentRequest();

	viewDocumentRequest.setURL(pContentItemUrl);
	if (pDocText) {
	    viewDocumentRequest.setReturn(ViewDocumentRequest.Return.DOCUMENT);
	} else {
	    viewDocumentRequest.setReturn(ViewDocumentRequest.Return.INFORMATION);
	}

	SearchProject searchProject = searchProjectService
		.getSearchProjectById(pActiveSearchProject.getActiveProjectId());

	Collection se = searchProject.getSearchEnvironments();
	// The staging environments are queried until one holds the document.
	ObjectNotFoundException notFound = null;
	for (Object evn : se) {
	    SearchEnvironment searchEnvironment = (SearchEnvironment) evn;
	    if (result == null && searchEnvironment.getEnvType().equals(
		    SearchEnvironmentEnvType.getStaging())) {
		// The same request object is reused; only its environment name changes on each pass.
		viewDocumentRequest.setSearchEnvironmentName(searchEnvironment
			.getEnvName());
		try {
		    result = routingSystemService.getRoutingSearchService().search(
			    viewDocumentRequest);
		} catch (ObjectNotFoundException e) {
		    notFound = e;
		}
	    }
	}
	if (result == null && notFound != null) {
	    throw notFound;
	}

	return result;

    }

}
