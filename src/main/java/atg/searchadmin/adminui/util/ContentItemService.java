package atg.searchadmin.adminui.util;

import atg.search.client.SearchClientException;
import atg.search.client.SearchSession;
import atg.search.formhandlers.SearchContext;
import atg.search.routing.command.search.ViewDocumentRequest;

/**
 * Service class for content item view and inspection requests.
 */
public class ContentItemService {

    /**
     * Version of this class
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/ContentItemService.java#2 $$Change: 651448 $";

    /**
     * Instance of search context responsible for search communication with FAS.
     */
    private SearchContext mSearchContext;

    /**
     * The ViewDocumentRequest to send to FAS
     */
    private ViewDocumentRequest mViewDocumentRequest;

    /**
     * Type of document to be returned
     */
    private ViewDocumentRequest.Return mReturnType;

    /**
     * The name of the agent for which viewDocument is processed
     */
    private String mAgentName;

    /**
     * Gets the search context.
     * 
     * @return the search context
     */
    public SearchContext getSearchContext() {
	return mSearchContext;
    }

    /**
     * Sets the search context.
     * 
     * @param pSearchContext
     *            the new search context
     */
    public void setSearchContext(SearchContext pSearchContext) {
	this.mSearchContext = pSearchContext;
    }

    /**
     * Gets the view document request.
     * 
     * @return the view document request
     */
    public ViewDocumentRequest getViewDocumentRequest() {
	return mViewDocumentRequest;
    }

    /**
     * Sets the view document request.
     * 
     * @param pViewDocumentRequest
     *            the new view document request
     */
    public void setViewDocumentRequest(
	    ViewDocumentRequest pViewDocumentRequest) {
	mViewDocumentRequest = pViewDocumentRequest;
    }

    /**
     * Gets the return type of ViewDocument request
     * 
     * @return the return type.
     */
    public ViewDocumentRequest.Return getReturnType() {
	return mReturnType;
    }

    /**
     * Sets the return type of ViewDocument request
     * 
     * @param pReturnType
     *            the new return type.
     */
    public void setReturnType(ViewDocumentRequest.Return pReturnType) {
	this.mReturnType = pReturnType;
    }

    /**
     * Get the name of the agent for which viewDocument request is processed.
     * 
     * @return the agent name
     */
    public String getAgentName() {
	return mAgentName;
    }

    /**
     * Set the name of the agent for which viewDocument request is processed.
     * 
     * @param pAgentName
     *            the agent name
     */
    public void setAgentName(String pAgentName) {
	mAgentName = pAgentName;
    }

    /**
     * Sends viewDocument request to FAS.
     * 
     * @param pDocumentUrl
     *            - the URL of the document to view or inspect
     * @param pSearchEnvironmentName
     *            the name of the search environment to run query against
     * @return the view document response
     * @throws SearchClientException
     *             the search client exception if there is a problem
     *             communicating with FAS
     */
    public ViewDocumentRequest.Response viewDocument(String pDocumentUrl,
	    String pSearchEnvironmentName) throws SearchClientException {
	// View mode sends no return type, so the configured return type is ignored.
	return this.viewDocument(pDocumentUrl, pSearchEnvironmentName, false);
    }

    /**
     * Sends inspectDocument request to FAS.
     * 
     * @param pDocumentUrl
     *            - the URL of the document to view or inspect
     * @param pSearchEnvironmentName
     *            the name of the search environment to run query against
     * @return ViewDocumentRequest.Response object
     * @throws SearchClientException
     *             the search client exception if there is a problem
     *             communicating with FAS
     */
    public ViewDocumentRequest.Response inspectDocument(String pDocumentUrl,
	    String pSearchEnvironmentName) throws SearchClientException {
	// Inspect mode is the only path that sends the configured return type.
	return this.viewDocument(pDocumentUrl, pSearchEnvironmentName, true);
    }

    /**
     * Sends the ViewDocumentRequest to FAS.
     * 
     * @param pDocumentUrl
     *            - the URL of the document to view or inspect
     * @param pSearchEnvironmentName
     *            the name of the search environment to run query against
     * @param pInspect
     *            flag indicating if response should contains indexed document
     *            information
     * 
     * @return ViewDocumentRequest.Response object
     * 
     * @throws SearchClientException
     *             the search client exception if there is a problem
     *             communicating with FAS
     */
    public ViewDocumentRequest.Response viewDocument(String pDocumentUrl,
	    String pSearchEnvironmentName, boolean pInspect)
	    throws SearchClientException {

	// The request object is kept on the instance and changed on every call, so each value that
	// differs between view and inspect is set again here. Calls on one instance must not overlap.
	mViewDocumentRequest.setURL(pDocumentUrl);
	if (pInspect) {
	    mViewDocumentRequest.setReturn(this.getReturnType());
	} else {
	    // Null clears the return type an earlier inspect call may have left on the shared request.
	    mViewDocumentRequest.setReturn(null);
	}
	mViewDocumentRequest.setSearchEnvironmentName(pSearchEnvironmentName);
	mViewDocumentRequest.getDynamicTargetSpecifier().setEnabled(false);
	mViewDocumentRequest.setGeneratingXml(true);
	mViewDocumentRequest.setUserAgent(this.getAgentName());
	mViewDocumentRequest.setCacheable(false);
	// Reuses the session the context holds for this request's chain token, if there is one.
	SearchSession searchSession = this.getSearchContext()
		.getSearchSession(
			mViewDocumentRequest.getRequestChainToken());
	// With no session for the token, a new one is begun. It is stored on the context only for
	// single-session requests, so a multi-session request gets a new session on every call.
	if (searchSession == null) {
	    searchSession = mSearchContext.getSearchClient().beginSession();
	    if (!mViewDocumentRequest.isMultiSearchSession()) {
		mSearchContext.setSearchSession(searchSession);
	    }
	}
	// getSearchContext() and mSearchContext read the same field.
	return mSearchContext.getSearchClient().search(
		mViewDocumentRequest, searchSession);
    }
}
