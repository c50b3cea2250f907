package atg.searchadmin.workbenchui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.adapter.customization.CustomizationType;
import atg.search.formhandlers.SearchContext;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.utils.Language;
import atg.searchadmin.adapter.customization.TPOSetsHelper;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.SearchAnalysisOptionsService;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Base handler for term dictionary inspection. The language is taken from the selected
 * content-level TPO set, then from the project-level set, then from the environment default.
 */
public class TermDictionaryInspectionBaseFormHandler extends SearchAdminFormHandler {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TermDictionaryInspectionBaseFormHandler.java#2 $$Change: 651448 $";

    private ActiveSearchProject mActiveSearchProject;
    private String mSelectedContentTPOId;
    private String mLanguage;
    private String mText;
    private SearchResponse mSearchResponse;
    private SearchContext mSearchContext;

    /**
     * Return the search context.
     *
     * @return the search context
     */
    public SearchContext getSearchContext() {
        return mSearchContext;
    }

    /**
     * Set the search context
     *
     * @param pSearchContext
     *            the search context
     */
    public void setSearchContext(SearchContext pSearchContext) {
        this.mSearchContext = pSearchContext;
    }


    /**
     * @return the language
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * @param pLanguage
     *            the language to set
     */
    public void setLanguage(String pLanguage) {
        this.mLanguage = pLanguage;
    }


    /**
     * @return the searchResponse
     */
    public SearchResponse getSearchResponse() {
        return mSearchResponse;
    }

    /**
     * @param pSearchResponse
     *            the searchResponse to set
     */
    public void setSearchResponse(SearchResponse pSearchResponse) {
        mSearchResponse = pSearchResponse;
    }

    /**
     * @return the active search project
     */
    public ActiveSearchProject getActiveSearchProject() {
        return mActiveSearchProject;
    }

    /**
     * @param pActiveSearchProject
     *            the active search project to set.
     */
    public void setActiveSearchProject(ActiveSearchProject pActiveSearchProject) {
        mActiveSearchProject = pActiveSearchProject;
    }

    /**
     * @return the content TPO set id
     */
    public String getSelectedContentTPOId() {
        return mSelectedContentTPOId;
    }

    /**
     * @param pSelectedContentTPOId
     *            the content TPO set id to set
     */
    public void setSelectedContentTPOId(String pSelectedContentTPOId) {
        mSelectedContentTPOId = pSelectedContentTPOId;
    }

    /**
     * @return the text
     */
    public String getText() {
        return mText;
    }

    /**
     * @param pText
     *            the text to set
     */
    public void setText(String pText) {
        this.mText = pText;
    }

    /**
     * Returns set of content level TPO sets.
     *
     * @return set of content level TPO sets.
     */
    @SuppressWarnings("unchecked")
    public Set<TextProcessingOptionsSet> getContentTPOSets() {
        // A set is used, so content sets that share one TPO set give a single entry.
        Set<TextProcessingOptionsSet> contentTPOSets = new HashSet<TextProcessingOptionsSet>();
        SearchProjectService searchProjectService = ServiceFactory.getInstance().getSearchProjectService();
        TextProcessingOptionsService tpoService =
                        CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService();
        try {
            SearchProject searchProject =
                            searchProjectService.getSearchProjectById(getActiveSearchProject().getActiveProjectId());
            Collection<ContentSource> contentSets = searchProjectService.getContentByProject(searchProject);
            for (ContentSource contentSet : contentSets) {
                String localAdapterId = getContentService().getLocalCustomizationAdapterId();
                ContentSourceSetCustomizationDataSelection ds =
                                getContentService().findContentSourceSetCustomizationDataSelection(localAdapterId,
                                                                                                   contentSet.getId(),
                                                                                                   CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS
                                                                                                                   .toString());
                // Content sets with no selection, or with an empty one, contribute nothing; only
                // the first member of a selection is used.
                if (ds != null && ds.getMembers().size() > 0) {
                    TextProcessingOptionsSet tpoSet =
                                    tpoService.findTPOById(ds.getMembers().get(0));
                    contentTPOSets.add(tpoSet);
                }
            }
        } catch (Exception e) {
            if (isLoggingError()) {
                logError("Error getting set of content level TPO sets", e);
            }
        }
        return contentTPOSets;
    }

