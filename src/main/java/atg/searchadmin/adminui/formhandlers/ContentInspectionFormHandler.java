package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.client.SearchClientException;
import atg.search.formhandlers.SearchContext;
import atg.search.routing.command.SearchEngineError;
import atg.search.routing.command.inspect.Dictionary;
import atg.search.routing.command.inspect.IndexSet;
import atg.search.routing.command.inspect.IndexSetNode;
import atg.search.routing.command.inspect.LanguageNode;
import atg.search.routing.command.search.DocumentFormat;
import atg.search.routing.command.search.Meta;
import atg.search.routing.command.search.PageOffsetInfo;
import atg.searchadmin.adminui.sort.SearchEnvironmentComparator;
import atg.searchadmin.audit.IndexReviewService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * FormHandler for the Content Inspection pages.
 * @version $Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/ContentInspectionFormHandler.java#2 $$Change: 651448 $
 *
 */
public class ContentInspectionFormHandler extends SearchAdminFormHandler {
  /**
   * Class version string.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/ContentInspectionFormHandler.java#2 $$Change: 651448 $";

  /** Property project id. */
  private static final String PROJECT_ID_PARAM = "projectId";

  /** Default for enablement. */
  private static final boolean DEFAULT_ENABLED = true;

  /** Default for all forms. */
  private static final boolean DEFAULT_ALL_FORMS = true;

  /** Default for a string entry. */
  private static final String DEFAULT_STRING = "";

  /** Default enabled array. */
  private static final boolean[] DEFAULT_ENABLED_ARRAY = { DEFAULT_ENABLED };

  /** Default all form array. */
  private static final boolean[] DEFAULT_ALL_FORMS_ARRAY = DEFAULT_ENABLED_ARRAY;

  /** Default string array. */
  private static final String[] DEFAULT_STRING_ARRAY = { DEFAULT_STRING };

  /** Default content type. */
  private static final String CONTENT_TYPE_BOTH = "both";

  /** Comparator for search environments. */
  private static final SearchEnvironmentComparator ENV_COMPARATOR = new SearchEnvironmentComparator();
  static {
    // Set once, before any TreeSet sorts with this shared comparator. Environments that compare
    // equal on this field are kept only once in mEnvironments.
    ENV_COMPARATOR.setSortField("environment_name");
  }

  /** Document formats for this search engine. */
  private static final List<DocumentFormat> DOCUMENT_FORMATS;
  static {
    // Built once and shared by all instances; getDocFormats returns this same list. UNKNOWN is
    // left out, so it never appears among the choices.
    DOCUMENT_FORMATS = new ArrayList<DocumentFormat>();
    Iterator<DocumentFormat> i = DocumentFormat.iterator(DocumentFormat.class);
    while (i.hasNext()) {
      DocumentFormat f = i.next();
      if (f != DocumentFormat.UNKNOWN) {
        DOCUMENT_FORMATS.add(f);
      }
    }
  }

  //
  // Context placeholders
  //
  /** Search Context. */
  private SearchContext mSearchContext;

  /**
   * Returns the search context.
   * @return search context
   */
  public SearchContext getSearchContext() {
    return mSearchContext;
  }

  /**
   * Sets the search context.
   * @param pSearchContext
   *          Search context
   */
  public void setSearchContext(SearchContext pSearchContext) {
    mSearchContext = pSearchContext;
  }

  /** Previous search index id. */
  private String mPreviousSearchIndexId = null;

  /**
   * Returns the previous index id.
   * @return Previous Index Id
   */
  public String getPreviousSearchIndexId() {
    return mPreviousSearchIndexId;
  }

  /**
   * Sets the previous index id.
   * @param pPreviousSearchIndexId
   *          Index Id
   */
  public void setPreviousSearchIndexId(String pPreviousSearchIndexId) {
    mPreviousSearchIndexId = pPreviousSearchIndexId;
  }

  //
  // Environment
  //
  /** Current environment. */
  private String mEnvironmentName = null;

  /**
   * Returns the current environment name.
   * @return search environment name
   */
  public String getEnvironmentName() {
    return mEnvironmentName;
  }

  /**
   * Sets the current environment name.
   * @param pEnvironmentName
   *          name
   */
  public void setEnvironmentName(String pEnvironmentName) {
    mEnvironmentName = pEnvironmentName;
  }

  /** Environments. */
  private Collection<SearchEnvironment> mEnvironments = new TreeSet<SearchEnvironment>(ENV_COMPARATOR);

  /**
   * Returns the collection of environments assigned to this <code>FormHandler</code>'s project.
   * @return Collection of <code>SearchEnvironments</code>
   */
  public Collection<SearchEnvironment> getEnvironments() {
    return mEnvironments;
  }

