package atg.searchadmin.workbenchui.formhandlers;

import atg.nucleus.ServiceException;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;
import atg.searchadmin.workbenchui.beans.TPOBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This class is the form handler for the TPOs at index level.
 * It also stores the SearchProjects the TPO set is used in.
 */
public class TPOSetIndexFormHandler extends TPOSetBaseFormHandler {

  //--------------------------------------------------------------------
  // constants
  //--------------------------------------------------------------------

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TPOSetIndexFormHandler.java#2 $$Change: 651448 $";

  /* query parameters */
  private static final String PARAM_TPO_SET_ID = "tpoSetId";

  //-------------------------------------
  // property: SearchProjects
  //-------------------------------------
  /**
   * This property contains the values of the list box that is used for
   * entering the associated SearchProjects.
   */
  private String[] mSearchProjects;

  /**
   * Returns an array of the searchProjectIds that this TPOSet is used for
   * @return Value of property SearchProjects
   */
  public String[] getSearchProjects() {
    return mSearchProjects;
  }
  /**
   * Sets the list of the searchProjectIds that this TPOSet is used for
   * @param pSearchProjects Value to set the property to
   */
  public void setSearchProjects(String[] pSearchProjects) {
    mSearchProjects = pSearchProjects;
  }

  /**
   * Determines which SearchProjects the TPO set is used in and set them
   * @param pRequest the request object
   * @param pTpoSetId the TPO ID
   */
  private void setUsedInSearchProjects(ServletRequest pRequest, String pTpoSetId) {
    // there can be only one customization data selection per searchproject per adapter per type
    // a list of members is stored within the customization data selection's members variable
    String localAdapterId = getContentService().getLocalCustomizationAdapterId();
    Collection selectedProjects =
                      getSearchProjectService().findSearchProjectsByCustomizationItem(
                                           CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS.toString(),
                                           localAdapterId, pTpoSetId);
    // One slot per project that uses this set. When there is none the array is empty, not null.
    mSearchProjects = new String[selectedProjects.size()];
    Iterator it = selectedProjects.iterator();
    int i = 0;
    while (it.hasNext()) {
      SearchProject searchProject = (SearchProject)it.next();
      mSearchProjects[i] = searchProject.getId();
      i++;
    }
  }

