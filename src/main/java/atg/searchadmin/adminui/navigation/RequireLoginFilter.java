/*
 * Turns away requests from anyone who is not fully signed in with the required right. The check
 * passes only when the current profile exists, is not transient, and maps to a user-directory user
 * who holds the access right named by accessRightName; otherwise the filter redirects to the
 * configured login URI. A request attribute marks each request this instance has processed, so
 * repeat passes of that request and includes are let through unchecked. startService must succeed
 * first, because the profile and user directory names are resolved on every request.
 * doFilterRequest returns false after sending a redirect and true otherwise.
 */
package atg.searchadmin.adminui.navigation;

import atg.nucleus.naming.ComponentName;
import atg.security.AccessRight;
import atg.security.GenericAccessRight;
import atg.servlet.DispatchFilter;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.userdirectory.User;
import atg.userdirectory.UserDirectory;
import atg.userprofiling.Profile;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequireLoginFilter
  extends DispatchFilter
{
  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/RequireLoginFilter.java#2 $$Change: 651448 $";

  /**
   * Exposed as a string but stored as a boolean; Boolean.parseBoolean treats any value other than
   * a case-insensitive "true" as false, so "yes" or "1" switches the check off.
   */
  private boolean mEnabled = true;

  public String getEnabled ()
  {
    return Boolean.toString(mEnabled);
  }

  public void setEnabled (String pEnabled)
  {
    mEnabled = Boolean.parseBoolean(pEnabled);
  }

  /**
   * When null, url is never built, so no redirect happens even for anonymous users.
   */
  private String mLoginURI;

  public String getLoginURI ()
  {
    return mLoginURI;
  }

  public void setLoginURI (String pLoginURI)
  {
    mLoginURI = pLoginURI;
  }

  /**
   * Request attribute key under which this filter instance stores itself once it has checked a
   * request.
   */
  private static final String ATTRIBUTE_FILTER = 
    "atg.searchadmin.adminui.navigation.RequireLoginFilter";

  /**
   * Resolved against the current Dynamo request on every pass; startService rejects a null value,
   * so the getter can rely on it after start.
   */
  protected ComponentName mProfileComponentName = null;

  public String getProfileComponentName ()
  {
    return mProfileComponentName.getName();
  }

  public void setProfileComponentName (String pProfileComponentName)
  {
    mProfileComponentName = ComponentName.getComponentName(pProfileComponentName);
  }
  
  private ComponentName mUserDirectory = null;
  
  public String getUserDirectory() {
    return mUserDirectory.getName ();
  }
  
  public void setUserDirectory(String pUserDirectory) {
    mUserDirectory = ComponentName.getComponentName (pUserDirectory);
  }
  
  private String mAccessRightName;
  
  public String getAccessRightName() {
    return mAccessRightName;
  }
  
  public void setAccessRightName(String pAccessRightName) {
    mAccessRightName = pAccessRightName;
  }

  /**
   * Only the profile and user directory names are required here; loginURI and accessRightName are
   * not checked at start.
   */
  public void startService(FilterConfig pConfig)
    throws ServletException
  {
    super.startService(pConfig);
    if (mProfileComponentName == null)
      throw new ServletException("A valid value must be specified for the profileComponentName init-param of the RequireLoginFilter.");
    
    if (mUserDirectory == null) {
      throw new ServletException("A valid value must be specified for the userDirectory init-param of the RequireLoginFilter.");
    }
  }

  protected boolean doFilterRequest(HttpServletRequest pRequest,
                                    HttpServletResponse pResponse,
                                    FilterChain pFilterChain)
    throws IOException, ServletException
  {
    Object value = pRequest.getAttribute(ATTRIBUTE_FILTER);

    // Skips the check when this same instance already handled the request or when the request is
    // an include.
    if ((this != value) && (! ServletUtil.inInclude(pRequest)))
      {
        // Marked before any checking so a later pass of the same request through this filter
        // returns true at once.
        pRequest.setAttribute(ATTRIBUTE_FILTER, this);

        // Both components are resolved through the current Dynamo request rather than the request
        // argument.
        DynamoHttpServletRequest request = 
          ServletUtil.getCurrentRequest();

        Profile profile = (Profile) request.
          resolveName(mProfileComponentName);
        
        UserDirectory userDirectory = (UserDirectory) request.resolveName(mUserDirectory);

        if (isLoggingDebug())
          logDebug("In handleDoFilter: " +
                   ((profile == null)?
                    "Profile = null":
                    "Profile.transient = " + profile.isTransient())+
                   " \n loginURI=" + mLoginURI +
                   " \n contextPath=" +  request.getContextPath() +
                   " \n pathInfo=" +  request.getPathInfo() +
                   " \n requestURI=" +  request.getRequestURI()+
                   " \n enabled=" +  mEnabled);

        boolean shouldRedirectToLogin = false;
        String url = null;
        boolean hasSearchAdminAccessRight = false;
        
        if (isLoggingDebug()) {
          logDebug("shouldRedirectToLogin is initially " + shouldRedirectToLogin);
        }
        
        if (mEnabled)
        {
          if (isLoggingDebug()) {
            logDebug("loginRequired is true and enabled is true");
          }
          
          // Builds a GenericAccessRight from the configured name and scans the user's rights for
          // an equal one; the labeled break stops at the first match. A missing user or a null
          // rights collection leaves the flag false.
          if (profile != null) {
            AccessRight searchAdminAccessRight = new GenericAccessRight(mAccessRightName);
            User user = userDirectory.findUserByPrimaryKey(profile.getRepositoryId());
            Collection<AccessRight> accessRights = (user == null) ? null : user.getAccessRights();
            if (accessRights != null) {
              loop: {
                for (AccessRight assignedAccessRight : accessRights) {
                  if (assignedAccessRight.equals(searchAdminAccessRight)) {
                    hasSearchAdminAccessRight = true;
                    break loop;
                  }
                }
              }
            }
          }
          
          // A persistent profile is still redirected when it lacks the right; only all three
          // conditions together let the request through.
          shouldRedirectToLogin = profile == null || profile.isTransient() || !hasSearchAdminAccessRight;
          
          if (isLoggingDebug()) {
            logDebug("profile = " + profile);
            if (profile != null) {
              logDebug("transient = " + profile.isTransient());
              logDebug("ID = " + profile.getRepositoryId());
            }
            logDebug("shouldRedirectToLogin = " + shouldRedirectToLogin);
          }
  
          
          // Paths starting with "/" are made context-relative. For example, context "/searchadmin"
          // and "/login.jsp" become "/searchadmin/login.jsp"; an empty context path matches every
          // URI, so nothing is added.
          String loginURI = mLoginURI;
          if ((loginURI != null) && shouldRedirectToLogin) {
            if (loginURI.startsWith("/") && !loginURI.startsWith(pRequest.getContextPath()))
            {
              loginURI = pRequest.getContextPath() + loginURI;
            }
            // Prevents a redirect loop: a request for the login page itself is not redirected.
            shouldRedirectToLogin = !loginURI.equals(request.getRequestURI());
            if (isLoggingDebug())
            {
              logDebug("loginURI.equals(pRequest.getRequestURI()) = " +
                  loginURI.equals(request.getRequestURI()));
              logDebug("loginURI = " + loginURI + "; pRequest.getRequestURI() "
                  + request.getRequestURI());
            }
            // encodeURL may add session tracking for clients without cookies; url is set even when
            // the redirect was cancelled above.
            url = request.encodeURL(loginURI);
          }
        }

        // Both conditions are needed, since url can be set while shouldRedirectToLogin was cleared
        // for the login page.
        if (shouldRedirectToLogin && (url != null))
          {
            if (isLoggingDebug())
              logDebug("Redirecting to non-local login URI " + url);

            pResponse.sendRedirect(url);

            return false;
          }
      }

    // Reached when the request was already handled, is an include, the filter is disabled, the
    // checks passed, or no login URI is configured.
    return true;
  }
}
