package atg.searchadmin.adminui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.beans.HostMachineBean;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.TableBeansCollection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.UsageException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This Form Handler is used for displaying/processing searchEnvironment pages.
 */
public class SearchEnvironmentFormHandler extends SearchAdminFormHandler {
  //-------------------------------------
  /**
   * Version identifier of this class.
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SearchEnvironmentFormHandler.java#2 $$Change: 651448 $";

  // *********************************************************************
  //   Constants
  // ********************************************************************

  /** name of http parameter which holds environment id. */
  public final static String ENVIRONMENT_ID_PARAMETER_NAME = "environmentId";

  /** name of form field which holds searchEnvironmentName. */
  public final static String ENVIRONMENT_NAME_FIELD = "searchEnvironmentName";

  public static final String PROJECT_ID_PARAMETER = "projectId";

  /* Constants used for identification of form submit actions */
  protected static final String ACTION_CREATE = "2";

  protected static final String ACTION_ATTACH = "1";

  private static final String ENVIRONMENT_NAME = "search_environment.type.not.default";

  private static final String DEFAULT_HOST_ENGENES = "1";

  private static final String ERROR_MESSAGE = "search_environments_table.start_error";

  // *********************************************************************
  //   Member variables
  // ********************************************************************

  /** Bean, which values are used in newly added host row */
  HostMachineBean mDefaultHost = new HostMachineBean();

  /** collection of existing or created hosts */
  private List<HostMachineBean> mHostBeans;

  /** Property variable (see getter and setter methods) */
  private String mSort;

  /** name of search environment */
  private String mSearchEnvironmentName;

  private String mProjectId;

  /** action parameter, which is used for identification if new environment is created or old one is attached */
  private String mAction;

  /** id of environment */
  private String mEnvironmentId;

  /** property which is used for storing rollback policy */
  private String mRollbackPolicy;


  //-----------------------------------

  /**
   * Constructor.
   */
  public SearchEnvironmentFormHandler() {
    // Every newly added host row starts with one engine.
    mDefaultHost.setNumEngines(DEFAULT_HOST_ENGENES);
    // The collection takes the default bean as the template for rows it adds, so the index-based
    // setters below can address rows by position.
    mHostBeans = new TableBeansCollection<HostMachineBean>(HostMachineBean.class, mDefaultHost);
  }


  /**
   * Getter method for mHostBeans variable.
   * @return
   * mHostBeans
   */
  public List<HostMachineBean> getHostBeans() {
    return mHostBeans;
  }


  //-----------------------------------
  // property: HostName

  /**
   * Getter for Hosts names array.
   */
  public String[] getHostName() {
    // Getters like this build one array element per row, so the form fields line up with rows by
    // index.
    String[] hostNames = new String[mHostBeans.size()];
    for (int i = 0; i < mHostBeans.size(); i++) {
      HostMachineBean bean = mHostBeans.get(i);
      hostNames[i] = bean.getName();
    }
    return hostNames;
  }


  /**
   * Setter for Hosts names array.
   */
  public void setHostName(String[] pHostName) {
    // Applies every element except the last to the row at the same index.
    for (int i = 0; i < pHostName.length - 1; i++) {
      HostMachineBean bean = mHostBeans.get(i);
      bean.setName(pHostName[i]);
    }
  }

  //----------------------------------
  // property: NumEngine
  /**
   * Getter method for number of running engines on the host.
   */
  public String[] getNumEngine() {
    String[] numEngines = new String[mHostBeans.size()];
    for (int i = 0; i < mHostBeans.size(); i++) {
      HostMachineBean bean = mHostBeans.get(i);
      numEngines[i] = String.valueOf(bean.getNumEngines());
    }
    return numEngines;
  }


  /**
   * Setter method for number of running engines on the host.
   */
  public void setNumEngine(String[] pNumEngine) {
    for (int i = 0; i < pNumEngine.length - 1; i++) {
      HostMachineBean bean = mHostBeans.get(i);
      bean.setNumEngines(pNumEngine[i]);
    }
  }


