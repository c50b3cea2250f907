package atg.searchadmin.workbenchui.formhandlers;

import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.utils.Language;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * This class is FormHandler for "Term Export" form in Text Processing page of IndexReview
 *
 * @version $Change: 651448 $
 */
public class TermDictionaryInspectionTermExportFormHandler extends TermDictionaryInspectionBaseFormHandler{

    /**
     * Class version string
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TermDictionaryInspectionTermExportFormHandler.java#2 $$Change: 651448 $";

     /** This is a name of the "Parent dictionary ID" parameter string */
    private static final String PARENT_DICTIONARY_PARAMETER_NAME = "parentDictId";

    /** parent dictionary id */
    private String mParentId;

    /**
     * Part of speech
     */
    private String mPartSpeech;

    /**
     * Term
     */
    private String mTerm;

    /**
     *@return parent dictionary id
     */
    public String getParentId() {
      // Parent dictionary id is only carried back on the redirect, as the parentDictId parameter
      // of the success URL.
      return mParentId;
    }

    /**
     *@param pParentId DictionaryId to set
     */
    public void setParentId(String pParentId) {
      mParentId = pParentId;
    }
    
    /**
     * @return part of speech
     */
    public String getPartSpeech() {
        return mPartSpeech;
    }

    /**
     * @param pPartSpeech part of speech
     */
    public void setPartSpeech(String pPartSpeech) {
        mPartSpeech = pPartSpeech;
    }

    /** 
     * @return term to export
     */
    public String getTerm() {
        return mTerm;
    }

    /** 
     * @param pTerm term to export
     */
    public void setTerm(String pTerm) {
        mTerm = pTerm;
    }

    /**
     * Performs Term Export and puts the result to search response session parameter.
     * Afterwards redirects to successUrl with the parent dictionary id parameter added
     * @param pRequest request
     * @param pResponse response
     * @return boolean value. Always returns false, because redirection in success url is required in any case
     * @throws ServletException if an error occurred
     * @throws IOException if an error occurred
     */
    public boolean handleExportTerm(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
        // No blank check here, unlike lookup: the export is sent even when term or part of speech
        // is null or empty. Any exception, from the language conversion or the service call, is
        // caught below. setSearchResponse is then skipped, so the previously stored response
        // stays.
        try {
            //call index review service to get set of parameters which are used for getting data from search engine
            SearchResponse response = ServiceFactory.getInstance().getIndexReviewService().performTermExport(getTerm(), getPartSpeech(),
                    Language.valueOf(getLanguage()), getSearchContext(), getEnvironmentName());
            //save search engines response into session scope parameter
            setSearchResponse(response);
        } catch (Exception e) {
            // Failures are only logged, never rethrown. The redirect to successURL with
            // parentDictId appended still runs, so the page returns to the same dictionary either
            // way.
            if (isLoggingError()) {
                logError("Error processing DictionaryExport inspection request", e);
            }
        }
        //redirection is always
        redirectOrForward(pRequest, pResponse,
                addParamToURL(getSuccessURL(), PARENT_DICTIONARY_PARAMETER_NAME, getParentId()));
        //It is not needed to use standard mechanism of redirection after successful form handling,
        // because this page always must be redirected to custom successURL
        return false;
    }
}
