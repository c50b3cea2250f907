package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.ListOfMapsOverArrayProperties;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.beans.queryrule.QueryRule;
import atg.searchadmin.repository.beans.queryrule.QueryRuleAction;
import atg.searchadmin.repository.beans.queryrule.QueryRulePattern;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateItemNamesException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Handler for create/edit form. The patterns/actions sections always get one extra row allowing to add one
 * pattern and one action.
 */
public class QueryRuleFormHandler
  extends SearchAdminFormHandler
{
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QueryRuleFormHandler.java#2 $$Change: 651448 $";


  /** Name of the parameter that contains queryrule ID. Used for edit operations */
  private static final String QUERY_RULE_ID_PARAMETER_NAME = "queryRuleId";
  /** Name of the parameter that contains parent queryrulegroup item ID. Used for create operations */
  private static final String QUERY_GROUP_ID_PARAMETER_NAME = "queryGroupId";

  /** Column 'pattern' name */
  private static final String COLUMN_PATTERN = "pattern";
  /** Column 'patternId' name */
  private static final String COLUMN_PATTERN_ID = "patternId";
  /** Column 'patternEnabled' name */
  private static final String COLUMN_PATTERN_ENABLED = "patternEnabled";
  /** Column 'patternLanguage' name */
  private static final String COLUMN_PATTERN_LANGUAGE = "patternLanguage";
  /** Column 'patternGroup' name */
  private static final String COLUMN_PATTERN_GROUP = "patternGroup";
  /** Column 'patternWeight' name */
  private static final String COLUMN_PATTERN_WEIGHT = "patternWeight";
  /** Column 'action' name */
  private static final String COLUMN_ACTION = "action";
  /** Column 'actionId' name */
  private static final String COLUMN_ACTION_ID = "actionId";
  /** Column 'actionEnabled' name */
  private static final String COLUMN_ACTION_ENABLED = "actionEnabled";
  /** Column 'actionLanguage' name */
  private static final String COLUMN_ACTION_LANGUAGE = "actionLanguage";

  /** Default sort direction of the action table */
  private static final String DEFAULT_ACTION_SORT_DIRECTION = "asc";
  /** Default sort column of the action table */
  private static final String DEFAULT_ACTION_SORT_COLUMN = COLUMN_ACTION;
  /** Default sort direction of the pattern table */
  private static final String DEFAULT_PATTERN_SORT_DIRECTION = "asc";
  /** Default sort column of the pattern table */
  private static final String DEFAULT_PATTERN_SORT_COLUMN = COLUMN_PATTERN;
  /** Default value for weight (init it at create form) */
  private static final int DEFAULT_PATTERN_WEIGHT = 100;

  /**
   * Built once for the class. Every column name passed to ListOfMapsOverArrayProperties matches a
   * getter here ("pattern" matches getPattern), so a column constant and its getter must be
   * renamed together.
   */
  private static final Map<String,Method> GETTERS = ListOfMapsOverArrayProperties.getGettersForClass(QueryRuleFormHandler.class);

  /** Id of the edited query rule. Used as hidden parameter in edit form. Null for create operation */
  private String mQueryRuleId;
  private String mQueryRuleName;
  private String mPatternSortDirection = DEFAULT_PATTERN_SORT_DIRECTION;
  private String mPatternSortColumn = DEFAULT_PATTERN_SORT_COLUMN;
  private String mActionSortDirection = DEFAULT_ACTION_SORT_DIRECTION;
  private String mActionSortColumn = DEFAULT_ACTION_SORT_COLUMN;
  /** Query group id of the parent query group (use for create op.) */
  private String mQueryGroupId;

  /** Public getter for query group id (use for create op.) */
  public String getQueryGroupId()
  {
    return mQueryGroupId;
  }

  /** Public setter for query group id (use for create op.) */
  public void setQueryGroupId(String pQueryGroupId)
  {
    mQueryGroupId = pQueryGroupId;
  }

  /** Flag indicating current tab */
  private boolean mActionTab;

  /** Array of patterns */
  private String[] mPattern;
  /** Array of patternIds */
  private String[] mPatternId;
  /** Array of patternEnabled flags */
  private boolean[] mPatternEnabled;
  /** Array of pattern languages */
  private String[] mPatternLanguage;
  /** Array of pattern groups */
  private String[] mPatternGroup;
  /** Array of weights */
  private String[] mPatternWeight;

  /** List of patterns map, use for sorting. */
  private ListOfMapsOverArrayProperties mPatterns = new ListOfMapsOverArrayProperties(this, GETTERS, COLUMN_PATTERN,
      COLUMN_PATTERN_ID, COLUMN_PATTERN_ENABLED, COLUMN_PATTERN_LANGUAGE, COLUMN_PATTERN_GROUP, COLUMN_PATTERN_WEIGHT);

  /** Array of actions */
  private String[] mAction;
  /** Array of actionIds */
  private String[] mActionId;
  /** Array of actionEnabled flags */
  private boolean[] mActionEnabled;
  /** Array of action languages */
  private String[] mActionLanguage;

  public String[] getAction()
  {
    return mAction;
  }

  public void setAction(String[] pAction)
  {
    this.mAction = pAction;
  }

  public String[] getActionId()
  {
    return mActionId;
  }

  public void setActionId(String[] pActionId)
  {
    this.mActionId = pActionId;
  }

  public boolean[] getActionEnabled()
  {
    return mActionEnabled;
  }

  public void setActionEnabled(boolean[] pActionEnabled)
  {
    this.mActionEnabled = pActionEnabled;
  }

  public String[] getActionLanguage()
  {
    return mActionLanguage;
  }

  public void setActionLanguage(String[] pActionLanguage)
  {
    this.mActionLanguage = pActionLanguage;
  }

  public String[] getPattern()
  {
    return mPattern;
  }

  public void setPattern(String[] pPattern)
  {
    this.mPattern = pPattern;
  }

  public String[] getPatternId()
  {
    return mPatternId;
  }

  public void setPatternId(String[] pPatternId)
  {
    this.mPatternId = pPatternId;
  }

  public String[] getPatternLanguage()
  {
    return mPatternLanguage;
  }

  public void setPatternLanguage(String[] pPatternLanguage)
  {
    this.mPatternLanguage = pPatternLanguage;
  }

  public String[] getPatternWeight()
  {
    return mPatternWeight;
  }

  public void setPatternWeight(String[] pPatternWeight)
  {
    this.mPatternWeight = pPatternWeight;
  }

  public String[] getPatternGroup()
  {
    return mPatternGroup;
  }

  public void setPatternGroup(String[] pPatternGroup)
  {
    this.mPatternGroup = pPatternGroup;
  }

  public boolean[] getPatternEnabled()
  {
    return mPatternEnabled;
  }

  public void setPatternEnabled(boolean[] pPatternEnabled)
  {
    this.mPatternEnabled = pPatternEnabled;
  }

  /**
   * Picks next query rule
   *
   * @return null if the current query rule is the last query rule in the current group or can't be found
   */
  public QueryRule getNextQueryRule()
  {
    QueryRule nextRule = null;
    try {
      // load current rule from the repository
      QueryRule queryRule = getQueryRuleService().findQueryRuleById(getQueryRuleId());
      // load all queryrules from the current group
      List<QueryRule> queryRules = queryRule.getQueryRuleGroup().getChildQueryRules();
      // calculate next query rule index by index of the current
      int nextQueryRuleIndex = queryRules.indexOf(queryRule) + 1;
      // if such index exists
      if (nextQueryRuleIndex < queryRules.size()) {
        // then pick query rule by index
        nextRule = queryRules.get(nextQueryRuleIndex);
      }
    } catch (ItemNotFoundException e) {
      /* suppress it */
    }
    return nextRule;
  }

  public String getQueryRuleId()
  {
    return mQueryRuleId;
  }

  public void setQueryRuleId(String pQueryRuleId)
  {
    this.mQueryRuleId = pQueryRuleId;
  }

  public String getQueryRuleName()
  {
    return mQueryRuleName;
  }

  public void setQueryRuleName(String pQueryRuleName)
  {
    this.mQueryRuleName = pQueryRuleName;
  }

  public String getPatternSortDirection()
  {
    return mPatternSortDirection;
  }

  public void setPatternSortDirection(String pPatternSortDirection)
  {
    this.mPatternSortDirection = pPatternSortDirection;
  }

  public String getPatternSortColumn()
  {
    return mPatternSortColumn;
  }

  public void setPatternSortColumn(String pPatternSortColumn)
  {
    this.mPatternSortColumn = pPatternSortColumn;
  }

  public String getPatternSort()
  {
    return mPatternSortColumn + ' ' + mPatternSortDirection;
  }

  public String getActionSortDirection()
  {
    return mActionSortDirection;
  }

  public void setActionSortDirection(String pActionSortDirection)
  {
    this.mActionSortDirection = pActionSortDirection;
  }

  public String getActionSortColumn()
  {
    return mActionSortColumn;
  }

  public void setActionSortColumn(String pActionSortColumn)
  {
    this.mActionSortColumn = pActionSortColumn;
  }

  public String getActionsSort()
  {
    return mActionSortColumn + ' ' + mActionSortDirection;
  }

  public boolean isActionTab()
  {
    return mActionTab;
  }

  public void setActionTab(boolean pActionTab)
  {
    this.mActionTab = pActionTab;
  }

  public List<Map<String, Object>> getPatterns()
  {
    return mPatterns;
  }

  public List<Map<String, Object>> getActions()
  {
    return mActions;
  }

  /** List of actions map, use for sorting. */
  private ListOfMapsOverArrayProperties mActions = new ListOfMapsOverArrayProperties(this, GETTERS, COLUMN_ACTION,
      COLUMN_ACTION_ID, COLUMN_ACTION_ENABLED, COLUMN_ACTION_LANGUAGE);

  /**
   * Init patterns array. Assign into mPatterns.
   *
   * @param pPatterns set of patterns, for create op it is null
   */
  private void initPatterns(Collection<QueryRulePattern> pPatterns)
  {
    // 1 more cell for new pattern
    int length = pPatterns == null ? 1 : pPatterns.size() + 1;
    // All six arrays are parallel and one longer than the loaded collection, so the last index is
    // the blank row for a new pattern. For example, 3 stored patterns give length 4, with indices
    // 0 to 2 filled and index 3 left for input.
    mPattern = new String[length];
    mPatternId = new String[length];
    mPatternEnabled = new boolean[length];
    mPatternLanguage = new String[length];
    mPatternGroup = new String[length];
    mPatternWeight = new String[length];
    if (pPatterns != null) {
      int i = 0;
      for (QueryRulePattern p : pPatterns) {
        mPattern[i] = p.getPattern();
        mPatternId[i] = p.getId();
        mPatternEnabled[i] = p.isEnabled();
        mPatternLanguage[i] = p.getLanguage();
        mPatternGroup[i] = p.getGroup();
        // A pattern without a weight is shown as an empty string, which preparePatternWeight turns
        // back into a null weight when saving.
        mPatternWeight[i] = p.getHasWeight() ? Integer.toString(p.getWeight()) : "";
        i++;
      }
    }
    // Only the blank new row gets the default weight "100". Stored rows keep their own weight or
    // stay empty.
    mPatternWeight[length - 1] = Integer.toString(DEFAULT_PATTERN_WEIGHT);
    // init with default search project language, enabled
    mPatternLanguage[length - 1] = ServiceFactory.getInstance().getSearchProjectService().getDefaultLanguage();
    mPatternEnabled[length - 1] = true;
    // Sort only after every array, including the blank row, is filled, because mPatterns reads its
    // rows from these arrays through the getters of this handler.
    mPatterns.sort(new PatternComparator());
  }

  /**
   * Init actions array. Assign into mActions.
   *
   * @param pActions set of actions, for create op it is null
   */
  private void initActions(Collection<QueryRuleAction> pActions)
  {
    // 1 more cell for new action
    int length = pActions == null ? 1 : pActions.size() + 1;
    // Same layout as the pattern arrays: stored actions first, then one blank row at index length
    // - 1.
    mAction = new String[length];
    mActionId = new String[length];
    mActionEnabled = new boolean[length];
    mActionLanguage = new String[length];
    if (pActions != null) {
      int i = 0;
      for (QueryRuleAction a : pActions) {
        mAction[i] = a.getAction();
        mActionId[i] = a.getId();
        mActionEnabled[i] = a.isEnabled();
        mActionLanguage[i] = a.getLanguage();
        i++;
      }
    }
    // init with default search project language, enabled
    mActionLanguage[length - 1] = ServiceFactory.getInstance().getSearchProjectService().getDefaultLanguage();
    mActionEnabled[length - 1] = true;
    // Sorted after filling for the same reason as the patterns. The blank row takes part in the
    // sort.
    mActions.sort(new ActionComparator());
  }

  /**
   * Initialize arrays for displayed lists of patterns and actions. For create case at least pattern + action created. In weight set default
   * value (DEFAULT_PATTERN_WEIGHT) into the last cell, in language set default search project language, in enabled set true.
   * @param pRequest request
   * @param pParams params
   * @see #DEFAULT_PATTERN_WEIGHT
   */
  @Override
  public void initialize(final ServletRequest pRequest, final Map<String, Object> pParams)
  {
    Collection<QueryRulePattern> patterns = null;
    Collection<QueryRuleAction> actions = null;
    String queryRuleId = (String) pParams.get(QUERY_RULE_ID_PARAMETER_NAME);
    // A missing or empty queryRuleId means create mode. Any other value must name an existing
    // rule.
    if (queryRuleId != null && queryRuleId.length() > 0) {
      try {
        // load edited queryrule
        QueryRule editingQueryRule = getQueryRuleService().findQueryRuleById(queryRuleId);
        setQueryRuleId(queryRuleId);
        // fill query group id hidden
        setQueryGroupId(editingQueryRule.getQueryRuleGroup().getId());
        setQueryRuleName(editingQueryRule.getName());
        patterns = editingQueryRule.getRulePatterns();
        actions = editingQueryRule.getRuleActions();
      } catch (ItemNotFoundException nfex) {
        if (isLoggingError()) {
          logError(nfex);
        }
        // if specified queryrule can't be found in repository then there is some data inconsistency between row in table and
        // repository content
        throw new CriticalUIException(nfex);
      }
    } else {
      // In create mode the group comes from the request and both collections stay null, so each
      // table holds only its blank row.
      setQueryGroupId((String) pParams.get(QUERY_GROUP_ID_PARAMETER_NAME));
      setQueryRuleName("");
    }
    // initialize arrays over collections
    initPatterns(patterns);
    initActions(actions);
  }

  /**
   * Prepares weights in the appropriated shape for repository item processing
   *
   * @return Integer[] parsed weight array, null for empty weights
   */
  private Integer[] preparePatternWeight()
  {
    // The result has the same length as the weight array, blank row included. For example, {"100",
    // "", "5"} becomes {100, null, 5}.
    Integer[] patternWeight = new Integer[getPatternWeight().length];
    // convert to integer array
    for (int i = 0; i < getPatternWeight().length; i++) {
      String w = getPatternWeight()[i];
      if (w != null && !"".equals(w)) {
        // Each non-empty entry must be a decimal integer. Integer.parseInt throws
        // NumberFormatException otherwise.
        patternWeight[i] = Integer.parseInt(w);
      }
    }
    return patternWeight;
  }

  /**
   * Creates query rule and redirects to the success URL.
   * @param pRequest request
   * @param pResponse response
   * @return false to disabled further processing
   * @throws ServletException servlet
   * @throws IOException ioexception
   * @throws CreateException exception
   */
  public boolean handleCreate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, CreateException
  {
    return createRule(pRequest, pResponse, getSuccessURL());
  }



  public boolean handleCreateAddNew(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, CreateException
  {
    // The result is ignored. Initialization is requested afterwards whether or not the create
    // succeeded or passed validation.
    createRule(pRequest, pResponse, getSuccessAlternativeURL());
    // reset array with init data
    setNeedInitialization(true);
    return false;
  }

  /**
   * Creates query rule with its patterns and actions under the query group
   * @param pRequest request
   * @param pResponse response
   * @param pSuccessURL redirect URL in case of succesfull operation
   * @return always false, all redirect/forward operation are performed in the method, client shouldn't do anything
   * @throws ServletException servlet
   * @throws IOException ioeception
   * @throws CreateException exception
   */
  private boolean createRule(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pSuccessURL)
    throws ServletException, IOException, CreateException
  {
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    // Read before the try so that every catch branch can build its message with the same locale.
    Locale locale = pRequest.getLocale();
    try {
      // The arrays are passed as parallel columns, each still including the trailing new row.
      QueryRule newQueryRule = getQueryRuleService().createQueryRule(getQueryGroupId(), getQueryRuleName(), getPattern(),
                                                                               getPatternEnabled(), getPatternLanguage(), getPatternGroup(),
                                                                               preparePatternWeight(), getAction(), getActionEnabled(),
                                                                               getActionLanguage());
      ItemInfoBean itemInfoBean = new ItemInfoBean(newQueryRule.getId(), "queryRule", getQueryRuleName(),
                                                   getQueryRuleName(),
                                                   newQueryRule.getSeq() + newQueryRule.getQueryRuleGroup().getChildQueryRuleGroups().size(),
                                                   false, getQueryGroupId(),
                                                   newQueryRule.getQueryRuleGroup().getNodeType().toString());
      getMessages(pRequest).setConfirmCreatedLinkLabelMessage("confirm_object.query_rule", getQueryRuleName());
      getMessages(pRequest).setConfirmCreatedTitleMessage("confirm_object.query_rule", getQueryRuleName());
      getMessages(pRequest).addConfirmCreatedMessage(locale, "confirm_object.query_rule", getQueryRuleName(), itemInfoBean);
      redirectOrForward(pRequest, pResponse, pSuccessURL);
    } catch (DuplicateItemNameException e) {
      getMessages(pRequest).addErrorCreateMessage(locale, e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (ItemNotFoundException nfex) {
      getMessages(pRequest).addErrorCreateMessage(locale, nfex);
      // When the target group or rule is missing, the user is sent to the parent page instead of
      // back to the form.
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    } catch (DuplicateItemNamesException e) {
      for (String name : e.getNames()) {
        getMessages(pRequest).addErrorMessage("error_message.in.use", e.getItemType().toString(), name);
      }
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }

  /**
   * Updates query rule with its patterns and actions and redirects to the success URL.
   * @param pRequest request
   * @param pResponse response
   * @return always false, all redirect/forward operation are performed in the method, client shouldn't do anything
   * @throws ServletException servlet
   * @throws IOException ioexception
   * @throws RemoveException exception
   * @throws CreateException exception
   */
  public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException, CreateException
  {
    return updateRule(pRequest, pResponse, getSuccessURL());
  }

  public boolean handleUpdateEditNext(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException, RemoveException, CreateException
  {
    // As with handleCreateAddNew, the reset runs after any outcome of updateRule.
    updateRule(pRequest, pResponse, getSuccessAlternativeURL());
    // reset arrays with init values
    setNeedInitialization(true);
    return false;
  }

  private boolean updateRule(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pSuccessURL) throws ServletException, IOException, RemoveException, CreateException {
    // On failed validation nothing is saved and the posted arrays stay as entered for redisplay.
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    try {
      getQueryRuleService().updateQueryRule(getQueryRuleId(), getQueryRuleName(), getPattern(),
                                                getPatternEnabled(), getPatternLanguage(), getPatternGroup(),
                                                preparePatternWeight(), getAction(), getActionEnabled(),
                                                getActionLanguage());
      // Uses the short ItemInfoBean constructor, with no position or parent information, unlike
      // the create path.
      ItemInfoBean itemInfoBean = new ItemInfoBean(getQueryRuleId(), "queryRule", getQueryRuleName(),
                                                   getQueryRuleName());
      Locale locale = pRequest.getLocale();
      getMessages(pRequest).setConfirmUpdatedLinkLabelMessage("confirm_object.query_rule", getQueryRuleName());
      getMessages(pRequest).setConfirmUpdatedTitleMessage("confirm_object.query_rule", getQueryRuleName());
      getMessages(pRequest).addConfirmUpdateMessage(locale, "confirm_object.query_rule", getQueryRuleName(), itemInfoBean);
      redirectOrForward(pRequest, pResponse, pSuccessURL);
    } catch (DuplicateItemNameException dex) {
      getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(), dex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (ItemNotFoundException nfex) {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), nfex);
      // A missing rule sends the user to the parent page rather than back to the form.
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    } catch (DuplicateItemNamesException e) {
      for (String name : e.getNames()) {
        getMessages(pRequest).addErrorMessage("error_message.in.use", e.getItemType().toString(), name);
      }
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }

  /**
   * Simply calls sort the patterns
   */
  public boolean handleSortPatterns(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws IOException, ServletException
  {
    // Sorting does not save. It only reorders the submitted rows by the current sort column and
    // direction.
    mPatterns.sort(new PatternComparator());

    // Uses the error URL, the same target as a failed validation, so the form is shown again with
    // the sorted rows.
    redirectOrForward(pRequest, pResponse, getErrorURL());
    return false;
  }

  /**
   * Simply calls sort for the actions
   */
  public boolean handleSortActions(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws IOException, ServletException
  {
    mActions.sort(new ActionComparator());
    redirectOrForward(pRequest, pResponse, getErrorURL());
    return false;
  }

  /**
   * Inner class allowing sorting patterns by pattern, weight, pattern group and language
   */
  private class PatternComparator
    implements Comparator<Map<String, Object>>
  {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QueryRuleFormHandler.java#2 $$Change: 651448 $";


    public int compare(Map<String, Object> pO1, Map<String, Object> pO2)
    {
      int c = 0;
      // Only the four listed columns are compared. Any other sort column gives 0 for every pair.
      if (COLUMN_PATTERN.equals(mPatternSortColumn)) {
        // Comparison ignores case, so "Shoe" and "shoe" rank equal.
        c = ((String) pO1.get(COLUMN_PATTERN)).compareToIgnoreCase(((String) pO2.get(COLUMN_PATTERN)));
      } else if (COLUMN_PATTERN_WEIGHT.equals(mPatternSortColumn)) {
        String w1 = (String) pO1.get(COLUMN_PATTERN_WEIGHT);
        // An empty or null weight counts as -1, so in ascending order unweighted rows come before
        // any weight of 0 or more.
        int weight1 = (w1 == null || "".equals(w1)) ? -1 : Integer.parseInt(w1);
        String w2 = (String) pO2.get(COLUMN_PATTERN_WEIGHT);
        int weight2 = (w2 == null || "".equals(w2)) ? -1 : Integer.parseInt(w2);
        // Difference of the two weights. For example, 100 against 5 gives 95, so the 100 row sorts
        // after the 5 row.
        c = weight1 - weight2;
      } else if (COLUMN_PATTERN_GROUP.equals(mPatternSortColumn)) {
        c = ((String) pO1.get(COLUMN_PATTERN_GROUP)).compareToIgnoreCase((String) pO2.get(COLUMN_PATTERN_GROUP));
      } else if (COLUMN_PATTERN_LANGUAGE.equals(mPatternSortColumn)) {
        c = ((String) pO1.get(COLUMN_PATTERN_LANGUAGE)).compareToIgnoreCase((String) pO2.get(COLUMN_PATTERN_LANGUAGE));
      }
      // Only the exact value "asc" keeps ascending order. Any other value, including null,
      // reverses it.
      return DEFAULT_PATTERN_SORT_DIRECTION.equals(mPatternSortDirection) ? c : -c;
    }
  }

  /**
   * Inner class allowing to sort the actions by action and language
   */
  private class ActionComparator
    implements Comparator<Map<String, Object>>
  {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QueryRuleFormHandler.java#2 $$Change: 651448 $";


    public int compare(Map<String, Object> pO1, Map<String, Object> pO2)
    {
      int c = 0;
      // Only the action text and language columns are compared. Any other column gives 0 for every
      // pair.
      if (COLUMN_ACTION.equals(mActionSortColumn)) {
        c = ((String) pO1.get(COLUMN_ACTION)).compareToIgnoreCase(((String) pO2.get(COLUMN_ACTION)));
      } else if (COLUMN_ACTION_LANGUAGE.equals(mActionSortColumn)) {
        c = ((String) pO1.get(COLUMN_ACTION_LANGUAGE)).compareToIgnoreCase((String) pO2.get(COLUMN_ACTION_LANGUAGE));
      }
      // Only the exact value "asc" keeps ascending order. Anything else, including null, reverses
      // it.
      return DEFAULT_ACTION_SORT_DIRECTION.equals(mActionSortDirection) ? c : -c;
    }
  }

}
