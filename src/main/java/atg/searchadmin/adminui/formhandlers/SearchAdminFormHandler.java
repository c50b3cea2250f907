package atg.searchadmin.adminui.formhandlers;

import atg.droplet.DropletFormException;
import atg.droplet.TransactionalFormHandler;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.navigation.NavigationStateComponent;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.CustomTopicService;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.QueryRuleService;
import atg.searchadmin.repository.service.RefinementConfigService;
import atg.searchadmin.repository.service.SearchAnalysisOptionsService;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.TopicServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.apache.commons.validator.ValidatorException;

public class
  SearchAdminFormHandler
  extends TransactionalFormHandler
{
  //-------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SearchAdminFormHandler.java#2 $$Change: 651448 $";

  //-------------------------------------
  // Constants
  //-------------------------------------
  public static final String URL_SAME = "same";
  public static final String URL_BACK = "back";

  //-------------------------------------
  // Nucleus paths
  //-------------------------------------
  private static final String MESSAGE_RESOURCES_NUCLEUS_PATH = "/atg/searchadmin/adminui/validator/MessageResources";
  private static final String MESSAGES_RESOURCES_NUCLEUS_PATH = "/atg/searchadmin/adminui/validator/Messages";
  private static final String NAVIGATION_STATE_COMPONENT_PATH = "/atg/searchadmin/adminui/navigation/NavigationStateComponent";

  //-------------------------------------
  // Ajax related
  //-------------------------------------
  private static final String ACCEPT_HEADER = "Accept";

  private static final String AJAX_RESPONSE_JSP = "/templates/ajax_response.jsp";
  private static final String AJAX_RESPONSE_MULTIPART_JSP = "/templates/ajax_response_multipart.jsp";
  /** The parameter name for the jsp ajax (json) result  */
  public static final String JSON_RESULT_JSP_PARAMETER = "url";

  /**
   * The request attribute values used here are "refresh" and "close".
   */
  private static final String KEY_POPUP_ACTION = "popupAction";

  private static final char SLASH_RIGHT = '/';

  //-------------------------------------
  // Properties
  //-------------------------------------

  //-------------------------------------
  /** This one when form is successfully processed **/
  private String mSuccessURL = URL_BACK;  // Default value: go back to the url previously visited
  /**
   * "back" is resolved to a navigation history link in redirectOrForward, not used as a literal
   * url.
   */
  public String getSuccessURL()                 { return mSuccessURL; }
  public void   setSuccessURL(String pSuccessURL) { mSuccessURL = pSuccessURL; }

  private String mSuccessAlternativeURL;

  public String getSuccessAlternativeURL() {
    return mSuccessAlternativeURL;
  }

  public void setSuccessAlternativeURL(String pSuccessAlternativeURL) {
    mSuccessAlternativeURL = pSuccessAlternativeURL;
  }

  /** This one when form validation failed **/
  private String mErrorURL = URL_SAME;    // Default value: do not change URL (stay on the same page)
  /**
   * "same" resolves to the current navigation node, so a failed form reloads its own page.
   */
  public String getErrorURL()                 { return mErrorURL; }
  public void   setErrorURL(String pErrorURL) { mErrorURL = pErrorURL; }

  //-------------------------------------
  /** Whether the form needs initialization, true by default **/
  private boolean mNeedInitialization = true;
  public boolean isNeedInitialization() { return mNeedInitialization; }
  public void    setNeedInitialization(boolean pNeedInitialization) { mNeedInitialization = pNeedInitialization;}

  /**
   * A popup form changes redirect targets: "back" stays on the current node, and popup actions are
   * set for the client.
   */
  private boolean mPopup = false;

  public boolean isPopup() {
    return mPopup;
  }

  public void setPopup(boolean pPopup) {
    mPopup = pPopup;
  }

  //-------------------------------------
  // Accessors
  //-------------------------------------
  protected ContentService getContentService()
  {
    // Services are looked up from the factory on every call rather than held by the handler.
    return ServiceFactory.getInstance().getContentService();
  }

  protected QueryRuleService getQueryRuleService()
  {
    return CustomizationsServiceFactory.getInstance().getQueryRuleService();
  }

  protected RefinementConfigService getRefinementConfigService() {
    return CustomizationsServiceFactory.getInstance().getRefinementConfigService();
  }

  protected RoutingSystemService getRoutingSystemService()
  {
    return ServiceFactory.getInstance().getRoutingSystemService();
  }

  protected SearchProjectService getSearchProjectService() {
    return ServiceFactory.getInstance().getSearchProjectService();
  }

  public CustomTopicService getCustomTopicService() {
    return CustomizationsServiceFactory.getInstance().getCustomTopicService();
  }

  protected SyncService getSyncService()
  {
    return ServiceFactory.getInstance().getSyncService();
  }

  protected TextProcessingOptionsService getTextProcessingOptionsService()
  {
    return CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService();
  }

  protected SearchAnalysisOptionsService getSearchAnalysisOptionsService()
  {
    return CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService();
  }

  protected TopicService getTopicService(){
    return TopicServiceFactory.getInstance().getTopicService();
  }
  //-------------------------------------
  // Methods
  //-------------------------------------
  /*
   * Redirects client to pURL.
   * For popup forms without a popup action set, the popup is marked to be refreshed.
   * The ajax check is always performed.
   */
  @Override
  protected void redirectOrForward(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pURL)
    throws IOException, ServletException
  {
    // The refresh action is only a default. An action set earlier, such as "close" from
    // closePopupRedirectOrForward, must survive this call.
    if (isPopup() && pRequest.getAttribute(KEY_POPUP_ACTION) == null)
    {
      pRequest.setAttribute(KEY_POPUP_ACTION,"refresh");
    }

    redirectOrForward(pRequest, pResponse, pURL, true);
  }

  //-------------------------------------
  @Override
  public boolean beforeSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws DropletFormException
  {
    // in a popup, errors are redirected to ajax_response.jsp
    if(isPopup()){
      // This attribute sets where ErrorHandlerServlet sends errors. It is set before the base
      // class processes the form, so errors raised while setting properties are routed to the ajax
      // response page too.
      pRequest.setAttribute("atg.searchadmin.adminui.navigation.ErrorHandlerServlet.redirectURL", AJAX_RESPONSE_JSP);
    }

    return super.beforeSet(pRequest, pResponse);
  }

  //-------------------------------------
  @Override
  public void handleFormException(DropletFormException pException,
                                  DynamoHttpServletRequest pRequest,
                                  DynamoHttpServletResponse pResponse)
  {

    super.handleFormException(pException, pRequest, pResponse);

    // The generic error is added after the base class has handled the exception, so the page shows
    // at least one message.
    getMessages(pRequest).addErrorMessage("error_message.unexpected");
  }

  //-------------------------------------
  /*
   * Cancel button pressed.
   * Goes back to the previous navigation state if it has a link.
   */
  public boolean handleCancel(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    final NavigationStateComponent nsc = getNavigationStateComponent(pRequest);
    String cancelUrl = nsc.back().getLink();

    if (cancelUrl != null)
    {
      redirectOrForward(pRequest, pResponse, cancelUrl);
      // False tells the form framework the response has already been sent by the redirect.
      return false;
    }
    else
    {
      return true; //let base class decide
    }
  }

// -------------------------------------
  /**
   * Resolves the messages bean from the request.
   * If resolving fails and the current transaction is not active,
   * the bean is resolved again inside a new transaction frame.
   */
  public Messages getMessages(DynamoHttpServletRequest pRequest){
    Messages messages = null;

    // If resolving the bean throws, it is retried inside a fresh transaction frame, but only when
    // a transaction exists and is not active. With no transaction, or an active one, the method
    // returns null.
    try{
      messages = (Messages)pRequest.resolveName(
            MESSAGES_RESOURCES_NUCLEUS_PATH);
    }
    catch(Exception ex){
     if(isLoggingWarning()){
        logWarning("Transaction of the current action is not active.");
      }

      // search for the transaction
      try
      {
        TransactionManager transactionManager = this.getRoutingSystemService().getTransactionManager();
        Transaction transaction = transactionManager.getTransaction();

        // check if this transaction is active
        if(transaction != null){
          int status = transaction.getStatus();
          if(status != Status.STATUS_ACTIVE){
            // transaction is not active -> open a transaction frame
            TransactionDemarcation td = new TransactionDemarcation();
            td.begin(transactionManager, TransactionDemarcation.REQUIRED);

            try {
              // get messages now inside a transaction
              messages = (Messages)pRequest.resolveName(MESSAGES_RESOURCES_NUCLEUS_PATH);
            } finally {
              // end the transaction frame
              td.end();
            }
          }
        }
      }
      catch(SystemException se){
        if(isLoggingError()){
          logError(se);
        }
      }
      catch(TransactionDemarcationException tde){
        if(isLoggingError()){
          logError(tde);
        }
      }
    }

    // Callers such as validate() dereference this result directly.
    return messages;
  }

  /**
   * Method for initializing components when creating new form
   */
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    // Default empty implementation

    // To be overloaded
  }

  //-------------------------------------
  protected boolean checkFormRedirect(DynamoHttpServletRequest pRequest,
                                      DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    return checkFormRedirect(getSuccessURL(), getErrorURL(), pRequest, pResponse);
  }

  //-------------------------------------
  protected boolean validate(DynamoHttpServletRequest pDynamoHttpServletRequest,
                             DynamoHttpServletResponse pDynamoHttpServletResponse)
  {
    // Retrieve resource bundle
    Locale locale                 = pDynamoHttpServletRequest.getLocale();
    Messages messages             = getMessages(pDynamoHttpServletRequest);
    ResourceBundle resourceBundle = messages.getMessageResources().getResourceBundle(locale);

    // Run imported Jakarta Validator
    try {
      messages.getValidator().validate(this, locale, resourceBundle, messages);
    } catch (ValidatorException ve) {
      if (isLoggingError()) {
        logError(ve);
      }
    }

    // Valid only if the messages bean holds no messages at all, including any added earlier in the
    // same request, not just those from this validation run.
    return messages.getMessagesArray().size() == 0 ? true : false;
  }

  //-------------------------------------
  /**
   * Validates a single field of the form.
   */
  protected boolean validateField(String pFieldName,
                                  DynamoHttpServletRequest pDynamoHttpServletRequest,
                                  DynamoHttpServletResponse pDynamoHttpServletResponse) {
    // Retrieve resource bundle
    Locale locale                 = pDynamoHttpServletRequest.getLocale();
    Messages messages             = getMessages(pDynamoHttpServletRequest);
    ResourceBundle resourceBundle = messages.getMessageResources().getResourceBundle(locale);

    // Run imported Jakarta Validator
    try {
      messages.getValidator().validateField(this, pFieldName, locale, resourceBundle, messages);
    } catch (ValidatorException ve) {
      if (isLoggingError()) {
        logError(ve);
      }
    }

    // Same rule as validate(): any message already present in the bean makes the field count as
    // invalid.
    return messages.getMessagesArray().size() == 0 ? true : false;
  }

  /**
   * Redirects or forwards the user to the requested page after an error.
   * <p>
   * For ajax or multipart requests the url is not passed on, so no url attribute is set
   * for the ajax response page.
   *
   * @param pRequest  A DynamoHttpServletRequest for the current request.
   * @param pResponse A DynamoHttpServletResponse for the current response.
   * @param pURL      The URL to which we want to redirect/forward.
   * @throws ServletException if an error occurs in the operation of the servlet
   *                          that calls the service method.
   * @throws IOException      if an error occurs in the input or output of the
   *                          servlet that calls the service method.
   */
  protected void errorRedirectOrForward(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pURL)
    throws IOException, ServletException {
    if (isPopup() && pRequest.getAttribute(KEY_POPUP_ACTION) == null)   {
      pRequest.setAttribute(KEY_POPUP_ACTION, "refresh");
    }
    // Fix-up URL for AJAX requests
    redirectOrForward(pRequest, pResponse, !isAjaxRequest(pRequest) && !isMultipartRequest(pRequest) ? pURL : null, true);
  }

  /**
   * Redirects or forwards the user to the requested page.
   * <p>
   * The URLs "same" and "back" are resolved through the navigation state component.
   * If pCheckOnAjax is true and the request is an ajax or multipart request, the url is
   * stored as a request attribute and the request is forwarded to the matching ajax response JSP.
   * When forwarding and the current transaction is not active, the forward is done inside
   * a new transaction frame.
   *
   * @param pRequest  A DynamoHttpServletRequest for the current request.
   * @param pResponse A DynamoHttpServletResponse for the current response.
   * @param pURL      The URL to which we want to redirect/forward.
   * @param pCheckOnAjax whether to check for ajax or multipart requests
   * @throws ServletException if an error occurs in the operation of the servlet
   *                          that calls the service method.
   * @throws IOException      if an error occurs in the input or output of the
   *                          servlet that calls the service method.
   */
  protected void redirectOrForward(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pURL, boolean pCheckOnAjax)
    throws IOException, ServletException  {
    final NavigationStateComponent nsc = (NavigationStateComponent)pRequest.resolveName(NAVIGATION_STATE_COMPONENT_PATH);
    String url = pURL;
    final String contextPath = pRequest.getContextPath();

    // "same" reloads the current navigation node. "back" in a popup also stays on the current
    // node, because the popup's node is the page beneath it; outside a popup it steps back through
    // the history.
    if (URL_SAME.equals(url))   {
      // Reload the page
      url = nsc.getCurrentStateNode().getLink();
    }
    else if (URL_BACK.equals(url))   {
      // Retrieve url from the navigation history
      url = isPopup() ? nsc.getCurrentStateNode().getLink() : nsc.back().getLink();
    }

    // Fixup for AJAX redirect
    if (pCheckOnAjax && (isAjaxRequest(pRequest) || isMultipartRequest(pRequest)))   {
      // This sets the handler's useForwards property, not just this call's behaviour, so the
      // isUseForwards() check below always takes the forward branch for ajax and multipart
      // requests.
      setUseForwards(true);
      // The JSON result carries the logical path, for example "/ctx/page.jsp" becomes "/page.jsp",
      // before it is wrapped by the navigation component.
      if (url != null && !url.equals("") && url.startsWith(contextPath))       {
        url = url.substring(contextPath.length());
      }
      // A null url, as passed by errorRedirectOrForward, leaves the url attribute unset, so the
      // response page receives no target.
      if (url != null) {
        pRequest.setAttribute(JSON_RESULT_JSP_PARAMETER, NavigationStateComponent.wrapUrl(url, pRequest));
      }
      // A multipart request is answered by the multipart JSP even when its Accept header also asks
      // for JSON.
      url = isMultipartRequest(pRequest) ? AJAX_RESPONSE_MULTIPART_JSP : AJAX_RESPONSE_JSP;
    }

    // Call super() with possibly altered URL
    boolean useTransaction = false;
    // When forwarding, the target must be a path inside this web application, so the context path
    // is removed. Reaching here with a null url throws, since startsWith is called on it.
    if (isUseForwards())     {
      // Forward to the logical page, that is, remove context path.
      if (url.startsWith(contextPath))  {
        url = url.substring(contextPath.length());
      }

      // If the transaction is not active, forward inside a new transaction frame.
      try {
        Transaction transaction = getRoutingSystemService().getTransactionManager().getTransaction();
        int status = transaction.getStatus();
        // A forward outside an active transaction gets its own demarcation frame below. The
        // decision is made only for forwards; redirects never open a frame.
        useTransaction = status != Status.STATUS_ACTIVE;
      } catch (SystemException se) {
        if (isLoggingError()) {
          logError(se);
        }
        throw new ServletException(se);
      }
    }
    else if (url.charAt(0) == SLASH_RIGHT && url.indexOf(contextPath) != 0)  {
      url = contextPath + url;
    }

    if (!useTransaction) {
      super.redirectOrForward(pRequest, pResponse, url);
    }
    else {
      // Start TX
      try {
        TransactionDemarcation td = new TransactionDemarcation();
        try {
          td.begin(getRoutingSystemService().getTransactionManager(), TransactionDemarcation.REQUIRED);
          super.redirectOrForward(pRequest, pResponse, url);
        } finally {
          // Ending the frame in finally closes it even when the forward throws, and the failure
          // still reaches the caller wrapped in a ServletException.
          td.end();
        }
      } catch(TransactionDemarcationException tde) {
        if(isLoggingError()) {
          logError(tde);
        }
        throw new ServletException(tde);
      }
    }
  }

  //-------------------------------------
  public void closePopupRedirectOrForward(DynamoHttpServletRequest pRequest,
                                          DynamoHttpServletResponse pResponse,
                                          String pRightPaneUrl)
    throws IOException, ServletException
  {
    // Set before redirecting so the popup is closed rather than refreshed; redirectOrForward only
    // fills in "refresh" when no action is present.
    pRequest.setAttribute(KEY_POPUP_ACTION,"close");

    if(pRightPaneUrl==null) {
      if(isLoggingWarning()) {
        logWarning(this.getClass().getName()+" tries to closePopupRedirectOrForward without an url!!!!!!!!!!!!!!!!!!!!!");
      }
      NavigationStateComponent navComponent =
        this.getNavigationStateComponent(pRequest);
      // With no url given, the right pane is loaded from the navigation link builder's current
      // link.
      pRightPaneUrl = navComponent.getLinkBuilder().getLink();
    }
    else if ("close".equals(pRightPaneUrl)) {
      // no right pane url to load
      pRightPaneUrl=null;
    }
    redirectOrForward(pRequest, pResponse, pRightPaneUrl);
  }

  /**
   * Returns true if the passed-in request is an XMLHttpRequest (aka, Ajax request)
   * @param pRequest the request to test
   * @return true if the passed-in request is an XMLHttpRequest (aka, Ajax request).
   */
  private boolean isAjaxRequest(DynamoHttpServletRequest pRequest){
    String acceptHeader = pRequest.getHeader(ACCEPT_HEADER);
    // This is a substring match, so a header such as "application/json, text/javascript" counts as
    // ajax.
    return acceptHeader != null && (acceptHeader.indexOf("text/json") != -1 || acceptHeader.indexOf("application/json") != -1);
  }

  /**
   * Returns true if the passed-in request is an multipart request
   * @param pRequest he request to test
   * @return true if the passed-in request is an multipart request
   */
  private boolean isMultipartRequest(DynamoHttpServletRequest pRequest) {
    String contentType = pRequest.getContentType();
    // A substring match, so a content type carrying a boundary parameter is still recognised.
    return contentType != null && contentType.indexOf("multipart/form-data") != -1;
  }

  protected NavigationStateComponent getNavigationStateComponent(DynamoHttpServletRequest pRequest) {
    return (NavigationStateComponent) pRequest.resolveName(
      NAVIGATION_STATE_COMPONENT_PATH);
  }

  /**
   * The url to go to after deleting the item whose page parameter pName is pId: "back" (not in a
   * popup) goes to the page before the item's own pages, which are gone from the history.
   */
  protected String backPast(DynamoHttpServletRequest pRequest, String pURL, String pName, String pId) {
    if (!URL_BACK.equals(pURL) || isPopup()) {
      return pURL;
    }
    NavigationStateComponent nsc = getNavigationStateComponent(pRequest);
    nsc.forget(pName, pId);
    return nsc.getCurrentStateNode().getLink();
  }

  protected MessageResources getMessageResources(ServletRequest pRequest) {
    DynamoHttpServletRequest req = ServletUtil.getDynamoRequest(pRequest);
    return (MessageResources) req.resolveName(MESSAGE_RESOURCES_NUCLEUS_PATH);
  }

  /**
   * Adds the given parameter to to the given pUrl
   * @param pUrl partial url
   * @param pName parameter name
   * @param pValue parameter value
   * @return link
   */
  protected String addParamToURL (String pUrl, String pName, String pValue){
    if (URL_SAME.equals(pUrl) || URL_BACK.equals(pUrl)) {
      // Only an error is logged; the url is still built, giving for example "same?x=1".
      logError("SearchAdminFormHandler.addParamToURL() method shouldn't be called for 'same' and 'back' URLs!!!");
    }

    // "?" starts the query and "&" extends it: "/p.jsp?a=1" with b and 2 gives "/p.jsp?a=1&b=2".
    // The name and value are appended exactly as given.
    return pUrl + (pUrl.indexOf('?') < 0 ? '?' : '&') + pName + "=" + pValue;
  }

}
