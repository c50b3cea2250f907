// Host stand-in (sign-in service): a plain sign-in page. GET shows the form (with "logout", after
// signing the session's user out); POST signs a user of the UserDirectory in on the session's
// Profile and redirects to successURL. Init-params: profileComponentName, userDirectory, successURL.
package atg.userprofiling;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.userdirectory.UserDirectory;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginServlet extends HttpServlet {
  protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse) throws IOException {
    if (pRequest.getParameter("logout") != null) {
      pRequest.getSession().invalidate();
    }
    showForm(pResponse, null);
  }

  protected void doPost(HttpServletRequest pRequest, HttpServletResponse pResponse)
      throws IOException, ServletException {
    DynamoHttpServletRequest request = ServletUtil.getDynamoRequest(pRequest);
    UserDirectory directory = (UserDirectory) request.resolveName(getInitParameter("userDirectory"));
    String login = pRequest.getParameter("login");
    if (directory.authenticate(login, pRequest.getParameter("password")) == null) {
      pResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
      showForm(pResponse, "Unknown user or wrong password.");
      return;
    }
    Profile profile = (Profile) request.resolveName(getInitParameter("profileComponentName"));
    profile.setRepositoryId(login);
    profile.setTransient(false);
    pResponse.sendRedirect(pRequest.getContextPath() + getInitParameter("successURL"));
  }

  private void showForm(HttpServletResponse pResponse, String pError) throws IOException {
    pResponse.setContentType("text/html;charset=UTF-8");
    PrintWriter out = pResponse.getWriter();
    out.println("<html><head><title>Sign in</title></head><body><h1>Sign in</h1>");
    if (pError != null) {
      out.println("<p class=\"error\">" + pError + "</p>");
    }
    out.println("<form method=\"post\"><label>User <input name=\"login\"></label>"
        + " <label>Password <input type=\"password\" name=\"password\"></label>"
        + " <input type=\"submit\" value=\"Sign in\"></form></body></html>");
  }
}