  /** Language names. */
  private Collection<String> mLanguageNames = new TreeSet<String>();

  /**
   * Returns the collection of languages for this environment.
   * @return <code>Collection</code> of <code>String</code>
   */
  public Collection<String> getLanguageNames() {
    return mLanguageNames;
  }

  /** Property names. */
  private Collection<String> mPropertyNames = new TreeSet<String>();

  /**
   * Return the collection of property names.
   * @return <code>Collection</code> of <code>String</code>
   */
  public Collection<String> getPropertyNames() {
    return mPropertyNames;
  }

  //
  // Properties
  //
  /** Delete index. */
  private int mDeleteIndex;

  /**
   * Return the delete index.
   * @return Index of the record to delete
   */
  public int getDeleteIndex() {
    return mDeleteIndex;
  }

  /**
   * Set the delete index.
   * @param pDeleteIndex
   *          Index of the record to be deleted
   */
  public void setDeleteIndex(int pDeleteIndex) {
    mDeleteIndex = pDeleteIndex;
  }

  //
  // Search Parameters
  //
  /** Enabled terms. */
  private boolean[] mTermEnabled = DEFAULT_ENABLED_ARRAY;

  /**
   * Return the array of visible terms.
   * @return terms array
   */
  public boolean[] getTermEnabled() {
    return mTermEnabled;
  }

  /**
   * Set the array of visible terms.
   * @param pTermEnabled
   *          Enabled terms
   */
  public void setTermEnabled(boolean[] pTermEnabled) {
    mTermEnabled = pTermEnabled;
  }

  /** Search terms. */
  private String[] mTerm = DEFAULT_STRING_ARRAY;

  /**
   * Return the array of search terms.
   * @return terms array
   */
  public String[] getTerm() {
    return mTerm;
  }

  /**
   * Set the array of search terms.
   * @param pTerm
   *          terms array
   */
  public void setTerm(String[] pTerm) {
    mTerm = pTerm;
  }

  /** Term all forms. */
  private boolean[] mTermAllForms = DEFAULT_ALL_FORMS_ARRAY;

  /**
   * Return the set of all forms.
   * @return term all forms set
   */
  public boolean[] getTermAllForms() {
    return mTermAllForms;
  }

  /**
   * Set the set of all forms
   * @param pTermAllForms
   *          set of all forms
   */
  public void setTermAllForms(boolean[] pTermAllForms) {
    mTermAllForms = pTermAllForms;
  }

  /** Language enabled. */
  private boolean mLanguageEnabled = DEFAULT_ENABLED;

  /**
   * Is the language enabled for searching.
   * @return <code>true</code> if enabled
   */
  public boolean isLanguageEnabled() {
    return mLanguageEnabled;
  }

  /**
   * Set the language search enablement flag.
   * @param pLanguageEnabled
   *          <code>true</code> if this search parameter is enabled
   */
  public void setLanguageEnabled(boolean pLanguageEnabled) {
    mLanguageEnabled = pLanguageEnabled;
  }

  /** Language. */
  private String mLanguage;

  /**
   * Return the language.
   * @return language search term
   */
  public String getLanguage() {
    return mLanguage;
  }

  /**
   * Set the language search term.
   * @param pLanguage
   *          language search term
   */
  public void setLanguage(String pLanguage) {
    mLanguage = pLanguage;
  }

  /** Property enabled. */
  private boolean[] mPropertyEnabled = DEFAULT_ENABLED_ARRAY;

  /**
   * Return the set of property selections.
   * @return Property selections
   */
  public boolean[] getPropertyEnabled() {
    return mPropertyEnabled;
  }

  /**
   * Set the set of property selections.
   * @param pPropertyEnabled
   *          Property selections
   */
  public void setPropertyEnabled(boolean[] pPropertyEnabled) {
    mPropertyEnabled = pPropertyEnabled;
  }

  /** Property array. */
  private String[] mProperty = DEFAULT_STRING_ARRAY;

  /**
   * Return the property array.
   * @return the Property array
   */
  public String[] getProperty() {
    return mProperty;
  }

  /**
   * Set the property array.
   * @param pProperty
   *          Property array
   */
  public void setProperty(String[] pProperty) {
    mProperty = pProperty;
  }

  /** Property values. */
  private String[] mPropertyValue = DEFAULT_STRING_ARRAY;

  /**
   * Returns the array of property values
   * @return Property value array
   */
  public String[] getPropertyValue() {
    return mPropertyValue;
  }

  /**
   * Set the array of property values.
   * @param pPropertyValue
   *          Array of property values
   */
  public void setPropertyValue(String[] pPropertyValue) {
    mPropertyValue = pPropertyValue;
  }

