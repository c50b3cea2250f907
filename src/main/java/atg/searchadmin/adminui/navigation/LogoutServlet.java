/*
 * Answers every GET or POST with a redirect to the logout address held by the admin UI
 * Configuration component.
 */
package atg.searchadmin.adminui.navigation;

import atg.searchadmin.adminui.Configuration;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet performs a logout by redirecting to the BCC logout URL
 * configured in the admin UI configuration.
 */
public class LogoutServlet extends HttpServlet
{
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/LogoutServlet.java#2 $$Change: 651448 $";

  public static final String CONFIGURATION = "/atg/searchadmin/adminui/Configuration";

  protected void doGet(HttpServletRequest pReq, HttpServletResponse pResp)
      throws ServletException, IOException
    {
      DynamoHttpServletRequest request = ServletUtil.getDynamoRequest(pReq);
      // The component is resolved by its path on each request, and the cast requires it to be a
      // Configuration.
      Configuration conf = (Configuration)request.resolveName(CONFIGURATION);
      pResp.sendRedirect(conf.getBCCLogoutURL());
    }
    
    protected void doPost(HttpServletRequest pReq, HttpServletResponse pResp)
      throws ServletException, IOException
    {
      // POST is handled exactly as GET, so a logout form may use either method.
      doGet(pReq, pResp);
    }
}
