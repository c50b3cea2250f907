/*
 * Keeps a form's chosen project and environment in step with a shared ActiveSearchProject bean.
 * initialize copies the bean's current project and environment ids into the form's selection
 * fields. handleSelectProject writes the selection back to the bean, sets the navigation update
 * flag, attaches the project's TextProcessingOptionsSet and, when an environment is set, asks the
 * helper to set up default options. handleChangeProject drops only the environment, and
 * handleDeleteProject clears the bean. Every handler redirects or forwards on its own and returns
 * false.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.util.ActiveSearchProjectSetsHelper;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class ActiveSearchProjectFormHandler extends SearchAdminFormHandler {

  /**
   * Class version string.
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/"
          + "atg/searchadmin/workbenchui/formhandlers/"
          + "ActiveSearchProjectFormHandler.java#2 $$Change: 651448 $";

  private String mSelectedProjectId;
  private String mSelectedEnvironmentId;
  /**
   * Shared bean that this handler both reads and writes; it must be set before initialize or any
   * handler runs, because they dereference it without a null check.
   */
  private ActiveSearchProject mActiveSearchProject;

  public ActiveSearchProject getActiveSearchProject() {
    return mActiveSearchProject;
  }

  public String getSelectedEnvironmentId() {
    return mSelectedEnvironmentId;
  }

  public String getSelectedProjectId() {
    return mSelectedProjectId;
  }

  public void setActiveSearchProject(ActiveSearchProject pActiveSearchProject) {
    mActiveSearchProject = pActiveSearchProject;
  }

  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    // Loads the form's fields from the bean, so a form shown without a submit starts from the
    // current active project and environment.
    setSelectedProjectId(mActiveSearchProject.getActiveProjectId());
    setSelectedEnvironmentId(mActiveSearchProject.getEnvironmentId());
  }

  public void setSelectedEnvironmentId(String pSelectedEnvironmentId) {
    mSelectedEnvironmentId = pSelectedEnvironmentId;
  }

  public void setSelectedProjectId(String pSelectedProjectId) {
    mSelectedProjectId = pSelectedProjectId;
  }

  public boolean handleChangeProject(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws IOException,
      ServletException {
    // Clearing only the environment keeps the chosen project; the request then goes to the error
    // URL and false is returned, as the response has already been redirected or forwarded.
    mSelectedEnvironmentId = null;
    redirectOrForward(pRequest, pResponse, getErrorURL());
    return false;
  }

  public boolean handleSelectProject(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws IOException,
        ServletException, RoutingRepositoryException, PersistenceException {
    // The bean is updated first; the isNeedUpdate read and the getEnvironmentId check below both
    // come after this call.
    mActiveSearchProject.setActiveProjectIds(getSelectedProjectId(), getSelectedEnvironmentId());

    getNavigationStateComponent(pRequest).setUpdate(mActiveSearchProject.isNeedUpdate());

    ActiveSearchProjectSetsHelper activeSearchProjectSetsHelper = ActiveSearchProjectSetsHelper
        .getInstance();

    TextProcessingOptionsSet tpo = null;
    try {
      tpo = activeSearchProjectSetsHelper.getActiveProjectTPO(getSelectedProjectId());
    } catch (ItemNotFoundException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
    mActiveSearchProject.setActiveProjectTPOSet(tpo);

    // Init Default SAO for current project
    if (mActiveSearchProject.getEnvironmentId() != null) {
      // Both not-found exceptions are logged and swallowed, so the selection still completes and
      // the popup still closes; RoutingRepositoryException and PersistenceException are not caught
      // and leave the method before the redirect.
      try {
        activeSearchProjectSetsHelper.initDefaultProjectSAO(pRequest,
            mActiveSearchProject.getActiveProjectId(),
            mActiveSearchProject,
            getMessages( pRequest ).getMessageResources());
      } catch (ItemNotFoundException e) {
        if (isLoggingError()) {
          logError(e);
        }
      } catch (ObjectNotFoundException e) {
        if (isLoggingError()) {
          logError(e);
        }
      }
    }

    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  public boolean handleDeleteProject(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws IOException,
      ServletException {
    mActiveSearchProject.clear();
    // Unlike handleSelectProject, the update flag is set to true unconditionally after the bean is
    // cleared.
    getNavigationStateComponent(pRequest).setUpdate(true);
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
}
