package atg.searchadmin.workbenchui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.TableBeansCollection;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.termweights.TermWeight;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.service.TermWeightsService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.workbenchui.beans.TermWeightBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Implementation of Manage Term Weight Set create, update and sort
 * functionality. Also implements project association logic: create new
 * association, update association, remove association.
 */
public class ManageTermWeightSetFormHandler 
  extends TermWeightsBaseHandler {
  
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: "
                                             +
                                             "//application/SearchAdmin/version/10."
                                             +
                                             "0.3/admin-ui/src/classes/atg/"
                                             +
                                             "searchadmin/workbenchui/formhandlers/"
                                             +
                                             "ManageTermWeightSetFormHandler.java#2 $$"
                                             +
                                             "Change: 651448 $";
  
  /** Term weight set id parameter name. */
  private static final String TERM_WEIGHT_SET_ID_PARAMETER_NAME =
    "termWeightSetId";
  
  /** Type name of a term weight set used in messages. */
  private static final String TERM_WEIGHT_SET_TYPE = "Term Weight Set";

  /** Type name of a term used in messages. */
  private static final String TERM_TYPE = "Term";
  
  /** term weight set id parameter key. */
  private static final String TERM_WEIGHT_SET_ID_PARAM = "termWeightSetId";
  
  // -------------------------------------
  // property: Language
  /** Term Weight Set language. */
  private String mLanguage;
  
  // -------------------------------------
  // property: projectsIds
  /** Id of selected projects. */
  private String[] mProjectsIds;
  
  // -------------------------------------
  // property: Sort
  private String mSort;
  
  // -------------------------------------
  // property: termDescription
  /** Term Weight Set description. */
  private String mTermDescription;
  
  // -------------------------------------
  // property: termId
  /** Term Weight Set id. */
  private String mTermId;
  
  // -------------------------------------
  // property: termIds
  /** Term ids. */
  private String[] mTermIds;
  
  // -------------------------------------
  // property: termName
  /** Term Weight Set name. */
  private String mTermName;
  
  // -------------------------------------
  // property: terms
  /** Terms names. */
  private String[] mTerms;
  
  // -------------------------------------
  // property: termWeights
  /** Weights beans for editing data. */
  private List<TermWeightBean> mTermWeights = new TableBeansCollection<TermWeightBean>(
      TermWeightBean.class, new TermWeightBean());
  
  // -------------------------------------
  // property: weights
  /** Term weights values. */
  private String[] mWeights;
  
  // -------------------------------------
  // property: sortNewWeightSetURL
  /** URL of a new weight set after changing the terms sort order. */
  private String mSortNewWeightSetURL;
  
  /**
   * Returns currently used language.
   * 
   * @return currently used language
   */
  public String getLanguage() {
    return mLanguage;
  }
  
  /**
   * Returns id's of selected projects.
   * 
   * @return Id's of selected projects
   */
  public String[] getProjectsIds() {
    return mProjectsIds;
  }
  
  /**
   * Returns sort.
   * 
   * @return sort
   */
  public String getSort() {
    return mSort;
  }
  
  /**
   * Returns new weight set url after changing the terms sort order.
   * 
   * @return new weight set url after changing the terms sort order.
   */
  public String getSortNewWeightSetURL() {
    return mSortNewWeightSetURL;
  }
  
  /**
   * Returns term weight set description.
   * 
   * @return term weight set description
   */
  public String getTermDescription() {
    return mTermDescription;
  }

  /**
   * Returns term Weight Set id.
   * 
   * @return term Weight Set id
   */
  public String getTermId() {
    return mTermId;
  }
  
  /**
   * Returns term ids.
   * 
   * @return term ids
   */
  public String[] getTermIds() {
    return mTermIds;
  }
  
  /**
   * Returns new term Weight Set name.
   * 
   * @return new term Weight Set name
   */
  public String getTermName() {
    return mTermName;
  }
  
  /**
   * Returns new term Weight Set terms.
   * 
   * @return new term Weight Set terms
   */
  public String[] getTerms() {
    return mTerms;
  }
  
  /**
   * Returns the term beans for which weights savings to be done.
   * 
   * @return a collection of term weight beans
   */
  public Collection getTermWeights() {
    return mTermWeights;
  }
  
  /**
   * Returns new term Weight Set value.
   * 
   * @return new term Weight Set value.
   */
  public String[] getWeights() {
    return mWeights;
  }
  
  /**
   * Sets project Id.
   * 
   * @param pProjectId Project Id
   */
  public void setInitProjectId(String pProjectId) {
    // Replaces any earlier selection with exactly one project id.
    mProjectsIds = new String[1];
    mProjectsIds[0] = pProjectId;
  }
  
  /**
   * Sets currently used language.
   * 
   * @param pLanguage - currently used language
   */
  public void setLanguage(final String pLanguage) {
    mLanguage = pLanguage;
  }

  /**
   * Sets id's of selected projects.
   * 
   * @param pProjectsIds selected projects id's
   */
  public void setProjectsIds(final String[] pProjectsIds) {
    mProjectsIds = pProjectsIds;
  }

  /**
   * Sets sort.
   * 
   * @param pSort sort
   */
  public void setSort(final String pSort) {
    mSort = pSort;
  }
  
  /**
   * Sets new weight set url after changing the terms sort order.
   * 
   * @param pSortNewWeightSetURL The mSortNewWeightSetURL to set.
   */
  public void setSortNewWeightSetURL(final String pSortNewWeightSetURL) {
    mSortNewWeightSetURL = pSortNewWeightSetURL;
  }
  /**
   * Sets new term Weight Set description.
   * 
   * @param pTermDescription
   *          new term Weight Set description
   */
  public void setTermDescription(final String pTermDescription) {
    this.mTermDescription = pTermDescription;
  }
  
  /**
   * Sets new term Weight Set id.
   * 
   * @param pTermId
   *          new term Weight Set id
   */
  public void setTermId(final String pTermId) {
    this.mTermId = pTermId;
  }
  
  /**
   * Sets term ids.
   * 
   * @param pTermIds
   *          term ids
   */
  public void setTermIds(final String[] pTermIds) {
    this.mTermIds = pTermIds;
  }
  
  /**
   * Sets new term Weight Set name.
   * 
   * @param pTermName
   *          new term Weight Set name
   */
  public void setTermName(final String pTermName) {
    this.mTermName = pTermName;
  }
  
  /**
   * Sets new term Weight Set terms.
   * 
   * @param pTerms
   *          new term Weight Set terms
   */
  public void setTerms(final String[] pTerms) {
    this.mTerms = pTerms;
  }
  
  /**
   * Sets new term Weight Set value.
   * 
   * @param pWeights
   *          new term weight value
   */
  public void setWeights(final String[] pWeights) {
    this.mWeights = pWeights;
  }
  
  /**
   * Creates a new term weight set from the entered terms and weights and
   * associates it with the selected projects. On success the success URL is
   * displayed, in case of error the Error URL is displayed.
   * 
   * @param pRequest DynamoHttpServletRequest object
   * @param pResponse DynamoHttpServletResponse object
   * @return <code>false</code>
   */
  @SuppressWarnings({ "unchecked", "deprecation" })
  public boolean handleCreate(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws ServletException,
      IOException, CreateException, RemoveException, PersistenceException,
      ObjectNotFoundException, FinderException, ItemNotFoundException {
    // REQUEST PARAMETERS VALIDATION
    if (!validate(pRequest, pResponse)) {
      // Validation runs before collectAllTermWeights, so a failed validation returns without
      // rebuilding the term rows from the request.
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    // SAVE TERMS AND WEIGHTS VALUES ON EDIT
    collectAllTermWeights();

    // From here on the term rows come only from mTermWeights, as rebuilt from the request arrays
    // just above.
    TermWeightsService termWeightsService = getTermWeightsService();
    TermWeightSet termWeightSet = null;

    // Check the duplicate values for Term Weight Set names.
    //
    if (checkExistentWeightSetName()) {
      // The duplicate-name check skips a set whose id equals mTermId. When mTermId is null, as for
      // a set that has not been saved yet, any set with the same name counts as a clash.
      getMessages(pRequest).addErrorMessage(mTermName, "error_message.in.use",
          new String[] { TERM_WEIGHT_SET_TYPE, mTermName });
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    // Check the duplicate values for Term Names.
    //
    String existentTermName = checkExistentTermNames();
    if (existentTermName != null) {
      getMessages(pRequest).addErrorMessage(existentTermName, 
          "error_message.in.use", new String[] { TERM_TYPE, existentTermName });
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    // These arrays are built from mTermWeights in the same order, so names[i] and weighs[i]
    // describe one row.
    Object[] names = createTermNames();
    Object[] weighs = createTermWeighs();
    // This clears the raw request arrays once the rows are built. A later collectAllTermWeights
    // call with these fields still null resets the rows to an empty table.
    setInitialValues();
    termWeightSet =
        termWeightsService.createTermWeightSet(mTermName, mTermDescription,
            mLanguage, false, names, weighs);
    // Project associations are saved only after the set exists, because the new id is needed as
    // the member value.
    saveSelectedProjects(mProjectsIds, termWeightSet.getId(), pRequest);
    ItemInfoBean itemInfoBean = new ItemInfoBean(termWeightSet.getId(),
        "termWeightSet", termWeightSet.getName(),
        termWeightSet.getDescription(), CustomizationItemHelper.
        getTermWeightSetIndex(termWeightsService, termWeightSet.getName()), false);
    getMessages(pRequest).addConfirmCreatedMessage(pRequest.getLocale(),
        "confirm_object.term_weigh_set", mTermName, itemInfoBean);
    // Create passes the new id as termWeightSetId, the key initialize reads, as the update handlers
    // do.
    String resultUrl = addParamToURL(getSuccessURL(),
        TERM_WEIGHT_SET_ID_PARAMETER_NAME, termWeightSet.getId());

    redirectOrForward(pRequest, pResponse, resultUrl);
    return false;
  }
  
  /**
   * Sort terms by column name. Current sorting key and order of sorting are
   * specified at page display time by the text field <b>sort</b>.
   * 
   * @param pRequest
   *          DynamoHttpServletRequest object
   * @param pResponse
   *          DynamoHttpServletResponse object
   * @exception IOException
   *              if an input/output error occurs
   * @exception ServletException
   *              if a servlet exception occurs
   * @return <code>false</code>
   */
  public boolean handleSort(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws ServletException,
      IOException {
    collectAllTermWeights();
    // The set's page, as the update handlers return to it.
    String successUrl = addParamToURL(getSuccessURL(), TERM_WEIGHT_SET_ID_PARAM, mTermId);
    // When no set id is present, the set has not been saved yet, so the page for a new weight set
    // is shown instead of the success URL.
    if ((mTermId == null) || (mTermId.length() == 0)) {
      successUrl = getSortNewWeightSetURL();
    }

    redirectOrForward(pRequest, pResponse, successUrl);
    return false;
  }
  
  /**
   * Updates the term weight set with the entered name, description, language,
   * terms and weights and updates the project associations. On success the
   * success URL is displayed, otherwise the Error URL or the parent page.
   * 
   * @param pRequest DynamoHttpServletRequest object
   * @param pResponse DynamoHttpServletResponse object
   * @return <code>false</code>
   */
  @SuppressWarnings({ "deprecation", "unchecked" })
  public boolean handleUpdate(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws ServletException,
      IOException, CreateException, PersistenceException,
      ObjectNotFoundException, FinderException, RemoveException {
    // REQUEST PARAMETERS VALIDATION
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    // SAVE TERMS AND WEIGHTS VALUES ON EDIT
    collectAllTermWeights();
    TermWeightsService termWeightsService = getTermWeightsService();
    // Only ItemNotFoundException is caught here; any other exception propagates. A missing set
    // sends the user to the parent page rather than the error URL.
    try {
      // Check the duplicate values for Term Weight Set names.
      //
      if (checkExistentWeightSetName()) {
        getMessages(pRequest).addErrorMessage(mTermName,
            "error_message.in.use",
            new String[] { TERM_WEIGHT_SET_TYPE, mTermName });
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return false;
      }
      // Check the duplicate values for Term Names.
      //
      String existentTermName = checkExistentTermNames();
      if (existentTermName != null) {
        getMessages(pRequest).addErrorMessage(existentTermName, 
            "error_message.in.use", new String[] { TERM_TYPE, existentTermName });
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return false;
      }

      Object[] names = createTermNames();
      Object[] weighs = createTermWeighs();
      Object[] ids = createTermIds();
      // Clears the raw request arrays after names, weighs and ids have been built, so the service
      // receives only the rebuilt rows.
      setInitialValues();
      TermWeightSet updatedWeightSet = 
        termWeightsService.updateTermWeightSet(mTermId, mTermName,
          mTermDescription, mLanguage, false, false, names, weighs, ids);
      // Project associations are updated using the id returned by the service.
      saveSelectedProjects(mProjectsIds, updatedWeightSet.getId(), pRequest);
      ItemInfoBean itemInfoBean = new ItemInfoBean(updatedWeightSet.getId(),
          "termWeightSet", updatedWeightSet.getName(), 
          updatedWeightSet.getDescription());
      getMessages(pRequest).addConfirmUpdateMessage(pRequest.getLocale(),
          "confirm_object.term_weigh_set", mTermName, itemInfoBean);
      String url = addParamToURL(getSuccessURL(), TERM_WEIGHT_SET_ID_PARAM,
        updatedWeightSet.getId());
      // The page shows the saved set again.
      setNeedInitialization(true);
      redirectOrForward(pRequest, pResponse, url);
    }
    catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), e);
      redirectOrForward(pRequest, pResponse,
          NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    }
    return false;
  }
  
  /**
   * Updates the name of the term weight set. Project associations are not
   * changed.
   * 
   * @param pRequest DynamoHttpServletRequest object
   * @param pResponse DynamoHttpServletResponse object
   * @return <code>false</code>
   */
  @SuppressWarnings({ "deprecation", "unchecked" })
  public boolean handleUpdateName(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws CreateException,
      ServletException, IOException, RemoveException {
    // Only the termName field is validated here. Unlike handleUpdate, this path runs no
    // duplicate-term check.
    if (!validateField("termName", pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    collectAllTermWeights();
    TermWeightsService termWeightsService = getTermWeightsService();
    try {
      // Check the duplicate values for Term Weight Set names.
      //
      if (checkExistentWeightSetName()) {
        getMessages(pRequest).addErrorMessage(mTermName,
            "error_message.in.use",
            new String[] { TERM_WEIGHT_SET_TYPE, mTermName });
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return false;
      }
      Object[] names = createTermNames();
      Object[] weighs = createTermWeighs();
      Object[] ids = createTermIds();
      setInitialValues();
      // This differs from handleUpdate only in the sixth argument, which is true here. Project
      // associations are not saved on this path.
      TermWeightSet updatedWeightSet = 
        termWeightsService.updateTermWeightSet(mTermId, mTermName,
          mTermDescription, mLanguage, false, true, names, weighs, ids);
      ItemInfoBean itemInfoBean = new ItemInfoBean(updatedWeightSet.getId(),
          "termWeightSet", updatedWeightSet.getName(), 
          updatedWeightSet.getDescription());
      getMessages(pRequest).addConfirmUpdateMessage(pRequest.getLocale(),
          "confirm_object.term_weigh_set", mTermName, itemInfoBean);
      String url = addParamToURL(getSuccessURL(), TERM_WEIGHT_SET_ID_PARAM,
          updatedWeightSet.getId());
      setNeedInitialization(true);
      redirectOrForward(pRequest, pResponse, url);
    }
    catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), e);
      // This exception is thrown when the term weight set being modified
      // is no longer avaliable.  We should then be returned to where we
      // came from.
      redirectOrForward(pRequest, pResponse,
          NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    }
    return false;
  }
  
  /**
   * Rebuilds the term weight beans from the request and returns to the
   * Error URL.
   * 
   * @param pRequest DynamoHttpServletRequest object
   * @param pResponse DynamoHttpServletResponse object
   * @return <code>false</code>
   */
  public boolean handleRefresh(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws ServletException,
      IOException {
    // Rows are rebuilt from the request, but nothing is saved.
    collectAllTermWeights();
    redirectOrForward(pRequest, pResponse, getErrorURL());
    return false;
  }
  
  // ------------------------------
  // helper methods
  /**
   * Check the duplicate values for Term Weight Set names.
   * 
   * @return <code>true</code> if any existent Term Weight Set name is
   *         equal with new entered name
   */
  @SuppressWarnings("unchecked")
  private boolean checkExistentWeightSetName() {
    // Every call scans all term weight sets. Names are compared with String.equals, so the match
    // is exact and case-sensitive.
    Collection<TermWeightSet> allTerms =
      getTermWeightsService().findAllTermWeightSets();
    Iterator<TermWeightSet> it = allTerms.iterator();
    while (it.hasNext()) {
      TermWeightSet currentTerm = it.next();
      if ((currentTerm.getName().equals(mTermName))
          && (!currentTerm.getId().equals(getTermId()))) {
        return true;
      }
    }
    return false;
  }
   
  /**
   * Initializes properties based on <code>pParams</code> which holds values
   * of path variables from requested URL.
   * 
   * 
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    // The set id comes from the URL path variables. A set that cannot be found is rethrown as
    // CriticalUIException.
    String termWeightSetId = (String) pParams.get(
                                            TERM_WEIGHT_SET_ID_PARAMETER_NAME);
    TermWeightsService termWeightsService = getTermWeightsService();
    TermWeightSet termWeightSet;
    try {
      termWeightSet =
        termWeightsService.findTermWeightSetById(termWeightSetId);
      mTermId = termWeightSetId;
      mTermName = termWeightSet.getName();
      mTermDescription = termWeightSet.getDescription();
      mLanguage = termWeightSet.getLanguage();
      Collection<TermWeight> allTerms = termWeightSet.getTermWeights();
      if (allTerms != null) {
        int len = allTerms.size();        
        // The table is sized to one more than the number of stored terms.
        mTermWeights = new TableBeansCollection<TermWeightBean>(len+1, 
            TermWeightBean.class, new TermWeightBean());
        // The page shows the rows as the inputs that it sends back, with the new row after them.
        mTerms = new String[len];
        mWeights = new String[len];
        mTermIds = new String[len];
        Iterator<TermWeight> it = allTerms.iterator();
        while (it.hasNext()) {
          TermWeight termWeight = it.next();
          TermWeightBean bean = new TermWeightBean();
          bean.setTerm(termWeight.getName());
          bean.setWeight(termWeight.getWeight());
          bean.setTermId(termWeight.getId());
          mTerms[mTermWeights.size()] = termWeight.getName();
          mWeights[mTermWeights.size()] = String.valueOf(termWeight.getWeight());
          mTermIds[mTermWeights.size()] = termWeight.getId();
          mTermWeights.add(bean);
        }
      }
    }
    catch (ItemNotFoundException e) {
        throw new CriticalUIException(e);
    }
    String localAdapterId = getContentService().getLocalCustomizationAdapterId();
    Collection selectedProjects = getSearchProjectService().findSearchProjectsByCustomizationItem(
        CustomizationType.TERM_WEIGHTS.toString(), localAdapterId, termWeightSetId);
    // Preselects the projects whose local-adapter term weight customization already references
    // this set.
    mProjectsIds = new String[selectedProjects.size()];
    Iterator it = selectedProjects.iterator();
    int i = 0;
    while (it.hasNext()) {
      SearchProject searchProject = (SearchProject) it.next();
      mProjectsIds[i] = searchProject.getId();
      i++;
    }
  }
  
  /**
   * Collect new entered term names into String array.
   * 
   * @return Object[] with terms names
   */
  private Object[] createTermNames() {
    ArrayList<String> terms = new ArrayList<String>();
    if ((mTermWeights != null) && (mTermWeights.size() != 0)) {
      Iterator iterator = mTermWeights.iterator();
      while (iterator.hasNext()) {
        Object bean = iterator.next();
        terms.add(((TermWeightBean) bean).getTerm());
      }
    }
    return terms.toArray();
  }
   
   /**
    * Collect new weights values into Short array.
    * 
    * @return Object[] array with weight values
    */
  private Object[] createTermWeighs() {
    // Each weight is boxed as a Short, so the returned array holds Short objects.
    ArrayList<Short> weighs = new ArrayList<Short>();
    if ((mTermWeights != null) && (mTermWeights.size() != 0)) {
      Iterator iterator = mTermWeights.iterator();
      while (iterator.hasNext()) {
        Object bean = iterator.next();
        weighs.add(((TermWeightBean) bean).getWeight());
      }
    }
    return weighs.toArray();
  }
  
  /**
   * Collects term ids.
   * 
   * @return list of term ids
   */
  private Object[] createTermIds() {
    ArrayList<String> ids = new ArrayList<String>();
    if ((mTermWeights != null) && (mTermWeights.size() != 0)) {
      Iterator iterator = mTermWeights.iterator();
      while (iterator.hasNext()) {
        Object bean = iterator.next();
        ids.add(((TermWeightBean) bean).getTermId());
      }
    }
    return ids.toArray();
  }
  
  /**
   * Check the duplicate values for term names.
   * 
   * @return the first duplicate Term name found, or <code>null</code>
   */
  private String checkExistentTermNames() {
    if ((mTermWeights != null) && (mTermWeights.size() != 0)) {
      // Returns the first term seen twice. Comparison is exact, so "Foo" and "foo" do not clash.
      Set setNewWeights = new HashSet();
      for (TermWeightBean bean : mTermWeights) {
        if (!setNewWeights.contains(bean.getTerm())) {
          setNewWeights.add(bean.getTerm());
        }
        else {
          return bean.getTerm();
        }
      }
    }
    return null;
  }
  
  /**
   * Recreates TermWeightBeans based on request paramters.
   */
  private void collectAllTermWeights() {
    // The last entry of mTerms never becomes a row. For example, 4 entries give 3 rows, and a
    // single entry gives none. mTermIds and mWeights are read at the same index, so each must hold
    // at least mTerms.length - 1 entries.
    if ((mTerms != null) && (mTerms.length > 1)) {
      mTermWeights =
          new TableBeansCollection<TermWeightBean>(mTerms.length - 1,
              TermWeightBean.class, new TermWeightBean());
      TermWeightBean bean = null;
      for (int i = 0; i < (mTerms.length - 1); i++) {
        bean = new TermWeightBean();
        bean.setTerm(mTerms[i]);
        bean.setTermId(mTermIds[i]);
        // A weight that is not a number from -32768 to 32767 leaves the bean's default weight; its
        // text stays in mWeights, so the page shows it as typed and the update's validation refuses it.
        try {
          bean.setWeight(Short.parseShort(mWeights[i]));
        }
        catch (NumberFormatException e) {
        }
        mTermWeights.add(bean);
      }
    }
    else {
      // With no rows, the table is reset to empty, terms to an empty array, and weights to the
      // single entry "5".
      mTermWeights =
          new TableBeansCollection<TermWeightBean>(TermWeightBean.class,
              new TermWeightBean());
      setTerms(new String[0]);
      setWeights(new String[] { Short.toString(TermWeightBean.DEFAULT_TERM_WEIGHT) });
    }
  }
  
  /**
   * Set initial values to null.
   */
  private void setInitialValues() {
    mTermIds = null;
    mTerms = null;
    mWeights = null;
  }
  
  /**
   * Save selected projects association by creating and updating
   * SearchProjectCustomizationDataSelections.
   * 
   * @param pSearchProjects
   *          - projects selected by user.
   * @param pTermWeightSetId
   *          - current term weight set id.
   * @param pRequest
   *          - servlet request
   * @throws PersistenceException
   *           if there was a communication or security error while executing
   *           the routine.
   * @throws CreateException
   *           if there was an error while executing the code.
   * @throws FinderException
   *           if the search for the item was invalid.
   * @throws ObjectNotFoundException
   *           the item could not be found.
   */
  @SuppressWarnings("unchecked")
  private void saveSelectedProjects(String[] pSearchProjects,
      String pTermWeightSetId, DynamoHttpServletRequest pRequest)
      throws PersistenceException, CreateException, FinderException, 
          ObjectNotFoundException {
    // A null selection leaves every association untouched. An empty array, by contrast, removes
    // this set from every project that lists it.
    if (pSearchProjects != null) {
      Collection<SearchProject> allSearchProjects = getSearchProjectService()
          .getSearchProjects();
      List allSelectedProjectsIds = Arrays.asList(pSearchProjects);
      String localAdapterId = getContentService().getLocalCustomizationAdapterId();
      // Each project needs its own term weight selection lookup in the local adapter.
      for (SearchProject searchProject : allSearchProjects) {
        ProjectCustomizationDataSelection projectCustomizationDataSelection = 
          getContentService()
            .findProjectCustomizationDataSelection(localAdapterId, 
                searchProject.getId(), CustomizationType.TERM_WEIGHTS);
        if (allSelectedProjectsIds.contains(searchProject.getId())) {
          // A project selected for the first time gets a new selection whose only member is this
          // set. ObjectNotFoundException only adds a warning.
          if (projectCustomizationDataSelection == null) {
            try {
              projectCustomizationDataSelection = getContentService()
                    .createProjectCustomizationDataSelection(localAdapterId, 
                    searchProject.getId(), CustomizationType.TERM_WEIGHTS, null);
              List members = new ArrayList();
              members.add(pTermWeightSetId);
              projectCustomizationDataSelection.setMembers(members);
            }
            catch (ObjectNotFoundException e) {
              // Only project association new project (not in the list) and
              // missing 
              // ProjectCustomizationDataSelection
              // could cause this exception.
              getMessages(pRequest).addWarningAssociateProject(
                  pRequest.getLocale(), searchProject.getName(),
                  RepositoryItemType.TermWeightSet, mTermName);
              continue;
            }
          } else {
            List members = projectCustomizationDataSelection.getMembers();
            // When this set is newly added, members with its language are dropped first, so it
            // becomes the only set of that language in the project.
            if (!members.contains(pTermWeightSetId)) {
              // force to use only one term weight set for the same language
              removeAllTermWeightsWithTheSameLanguage(members, pTermWeightSetId);
              members.add(pTermWeightSetId);
            }
            // The members are written back even when the set was already present.
            projectCustomizationDataSelection.setMembers(members);
          }
          getContentService().saveProjectCustomizationDataSelection
                                    (projectCustomizationDataSelection); 
        }
        else {
          if (projectCustomizationDataSelection != null) {
            List members = projectCustomizationDataSelection.getMembers();
            // List.remove(Object) removes only the first occurrence of the id.
            members.remove(pTermWeightSetId);
            // A selection left with no members is deleted rather than saved empty. Lookup failures
            // during the delete are only logged.
            if (members.size() == 0) {
              try {
                getContentService().
                  deleteProjectCustomizationDataSelection(
                      projectCustomizationDataSelection.getId());
              }
              catch (ObjectNotFoundException e) {
                if (isLoggingError()) {
                  logError(e);
                }
              }
              catch (FinderException e) {
                if (isLoggingError()) {
                  logError(e);
                }
              }
            }
            else {
              projectCustomizationDataSelection.setMembers(members);
              getContentService().saveProjectCustomizationDataSelection
                                  (projectCustomizationDataSelection);
            }
          }
        }
      }
    }
  }
  
  /**
   * Removes from the project members all term weight sets with the same
   * language as the given term weight set.
   * 
   * @param pMembers - term weight set members for the current project
   * @param pTermWeightSetId - current term weight set id
   */
  private void removeAllTermWeightsWithTheSameLanguage(final List pMembers,
      final String pTermWeightSetId) {
    TermWeightsService termWeightService = getTermWeightsService();
    try {
      // If this set or any member cannot be found, the exception escapes the loop before removeAll
      // runs, so no member is removed. The caller still adds the set afterwards.
      TermWeightSet currentTermWeightSet = 
        termWeightService.findTermWeightSetById(pTermWeightSetId);
      List<String> forRemove = new ArrayList<String>();
      for (Object obj : pMembers) {
        String id = (String) obj;
          TermWeightSet member = 
            termWeightService.findTermWeightSetById(id);
          if (currentTermWeightSet.getLanguage().equals(
              member.getLanguage())) {
            forRemove.add(id);
          }
      }
      // Ids are removed after the loop, not while iterating, so the member list is never modified
      // during iteration.
      pMembers.removeAll(forRemove);
    }
    catch (ItemNotFoundException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
  }
  
}