  //--------------------------------
  //Property:CpuCount
  /**
   * getter method for cpuCount.
   */
  public String[] getCpuCount() {
    String[] cpuCount = new String[mHostBeans.size()];
    for (int i = 0; i < mHostBeans.size(); i++) {
      HostMachineBean bean = mHostBeans.get(i);
      cpuCount[i] = bean.getCpuCount();
    }
    return cpuCount;
  }


  /**
   * Setter method for cpuCount.
   */
  public void setCpuCount(String[] pCpuCount) {
    for (int i = 0; i < pCpuCount.length - 1; i++) {
      HostMachineBean bean = mHostBeans.get(i);
      bean.setCpuCount(pCpuCount[i]);
    }
  }


  //------------------------------------------------------
  //property:existHost
  /**
   * Getter method for existHost.
   */
  public boolean[] getExistHost() {
    return null;
  }


  /**
   * Setter method for existHost.
   */
  public void setExistHost(boolean[] pExistHost) {
    for (int i = 0; i < pExistHost.length - 1; i++) {
      HostMachineBean bean = mHostBeans.get(i);
      bean.setExistHost(pExistHost[i]);
    }
  }


  //---------------------------------------------------------
  //property:totalSearchEngines
  /**
   * Getter method for total Search Engines.
   */
  public int[] getTotalSearchEngines() {
    return null;
  }


  /**
   * Setter method for total Search Engines.
   */
  public void setTotalSearchEngines(int[] pTotalSearchEngines) {
    for (int i = 0; i < pTotalSearchEngines.length - 1; i++) {
      HostMachineBean bean = mHostBeans.get(i);
      bean.setTotalSearchEngines(pTotalSearchEngines[i]);
    }
  }


  //----------------------------------------
  //property: totalSearchEnginesRunning
  /**
   * getter method for totalSearchEnginesRunning.
   */
  public int[] getTotalSearchEnginesRunning() {
    return null;
  }


  /**
   * setter method for totalSearchEnginesRunning.
   */
  public void setTotalSearchEnginesRunning(int[] pTotalSearchEnginesRunning) {
    for (int i = 0; i < pTotalSearchEnginesRunning.length - 1; i++) {
      HostMachineBean bean = mHostBeans.get(i);
      bean.setTotalSearchEnginesRunning(pTotalSearchEnginesRunning[i]);
    }
  }


  //----------------------------------
  //property: id
  /**
   * Getter method for host machine id.
   */
  public String[] getId() {
    return null;
  }


  /**
   * Setter method for host machine id.
   */
  public void setId(String[] pId) {
    for (int i = 0; i < pId.length - 1; i++) {
      HostMachineBean bean = mHostBeans.get(i);
      bean.setId(pId[i]);

      // For each non-blank id, engine totals and CPU count are reloaded from the repository,
      // replacing the values posted with the form.
      RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
      try {
        if (!StringUtils.isBlank(pId[i])) {
          SearchEnvironmentHost host = rss.getSearchEnvironmentHost(pId[i]);
          SearchMachine machine = host.getSearchMachine();

          bean.setTotalSearchEngines(getRoutingSystemService().getSearchEngineCountForMachine(machine));
          bean.setTotalSearchEnginesRunning(getRoutingSystemService()
                                                .getSearchEngineCountRunningForMachine(host.getSearchMachine()));
          bean.setCpuCount(String.valueOf(machine.getCpuCount()));
        }
      } catch (RoutingRepositoryException e) {
        if (isLoggingError()) {
          logError("Search environment could not be found by id.", e);
        }
      }
    }
  }


  //-----------------------------------
  // property: sort


  /**
   * Getter method for sort property.
   */
  public String getSort() {
    return mSort;
  }


  /**
   * Setter method for sort property.
   */
  public void setSort(String pSort) {
    mSort = pSort;
  }


  /**
   * Getter method for mSearchEnvironmentName variable.
   * @return
   * mSearchEnvironmentName
   */
  public String getSearchEnvironmentName() {
    return mSearchEnvironmentName;
  }


