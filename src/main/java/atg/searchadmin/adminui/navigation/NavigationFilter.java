package atg.searchadmin.adminui.navigation;

import atg.servlet.DispatchFilter;
import atg.servlet.ServletUtil;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Passes each request through NavigationStateComponent.wrapUrl. It forwards when the URL is
 * rewritten and continues the chain otherwise. Failures are kept in the session so a later request
 * can report them.
 */
public class NavigationFilter extends DispatchFilter
{
  /**
   * This message provides the class version of this file.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationFilter.java#2 $$Change: 651448 $"; 

  /** 
   * @see atg.servlet.DispatchFilter#doFilterRequest(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, javax.servlet.FilterChain) 
   */
  protected boolean doFilterRequest(HttpServletRequest pRequest,
          HttpServletResponse pResponse,
          FilterChain pFilterChain)
         throws IOException, ServletException
  {
      // Servlet path plus query string, the same form that wrapUrl returns, so the two can be
      // compared.
      String url = pRequest.getServletPath();
      if (pRequest.getQueryString() != null) {
        url += "?" + pRequest.getQueryString();  
      }      
      String forwardUrl = NavigationStateComponent.wrapUrl(
        url, ServletUtil.getDynamoRequest(pRequest));

      // Was there an error? If so, process the error
      Throwable error = (Throwable)pRequest.getSession().getAttribute(
        "atg.searchadmin.adminui.navigation.ErrorHandlerServlet.error");
      // The stored error is removed before it is processed, so it is handled only once.
      if (error != null) {
        pRequest.getSession().removeAttribute("atg.searchadmin.adminui.navigation.ErrorHandlerServlet.error");
        ErrorHandlerServlet.processException(error, pRequest);
      }

      // forward throws IllegalStateException once the response is committed. Such exceptions are
      // dropped, not stored.
      try {
        if (url.equals(forwardUrl)) {
          pFilterChain.doFilter(pRequest, pResponse);
        }
        // wrapped url is not the same => forward
        else {
          pRequest.getRequestDispatcher(forwardUrl).forward(pRequest, pResponse);
        }
      }

      // Ignore IllegalStateExceptions from forward; record those from the chain like other errors
      catch (IllegalStateException e) {
        if (url.equals(forwardUrl)) {
          pRequest.getSession().setAttribute(ErrorHandlerServlet.ERROR_SESSION_ATTR, e);
        }
      }

      // In the case of any other exceptions, record the error in the session
      // so it can be processed on a later request
      catch (Throwable e) {
        // Stored under the attribute read above, so the next request through this filter processes
        // it.
        pRequest.getSession().setAttribute("atg.searchadmin.adminui.navigation.ErrorHandlerServlet.error", e);
      }
      return false;
    }
}
