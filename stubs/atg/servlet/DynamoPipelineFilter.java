// Host stand-in (application server): the first filter of the request pipeline. It wraps each
// request and response, makes the request the current one, and lets multipart requests be read.
package atg.servlet;

import atg.nucleus.Nucleus;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DynamoPipelineFilter implements Filter {
  /** The request attribute by which the servlet container reads multipart parts outside a servlet. */
  private static final String MULTIPART_CONFIG_ATTRIBUTE = "org.eclipse.jetty.multipartConfig";

  public void init(FilterConfig pConfig) {
  }

  public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain)
      throws IOException, ServletException {
    DynamoHttpServletRequest previous = ServletUtil.getCurrentRequest();
    pRequest.setAttribute(MULTIPART_CONFIG_ATTRIBUTE, new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
    DynamoHttpServletRequest request =
        new DynamoHttpServletRequest((HttpServletRequest) pRequest, Nucleus.getGlobalNucleus());
    DynamoHttpServletResponse response = new DynamoHttpServletResponse((HttpServletResponse) pResponse);
    request.setResponse(response);
    ServletUtil.setCurrentRequest(request);
    try {
      pChain.doFilter(request, response);
    } finally {
      ServletUtil.setCurrentRequest(previous);
    }
  }

  public void destroy() {
  }
}