  /**
   * Setter method for mSearchEnvironmentName variable.
   * @param pSearchEnvironmentName
   * new value for mSearchEnvironmentName.
   */
  public void setSearchEnvironmentName(String pSearchEnvironmentName) {
    mSearchEnvironmentName = pSearchEnvironmentName;
  }


  /**
   * Getter method for mProjectId variable.
   * @return
   * mProjectId
   */
  public String getProjectId() {
    return mProjectId;
  }


  /**
   * Setter method for mProjectId variable.
   * @param pProjectId
   * new value for mProjectId.
   */
  public void setProjectId(String pProjectId) {
    mProjectId = pProjectId;
  }


  /**
   * Getter method for mAction variable.
   * @return
   * mAction
   */
  public String getAction() {
    return mAction;
  }


  /**
   * Setter method for mAction variable.
   * @param pAction
   * new value for mAction.
   */
  public void setAction(String pAction) {
    mAction = pAction;
  }


  /**
   * Getter method for mEnvironmentId variable.
   * @return
   * mEnvironmentId
   */
  public String getEnvironmentId() {
    return mEnvironmentId;
  }


  /**
   * Setter method for mEnvironmentId variable.
   * @param pEnvironmentId
   * new value for mEnvironmentId.
   */
  public void setEnvironmentId(String pEnvironmentId) {
    mEnvironmentId = pEnvironmentId;
  }


  /**
   * Getter method for mRollbackPolicy variable.
   * @return
   * mRollbackPolicy
   */
  public String getRollbackPolicy() {
    return mRollbackPolicy;
  }


  /**
   * Setter method for mRollbackPolicy variable.
   * @param pRollbackPolicy
   * new value for mRollbackPolicy.
   */
  public void setRollbackPolicy(String pRollbackPolicy) {
    mRollbackPolicy = pRollbackPolicy;
  }


  /**
   * Getter method for array of content set ids.
   */
  public String[] getContentSetIds() {
    String[] contentSets = new String[mHostBeans.size()];
    for (int i = 0; i < mHostBeans.size(); i++) {
      HostMachineBean bean = mHostBeans.get(i);
      contentSets[i] = bean.getContentSetIds();
    }
    return contentSets;
  }


  /**
   * Setter method for array of content set ids.
   */
  public void setContentSetIds(String[] pContentSets) {
    for (int i = 0; i < pContentSets.length - 1; i++) {
      HostMachineBean bean = mHostBeans.get(i);
      bean.setContentSetIds(pContentSets[i]);
    }
  }


  /**
   * Getter method for array of content set names.
   */
  public String[] getContentSetNames() {
    String[] contentSets = new String[mHostBeans.size()];
    for (int i = 0; i < mHostBeans.size(); i++) {
      HostMachineBean bean = mHostBeans.get(i);
      contentSets[i] = bean.getContentSetNames();
    }
    return contentSets;
  }


  /**
   * Setter method for array of content set names.
   */
  public void setContentSetNames(String[] pContentSets) {
    for (int i = 0; i < pContentSets.length - 1; i++) {
      HostMachineBean bean = mHostBeans.get(i);
      bean.setContentSetNames(pContentSets[i]);
    }
  }


  // *********************************************************************
  //   Methods
  // ********************************************************************