  /**
   * Stores the selected SearchProjects with the TPOSet.
   * @param pSearchProjects array of selected SearchProject ids
   * @param pTPOSetId the id of the TPOSet for which the SearchProjects must be set.
   */
  private void saveSelectedProjects(String[] pSearchProjects, String pTPOSetId, DynamoHttpServletRequest pRequest) {
    // A null array leaves every project's selection untouched. An empty array is different: it
    // removes this TPO set from every project.
    if (pSearchProjects != null) {

      // Find all search projects
      Collection allSearchProjects = null;
      try{
        allSearchProjects = getSearchProjectService().getSearchProjects();
      }
      catch (ObjectNotFoundException e){
        if (isLoggingError()) { logError(e); }
        // Without the list of projects no links can be updated, so the whole request fails.
        throw new CriticalUIException(e);
      }

      List allSelectedProjectsIds = Arrays.asList(pSearchProjects);
      Iterator it = allSearchProjects.iterator();
      String localAdapterId = getContentService().getLocalCustomizationAdapterId();
      while (it.hasNext()) {
        SearchProject searchProject = (SearchProject)it.next();

        // find customization data selection for the current search project
        ProjectCustomizationDataSelection projectCustomizationDataSelection = null;
        try {
          projectCustomizationDataSelection =
                              getContentService()
                                  .findProjectCustomizationDataSelection(
                                     localAdapterId, searchProject.getId(),
                                     CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS);
        }
        catch (FinderException e) {
          if (isLoggingError()) { logError(e); }
          throw new CriticalUIException(e);
        }

        // Project ids are compared by string equality against the submitted list box values.
        if (allSelectedProjectsIds.contains(searchProject.getId())) {
          // This TPOSet is selected for current project
          if (projectCustomizationDataSelection == null) {
            try {
              projectCustomizationDataSelection =
                                          getContentService()
                                              .createProjectCustomizationDataSelection(
                                                 localAdapterId, searchProject.getId(),
                                                 CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS, null);
            }
            catch (CreateException e) {
              if (isLoggingError()) { logError(e); }
              throw new CriticalUIException(e);
            }
            catch (FinderException e) {
              if (isLoggingError()) { logError(e); }
              throw new CriticalUIException(e);
            }
            catch (ObjectNotFoundException e) {
              if (isLoggingError()) { logError(e); }
              throw new CriticalUIException(e);
            }
            // A new selection starts with this TPO set as its single member.
            List members = new ArrayList();
            members.add(pTPOSetId);
            projectCustomizationDataSelection.setMembers(members);
          } else {
            // delete the old one and create a new one
            try {
              // An existing selection is deleted and recreated rather than edited, so whatever
              // members it held are dropped and the project ends up with this TPO set as its only
              // member.
              getContentService().deleteProjectCustomizationDataSelection(projectCustomizationDataSelection.getId());
              projectCustomizationDataSelection = getContentService()
                  .createProjectCustomizationDataSelection(
                      localAdapterId, searchProject.getId(),
                      CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS, null);
            }
            catch (CreateException e) {
              if (isLoggingError()) { logError(e); }
              throw new CriticalUIException(e);
            }
            catch (FinderException e) {
              if (isLoggingError()) { logError(e); }
              throw new CriticalUIException(e);
            }
            catch (ObjectNotFoundException e) {
              if (isLoggingError()) { logError(e); }
              throw new CriticalUIException(e);
            } catch (PersistenceException e) {
              if (isLoggingError()) { logError(e); }
              throw new CriticalUIException(e);
            }
            List members = new ArrayList();
            members.add(pTPOSetId);
            projectCustomizationDataSelection.setMembers(members);
            projectCustomizationDataSelection.setCustomizationDataType(CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS.toString());
          }
          getContentService().saveProjectCustomizationDataSelection(projectCustomizationDataSelection);
        } else {
          // This TPOSet is not selected for current search project
          if (projectCustomizationDataSelection != null) {
            // The members list is changed in place, then either saved back or, once it holds
            // nothing, its whole selection is deleted. This way a project never keeps an empty
            // selection.
            List members = projectCustomizationDataSelection.getMembers();
            members.remove(pTPOSetId);
            if (members.size() == 0) {
              // we have to delete the customization data selection
              // since it's not having any items
              try {
                getContentService().deleteProjectCustomizationDataSelection(projectCustomizationDataSelection.getId());
              }
              catch (ObjectNotFoundException e) {
                // A selection that can no longer be found is already gone, so this case is only
                // logged at debug level and the loop goes on. A persistence failure still aborts
                // the request.
                if (isLoggingDebug()) { logDebug(e); }
              }
              catch (FinderException e) {
                if (isLoggingDebug()) { logDebug(e); }
              } catch (PersistenceException e) {
                if (isLoggingError()) { logError(e); }
                throw new CriticalUIException(e);
              }
            } else {
              projectCustomizationDataSelection.setMembers(members);
              getContentService().saveProjectCustomizationDataSelection(projectCustomizationDataSelection);
            }
          }
        }
      }
    }
  }

  //-------------------------------------
  // method: initialize
  //-------------------------------------
  /**
   * Initializes the form bean to be used.
   * The initializes copies values from the repository into the form bean.
   */
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    super.initialize(pRequest, pParams);

