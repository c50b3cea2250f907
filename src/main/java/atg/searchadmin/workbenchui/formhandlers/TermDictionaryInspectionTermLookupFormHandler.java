package atg.searchadmin.workbenchui.formhandlers;

import atg.search.routing.command.search.SearchResponse;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * This class is FormHandler for "Term Lookup" form in Text Processing page of IndexReview
 * @version $Change: 651448 $
 */
public class TermDictionaryInspectionTermLookupFormHandler extends TermDictionaryInspectionBaseFormHandler{

    /**
     * Class version string
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TermDictionaryInspectionTermLookupFormHandler.java#2 $$Change: 651448 $";

    /**
     * Initiates Dictionary Lookup request
     * @param pRequest request
     * @param pResponse response
     * @return false
     * @throws IOException error occurred
     * @throws ServletException error occurred
     */
    public boolean handleLookup(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException, ServletException {

        // Null, empty or whitespace-only text skips the lookup but not the redirect. For example,
        // "  " sends no request and leaves the earlier search response in place.
        if (getText()!=null && !"".equals(getText().trim())) {
            // Any failure while preparing options or calling the service is logged and swallowed.
            // The user still lands on successURL, seeing whatever response was stored before.
            try {
                //call index review service to get set of parameters which are used for getting data from search engine
                SearchResponse response = ServiceFactory.getInstance().getIndexReviewService().performDictionaryLookup(
                        getText(), prepareOptions(), getSearchContext(), getEnvironmentName());
                //save search engines response into session scope parameter
                setSearchResponse(response);
            } catch (Exception e) {
                if (isLoggingError()) {
                    logError("Error getting set of content level TPO sets", e);
                }
            }
        }
        //redirection is always
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        //It is not needed to use standard mechanism of redirection after successful form handling,
        // because this page always must be redirected to custom successURL
        return false;
    }


}
