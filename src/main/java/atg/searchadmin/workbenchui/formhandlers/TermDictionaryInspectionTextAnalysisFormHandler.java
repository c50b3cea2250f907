package atg.searchadmin.workbenchui.formhandlers;

import atg.core.util.StringUtils;
import atg.search.routing.command.inspect.QueryAnalysis;
import atg.search.routing.command.search.Case;
import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.command.search.QueryTerm;
import atg.search.routing.command.search.QueryTerms;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.command.search.TermOp;
import atg.searchadmin.adapter.customization.TPOSetsHelper;
import atg.searchadmin.adminui.util.ActiveSearchProjectSetsHelper;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.SearchAnalysisOptionsService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This class is FormHandler for "Text Analysis" form in Text Processing page of IndexReview
 *
 */
public class TermDictionaryInspectionTextAnalysisFormHandler extends TermDictionaryInspectionBaseFormHandler {

    /**
     * Class version string
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TermDictionaryInspectionTextAnalysisFormHandler.java#2 $$Change: 651448 $";

    /**
     * An array to show hide QueryAnalysisResults
     */
    private boolean[] mShowOperatorRows = new boolean[5];

    /**
     * Id of selected sao
     */
    private String mSelectedSAOId;

    /**
     * Object of selected Sao
     */
    private TextProcessingOptionsSet mSelectedSAO = null;

    /**
     *@return array of booleans
     */
    public boolean[] getShowOperatorRows() {
        // The array itself is returned, not a copy. Each analysis starts with all flags false.
        return mShowOperatorRows;
    }

    /**
     *@param pShowOperatorRows pShowOperatorRows
     */
    public void setShowOperatorRows(boolean[] pShowOperatorRows) {
        // The array must hold at least 5 entries, since indexes 0 to 4 are written. A shorter one
        // makes handleTextAnalysis fail, and that failure is only logged.
        mShowOperatorRows = pShowOperatorRows;
    }


    /**
     * @return Sao Id
     */
    public String getSelectedSAOId() {
        return mSelectedSAOId;
    }

    /**
     *@param pSelectedSAOId sao id
     */
    public void setSelectedSAOId(String pSelectedSAOId) {
        mSelectedSAOId = pSelectedSAOId;
        mSelectedSAO = null;
    }

    /**
     * @return selected sao
     */
    public TextProcessingOptionsSet getSelectedSAO() {
        // The set is loaded once and cached until mSelectedSAOId is set again.
        if (mSelectedSAO == null && !StringUtils.isBlank(mSelectedSAOId)) {
            SearchAnalysisOptionsService saoService = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService();
            try {
                mSelectedSAO = saoService.findSAOSetById(mSelectedSAOId);
                // A set found by id whose level is not SAO is not used. The active project's
                // default SAO set takes its place.
                if (mSelectedSAO.getLevel() != TextProcessingOptionsSetLevel.getSao()) {
                    mSelectedSAO = getActiveSearchProject().getActiveProjectDefaultSAOSet();
                }
            } catch (ItemNotFoundException e) {
                // A missing id is logged here, and the code below falls back to the default set.
                if (isLoggingError()) {
                    logError("Error getting set of content level TPO sets", e);
                }
            }
        }
        // A blank id, a missing item or an earlier failure all end in the project default. The
        // result is null only if that default is null.
        if (mSelectedSAO == null) {
            mSelectedSAO = getActiveSearchProject().getActiveProjectDefaultSAOSet();
        }
        return mSelectedSAO;
    }

    /**
     * Gets currently use language
     *
     * @return language code
     */
    @Override
    public String getLanguage() {
        // Language always follows the selected SAO set; setLanguage is ignored, so a language
        // posted with the form has no effect.
        return CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService().getLanguage(getSelectedSAO());
    }

    /**
     * Ignored; the language is taken from the selected SAO set
     *
     * @param pLanguage language
     */
    @Override
    public void setLanguage(String pLanguage) {
    }

    /**
     * Gets target language
     *
     * @return language code
     */
    public String getResultLanguage() {
        return CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService().getTargetLanguage(getSelectedSAO());
    }

    /**
     * Gets selected dictionary adapter
     *
     * @return string with selected dictionaries adaptors
     */
    public String[] getDictionaryAdaptors() {
        return CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService().getAdaptors(getSelectedSAO());
    }

