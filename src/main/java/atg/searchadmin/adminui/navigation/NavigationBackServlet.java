package atg.searchadmin.adminui.navigation;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class implements a simple Servlet that represents a back action and sends a redirect 
 * to navigate back in the previous navigation history.
 */
public class NavigationBackServlet extends HttpServlet
{
  /**
   * This message provides the class version of this file.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/NavigationBackServlet.java#2 $$Change: 651448 $"; 

  /** 
   * Provides navigation back link address and sends redirect to it. 
   * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse) 
   */
  public void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse) throws IOException, ServletException
  {
    // The navigation state component is resolved by name through the Dynamo request.
    DynamoHttpServletRequest dynamoRequest = ServletUtil.getDynamoRequest(pRequest);
    NavigationStateComponent nsc = (NavigationStateComponent)dynamoRequest.resolveName("/atg/searchadmin/adminui/navigation/NavigationStateComponent");
    // The context path is always prepended to the link of the node returned by back(). The
    // redirect uses whatever that node reports, including an empty link.
    pResponse.sendRedirect(dynamoRequest.getContextPath() + nsc.back().getLink());
  }

  /** 
   * Provides navigation back link address and sends redirect to it. 
   * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse) 
   */
  public void doPost(HttpServletRequest pRequest, HttpServletResponse pResponse) throws IOException, ServletException
  {
    // A POST is handled exactly like a GET.
    doGet(pRequest, pResponse);
  }
}
