package atg.searchadmin.adminui.navigation;

import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.adminui.validator.Messages;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.io.IOException;

import javax.ejb.ObjectNotFoundException;
import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspException;

/**
 * This servlet is an error page handler.
 */
public class ErrorHandlerServlet extends GenericServlet {

  /** Class version string. */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/ErrorHandlerServlet.java#2 $$Change: 651448 $";

  public static final String REDIRECT_URL_ATTR =
      "atg.searchadmin.adminui.navigation.ErrorHandlerServlet.redirectURL";

  public static final String ERROR_SESSION_ATTR =
      "atg.searchadmin.adminui.navigation.ErrorHandlerServlet.error";

  /**
   * Processes exceptions for each request by putting them into the session and
   * redirecting the user.
   * @param pRequest The request to be processed
   * @param pResponse The response to be populated
   * @throws ServletException for any problems incurred while executing this servlet
   * @throws IOException for any problems incurred streaming out data to the socket
   */
  public void service(ServletRequest pRequest, ServletResponse pResponse)
      throws ServletException, IOException {

    DynamoHttpServletRequest request = ServletUtil.getDynamoRequest(pRequest);

    // Handles exceptions thrown by the container and exceptions thrown directly by JSPs.
    Object exception = pRequest.getAttribute("javax.servlet.error.exception");
    if (exception == null)
      exception = pRequest.getAttribute("javax.servlet.jsp.jspException");

    // If a JSP wants a specific page to be redirected to when an error occurs, it can
    // set the following attribute to the desired URI. Otherwise, user is kicked back
    // to the most recent page above the current page in the hierarchy
    String redirectURL = (String) pRequest.getAttribute(REDIRECT_URL_ATTR);
    String redirectParam = pRequest.getParameter(REDIRECT_URL_ATTR);
    if (redirectParam != null && redirectParam.startsWith("/")
        && !redirectParam.startsWith("//") && !redirectParam.startsWith("/\\"))
      redirectURL = redirectParam;

    if (redirectURL ==  null)
      redirectURL = NavigationLinkHelper.getParentLink(request, false);

    // If the redirect URL does not contain context path, prepend context path
    if (redirectURL.indexOf(request.getContextPath()) != 0)
      redirectURL = request.getContextPath() + redirectURL;

    // An exception is placed into the session, and NavigationFilter reports it on the redirected
    // request; an error without one is reported here
    if (exception != null)
      request.getSession().setAttribute(ERROR_SESSION_ATTR, exception);
    else
      processException(exception, pRequest);

    request.getResponse().sendRedirect(redirectURL);

  }

  /**
   * Create a Message to display to the user. Provides special handling for certain
   * exceptions produced by project handlers.
   * @param pException to process for message
   * @param pRequest to obtain locale (and other properties) from
   * @return messages with error message added
   */
  public static Messages processException(Object pException, ServletRequest pRequest) {

    Object requestURI = pRequest.getAttribute("javax.servlet.error.request_uri");
    Object errorCode = pRequest.getAttribute("javax.servlet.error.status_code");
    DynamoHttpServletRequest request = ServletUtil.getDynamoRequest(pRequest);
    String messageKey = "error_message.unexpected";

    Messages messages = (Messages) request.resolveName("/atg/searchadmin/adminui/validator/Messages");
    Object[] args = null;

    if (pException instanceof Throwable) {
      TagManager.getInstance().logError("Error encountered for request URI of " +
          requestURI + " with status code of " + errorCode, (Throwable) pException);

      // Unwrap ServletException and JspException wrappers to reach the underlying cause.
      while ((pException instanceof ServletException) || (pException instanceof JspException)) {
        pException = ((Throwable)pException).getCause();
      }

      // Handle the CriticalUIException if it was thrown, otherwise default
      if (pException instanceof CriticalUIException) {
        CriticalUIException criticalUI = (CriticalUIException) pException;

        // Obtain the message key. If no message key is available, then default is used.
        if (criticalUI.getMessageKey() != null) {
          messageKey = criticalUI.getMessageKey();
          args = criticalUI.getMessageArgs();
        }

      // Handle the DeletedObjectException if it was thrown, otherwise continue processing
      } else if (pException instanceof DeletedObjectException) {

        DeletedObjectException deletedObjEx = (DeletedObjectException) pException;

        if (deletedObjEx.getMessageKey() != null) {
          messageKey = deletedObjEx.getMessageKey();
          args = new Object[] {messages.getMessageResources().getMessageFromBundle(
              ServletUtil.getCurrentRequest().getLocale(), deletedObjEx.getMessageArg(),
              new Object[0])};
        }

        // Handle the ObjectNotFoundException, otherwise default
      } else if (pException instanceof ObjectNotFoundException) {
        messageKey = "error_message.object.not.found";
        args = new Object[] {
                messages.getMessageResources().getMessageFromBundle(
                ServletUtil.getCurrentRequest().getLocale(), "operation.access", new Object[0]),
                messages.getMessageResources().getMessageFromBundle(
                ServletUtil.getCurrentRequest().getLocale(), "confirm_object.object", new Object[0]) };
      }

    } else {
      // Error handler was reached via status code instead of exception type
      TagManager.getInstance().logError(messageKey + ": Error encountered for request URI of " +
          requestURI + " with status code of " + errorCode);
    }

    messages.addErrorMessage(messageKey, args);

    return messages;
  }
}
