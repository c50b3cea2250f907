// Host stand-in (application server): the response of the request pipeline.
package atg.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class DynamoHttpServletResponse extends HttpServletResponseWrapper {
  public DynamoHttpServletResponse(HttpServletResponse pResponse) {
    super(pResponse);
  }

  /** Redirects to a URL of this web application, given without its context path. */
  public void sendLocalRedirect(String pURL, DynamoHttpServletRequest pRequest) throws IOException {
    sendRedirect(pURL.startsWith("/") ? pRequest.getContextPath() + pURL : pURL);
  }
}
