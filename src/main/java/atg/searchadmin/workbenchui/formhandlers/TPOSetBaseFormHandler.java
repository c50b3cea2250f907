package atg.searchadmin.workbenchui.formhandlers;

import atg.droplet.DropletFormException;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.ServiceException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.adminui.validator.Validator;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;
import atg.searchadmin.utils.CopyUtil;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;
import atg.searchadmin.workbenchui.beans.TPOBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

import org.apache.commons.validator.Arg;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.Form;
import org.apache.commons.validator.Var;

/**
 * A base class for handlers for creating and editing text processing option sets.
 * It contains base methods and properties for handling forms for creating and editing 
 * text processing option sets.
 *
 */
public class TPOSetBaseFormHandler
  extends SearchAdminFormHandler
{
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TPOSetBaseFormHandler.java#2 $$Change: 651448 $";
  public static final String TPO_SET_ID_PARAMETER_NAME = "tpoSetId";
  public static final String TPO_SET_LEVEL_PARAMETER_NAME = "tpoSetLevel";
  private static final String TPO_DEFAULT_PARAMETER_NAME = "default";
  private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";
  private static final String COPY_TEMPLATE_KEY = "copyTemplate";
  public static final String TPO_SET_TYPE = "Text Processing Options Set";
  public static final String SAO_SET_TYPE = "Search Analysis Options Set";
  
  private TPOBeansMap mOptions = new TPOBeansMap();
  private List<TextProcessingOption> mServiceOptions;
  private String mTPOSetName;
  private String mLevel;
  private String mTPOSetId;
  private boolean mDefault;
  private String mIndexId;
  private Validator mValidator;
  private ActiveSearchProject mActiveSearchProject;
  private String mSort;
  //-------------------------------------
  /**
   * @return activeSearchProject property
   */
  public ActiveSearchProject getActiveSearchProject() {
    return mActiveSearchProject;
  }

  //-------------------------------------
  /**
   * @param pActiveSearchProject property
   */
  public void setActiveSearchProject(ActiveSearchProject pActiveSearchProject) {
    this.mActiveSearchProject = pActiveSearchProject;
  }
  
  //-------------------------------------
  /**
   * @return sort property
   */
  public String getSort() {
    return mSort;
  }

  //-------------------------------------
  /**
   * @param pSort property
   */
  public void setSort(String pSort) {
    mSort = pSort;
  }
  
  //-------------------------------------
  /**
   * @return <code>mIndexId</code>
   */
  public String getIndexId() {
    return mIndexId;
  }

  //-------------------------------------
  /**
   * @return <code>mLevel</code>
   */
  public String getLevel() {
    return mLevel;
  }

  //-------------------------------------
  /**
   * @return <code>mOptions</code>
   */
  public TPOBeansMap getOptions() {
    return mOptions;
  }

  //-------------------------------------
  /**
   * @return <code>mTPOSetId</code> 
   */
  public String getTPOSetId() {
    return mTPOSetId;
  }

  //-------------------------------------
  /**
   * @return <code>mTPOSetName</code>
   */
  public String getTPOSetName() {
    return mTPOSetName;
  }

  //-------------------------------------
  /**
   * @param pIndexId <code>mIndexId</code> property
   */
  public void setIndexId(String pIndexId) {
    this.mIndexId = pIndexId;
  }

  //-------------------------------------
  /**
   * @param pLevel <code>mLevel</code> property
   */
  public void setLevel(String pLevel) {
    this.mLevel = pLevel;
  }

  //-------------------------------------
  /**
   * @param pOptions new value of <code>mOptions</code>
   */
  public void setOptions(TPOBeansMap pOptions) {
    this.mOptions = pOptions;
  }

  /**
   * @param pTPOSetId new value of <code>mTPOSetId</code>
   */
  public void setTPOSetId(String pTPOSetId) {
    this.mTPOSetId = pTPOSetId;
  }

  //-------------------------------------
  /**
   * @param pTPOSetName new value of <code>mTPOSetName</code> 
   */
  public void setTPOSetName(String pTPOSetName) {
    this.mTPOSetName = pTPOSetName;
  }
  
  //-------------------------------------
  /**
   * @return <code>mDefault</code> property
   */
  public boolean isDefault() {
    return mDefault;
  }
  
  //-------------------------------------
  /**
   * @param pDefault <code>mDefault</code> property
   */
  public void setDefault(boolean pDefault) {
    this.mDefault = pDefault;
  }
  
  //-------------------------------------
  /**
   * @return mValidator
   */
  public Validator getValidator() {
    return mValidator;
  }

  //-------------------------------------
  /**
   * @param pValidator mValidator property
   */
  public void setValidator(Validator pValidator) {
    this.mValidator = pValidator;
  }
  
  //-------------------------------------
  /**
   * Get the service's TPOs, excluding those of the query category.
   * The list is built once and cached.
   * 
   * @return list of TPOs
   */
  @SuppressWarnings("unchecked")
  protected List<TextProcessingOption> getServiceOptions() {
    // Built once per handler instance and then reused, so later changes to the service's options
    // are not seen. An option with a null category throws NullPointerException here.
    if (mServiceOptions == null) {
      mServiceOptions = new ArrayList<TextProcessingOption>();
      TextProcessingOptionsService tpoService = getTextProcessingOptionsService();
      for (Object obj : tpoService.getOptions()) {
        TextProcessingOption option = (TextProcessingOption) obj;
        if (!option.getCategory().equals(tpoService.getQueryCategoryName())) {
          mServiceOptions.add(option);
        }
      }
    }
    return mServiceOptions;
  }
  
  //-------------------------------------
  /**
   * A method handle sort columns parameters
   * @param pRequest http request
   * @param pResponse http response
   * @return <code>false</code>
   * @throws ServletException servlet exception
   * @throws IOException is thrown if I/O error during response streaming
   */
  public boolean handleSort(
    DynamoHttpServletRequest pRequest,
    DynamoHttpServletResponse pResponse) throws ServletException, IOException {

    // Any sort value is already set by setSort from the form, so this only goes back to the page,
    // the set's or a New page, with the values as typed.
    redirectOrForward(pRequest, pResponse, URL_SAME);
    return false;
  }
  
  //-------------------------------------
  /**
   * Restore TPOs values to defaults
   * 
   * @param pRequest servlet's request
   * @param pResponse servlet's response
   * @return <code>false</code>
   * @throws IOException
   * @throws ServletException
   */
  public boolean handleRestoreToDefaults(
      DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse)
      throws IOException, ServletException
  {
    // Only the option beans are reset here; nothing is saved. The default flag then marks the form
    // as showing defaults.
    setValuesFromDefaults();
    setDefault(true);
    // Goes to the cancel URL, not the success URL, after restoring defaults.
    redirectOrForward(pRequest, pResponse, getCancelURL());
    return false;
  }
  
  //-------------------------------------
  /**
   * Renames the current TPO set, reporting an error if the new name is already in use.
   *
   * @param pRequest servlet's request
   * @param pResponse servlet's response
   * @return <code>false</code>
   * @throws ServletException
   * @throws IOException
   */
  public boolean handleRename(
      DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws ServletException, IOException
  {
    // Invalid input goes to the error URL before any lookup or save.
    if (!validate(pRequest, pResponse)) {

      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    try {

      String newTPOSetName = getTPOSetName();
      TextProcessingOptionsSet tpoSet =
          getTextProcessingOptionsService().findTPOById(getTPOSetId());

      // Passes the set's own id, unlike handleCopy, which passes null.
      if (getTextProcessingOptionsService()
          .checkDuplicate(
              tpoSet.getId(),
              newTPOSetName,
              tpoSet.getLevel().toString(),
              tpoSet.getProjectId()))
      {
        String [] messageArgs;
        // A set with no project id is reported as a text processing options set. Otherwise it is
        // reported as a search analysis options set.
        if (tpoSet.getProjectId() == null) {
          messageArgs = new String []{TPO_SET_TYPE, newTPOSetName};
        }
        else {
          messageArgs = new String []{SAO_SET_TYPE, newTPOSetName};
        }
        getMessages(pRequest).addErrorMessage(
            newTPOSetName, "error_message.in.use", messageArgs);
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return false;
      }
      else {
        tpoSet.setName(newTPOSetName);
        getTextProcessingOptionsService().saveTPOSet(tpoSet);

        // Stores the saved set's id back in the handler.
        mTPOSetId = tpoSet.getId();

        String url =
            addParamToURL(getSuccessURL(), TPO_SET_ID_PARAMETER_NAME, tpoSet
                .getId());

        messagesProcessing(pRequest, false, tpoSet);

        redirectOrForward(pRequest, pResponse, url);
      }
    }
    catch (ItemNotFoundException ex) {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), ex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    catch (DuplicateItemNameException dex) {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), dex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }

    return false;
  }
  
  //-------------------------------------
  /**
   * Creates a copy of the current TPO set under the next free copy name.
   *
   * @param pRequest servlet's request
   * @param pResponse servlet's response
   * @return <code>false</code>
   * @throws ServletException
   * @throws IOException
   * @throws CreateException
   * @throws TransactionDemarcationException
   */
  public boolean handleCopy(
      DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
   throws ServletException, IOException, CreateException,
   TransactionDemarcationException {

    try {

      Locale locale = pRequest.getLocale();
      MessageResources messageResources = getMessageResources(pRequest);
      Messages messages = getMessages(pRequest);

      TextProcessingOptionsSet tpoSet =
          getTextProcessingOptionsService().findTPOById(getTPOSetId());

      String firstCopyTemplate =
          messageResources.getMessageFromBundle(pRequest.getLocale(),
              FIRST_COPY_TEMPLATE_KEY);
      String copyTemplate =
          messageResources.getMessageFromBundle(pRequest.getLocale(),
              COPY_TEMPLATE_KEY);

      String name =
          CopyUtil.getNextCopyItemName(
              tpoSet.getName(), firstCopyTemplate, copyTemplate);

      // Keeps generating names until one is free at the original's level and project. Null is
      // passed as the id because the copy has none yet. Each round feeds the previous candidate
      // back into CopyUtil.
      while (getTextProcessingOptionsService().checkDuplicate(
          null, name, tpoSet.getLevel().toString(), tpoSet.getProjectId()))
      {
        name =
            CopyUtil.getNextCopyItemName(name, firstCopyTemplate, copyTemplate);
      }

      TextProcessingOptionsSet newTPOSet =
          getTextProcessingOptionsService().createSet();
      newTPOSet.setName(name);
      // Only the index level is kept. Every other level becomes content level.
      newTPOSet.setLevel(tpoSet.getLevel().equals(TextProcessingOptionsSetLevel.getIndex()) ?
          TextProcessingOptionsSetLevel.getIndex() : TextProcessingOptionsSetLevel.getContent());
      newTPOSet.setCreated(new Date());
      newTPOSet.setLastModified(new Date());
      // The new set is saved before copyTPOSet fills it from the original.
      getTextProcessingOptionsService().saveTPOSet(newTPOSet);

      getTextProcessingOptionsService().copyTPOSet(tpoSet, newTPOSet);

      // The trailing 0 and false match the bean built in messagesProcessing for a new set.
      ItemInfoBean itemInfoBean =
          new ItemInfoBean(newTPOSet.getId(), newTPOSet.getLevel().toString(),
              name, newTPOSet.getDescription(), 0, false);

      messages.addConfirmCreatedMessage(locale, "confirm_object.tpo_set", name,
          itemInfoBean);

      String url = addParamToURL(getSuccessURL(), 
          TPO_SET_ID_PARAMETER_NAME, newTPOSet.getId());
      redirectOrForward(pRequest, pResponse, url);
    }
    catch (ItemNotFoundException ex) {
      getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), ex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    catch (DuplicateItemNameException e) {
      getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }

    return false;
  }

  //-------------------------------------
  /**
   * Initializes {@link Validator} instance of form handler. It prepares validations for integer type tpo
   * based on index or content level.
   *
   * @param pLevel
   *          text processing option level (index or content)
   * @throws ServiceException
   */
  @SuppressWarnings("unchecked")
  protected void initValidator(TextProcessingOptionsSetLevel pLevel) throws ServiceException {
    // The superclass service start runs on every call, before the form is changed.
    super.doStartService();

    if (getValidator() != null) {
      // The validator and its form resources are shared, so checking for a field and adding it
      // happen under one lock. Without the lock, two handlers starting together could both add the
      // same field.
      synchronized (getValidator()) {
        Form form = getValidator().getResources().getForm(Locale.getDefault(), getName());

        if (form != null) {
          boolean isContentLevel = TextProcessingOptionsSetLevel.getContent() == pLevel;

          // Uses the cached options, so query-category options never get validation fields.
          for (Iterator options = getServiceOptions().iterator(); options.hasNext();) {
            TextProcessingOption option = (TextProcessingOption) options.next();

            // Matches any type beginning with "int", e.g. "int" or "integer".
            if (option.getType().startsWith("int")) {
              String fieldNamePrefix = "options." + option.getName() + ".";

              Field field = form.getField(fieldNamePrefix + "indexValues");

              // Fields are added only when absent, so the form is extended once. The need2Validate
              // condition keeps whatever level was in effect on that first call. Later calls with
              // another level change nothing.
              if (field == null) {
                field = new Field();
                field.setProperty(fieldNamePrefix + "indexValues");
                field.setDepends("integer");
                Arg arg = new Arg();
                // Drops the label's last character, e.g. "Max length:" becomes "Max length". An
                // empty label throws StringIndexOutOfBoundsException.
                String label = option.getLabel().substring(0, option.getLabel().length() - 1);
                arg.setKey(label);
                arg.setPosition(0);
                arg.setResource(false);
                field.addArg(arg);

                if (isContentLevel) {
                  Var var = new Var();
                  var.setName("need2Validate");
                  // For an option named maxLength this yields "options.maxLength.indexLevel=true".
                  // It is attached only for content-level sets.
                  var.setValue(fieldNamePrefix + "indexLevel=true");
                  field.addVar(var);
                }

                form.addField(field);

                // A separate contentValues field is added only for content-level sets and options
                // that allow content level. Its condition is the opposite one, indexLevel=false.
                if (isContentLevel && option.isContentLevel()) {
                  field = new Field();
                  field.setProperty(fieldNamePrefix + "contentValues");
                  field.setDepends("integer");
                  arg = new Arg();
                  arg.setKey(label);
                  arg.setPosition(0);
                  arg.setResource(false);
                  field.addArg(arg);
                  Var var = new Var();
                  var.setName("need2Validate");
                  var.setValue(fieldNamePrefix + "indexLevel=false");
                  field.addVar(var);
                  form.addField(field);
                }
              }
            }
          }
        }
      }
    }
  }

  //-------------------------------------
  /**
   * Adds a confirmation message for a created or updated TPO set.
   *
   * @param pRequest servlet's request
   * @param pIsNew <code>true</code> if the set was just created
   * @param pTpoSet the TPO set
   */
  protected void messagesProcessing(
      DynamoHttpServletRequest pRequest, boolean pIsNew, TextProcessingOptionsSet pTpoSet)
  {
    // A new set gets a created confirmation. Any other set gets an update confirmation built with
    // the shorter ItemInfoBean constructor.
    if (pIsNew) {

      ItemInfoBean itemInfoBean =
          new ItemInfoBean(pTpoSet.getId(), pTpoSet.getLevel().toString(), pTpoSet
              .getName(), pTpoSet.getDescription(), 0, false);

      getMessages(pRequest).addConfirmCreatedMessage(pRequest.getLocale(),
          "confirm_object.tpo_set", pTpoSet.getName(), itemInfoBean);
    }
    else {
      ItemInfoBean itemInfoBean =
          new ItemInfoBean(pTpoSet.getId(), pTpoSet.getLevel().toString(), pTpoSet
              .getName(), pTpoSet.getDescription());

      getMessages(pRequest).addConfirmUpdateMessage(pRequest.getLocale(),
          "confirm_object.tpo_set", pTpoSet.getName(), itemInfoBean);
    }
  }

  //-------------------------------------
  /**
   * Set all tpo's values from defaults, associated with current level
   * i.e. fetch tpo's values that is appropriate from "default"
   */
  @SuppressWarnings("unchecked")
  protected void setValuesFromDefaults() {
    // Any level other than the content level's string counts as index level, including a null
    // level.
    boolean isIndexLevel = !(TextProcessingOptionsSetLevel.getContent().toString().equals(getLevel()));

    // The beans are cleared and then recreated by the map's get. At content level, only
    // content-level options get a value here (the content-level handler gives the others a bean).
    mOptions.clear();
    for (Iterator options = getServiceOptions().iterator(); options.hasNext();) {
      TextProcessingOption option = (TextProcessingOption) options.next();
      if (isIndexLevel) {
        mOptions.get(option.getName()).setIndexValues(option.getDefaultValues());
      }
      else {
        if (option.isContentLevel()) {
          mOptions.get(option.getName()).setContentValues(option.getDefaultValues());
        }
      }
    }
  }

  /**
   * Set by beforeSet once the option beans exist.
   */
  private boolean mIsOptionsInitialized = false;

  //-------------------------------------
  /**
   * Creates an option bean in <code>mOptions</code> for every service option the first
   * time it is called.
   *
   * @param pRequest http request
   * @param pResponse http response
   * @return the result of the superclass <code>beforeSet</code>
   * @throws DropletFormException
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean beforeSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws DropletFormException {
    boolean result = super.beforeSet(pRequest, pResponse);

    // Runs once per handler instance, before form values are set. Each option then has a bean for
    // its properties.
    if (!mIsOptionsInitialized) {
      //create beans
      for (Iterator optionIterator = getServiceOptions().iterator(); optionIterator.hasNext();) {
        TextProcessingOption option = (TextProcessingOption) optionIterator.next();
        // Called only for the side effect of creating and storing the bean.
        getOptions().get(option.getName());
      }

      mIsOptionsInitialized = true;
    }

    return result;
  }

  //-------------------------------------
  /**
   * Loads the TPO set given by the request parameters, or default values when no set
   * is given or defaults are requested.
   */
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams)
  {
    String tpoSetId = (String) pParams.get(TPO_SET_ID_PARAMETER_NAME);
    // The set that rename and copy work on is the one that the page shows.
    setTPOSetId(tpoSetId);
    String isDefaultParam = (String) pParams.get(TPO_DEFAULT_PARAMETER_NAME);
    Boolean isDefault;
    
    if (isDefaultParam == null) {
      isDefault = null;
    }
    else {
      // Any value other than "true", ignoring case, is false. A missing parameter stays null.
      isDefault = Boolean.valueOf(Boolean.parseBoolean(isDefaultParam));
    }

    // A null or empty id means a new set. Its level comes from the request and may be null, which
    // setValuesFromDefaults treats as index level.
    if ((tpoSetId == null) || (tpoSetId.length() == 0)) {
      setLevel((String) pParams.get(TPO_SET_LEVEL_PARAMETER_NAME));
      setValuesFromDefaults();
    }
    else {
      // A missing or false default flag loads the stored values.
      if (isDefault == null || !isDefault) {
        try {
          TextProcessingOptionsSet tpo =
              getTextProcessingOptionsService().findTPOById(tpoSetId);

          setTPOSetName(tpo.getName());
          setLevel(tpo.getLevel().toString());

          // Each option gets its bean, which the map creates if absent, and initializeOption fills
          // it from the stored set.
          for (TextProcessingOption option : getServiceOptions()) {

            TPOBean optionBean = getOptions().get(option.getName());

            initializeOption(tpo, option, optionBean);
          }
        }
        catch (ItemNotFoundException e) {
          if (isLoggingError())
            logError(e);
          // A missing set is logged when error logging is on and then ends the request as a
          // critical UI error.
          throw new CriticalUIException(e);
        }
      }
      else {
        // When defaults are requested, the stored set still supplies the name and level. The
        // option values come from the service defaults instead.
        try {
          TextProcessingOptionsSet tpo =
              getTextProcessingOptionsService().findTPOById(tpoSetId);
          setTPOSetName(tpo.getName());
          setLevel(tpo.getLevel().toString());
          setValuesFromDefaults();
        }
        catch (ItemNotFoundException e) {
          if (isLoggingError())
            logError(e);
          throw new CriticalUIException(e);
        }
      }
    }
  }
  
  /**
   * Fills an option bean from the given TPO set; does nothing here, subclasses may override.
   *
   * @param pTpo the TPO set
   * @param pOption the option
   * @param pOptionBean the bean to fill
   */
  protected void initializeOption(TextProcessingOptionsSet pTpo,
                                  TextProcessingOption pOption,
                                  TPOBean pOptionBean) {
  }
  
  /**
   * Map whose lookup never returns null for a String key: a missing key gets a new empty TPOBean,
   * which is stored. This lets form paths such as options.<name>.indexValues bind without setting
   * up beans first.
   */
  public static class TPOBeansMap
    extends HashMap<String, TPOBean>
  {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TPOSetBaseFormHandler.java#2 $$Change: 651448 $";
    
    //-------------------------------------
    /**
     * Returns the bean for the key, creating and storing a new one if absent.
     */
    public TPOBean get(String pKey) {
      // This get(String) overloads HashMap.get(Object) and does not override it. Only calls made
      // with a String-typed key reach it. A lookup through a Map reference or an Object key uses
      // the plain HashMap lookup and can return null.
      TPOBean v = super.get(pKey);
      if (v == null) {
        v = new TPOBean();
        put(pKey, v);
      }
      return v;
    }
  }
}