    // remember the TPOSet being edited
    String tpoSetId = (String)pParams.get(PARAM_TPO_SET_ID);
    // With no id or an empty one, the index id and the project list are left as they are, and no
    // project lookup is made.
    if (tpoSetId != null && tpoSetId.length() > 0) {
      setIndexId(tpoSetId);
      // also determine the search projects that this TPOSet is used for
      setUsedInSearchProjects(pRequest, tpoSetId);
    }
  }

  //-------------------------------------
  /**
   * Initializes a TPOBean from the given TPO.
   * @param pTpo the TPO
   * @param pOption the CIQ indexOption
   * @param pOptionBean the TPOBean to initialize
   */
  @Override
  protected void initializeOption(TextProcessingOptionsSet pTpo, TextProcessingOption pOption, TPOBean pOptionBean) {
    TextProcessingOptionBase repOption = pTpo.getOptions().get(pOption.getName());

    pOptionBean.setIndexLevel(true);
    // Options with no stored value in this set show the option's default values instead.
    pOptionBean.setIndexValues(repOption==null?pOption.getDefaultValues():repOption.getValues());
  }

  //-------------------------------------
  // method: handleSave
  //-------------------------------------
  /**
   * Saves the content of the form.
   * @return always false; the request is redirected or forwarded to the
   * success or error URL.
   * @exception CreateException if the TPO set or an option cannot be created
   */
  public boolean handleSave(DynamoHttpServletRequest pRequest,
                            DynamoHttpServletResponse pResponse)
      throws CreateException, IOException, ServletException {

    if (validate(pRequest, pResponse) == false) {
      errorRedirectOrForward (pRequest, pResponse, getErrorURL());
      return false;
    }
    try {
      String tpoId = getIndexId();

      // The name is checked before anything is written, so a clashing name leaves the repository
      // and the project links unchanged.
      if (getTextProcessingOptionsService().checkDuplicate(tpoId, getTPOSetName(),
                                                           TextProcessingOptionsSetLevel.getIndex().toString(),
                                                           null)) {
        getMessages(pRequest).addErrorMessage(getTPOSetName(), "error_message.in.use", 
            new String[] {"Text Processing Options Set", getTPOSetName()});
        errorRedirectOrForward (pRequest, pResponse, getErrorURL());
        return false;
      }

      TextProcessingOptionsSet tpo;
      boolean isNew = true;
      // A missing or empty index id means a new set. Only new sets get a creation date and the
      // index level; existing ones keep theirs.
      if (tpoId == null || tpoId.length() == 0) {
        tpo = getTextProcessingOptionsService().createSet();
        tpo.setCreated(new Date());
        tpo.setLevel(TextProcessingOptionsSetLevel.getIndex());
      } else {
        tpo = getTextProcessingOptionsService().findTPOById(tpoId);
        isNew = false;
      }

      tpo.setName(getTPOSetName());
      tpo.setLastModified(new Date());
      // The set is saved before the project links and options below, which refer to it by
      // tpo.getId() and tpo.
      getTextProcessingOptionsService().saveTPOSet(tpo);

      // Set the SearchProjects with which the textProcessing options must be associated
      saveSelectedProjects(mSearchProjects, tpo.getId(), pRequest);

      // now save the options
      for (Iterator i = getOptions().keySet().iterator(); i.hasNext();) {
        String optionName = (String)i.next();
        TPOBean optionBean = getOptions().get(optionName);
        TextProcessingOptionBase option = tpo.getOptions().get(optionName);
        // Options with no stored value are created on first save. Every option held by the form is
        // written, whether or not it changed.
        if (option == null) {
          option = getTextProcessingOptionsService().createOption(tpo, optionName);
        }
        option.setValues(optionBean.getIndexValues());
        option.writeInstance();
      }

      // go to the success page
      String successURL = getSuccessURL();
      // The id is added to the success URL so the next page can load this set, including one that
      // was just created.
      successURL = addParamToURL(successURL, PARAM_TPO_SET_ID, tpo.getId());
      messagesProcessing(pRequest, isNew, tpo);

      //
      // force a reinit
      // next time we are going to be in the view page or return back to list
      // so we need to get a fresh copy of the form handler for display purposes
      //
      setNeedInitialization(true);

      redirectOrForward(pRequest, pResponse, successURL);
    } catch(DuplicateItemNameException dex){
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(),dex);
      errorRedirectOrForward (pRequest, pResponse, getErrorURL());
    } catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(),e);
      errorRedirectOrForward (pRequest, pResponse, getErrorURL());
    }
    // Reached on both the success and the error path. Navigation has already been done by the
    // redirect or forward calls above.
    return false;

  }

  //-------------------------------------
  // method: doStartService
  //-------------------------------------
  /**
   * Operation called during startup of the service.
   */
  @Override
  public void doStartService () throws ServiceException {
    super.doStartService();

    // The validator is set up for the index level, and validate in handleSave relies on it.
    initValidator(TextProcessingOptionsSetLevel.getIndex());
  }
}
