// Host stand-in (application server): access to the current request of the request pipeline.
package atg.servlet;

import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.ServletResponse;

public class ServletUtil {
  private static final ThreadLocal<DynamoHttpServletRequest> sCurrentRequest =
      new ThreadLocal<DynamoHttpServletRequest>();

  public static DynamoHttpServletRequest getCurrentRequest() {
    return sCurrentRequest.get();
  }

  public static void setCurrentRequest(DynamoHttpServletRequest pRequest) {
    if (pRequest == null) {
      sCurrentRequest.remove();
    } else {
      sCurrentRequest.set(pRequest);
    }
  }

  /** The pipeline's request that wraps pRequest, else the current request (null outside the pipeline). */
  public static DynamoHttpServletRequest getDynamoRequest(ServletRequest pRequest) {
    for (ServletRequest request = pRequest; request != null; ) {
      if (request instanceof DynamoHttpServletRequest) {
        return (DynamoHttpServletRequest) request;
      }
      request = request instanceof ServletRequestWrapper ? ((ServletRequestWrapper) request).getRequest() : null;
    }
    // A container may hand an included page a wrapper of its own; it still belongs to the current request.
    return getCurrentRequest();
  }

  public static DynamoHttpServletResponse getDynamoResponse(ServletRequest pRequest, ServletResponse pResponse) {
    if (pResponse instanceof DynamoHttpServletResponse) {
      return (DynamoHttpServletResponse) pResponse;
    }
    DynamoHttpServletRequest request = getDynamoRequest(pRequest);
    return request == null ? null : request.getResponse();
  }

  public static boolean inInclude(ServletRequest pRequest) {
    return pRequest.getAttribute("javax.servlet.include.request_uri") != null;
  }
}