  //--------------------------------
  /**
   * Creates a new search-environment or attaches an existing one.
   * @param pRequest request
   * @param pResponse response
   * @return false
   * @throws ServletException    throws in case of servlet error.
   * @throws IOException        throws in case of general IO error.
   * @throws PersistenceException throws in case of problems with persistence mechanism.
   */
  public boolean handleCreate(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse) throws ServletException, IOException, PersistenceException {

    try {
      String action = getAction();
      String resultUrl;

      // ACTION_CREATE is "2" and ACTION_ATTACH is "1"; any other action value, including null,
      // ends in a CriticalUIException.
      if (ACTION_CREATE.equals(action)) {
        //validate name field
        if (!validateField(ENVIRONMENT_NAME_FIELD, pRequest, pResponse)) {
          //validate method already added errors to messages.
          errorRedirectOrForward(pRequest, pResponse, getErrorURL());
          return false;
        }

        // Creating needs only a valid name; the new id is appended to the success URL so the next
        // page can open the environment that was just made.
        SearchEnvironment searchEnviroment = createNewEnvironment(getProjectId());
        setEnvironmentId(searchEnviroment.getId());
        resultUrl = addParamToURL(getSuccessURL(), ENVIRONMENT_ID_PARAMETER_NAME, getEnvironmentId());
        getMessages(pRequest).addConfirmCreatedMessage("confirm_object.search_environment",
                                                       searchEnviroment.getEnvName());
      } else if (ACTION_ATTACH.equals(action)) {

        SearchEnvironment searchEnviroment = attachExistingEnvironment(getEnvironmentId(), getProjectId());
        resultUrl = getSuccessAlternativeURL();
        getMessages(pRequest).addConfirmAttachedMessage("confirm_object.search_environment",
                                                        searchEnviroment.getEnvName());

      } else {
        throw new CriticalUIException("Unknown action was passed: " + action, new Exception());
      }
      redirectOrForward(pRequest, pResponse, resultUrl);
    } catch (ObjectNotFoundException e) {
      if (isLoggingError()) {
        logError(e);
      }
      throw new CriticalUIException("project could not be found by id - probably it was removed by another user", e);
    } catch (RoutingRepositoryException e) {
      if (isLoggingDebug()) {
        logDebug(e);
      }
      getMessages(pRequest).addErrorMessage(getName(),
                                            "error_message.7.6.in.use",
                                            new String[] {getSearchEnvironmentName()});
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }

    return false;
  }


  //--------------------------------
  /**
   * This method stops search-environment
   * @param pRequest request
   * @param pResponse response
   * @return false
   * @throws ServletException    throws in case of servlet error.
   * @throws IOException        throws in case of general IO error.
   */
  public boolean handleStopEnvironment(DynamoHttpServletRequest pRequest,
                                       DynamoHttpServletResponse pResponse) throws IOException, ServletException {
    RoutingSystemService rss = getRoutingSystemService();

    try {
      SearchEnvironment searchEnvironment = rss.getSearchEnvironment(mEnvironmentId);
      rss.stopEnvironment(searchEnvironment);
      redirectOrForward(pRequest, pResponse, getSuccessURL());
    } catch (RoutingRepositoryException e) {
      if (isLoggingError()) {
        logError(e);
      }
      throw new CriticalUIException(e);
    }

    // Handlers return false because they have already redirected or forwarded the response
    // themselves.
    return false;
  }


  //--------------------------------
  /**
   * This method starts search-environment.
   * @param pRequest request
   * @param pResponse response
   * @return false
   * @throws ServletException    throws in case of servlet error.
   * @throws IOException        throws in case of general IO error.
   */
  public boolean handleStartEnvironment(DynamoHttpServletRequest pRequest,
                                        DynamoHttpServletResponse pResponse) throws IOException, ServletException {
    RoutingSystemService rss = getRoutingSystemService();

    try {
      SearchEnvironment searchEnvironment = rss.getSearchEnvironment(mEnvironmentId);
      // A false result from startEnvironment only adds an error message; the user is still sent to
      // the success URL.
      if (!rss.startEnvironment(searchEnvironment)) {
        getMessages(pRequest).addErrorMessage(ERROR_MESSAGE);
      }
      redirectOrForward(pRequest, pResponse, getSuccessURL());
    } catch (RoutingRepositoryException e) {
      if (isLoggingError()) {
        logError(e);
      }
      throw new CriticalUIException(e);
    }

    return false;
  }


  protected SearchEnvironment createNewEnvironment(String pProjectId) throws ObjectNotFoundException,
                                                                             RoutingRepositoryException {

    RoutingSystemService rss = getRoutingSystemService();
    SearchProjectService searchProjectService = getSearchProjectService();

    // With a project id, the environment is linked to the project by both id and name, stored
    // again, and added to the project's collection; with a null or empty id it is created with no
    // parent project.
    if ((pProjectId != null) && (pProjectId.length() > 0)) {
      SearchProject project = searchProjectService.getSearchProjectById(pProjectId);

      SearchEnvironment env = rss.createSearchEnvironment(getSearchEnvironmentName());
      env.setParentProject(pProjectId);
      env.setParentProjectName(project.getName());
      // The parent fields are set after creation, so a second update is needed to persist them.
      rss.updateSearchEnvironment(env);

      project.getSearchEnvironments().add(env);

      return env;
    } else {
      return rss.createSearchEnvironment(getSearchEnvironmentName());
    }
  }


