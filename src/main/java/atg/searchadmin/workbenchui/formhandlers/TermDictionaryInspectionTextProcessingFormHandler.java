package atg.searchadmin.workbenchui.formhandlers;

import atg.search.routing.command.search.SearchResponse;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * This class is FormHandler for "Text Processing" form in Text Processing page of IndexReview
 *
 * @version $Change: 651448 $
 */
public class TermDictionaryInspectionTextProcessingFormHandler extends TermDictionaryInspectionBaseFormHandler{

    /**
     * Class version string
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TermDictionaryInspectionTextProcessingFormHandler.java#2 $$Change: 651448 $";

    /**
     * Handles Text Processing form. Performs Index Analysis request
     * Put response object to session as SearchResponse parameter.
     * <p/>
     * It is not needed to use standard mechanism of redirection after successful form handling,
     * because this page always must be redirected to custom successURL.
     * @param pRequest DynamoHttpServletRequest request to be handled
     * @param pResponse ServletResponse response
     * @return boolean Returns always false
     * @throws IOException Under some conditions
     * @throws ServletException Under some conditions
     */
    public boolean handleTextProcessing(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException, ServletException {
        // Null, empty or whitespace-only text skips the index analysis, but the redirect below
        // still runs. The earlier search response then stays unchanged.
        if (getText()!=null && !"".equals(getText().trim())) {
            // Any failure while preparing options or calling the service is logged and swallowed,
            // never rethrown. The user still lands on successURL, with the stored response cleared
            // so that no earlier result is shown for this text.
            try {
                //call index review service to get set of parameters which are used for getting data from search engine
                SearchResponse response = ServiceFactory.getInstance().getIndexReviewService().performIndexAnalysis(getText(),
                        prepareOptions(), getSearchContext(), getEnvironmentName());
                //save search engines response into session scope parameter
                setSearchResponse(response);
            } catch (Exception e) {
                if (isLoggingError()) {
                    logError("Error getting set of content level TPO sets", e);
                }
                setSearchResponse(null);
            }
        }
        //redirection is always
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        //It is not needed to use standard mechanism of redirection after successful form handling,
        // because this page always must be redirected to custom successURL
        return false;
    }


}