  /** More options. */
  private boolean mMoreOptions = false;

  /**
   * Return the more options indicate.
   * @return more options
   */
  public boolean isMoreOptions() {
    return mMoreOptions;
  }

  /**
   * Set the more options indicator.
   * @param pMoreOptions
   */
  public void setMoreOptions(boolean pMoreOptions) {
    mMoreOptions = pMoreOptions;
  }

  /** Content type, default is both. */
  private String mContentType = CONTENT_TYPE_BOTH;

  /**
   * Get the content type.
   * @return Return the content type
   */
  public String getContentType() {
    return mContentType;
  }

  /**
   * Set the content type.
   * @param pContentType
   *          content type
   */
  public void setContentType(String pContentType) {
    mContentType = pContentType;
  }

  /** Docset array is enabled. */
  private boolean[] mDocsetEnabled = DEFAULT_ENABLED_ARRAY;

  /**
   * Return the set of docset fields.
   * @return docset fields
   */
  public boolean[] getDocsetEnabled() {
    return mDocsetEnabled;
  }

  /**
   * Set the set of docset fields.
   * @param pDocsetEnabled
   *          enabled docset fields
   */
  public void setDocsetEnabled(boolean[] pDocsetEnabled) {
    mDocsetEnabled = pDocsetEnabled;
  }

  /** Docset array. */
  private String[] mDocset = DEFAULT_STRING_ARRAY;

  /**
   * Get the docset array.
   * @return docset array
   */
  public String[] getDocset() {
    return mDocset;
  }

  /**
   * Set the docset array.
   * @param pDocset
   *          docset array
   */
  public void setDocset(String[] pDocset) {
    mDocset = pDocset;
  }

  /** URL enabled. */
  private boolean mUrlEnabled = DEFAULT_ENABLED;

  /**
   * Is the URL enabled for searching.
   * @return <code>true</code> if visible
   */
  public boolean isUrlEnabled() {
    return mUrlEnabled;
  }

  /**
   * Set the URL search enablement flag.
   * @param pUrlEnabled
   *          <code>true</code> is this search parameter is enabled
   */
  public void setUrlEnabled(boolean pUrlEnabled) {
    mUrlEnabled = pUrlEnabled;
  }

  /** URL term. */
  private String mUrl;

  /**
   * Return the URL.
   * @return URL search term
   */
  public String getUrl() {
    return mUrl;
  }

  /**
   * Set the URL search term.
   * @param pUrl
   *          URL search term
   */
  public void setUrl(String pUrl) {
    mUrl = pUrl;
  }

  /**
   * Returns the document formats.
   * @return Document format list
   */
  public List<DocumentFormat> getDocFormats() {
    return DOCUMENT_FORMATS;
  }

  /** Document format enabled. */
  private boolean mDocFormatEnabled = DEFAULT_ENABLED;

  /**
   * Returns if the Document Format is enabled.
   * @return <code>true</code> if this field is enabled
   */
  public boolean isDocFormatEnabled() {
    return mDocFormatEnabled;
  }

  /**
   * Sets the document format enabled setting.
   * @param pDocFormatEnabled
   *          <code>true</code> if this search parameter is enabled
   */
  public void setDocFormatEnabled(boolean pDocFormatEnabled) {
    mDocFormatEnabled = pDocFormatEnabled;
  }

  /** Document format. */
  private String mDocFormat;

  /**
   * Return the document format
   * @return document format search term
   */
  public String getDocFormat() {
    return mDocFormat;
  }

  /**
   * Sets the document format search term.
   * @param pDocFormat
   */
  public void setDocFormat(String pDocFormat) {
    mDocFormat = pDocFormat;
  }

  // RESULTS
  /** Additional properties for search results. */
  private String[] mAdditionalResultProperties;

  /**
   * Return the array of result property names.
   * @return result property names
   */
  public String[] getAdditionalResultProperties() {
    return mAdditionalResultProperties;
  }

  /**
   * Set the array of result property names.
   * @param pAdditionalResultProperties
   *          result property names
   */
  public void setAdditionalResultProperties(String[] pAdditionalResultProperties) {
    mAdditionalResultProperties = pAdditionalResultProperties;
  }

  /** Property to use for the result value. */
  private String mResultProperty;

  /**
   * Return the property to use for the result value
   * @return result property name
   */
  public String getResultProperty() {
    return mResultProperty;
  }

  /**
   * Set the result property name.
   * @param pResultProperty
   *          result property name
   */
  public void setResultProperty(String pResultProperty) {
    mResultProperty = pResultProperty;
  }