    /**
     * Performs Query Analysis request and puts result query analysis to search response session parameter.
     * Afterwards redirects to successUrl
     * @param pRequest request
     * @param pResponse response
     * @return boolean value. Always returns false, because redirection in success url is required in any case
     * @throws IOException if error occurred
     * @throws ServletException if error occurred
     */
    public boolean handleTextAnalysis(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException, ServletException {

        SearchAnalysisOptionsService saoService = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService();

        try {
            TextProcessingOptionsSet sao = getSelectedSAO();

            // Only an explicitly chosen id is validated; the fallback default set is not. If
            // validation fails, messages go to the request and no analysis runs. A null set here
            // throws, and the outer catch handles it.
            if (!StringUtils.isBlank(mSelectedSAOId)) {
                if (sao.getLevel().equals(TextProcessingOptionsSetLevel.getSao())
                        && !ActiveSearchProjectSetsHelper.getInstance().validateSAOSet(
                        sao, getActiveSearchProject(), getMessages(pRequest), pRequest.getLocale())) {
                    redirectOrForward(pRequest, pResponse, getSuccessURL());
                    return false;
                }
            }

            // Blank or whitespace-only text skips the analysis, but the redirect below still
            // happens.
            if (getText()!=null && !"".equals(getText().trim())) {
                String interpretationMode = saoService.getInterpretationMode(sao);
                // getSelectedSAO returns the same cached set as sao, so both values come from one
                // set.
                String searchParams = saoService.getSearchParams(getSelectedSAO());
                //call index review service to get set of parameters which are used for getting data from search engine
                SearchResponse response = ServiceFactory.getInstance().getIndexReviewService().performQueryAnalysis(
                        getText()
                        , prepareOptions()
                        , interpretationMode
                        , searchParams
                        , getSearchContext()
                        , getEnvironmentName());
                //save search engines response into session scope parameter
                setSearchResponse(response);
                // The response is stored before this cast. If it is not a QueryAnalysis.Response,
                // the ClassCastException is only logged, and the stored response stays.
                QueryTerms queryTerms = ((QueryAnalysis.Response) response).getQueryTerms();
                mShowOperatorRows = new boolean[5];
                if (queryTerms != null) {
                    List<QueryTerm> terms = queryTerms.getTerms();
                    for (QueryTerm queryTerm : terms) {
                        // Flags are OR-accumulated over all terms. Row 0 is document-level
                        // operators, 1 is term-level required or negative, 2 is quote positions
                        // begin, end or middle, 3 is any quote, and 4 is upper, lower or mixed
                        // case. For example, one REQUIRED term quoted "begin" sets rows 1, 2 and
                        // 3. Row 2 true always implies row 3.
                        mShowOperatorRows[0] = mShowOperatorRows[0] || TermOp.DOC_REQUIRED.equals(queryTerm.getOp()) || TermOp.DOC_NEGATIVE.equals(queryTerm.getOp()) || TermOp.DOC_REQ_DISJ.equals(queryTerm.getOp());
                        mShowOperatorRows[1] = mShowOperatorRows[1] || TermOp.REQUIRED.equals(queryTerm.getOp()) || TermOp.NEGATIVE.equals(queryTerm.getOp());
                        mShowOperatorRows[2] = mShowOperatorRows[2] || ("begin".equals(queryTerm.getQuote()) || ("end".equals(queryTerm.getQuote()) || ("middle".equals(queryTerm.getQuote()))));
                        mShowOperatorRows[3] = mShowOperatorRows[3] || queryTerm.getQuote() != null;
                        mShowOperatorRows[4] = mShowOperatorRows[4] || Case.UPPER.equals(queryTerm.getCase()) || Case.LOWER.equals(queryTerm.getCase()) || Case.MIXED.equals(queryTerm.getCase());
                    }
                }

            }

        } catch (Exception e) {
            // Every failure in the handler ends here: it is logged, never rethrown, and followed
            // by the redirect.
            if (isLoggingError()) {
                logError("Error getting set of content level TPO sets", e);
            }
        }
        //redirection is always
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        //It is not needed to use standard mechanism of redirection after successful form handling,
        // because this page always must be redirected to custom successURL
        return false;
    }

    /**
     * Performs preparation of ParserOptions, which will be used by SearchEngine
     * @return Prepared ParserOptions for SearchEngine
     */
    @Override
    protected ParserOptions prepareOptions() {
        // Options are built from the selected SAO set, so text processing settings follow that
        // set.
        ParserOptions options = new ParserOptions();
        TextProcessingOptionsService tpoService = CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService();
        TPOSetsHelper tpoHelper = new TPOSetsHelper(getSelectedSAO(), null, tpoService.getRequiredOptions());
        tpoHelper.fillOptions(options, this, tpoService.getOptionsByName());
        return options;
    }

    /**
     * Override initialize. Does nothing, so the form handler is not reinitialized.
     * @param pRequest Request to be processed
     * @param pParams Map of parameters for Form Handler. Empty map is accepted
     */
    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    }

    /**
     * Redirects to successURL after the selected SAO set has changed
     * @param pRequest pRequest
     * @param pResponse pResponse
     * @throws IOException if error occurred
     * @throws ServletException if error occurred
     */
    public void handleSaoChanged(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException, ServletException {
        // This only redirects; it neither reloads nor clears the cached set.
        redirectOrForward(pRequest, pResponse, getSuccessURL());
    }
}