    /**
     * Returns selected content level TPO set.
     *
     * @return selected content level TPO set or null if mSelectedContentTPOId is not defined
     */
    private TextProcessingOptionsSet getContentTPO() {
        TextProcessingOptionsService tpoService =
                        CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService();
        TextProcessingOptionsSet contentTPO = null;
        // This returns null for a blank id or for a set that cannot be found, so callers fall back
        // to the project-level set.
        if (!StringUtils.isBlank(getSelectedContentTPOId())) {
            try {
                contentTPO = tpoService.findTPOById(getSelectedContentTPOId());
            } catch (ItemNotFoundException e) {
                if (isLoggingWarning()) {
                    logWarning(e);
                }
            }
        }
        return contentTPO;
    }

    /**
     * Initializes language.
     */
    private void initLanguage() {
        SearchAnalysisOptionsService saoService =
                        CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService();
        TextProcessingOptionsSet contentTPO = getContentTPO();
        if (contentTPO != null) {
            // set language from selected content level TPO set
            setLanguage(saoService.getLanguage(contentTPO));
        } else {
            // if the project level TPO set is present take the language from it,
            // otherwise the language will use environment default settings
            if (mActiveSearchProject.getActiveProjectTPOSet() == null) {
                setLanguage(saoService.getLanguage(null));
            } else {
                setLanguage(saoService.getLanguage(mActiveSearchProject.getActiveProjectTPOSet()));
            }
        }
    }

    /**
     * Sets language using tpo depends on selected content level.
     * <p>
     * Does not initialize language if it has been set.
     */
    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
        // A language already set, for example from the request, is kept. handleContentTPOChange is
        // the path that re-derives it.
        if (getLanguage() == null) {
            initLanguage();
        }
    }

    /**
     * Uses selected content level TPO, project level TPO and fill required options.
     *
     * @return ParserOptions
     */
    protected ParserOptions prepareOptions() {
        TextProcessingOptionsService tpoService =
                        CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService();
        TextProcessingOptionsSet contentTPO = getContentTPO();
        // The content-level set may be null here; the project-level set and the required options
        // are always passed.
        TPOSetsHelper tpoHelper =
                        new TPOSetsHelper(contentTPO, getActiveSearchProject().getActiveProjectTPOSet(), tpoService
                                        .getRequiredOptions());
        ParserOptions options = new ParserOptions();
        tpoHelper.fillOptions(options, this, tpoService.getOptionsByName());
        // The explicit language is applied after fillOptions, so it replaces any language that
        // fillOptions set.
        if (!StringUtils.isBlank(getLanguage())) {
            options.setLanguage(Language.valueOf(getLanguage()));
        }
        return options;
    }

    /**
     * Gets environment name.
     *
     * @return environment name
     */
    protected String getEnvironmentName() {
        RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
        SearchEnvironment se = null;
        try {
            // A lookup failure leaves se null, so callers get a null environment name instead of
            // an exception.
            se = rss.getSearchEnvironment(getActiveSearchProject().getEnvironmentId());
        } catch (RoutingRepositoryException e) {
            // no environment name
        }
        return se == null ? null : se.getEnvName();
    }

    /**
     * Updates language when selected content level TPO set was changed.
     *
     * @param pRequest
     * @param pResponse
     * @throws IOException
     * @throws ServletException
     */
    public void handleContentTPOChange(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
                    throws IOException, ServletException {
        // This runs unconditionally, unlike initialize, so the language follows the newly selected
        // content set.
        initLanguage();
        redirectOrForward(pRequest, pResponse, getSuccessURL());
    }

}