  /** Search results. */
  private List<ResultItem> mResults = null;

  /**
   * Return the results.
   * @return list of results
   */
  public List<ResultItem> getResults() {
    return mResults;
  }

  /** Details of the request. */
  private List<String> mDetails = new ArrayList<String>();

  /**
   * Get details of the request, such as search engine error descriptions
   * @return list of details
   */
  public List<String> getDetails() {
    return mDetails;
  }

  // Pagination
  /** Current page. */
  private int mCurrentPage = 0;

  /**
   * Get the current result page.
   * @return current page.
   */
  public int getCurrentPage() {
    return mCurrentPage;
  }

  /**
   * Sets the current result page.
   * @param pCurrentPage
   *          current page
   */
  public void setCurrentPage(int pCurrentPage) {
    mCurrentPage = pCurrentPage;
  }

  /** Number of items per page. */
  private int mItemsPerPage;

  /**
   * Return the number of items per page.
   * @return items per page
   */
  public int getItemsPerPage() {
    return mItemsPerPage;
  }

  /**
   * Set the number of items per page.
   * @param pItemsPerPage
   *          items per page
   */
  public void setItemsPerPage(int pItemsPerPage) {
    mItemsPerPage = pItemsPerPage;
  }

  /** Total number of items. */
  private int mTotalItems = 0;

  /**
   * Return the total search response result items.
   * @return result items
   */
  public int getTotalItems() {
    return mTotalItems;
  }

  // Page Offest Info
  /** Collection of previous page offsets. */
  private List<PageOffsetInfo> mPageOffsetInfo = new ArrayList<PageOffsetInfo>();

  /**
   * Returns the total number of pages.
   * @return total pages
   */
  public int getTotalPages() {
    // Ceiling division: 25 items at 10 per page give 2 + 1 = 3 pages, while 20 items give exactly
    // 2. mItemsPerPage must be positive, because zero throws ArithmeticException.
    return mTotalItems / mItemsPerPage + (mTotalItems % mItemsPerPage == 0 ? 0 : 1);
  }

