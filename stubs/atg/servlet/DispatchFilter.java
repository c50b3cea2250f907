// Host stand-in (application server): a servlet filter whose init-params set its bean properties
// and whose doFilterRequest decides whether the chain goes on.
package atg.servlet;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class DispatchFilter implements Filter {
  private boolean mLoggingDebug;

  public boolean isLoggingDebug() { return mLoggingDebug; }
  public void setLoggingDebug(String pLoggingDebug) { mLoggingDebug = Boolean.parseBoolean(pLoggingDebug); }

  public void logDebug(String pMessage) {
    Logger.getLogger(getClass().getName()).log(Level.INFO, pMessage);
  }

  public final void init(FilterConfig pConfig) throws ServletException {
    Enumeration<String> names = pConfig.getInitParameterNames();
    while (names.hasMoreElements()) {
      String name = names.nextElement();
      String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
      try {
        Method method = getClass().getMethod(setter, String.class);
        method.invoke(this, pConfig.getInitParameter(name));
      } catch (Exception e) {
        throw new ServletException("Cannot set init-param " + name + " of " + getClass().getName(), e);
      }
    }
    startService(pConfig);
  }

  public void startService(FilterConfig pConfig) throws ServletException {
  }

  public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain)
      throws IOException, ServletException {
    if (doFilterRequest((HttpServletRequest) pRequest, (HttpServletResponse) pResponse, pChain)) {
      pChain.doFilter(pRequest, pResponse);
    }
  }

  /** Returns true to let the chain go on, false when the filter has answered or run the chain. */
  protected abstract boolean doFilterRequest(HttpServletRequest pRequest, HttpServletResponse pResponse,
                                             FilterChain pFilterChain) throws IOException, ServletException;

  public void destroy() {
  }
}