  /**
   * Handle update event.
   * @param pRequest - the servlet's request
   * @param pResponse - the servlet's response
   * @return false
   * @exception ServletException
   * @exception IOException
   */
  public boolean handleUpdate(DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse) throws ServletException, IOException {

    //validate
    if (!validate(pRequest, pResponse)) {
      //validate method already added errors to messages.
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    RoutingSystemService rss = getRoutingSystemService();

    try {
      SearchEnvironment searchEnvironment = rss.getSearchEnvironment(getEnvironmentId());

      // Each row is handled on its own, and an UnknownHostException for one host adds a message
      // and moves on to the next row. Rows handled earlier stay saved even when a later row or the
      // rename fails.
      for (HostMachineBean bean : mHostBeans) {
        try {
          int beanNumEngines = Integer.parseInt(bean.getNumEngines());
          // An empty CPU count counts as 0, so it differs from any stored nonzero count and
          // triggers a machine update.
          int beanCpuCount = StringUtils.isEmpty(bean.getCpuCount()) ? 0 : Integer.parseInt(bean.getCpuCount());

          if (bean.isExistHost()) {
            // Content set reservations are synced before engine counts are compared, so they are
            // saved even when the counts are unchanged.
            storeContentSetsForHost(bean);

            SearchEnvironmentHost host = rss.getSearchEnvironmentHost(bean.getId());
            String hostNumEngines = String.valueOf(host.getNumEngines());
            String hostCpuCount = String.valueOf(host.getSearchMachine().getCpuCount());

            if ((host.getNumEngines() != beanNumEngines) || (host.getSearchMachine().getCpuCount() != beanCpuCount)) {
              // The machine's CPU count is written before the host is resized, so the resize sees
              // the new value.
              if (host.getSearchMachine().getCpuCount() != beanCpuCount) {
                SearchMachine sm = host.getSearchMachine();
                sm.setCpuCount(beanCpuCount);
                rss.updateSearchMachine(sm);
              }

              // Fewer engines shrink the existing host; an equal or larger count creates a host on
              // the same machine and environment with the same index root path.
              if (beanNumEngines < host.getNumEngines()) {
                host = rss.shrinkSearchEnvironmentHost(host, beanNumEngines);
              } else {
                host = rss.createSearchEnvironmentHost(host.getSearchMachine(), searchEnvironment, beanNumEngines,
                                                       host.getIndexRootPath());
              }

              bean.setCpuCount(String.valueOf(host.getSearchMachine().getCpuCount()));
              bean.setTotalSearchEngines(getRoutingSystemService()
                                             .getSearchEngineCountForMachine(host.getSearchMachine()));
              bean.setTotalSearchEnginesRunning(getRoutingSystemService()
                                                    .getSearchEngineCountRunningForMachine(host.getSearchMachine()));
              getMessages(pRequest).addConfirmUpdateMessage("confirm_object.search_host", bean.getName());
            } else {
              bean.setId(host.getId());
              bean.setNumEngines(hostNumEngines);
              bean.setCpuCount(hostCpuCount);
              bean.setTotalSearchEngines(getRoutingSystemService()
                                             .getSearchEngineCountForMachine(host.getSearchMachine()));
              bean.setTotalSearchEnginesRunning(getRoutingSystemService()
                                                    .getSearchEngineCountRunningForMachine(host.getSearchMachine()));
            }
          } else {
            SearchEnvironmentHost h = rss.getSearchEnvironmentHostByHostnameAndEnv(bean.getName(), searchEnvironment);

            // A new row whose hostname is already in this environment stops the whole update at
            // this point, with an error, before the name and rollback policy are saved.
            if (h != null) {
              //host already exists in this environment
              getMessages(pRequest).addErrorMessage(getName(), "error_message.13.search.host",
                                                    new String[] {bean.getName()});
              errorRedirectOrForward(pRequest, pResponse, getErrorURL());
              return false;
            }

            SearchEnvironmentHost host = rss.createSearchEnvironmentHost(bean.getName(), beanNumEngines,
                                                                         searchEnvironment);
            String hostCpuCount = String.valueOf(host.getSearchMachine().getCpuCount());
            // The bean takes the hostname the machine reports, which may differ from what the user
            // typed.
            bean.setName(host.getSearchMachine().getHostname());

            getMessages(pRequest).addConfirmCreatedMessage("confirm_object.search_host", bean.getName());

            // Marking the row as existing makes a later submit of the same form update this host
            // instead of adding it again.
            bean.setExistHost(true);
            bean.setId(host.getId());
            bean.setCpuCount(hostCpuCount);
            bean.setTotalSearchEngines(getRoutingSystemService()
                                           .getSearchEngineCountForMachine(host.getSearchMachine()));
            bean.setTotalSearchEnginesRunning(getRoutingSystemService()
                                                  .getSearchEngineCountRunningForMachine(host.getSearchMachine()));

            // Content sets for a new host can only be reserved once the host exists and its id is
            // on the bean.
            storeContentSetsForHost(bean);
          }
        } catch (UnknownHostException uhe) {
          if (isLoggingError()) {
            logError(uhe);
          }
          getMessages(pRequest).addErrorMessage("error_message.11.unable.to.access.hosts", bean.getName());
        }
      }

      // getRollbackPolicyTypeByValue never returns null, so a missing or unknown value sets the
      // policy to lenient.
      SearchEnvironmentRollbackPolicyType policyType = getRollbackPolicyTypeByValue(getRollbackPolicy());
      if (policyType != null) {
        searchEnvironment.setRollbackPolicyType(policyType);
      }

      String origEnvName = searchEnvironment.getEnvName();

      // The uniqueness check runs only when the name changes; a match with this environment's own
      // id is allowed.
      if (!origEnvName.equals(getSearchEnvironmentName())) {
        SearchEnvironment otherEnv = rss.getSearchEnvironmentByName(getSearchEnvironmentName());

        if ((otherEnv != null) && !otherEnv.getId().equals(searchEnvironment.getId())) {
          throw new UsageException("Environment name '" + getSearchEnvironmentName() +
                                   "' is already in use. Please choose a different name");
        }
      }

      searchEnvironment.setEnvName(getSearchEnvironmentName());

      rss.updateSearchEnvironment(searchEnvironment);

      getMessages(pRequest)
          .addConfirmUpdateMessage("confirm_object.search_environment", searchEnvironment.getEnvName());
      getMessages(pRequest)
          .setConfirmUpdatedLinkLabelMessage("confirm_object.search_environment", searchEnvironment.getEnvName());
      getMessages(pRequest)
          .setConfirmUpdatedTitleMessage("confirm_object.search_environment", searchEnvironment.getEnvName());

      redirectOrForward(pRequest, pResponse, getSuccessURL());

      return false;
    } catch (UsageException uex) {
      if (isLoggingDebug()) {
        logDebug(uex);
      }

      getMessages(pRequest).addErrorMessage(getName(),
                                            "error_message.7.6.in.use",
                                            new String[] {getSearchEnvironmentName()});
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (RoutingRepositoryException fex) {
      if (isLoggingError()) {
        logError(fex);
      }
      throw new CriticalUIException(
        "search environment can not be found - probably it was removed by another user", fex);
    }

    return false;
  }


  protected SearchEnvironmentRollbackPolicyType getRollbackPolicyTypeByValue(String pRollbackPolicy) {
    // Lenient is the default for null or any string that is neither policy's toString value, so
    // the final else branch is not needed.
    SearchEnvironmentRollbackPolicyType type = SearchEnvironmentRollbackPolicyType.getLenient();

    if (SearchEnvironmentRollbackPolicyType.getLenient().toString().equals(pRollbackPolicy)) {
      type = SearchEnvironmentRollbackPolicyType.getLenient();
    } else if (SearchEnvironmentRollbackPolicyType.getStrict().toString().equals(pRollbackPolicy)) {
      type = SearchEnvironmentRollbackPolicyType.getStrict();
    }

    return type;
  }


  /**
   * The reverse mapping also falls back to lenient, so a null stored policy shows as lenient in
   * the form.
   */
  protected String getRollbackPolicyValueByType(SearchEnvironmentRollbackPolicyType pType) {
    return (pType == null) ? SearchEnvironmentRollbackPolicyType.getLenient().toString() : pType.toString();
  }


  /**
   * Overriden initialize method restores list of values from existing environment.
   *
   * @param pRequest the servlet's request
   * @param pParams map, containing http parameters
   */
  @Override
  public void initialize(ServletRequest pRequest, Map pParams) {
    String envId = (String) pParams.get(ENVIRONMENT_ID_PARAMETER_NAME);
    RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();

    // An empty environment id means a new environment; its suggested name is built from the
    // localized template, and the host table keeps its existing rows.
    if (envId.equals("")) {

      SearchProjectService searchProjectService = getSearchProjectService();

      String envNameTemplate =
        getMessageResources(pRequest).getMessageFromBundle(pRequest.getLocale(), ENVIRONMENT_NAME);

      String newEnvName = searchProjectService.getEnvironmentName(envNameTemplate,
                                                                  rss,
                                                                  0);

      setSearchEnvironmentName(newEnvName);
    } else {
      try {
        // The host table is rebuilt so rows from an earlier environment do not mix with the hosts
        // loaded below.
        mHostBeans = new TableBeansCollection<HostMachineBean>(HostMachineBean.class, mDefaultHost);

        SearchEnvironment searchEnv = getRoutingSystemService().getSearchEnvironment(envId);
        setSearchEnvironmentName(searchEnv.getEnvName());
        Set<SearchEnvironmentHost> hosts = searchEnv.getHosts();

        for (SearchEnvironmentHost host : hosts) {
          HostMachineBean hostBean = new HostMachineBean();
          hostBean.setId(host.getId());
          SearchMachine machine = host.getSearchMachine();
          hostBean.setName(machine.getHostname());
          hostBean.setNumEngines(String.valueOf(host.getNumEngines()));
          hostBean.setTotalSearchEngines(getRoutingSystemService().getSearchEngineCountForMachine(machine));
          hostBean.setTotalSearchEnginesRunning(getRoutingSystemService()
                                                    .getSearchEngineCountRunningForMachine(host.getSearchMachine()));
          hostBean.setCpuCount(String.valueOf(machine.getCpuCount()));
          hostBean.setExistHost(true);

          // Ids and names are added in the same order, so the two joined strings line up item by
          // item.
          Set<String> contentSetIds = host.getReservedSharedLpIds();

          List<String> namesList = new ArrayList<String>();
          List<String> idsList = new ArrayList<String>();
          Iterator iter = contentSetIds.iterator();

          while (iter.hasNext()) {
            String id = (String) iter.next();
            idsList.add(id);

            // Each reserved id is looked up to get its display name; a routing failure here aborts
            // loading the whole page.
            LogicalPartition logicalPartition = rss.getLogicalPartition(id);
            namesList.add(logicalPartition.getName());
          }

          String ids = convertToString(idsList);
          hostBean.setContentSetIds(ids);
          String names = convertToString(namesList);
          hostBean.setContentSetNames(names);

          mHostBeans.add(hostBean);
        }

        setRollbackPolicy(getRollbackPolicyValueByType(searchEnv.getRollbackPolicyType()));
      } catch (RoutingRepositoryException e) {
        if (isLoggingError()) {
          logError(e);
        }
        throw new CriticalUIException("search environment could not be found - probably it was removed by another user",
                                      e);
      }
    }
  }

  /**
   * convert array of Strings to semicolon delimited String.
   * @param pSetIds collection of available index set ids.
   * @return semicolon delimited string of values given in pSetIds
   */
  public String convertToString(Collection<String> pSetIds) {
    // Joins items with ";" and no separator after the last item: ["a", "b", "c"] gives "a;b;c",
    // one item gives "a", and an empty collection gives "".
    StringBuffer buffer = new StringBuffer();

    Iterator iter = pSetIds.iterator();

    while (iter.hasNext()) {
      buffer.append(iter.next());

      if (iter.hasNext()) {
        buffer.append(";");
      }
    }
    return buffer.toString();
  }


  /**
   * Update DB with changes in the set of contentset assigned to a specific host
   */
  private void storeContentSetsForHost(HostMachineBean pHostBean) {
    String[] newSets;
    // An empty id string means no content sets are selected, so every earlier reservation for the
    // host is released.
    if (StringUtils.isEmpty(pHostBean.getContentSetIds())) {
      newSets = new String[0];
    } else {
      newSets = pHostBean.getContentSetIds().split(";");
    }
    RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();

    try {
      SearchEnvironmentHost host = rss.getSearchEnvironmentHost(pHostBean.getId());
      Set<String> oldContentSets = host.getReservedSharedLpIds();

      // retainedSetIds holds the old ids that are still selected; those are neither released nor
      // reserved again.
      Set<String> retainedSetIds = new HashSet<String>();


      // Find the sets which have been removed since the last time the selection was persisted.
      Iterator it = oldContentSets.iterator();
      // Diff between stored and submitted sets: with old {A, B} and new "B;C", A is released, C is
      // reserved and B is left alone.
      while (it.hasNext()) {
        String oldId = (String)it.next();

        boolean alreadyExist = false; // Does the old id exist in the new array?
        for (int i = 0; i < newSets.length; i++) {
          if (newSets[i].equals(oldId)) {
            alreadyExist = true;  // old set matches current.
          }
        }
        if (!alreadyExist) { // we need to unreserve it.
          LogicalPartition logicalPartition = rss.getLogicalPartition(oldId);
          rss.unreserveHostForLogicalPartition(host, logicalPartition);
        } else {
          retainedSetIds.add(oldId);
        }
      }

      // Now find the new ids
      for (int i = 0; i < newSets.length; i++) {
        String id = newSets[i];
        if (!retainedSetIds.contains(newSets[i])) {
          LogicalPartition logicalPartition = rss.getLogicalPartition(id);
          rss.reserveHostForLogicalPartition(host, logicalPartition);
        }
      }
    } catch (RoutingRepositoryException e) {
      // A failure is logged and ends the update; reservations changed before it stay in effect.
      if (isLoggingError()) {
        logError(e);
      }
      throw new CriticalUIException(e);
    }
  }


  /**
   * Process send from "Add Content Set to selected Hosts" popup. When user chose any Content Set in pop-up dialog
   * form is submitted and this method is called. It just redirects to success_url (closes popup).
   *
   * @param pRequest pRequest @param pResponse pResponse @return false @throws IOException @throws ServletException
   */
  public boolean handleAddContentSet(DynamoHttpServletRequest pRequest,
                                     DynamoHttpServletResponse pResponse) throws IOException, ServletException {
    // Nothing is stored here; the chosen content sets arrive through the array setters, and this
    // only closes the popup.
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  private SearchEnvironment attachExistingEnvironment(String pEnvironmentId,
                                                      String pProjectId)
    throws ObjectNotFoundException, RoutingRepositoryException {
    SearchProjectService searchProjectService = ServiceFactory.getInstance().getSearchProjectService();

    RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
    SearchEnvironment environment = rss.getSearchEnvironment(pEnvironmentId);

    // The environment is loaded before the project, so an unknown environment id fails before the
    // project is looked up.
    SearchProject project = searchProjectService.getSearchProjectById(pProjectId);

    if (environment.getParentProject() != null) {
      searchProjectService.getSearchProjectById(environment.getParentProject()).getSearchEnvironments().remove(environment);
    }
    environment.setParentProject(pProjectId);
    environment.setParentProjectName(project.getName());
    rss.updateSearchEnvironment(environment);
    project.getSearchEnvironments().add(environment);

    return environment;
  }
}
