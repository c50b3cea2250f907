/*
 * Deletes a search project and, depending on two form flags, also removes its content sources and
 * search environments. handleDeleteProject reads the project first, so its name is still available
 * for the confirmation after deletion. It then deletes the project and calls
 * removeSAOWithDeletedProject on the search analysis options service. The navigation state is
 * flagged for update both on success and when the project is already missing, and either way the
 * popup closes to the success URL.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;

public class DeleteProjectFormHandler extends SearchAdminFormHandler {

  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DeleteProjectFormHandler.java#2 $$Change: 651448 $";

  private String mId;
  /**
   * Passed as the second argument to deleteSearchProject, alongside the environment flag as the
   * third.
   */
  private boolean mDeleteContentSource;
  private boolean mDeleteSearchEnvironment;

  // A project id of the project to be deleted.
  public void setId (final String pId) {
    mId = pId;
  }

  public String getId () {
    return mId;
  }

  public void setDeleteContentSource (final boolean pDeleteContentSource) {
    mDeleteContentSource = pDeleteContentSource;
  }

  public boolean getDeleteContentSource () {
    return mDeleteContentSource;
  }

  public void setDeleteSearchEnvironment (final boolean pDeleteSearchEnvironment) {
    mDeleteSearchEnvironment = pDeleteSearchEnvironment;
  }

  public boolean getDeleteSearchEnvironment () {
    return mDeleteSearchEnvironment;
  }

  // Handles the deletion of the project.
  public boolean handleDeleteProject (final DynamoHttpServletRequest pRequest,
                                      final DynamoHttpServletResponse pResponse)
    throws IOException, ServletException, RemoveException, PersistenceException, FinderException
  {
    SearchProjectService spService = getSearchProjectService();
    try {
      // A missing project throws ObjectNotFoundException here, before anything is deleted, so
      // every later step is skipped.
      SearchProject searchProject = getSearchProjectService().getSearchProjectById(mId);
      String name = searchProject.getName();
      spService.deleteSearchProject(getId(), getDeleteContentSource(), getDeleteSearchEnvironment());
      // Runs only after deleteSearchProject has returned without throwing.
      getSearchAnalysisOptionsService().removeSAOWithDeletedProject();
      getMessages(pRequest).addConfirmDeleteMessage("confirm_object.project", name);
      getNavigationStateComponent(pRequest).setUpdate(true);
    } catch (ObjectNotFoundException e) {
      getNavigationStateComponent(pRequest).setUpdate(true);
      getMessages(pRequest).addWarningItemAlreadyRemoved(pRequest.getLocale(), new ItemNotFoundException(mId, RepositoryItemType.SearchProject, e));
      if (isLoggingDebug()) {
        logDebug(e);
      }
    }

    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    // Returns false after the redirect so form processing stops here.
    return false;
  }

}