  //
  // Handlers
  //
  /**
   * Start Search Command.
   * @param pRequest
   *          Dynamo Http Request
   * @param pResponse
   *          Dynamo Http Response
   * @return false indicating the request is not complete
   * @throws IOException
   *           On Error
   * @throws ServletException
   *           On Error
   */
  public boolean handleSearch(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException,
      ServletException {
    // A fresh search drops the offset history and returns to page 0. Paging keeps that history,
    // since later pages are requested with offsets from earlier ones.
    clearResults();
    return search(pRequest, pResponse);
  }

  /**
   * Clear the search parameters.
   * @param pRequest
   *          Dynamo Http Request
   * @param pResponse
   *          Dynamo Http Response
   * @return false
   * @throws IOException
   *           On error
   * @throws ServletException
   *           On error
   */
  public boolean handleClear(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException,
      ServletException {
    // Init the search parameters.
    mPreviousSearchIndexId = null;
    // Because the previous index id is cleared, the initialize of the page that comes back treats
    // the index as new: it picks the newest environment again and reloads its lists.
    mEnvironmentName = null;
    setNeedInitialization(true);
    mTermEnabled = DEFAULT_ENABLED_ARRAY;
    mTerm = DEFAULT_STRING_ARRAY;
    // DEFAULT_ALL_FORMS_ARRAY is the same array instance as DEFAULT_ENABLED_ARRAY, which holds
    // only because both defaults are true.
    mTermAllForms = DEFAULT_ALL_FORMS_ARRAY;
    mLanguageEnabled = DEFAULT_ENABLED;
    mLanguage = null;
    mPropertyEnabled = DEFAULT_ENABLED_ARRAY;
    mProperty = DEFAULT_STRING_ARRAY;
    mPropertyValue = DEFAULT_STRING_ARRAY;
    mContentType = CONTENT_TYPE_BOTH;
    mDocsetEnabled = DEFAULT_ENABLED_ARRAY;
    mDocset = DEFAULT_STRING_ARRAY;
    mUrlEnabled = DEFAULT_ENABLED;
    mUrl = null;
    mDocFormatEnabled = DEFAULT_ENABLED;
    mDocFormat = null;

    // Clear previous search results
    clearResults();
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Command to handle paging.
   * @param pRequest
   *          Dynamo Http Request
   * @param pResponse
   *          Dynamo Http Response
   * @return false
   * @throws ServletException
   *           On error
   * @throws IOException
   *           On error
   */
  public boolean handlePaging(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // Results are not cleared here, so stored page offsets stay available.
    return search(pRequest, pResponse);
  }

  /**
   * Change environments handler.
   * @param pRequest
   *          Dynamo Http Request
   * @param pResponse
   *          Dynamo Http Response
   * @return false
   * @throws ServletException
   *           On error
   * @throws IOException
   *           On error
   */
  public boolean handleChangeEnvironment(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {

    // Result set is invalidated on environment change.
    clearResults();

    // Re-initialize the content related selection form fields.
    initPropertiesAndLanguages();

    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Add term handler.
   * @param pRequest
   *          Dynamo Http Request
   * @param pResponse
   *          Dynamo Http Response
   * @return false
   * @throws ServletException
   *           On error
   * @throws IOException
   *           On error
   */
  public boolean handleAddTerm(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // A term row is index i across three parallel arrays. Add and delete resize all three
    // together, so they stay the same length. A new array is always built, so the shared default
    // arrays are never written to.
    boolean[] enabled = new boolean[mTermEnabled.length + 1];
    System.arraycopy(mTermEnabled, 0, enabled, 0, mTermEnabled.length);
    enabled[mTermEnabled.length] = DEFAULT_ENABLED;
    mTermEnabled = enabled;

    String[] terms = new String[mTerm.length + 1];
    System.arraycopy(mTerm, 0, terms, 0, mTerm.length);
    terms[mTerm.length] = DEFAULT_STRING;
    mTerm = terms;

    boolean[] allForms = new boolean[mTermAllForms.length + 1];
    System.arraycopy(mTermAllForms, 0, allForms, 0, mTermAllForms.length);
    allForms[mTermAllForms.length] = DEFAULT_ALL_FORMS;
    mTermAllForms = allForms;

    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Delete term handler.
   * @param pRequest
   *          Dynamo Http Request
   * @param pResponse
   *          Dynamo Http Response
   * @return false
   * @throws ServletException
   *           On error
   * @throws IOException
   *           On error
   */
  public boolean handleDeleteTerm(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // mDeleteIndex must lie between 0 and length-1. For example, with length 3 and index 1,
    // element 0 is copied, then element 2 moves into slot 1. The last remaining row is replaced by
    // the one-row default array rather than removed, so the form always has at least one row.
    if (mTermEnabled.length > 1) {
      boolean[] enabled = new boolean[mTermEnabled.length - 1];
      System.arraycopy(mTermEnabled, 0, enabled, 0, mDeleteIndex);
      System.arraycopy(mTermEnabled, mDeleteIndex + 1, enabled, mDeleteIndex, mTermEnabled.length - mDeleteIndex - 1);
      mTermEnabled = enabled;
    } else {
      mTermEnabled = DEFAULT_ENABLED_ARRAY;
    }

    if (mTerm.length > 1) {
      String[] terms = new String[mTerm.length - 1];
      System.arraycopy(mTerm, 0, terms, 0, mDeleteIndex);
      System.arraycopy(mTerm, mDeleteIndex + 1, terms, mDeleteIndex, mTerm.length - mDeleteIndex - 1);
      mTerm = terms;
    } else {
      mTerm = DEFAULT_STRING_ARRAY;
    }

    if (mTermAllForms.length > 1) {
      boolean[] allForms = new boolean[mTermAllForms.length - 1];
      System.arraycopy(mTermAllForms, 0, allForms, 0, mDeleteIndex);
      System.arraycopy(mTermAllForms, mDeleteIndex + 1, allForms, mDeleteIndex, mTermAllForms.length - mDeleteIndex - 1);
      mTermAllForms = allForms;
    } else {
      mTermAllForms = DEFAULT_ALL_FORMS_ARRAY;
    }

    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Add property handler.
   * @param pRequest
   *          Dynamo Http Request
   * @param pResponse
   *          Dynamo Http Response
   * @return false
   * @throws ServletException
   *           On error
   * @throws IOException
   *           On error
   */
  public boolean handleAddProperty(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // Enabled
    boolean[] enabled = new boolean[mPropertyEnabled.length + 1];
    // Grows the enabled, property and value arrays together so row indexes stay aligned. The new
    // row starts enabled and blank.
    System.arraycopy(mPropertyEnabled, 0, enabled, 0, mPropertyEnabled.length);
    enabled[mPropertyEnabled.length] = DEFAULT_ENABLED;
    mPropertyEnabled = enabled;

    // Property
    String[] properties = new String[mProperty.length + 1];
    System.arraycopy(mProperty, 0, properties, 0, mProperty.length);
    properties[mProperty.length] = DEFAULT_STRING;
    mProperty = properties;

    // Value
    String[] values = new String[mPropertyValue.length + 1];
    System.arraycopy(mPropertyValue, 0, values, 0, mPropertyValue.length);
    values[mPropertyValue.length] = DEFAULT_STRING;
    mPropertyValue = values;
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Delete property handler
   * @param pRequest
   *          Dynamo Http Request
   * @param pResponse
   *          Dynamo Http Response
   * @return false
   * @throws ServletException
   *           On error
   * @throws IOException
   *           On error
   */
  public boolean handleDeleteProperty(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // Same parallel-array rule as for terms: the enabled, name and value arrays shrink together,
    // and a single remaining row resets to the defaults.
    if (mPropertyEnabled.length > 1) {
      boolean[] enabled = new boolean[mPropertyEnabled.length - 1];
      System.arraycopy(mPropertyEnabled, 0, enabled, 0, mDeleteIndex);
      System.arraycopy(mPropertyEnabled, mDeleteIndex + 1, enabled, mDeleteIndex, mPropertyEnabled.length - mDeleteIndex - 1);
      mPropertyEnabled = enabled;
    } else {
      mPropertyEnabled = DEFAULT_ENABLED_ARRAY;
    }

    if (mProperty.length > 1) {
      String[] properties = new String[mProperty.length - 1];
      System.arraycopy(mProperty, 0, properties, 0, mDeleteIndex);
      System.arraycopy(mProperty, mDeleteIndex + 1, properties, mDeleteIndex, mProperty.length - mDeleteIndex - 1);
      mProperty = properties;
    } else {
      mProperty = DEFAULT_STRING_ARRAY;
    }

    if (mPropertyValue.length > 1) {
      String[] values = new String[mPropertyValue.length - 1];
      System.arraycopy(mPropertyValue, 0, values, 0, mDeleteIndex);
      System.arraycopy(mPropertyValue, mDeleteIndex + 1, values, mDeleteIndex, mPropertyValue.length - mDeleteIndex - 1);
      mPropertyValue = values;
    } else {
      mPropertyValue = DEFAULT_STRING_ARRAY;
    }
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Add docset handler.
   * @param pRequest
   *          Dynamo Http Request
   * @param pResponse
   *          Dynamo Http Response
   * @return false
   * @throws ServletException
   *           On error
   * @throws IOException
   *           On error
   */
  public boolean handleAddDocset(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // The enabled flags and docset names grow together so row indexes stay aligned.
    boolean[] enabled = new boolean[mDocsetEnabled.length + 1];
    System.arraycopy(mDocsetEnabled, 0, enabled, 0, mDocsetEnabled.length);
    enabled[mDocsetEnabled.length] = DEFAULT_ENABLED;
    mDocsetEnabled = enabled;

    String[] docsets = new String[mDocset.length + 1];
    System.arraycopy(mDocset, 0, docsets, 0, mDocset.length);
    docsets[mDocset.length] = DEFAULT_STRING;
    mDocset = docsets;
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Delete docset handler.
   * @param pRequest
   *          Dynamo Http Request
   * @param pResponse
   *          Dynamo Http Response
   * @return false
   * @throws ServletException
   *           On error
   * @throws IOException
   *           On error
   */
  public boolean handleDeleteDocset(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // Same index rule as term deletion; the final row resets to the one-row default arrays.
    if (mDocsetEnabled.length > 1) {
      boolean[] enabled = new boolean[mDocsetEnabled.length - 1];
      System.arraycopy(mDocsetEnabled, 0, enabled, 0, mDeleteIndex);
      System.arraycopy(mDocsetEnabled, mDeleteIndex + 1, enabled, mDeleteIndex, mDocsetEnabled.length - mDeleteIndex - 1);
      mDocsetEnabled = enabled;
    } else {
      mDocsetEnabled = DEFAULT_ENABLED_ARRAY;
    }

    if (mDocset.length > 1) {
      String[] docsets = new String[mDocset.length - 1];
      System.arraycopy(mDocset, 0, docsets, 0, mDeleteIndex);
      System.arraycopy(mDocset, mDeleteIndex + 1, docsets, mDeleteIndex, mDocset.length - mDeleteIndex - 1);
      mDocset = docsets;
    } else {
      mDocset = DEFAULT_STRING_ARRAY;
    }
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  //
  // Helpers
  //

  /**
   * Pull property and language lists for the active environment.
   */
  private void initPropertiesAndLanguages() {
    try {
      IndexReviewService service = ServiceFactory.getInstance().getIndexReviewService();

      // Clear the list of languages
      mLanguageNames.clear();
      Dictionary.Response dictionary = service.performDictionaryInspection(null, getSearchContext(),
          getEnvironmentName());
      for (LanguageNode language : dictionary.getNodes()) {
        // Names end up sorted, and duplicates collapse, because mLanguageNames is a TreeSet.
        mLanguageNames.add(language.getLanguage().toString());
      }

      // Pull the property names
      service.performIndexView(getSearchContext(), getEnvironmentName(), mPropertyNames);
    } catch (Exception e) {
      // Failures are only logged. The language and property lists keep whatever was built before
      // the exception, and the caller is not told.
      if (isLoggingError()) {
        logError(e);
      }
    }
  }

  /**
   * Clear previous results
   */
  private void clearResults() {
    // Null results mean no search has been run. Page offsets are dropped together with the
    // results, since they are only used to page through the query that produced them.
    mResults = null;
    mDetails.clear();
    mPageOffsetInfo.clear();
    mTotalItems = 0;
    mCurrentPage = 0;
  }

  /**
   * Override the initialize method to pull the list of environment names.
   * @param pRequest
   *          the current servlet request object
   * @param pParams
   *          the property params passed in from the component
   */
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    // Without a project id nothing is done, so environments, index tracking and results keep their
    // earlier state.
    String projectId = (String) pParams.get(PROJECT_ID_PARAM);
    if (projectId != null) {
      try {
        Collection<SearchEnvironment> envs = ServiceFactory.getInstance().getSearchProjectService()
            .getProjectEnvironments(projectId, true, true);
        // The set is cleared only after the fetch succeeds. If the fetch throws, the previous
        // environments stay in place and the index check below runs on them.
        mEnvironments.clear();
        mEnvironments.addAll(envs);
      } catch (Exception e) {
        if (isLoggingError()) {
          logError(e);
        }
      }

      // Find the most recent index. When this index changes, we need to re-init.
      // Normally, we do not want to clear previous results if a user navigates away from this page.
      // If there is a new index, we would like to clear out the old results. This initialize will
      // be called each time the user returns to this page.
      //
      boolean needReinit = true;
      String lastIndex = null;
      SearchEnvironment latestEnv = null;
      for (SearchEnvironment env : mEnvironments) {
        // The newest environment is the one whose current index ended last. Because the test is
        // strictly "after", equal end times keep the environment that comes first in name order.
        // Every environment needs a current index with an end time here.
        if (latestEnv == null || env.getCurrentIndex().getIndexEndTime().after(latestEnv.getCurrentIndex().getIndexEndTime())) {
          latestEnv = env;
          lastIndex = env.getCurrentIndex().getId();
        }
      }

      // Re-initializes when no index has been recorded yet or the newest index differs from the
      // recorded one. Returning to the page therefore keeps earlier results unless a newer index
      // has appeared.
      if (mPreviousSearchIndexId == null || !getPreviousSearchIndexId().equals(lastIndex)) {
        needReinit = true;
      } else {
        needReinit = false;
      }
      // With no environments, lastIndex is null and is stored as such, which forces a re-init on
      // the next visit.
      setPreviousSearchIndexId(lastIndex);

      if (needReinit) {
        clearResults(); // Since there's a new index, results are not valid.

        // For simplicity, pull the properties and languages for the latest environment only.
        //
        if (latestEnv != null) {
          // Only the newest environment's properties and languages are loaded, and the environment
          // name chosen earlier is replaced.
          mEnvironmentName = latestEnv.getEnvName();
          initPropertiesAndLanguages();
        }
      }
    }
  }

  /**
   * Executes the search request.
   * @param pRequest
   *          Dynamo Http Request
   * @param pResponse
   *          Dynamo Http Response
   * @return status
   * @throws IOException
   *           On error
   * @throws ServletException
   *           On error
   */
  private boolean search(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException,
      ServletException {
    PageOffsetInfo pageOffset = null;
    // Entry n of mPageOffsetInfo holds the offset info returned when page n was fetched, so page n
    // is requested with entry n-1. For example, after pages 0 and 1 the list holds two entries:
    // page 2 is requested with entry 1, while page 5 is requested with no offset at all.
    if (mCurrentPage > 0) {
      // If paging use the page offset info
      if (mPageOffsetInfo.size() >= mCurrentPage) {
        pageOffset = mPageOffsetInfo.get(mCurrentPage - 1);
      }
    }

    try {
      if (isLoggingDebug()) {
        logDebug("Performing SearchSet Request");
      }
      IndexReviewService service = ServiceFactory.getInstance().getIndexReviewService();
      // Language, URL and document format are sent as null when their enabled flag is off. Term,
      // property and docset rows are passed whole, together with their parallel enabled arrays.
      IndexSet.Response searchResponse = service.performSearchSet(mTerm, mTermEnabled, mTermAllForms,
          mProperty, mPropertyEnabled, mPropertyValue, mDocset, mDocsetEnabled, (mLanguageEnabled) ? mLanguage : null,
          mContentType, (mUrlEnabled) ? mUrl : null, (mDocFormatEnabled) ? mDocFormat : null, mResultProperty, mCurrentPage,
          mItemsPerPage, pageOffset, getSearchContext(), getEnvironmentName());
      if (isLoggingDebug()) {
        logDebug("searchResponse:" + searchResponse);
      }

      // Store the page offset info
      while (mCurrentPage >= mPageOffsetInfo.size()) {
        // Resize if needed
        mPageOffsetInfo.add(null);
      }
      // The loop above pads the list with nulls so the slot for the current page exists. A jump
      // from page 1 to page 4 leaves slots 2 and 3 null, and pages 3 and 4 are later requested
      // without an offset.
      mPageOffsetInfo.set(mCurrentPage, searchResponse.getPageOffsetInfo());

      // After every search that gets this far, mResults is non-null, even with zero hits.
      // clearResults sets it to null, so a page can tell "not searched" apart from "no matches".
      mResults = new ArrayList<ResultItem>(searchResponse.getNodes().size());
      mDetails.clear();

      // Engine errors are copied into mDetails only when no nodes came back, so errors that arrive
      // alongside hits are not shown.
      if (searchResponse.getNodes().size() > 0) {
        for (IndexSetNode n : searchResponse.getNodes()) {
          ResultItem i = new ResultItem();
          i.setUrl(n.getUrl());
          for (Meta m : n.getMeta()) {
            // Only the first meta entry whose name equals mResultProperty is used. Its content is
            // taken only when it is non-null and not the literal text "null"; otherwise the result
            // value stays unset.
            if (m.getName().equals(mResultProperty)) {
              if (m.getContent() != null && !"null".equals(m.getContent())) {
                i.setResultValue(m.getContent());
              }
              break;
            }
          }
          mResults.add(i);
        }
      } else {
        // Add error information if there is a problem.
        if (searchResponse.getErrors() != null) {
          for (SearchEngineError error : searchResponse.getErrors()) {
            mDetails.add(error.getDescription());
          }
        }
      }
      // The total comes from the engine, not from the size of this page, and it drives
      // getTotalPages.
      mTotalItems = searchResponse.getTotal();
      redirectOrForward(pRequest, pResponse, getSuccessURL());
    } catch (SearchClientException se) {
      if (isLoggingError()) {
        logError("Error submitting Search Set request");
        logError("  error = " + se.getMessage());
        logError("  errorURL: " + getErrorURL());
        logError(se);
      }
      // Only SearchClientException is turned into an error message and error page; any other
      // exception propagates to the caller.
      getMessages(pRequest).addErrorMessage("error_message.unexpected");
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    // Always false because a redirect or forward has already been issued on both paths.
    return false;
  }

  /**
   * Content inspection result item class.  This is used to return results from this formhandler.
   */
  public static class ResultItem {
    /** Class version string. */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/ContentInspectionFormHandler.java#2 $$Change: 651448 $";

    /** URL. */
    private String mUrl;

    /** Result value. */
    private String mResultValue;

    /**
     * Returns an excerpt of the last two paths of the URL.
     * @return the excerpt
     */
    public String getUrlExcerpt() {
      final int sep = '/';
      final int sep2 = '\\';
      // Show only the last two directories in the path
      int pos2 = -1;
      int pos = mUrl.lastIndexOf(sep);
      if (pos > 0) {
        pos2 = mUrl.lastIndexOf(sep, pos - 1);
      } else {
        // Backslashes are tried only when no '/' sits past the first character. So
        // "C:\docs\guide\intro.txt" gives "...\guide\intro.txt". A separator at index 0 counts as
        // not found.
        pos = mUrl.lastIndexOf(sep2);
        if (pos > 0) {
          pos2 = mUrl.lastIndexOf(sep2, pos - 1);
        }
      }
      if (pos2 > -1) {
        return "..." + mUrl.substring(pos2);
      }
      // With fewer than two usable separators, the whole URL is returned unchanged.
      return mUrl;
    }

    /**
     * Returns the URL.
     * @return the URL.
     */
    public String getUrl() {
      return mUrl;
    }

    /**
     * Sets the URL.
     * @param pUrl
     *          the URL
     */
    public void setUrl(String pUrl) {
      mUrl = pUrl;
    }

    /**
     * Returns the result value.
     * @return the result value.
     */
    public String getResultValue() {
      return mResultValue;
    }

    /**
     * Sets the result value.
     * @param pResultValue
     *          the result value
     */
    public void setResultValue(String pResultValue) {
      mResultValue = pResultValue;
    }
  }
}
