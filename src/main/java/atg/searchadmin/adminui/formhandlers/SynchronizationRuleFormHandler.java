/*
 * Backs the form that creates and edits synchronization rules for a search project. initialize
 * fills the form in one of two ways: for a new rule it uses defaults, and for an existing one it
 * loads the stored SyncTaskDefinition and parses its schedule string into the handler's
 * SynchronizationTaskSchedule. Form edits to timing go through a SynchronizationTaskScheduleBean.
 * handleCreateRule and handleSaveRule both call prepareForSave first, which normalizes and
 * validates the times and writes the bean back into the schedule. They then pass the schedule
 * string and the form fields to SyncService.fillSaveTaskDefRule. The occurrence count and period
 * are held as text and converted to and from the bean's ints.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.beans.SynchronizationTaskScheduleBean;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.beans.SyncTaskType;
import atg.searchadmin.repository.beans.SyncTaskTypeEnum;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.searchadmin.schedule.SynchronizationTaskSchedule;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.ejb.CreateException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This FormHandler handles synchronization rules.
 *
 */
public class SynchronizationRuleFormHandler extends SearchAdminFormHandler {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SynchronizationRuleFormHandler.java#2 $$Change: 651448 $";
    // parameter name for a scheduled task definition
    private static final String SYNC_TASK_DEF_ID_PARAMETER_NAME = "syncTaskDefinitionId";
    // parameter name for a project
    private static final String PROJECT_ID_PARAMETER_NAME = "projectId";

    /**
     * Suffixes that normalize searches for after upper-casing the input.
     */
    private static final String PERIOD_AM = "AM";

    private static final String PERIOD_PM = "PM";

    /**
     * Rule subname, used in the confirmation and error messages and passed to createAutomaticRule
     * and fillSaveTaskDefRule.
     */
    private String mSubName;

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String pDescription) {
        this.mDescription = pDescription;
    }

    /**
     * Id of the definition that handleSaveRule loads and updates; initialize sets it only after
     * the stored definition was found.
     */
    public String getSyncTaskDefinitionId() {
        return mSyncTaskDefId;
    }

    public void setSyncTaskDefinitionId(String pSyncTaskDefId) {
        this.mSyncTaskDefId = pSyncTaskDefId;
    }

    /**
     * Kept as text: prepareForSave parses it with Integer.parseInt into the schedule bean, and
     * initialize writes the bean's int back as text.
     */
    public String getAfterNOccurrences() {
        return mAfterNOccurrences;
    }

    public void setAfterNOccurrences(String pAfterNOccurrences) {
        this.mAfterNOccurrences = pAfterNOccurrences;
    }

    public String getPeriod() {
        return mPeriod;
    }

    public void setPeriod(String pPeriod) {
        this.mPeriod = pPeriod;
    }

    /**
     * Gets the sync by status.
     * @return The sync by status
     */
    public int getSyncBy() {
        // With 0, prepareForSave normalizes the between times and saves the schedule bean.
        // initialize sets 1 or 2 for a stored definition that loadFrom reports as unscheduled: 2
        // when it carries a CA deployment type, otherwise 1.
        return mSyncBy;
    }

    /**
     * Sets the sync by status.
     * @param pSyncBy The sync by status
     */
    public void setSyncBy(int pSyncBy) {
        this.mSyncBy = pSyncBy;
    }

    /**
     * Sets the source index.
     *
     * @param pSourceIndexId the souce index id
     */
    public void setSourceIndexId(String pSourceIndexId) {
        // Null, the empty string and the literal text "null" all clear the id, so a later save
        // passes null as the source index.
        if ((null == pSourceIndexId) || ("".equals(pSourceIndexId)) || ("null".equals(pSourceIndexId))) {
            mSourceIndexId = null;
        } else {
            mSourceIndexId = pSourceIndexId;
        }
    }

    /**
     * Returns the source index.
     *
     * @return the source index id
     */
    public String getSourceIndexId() {
        return mSourceIndexId;
    }

  
    /**
     * <p>
     * Returns a synchronization task schedule to indicates the schedule for
     * future sync tasks.
     * </p>
     * 
     * @return a synchronization task schedule
     */
    public SynchronizationTaskSchedule getSyncTaskSchedule() {
        // The schedule is created once per handler instance on first use; setSyncTaskSchedule
        // replaces it.
        if (mSyncTaskSchedule == null) {
            mSyncTaskSchedule = ServiceFactory.getInstance().getSyncTaskScheduleService().createSchedule();
        }
        return mSyncTaskSchedule;
    }

    /**
     * A setter for ScheduleHelper.
     * @param pSyncTaskSchedule A ScheduleHelper
     */
    public void setSyncTaskSchedule(SynchronizationTaskSchedule pSyncTaskSchedule) {
        this.mSyncTaskSchedule = pSyncTaskSchedule;
    }

    /**
     * Write-only property; always returns null.
     *
     * @return null
     */
    public String getSourceIndexViaSyncTaskId() {
        return null;
    }

    /**
     * Sets the source id via sync task id.
     *
     * @param pSyncTaskId the sync task id
     */
    public void setSourceIndexViaSyncTaskId(String pSyncTaskId) throws ObjectNotFoundException {

        // The same three empty forms that setSourceIndexId treats as unset clear the source index
        // without any lookup.
        if ((pSyncTaskId == null) || ("".equals(pSyncTaskId)) || ("null".equals(pSyncTaskId))) {
            setSourceIndexId(null);
            return;
        }
        // A missing task makes getSyncTaskById throw ObjectNotFoundException out of this setter; a
        // task with no index clears the source index.
        SearchIndex index = getSyncService().getSyncTaskById(pSyncTaskId).getIndex();
        setSourceIndexId(index == null ? null : index.getId());
    }

    /**
     * The manual form handler supplies the task text and its type editor, and builds the base rule
     * in createSyncTaskDefinition.
     */
    public SynchronizationManualFormHandler getSynchronizationManualFormHandler(){
      return mSynchronizationManualFormHandler;
    }

    public void setSynchronizationManualFormHandler(SynchronizationManualFormHandler pSynchronizationManualFormHandler){
      this.mSynchronizationManualFormHandler = pSynchronizationManualFormHandler;
    }

    public String getSubName() {
      return mSubName;
    }

    public void setSubName(String pSubName) {
      this.mSubName = pSubName;
    }

    /**
     * Mirrors the definition's enabled flag: initialize reads isEnabled, both saves pass it to
     * fillSaveTaskDefRule, and a new rule starts as true.
     */
    public boolean isStatus() {
        return mStatus;
    }

    public void setStatus(boolean pStatus) {
        this.mStatus = pStatus;
  }

    /**
     * Held only as a form property; both saves take the schedule text from getSyncTaskSchedule
     * instead.
     */
    public String getSchedule() {
        return mSchedule;
    }

    public void setSchedule(String pSchedule) {
        this.mSchedule = pSchedule;
  }

    /**
     * initialize sets this only for an unscheduled stored definition that has a CA deployment
     * type; when it stays null, sync-by becomes 1 rather than 2.
     */
    public String getDeploymentType() {
        return mDeploymentType;
  }

    public void setDeploymentType(String pDeploymentType) {
        this.mDeploymentType = pDeploymentType;
    }

    public String getDeploymentTarget() {
        return mDeploymentTarget;
    }

    public void setDeploymentTarget(String pDeploymentTarget) {
        this.mDeploymentTarget = pDeploymentTarget;
  }

    /**
     * Create date parser for current locale.
     *
     * @param pRequest
     *            to retrieve locale and date format from
     * @return DateFormat date parser instance
     * @param pKey the resource key of the format pattern
     * @param pTimeZone the time zone to use, or null for the default
     */

    private DateFormat getDateFormat(DynamoHttpServletRequest pRequest,
                                     String pKey, TimeZone pTimeZone) {
        // The request locale selects both the bundle message holding the pattern and the
        // formatting locale; the JVM default is used when the request has none.
        Locale locale;
        if (pRequest.getLocale() == null) {
            locale = Locale.getDefault();
        } else {
            locale = pRequest.getLocale();
        }
        String formatPattern = getMessageResources(pRequest).getMessageFromBundle(
                locale, pKey);
        // A new format is built on each call; the optional time zone lets a caller read the same
        // pattern in GMT.
        DateFormat df = new SimpleDateFormat(formatPattern, locale);
        if (pTimeZone != null)
            df.setTimeZone(pTimeZone);
        return df;

    }

  /**
   * Resource keys naming format patterns, not patterns themselves; getDateFormat resolves them per
   * locale.
   */
  private static final String DATE_FORMAT = "dateFormat";
  private static final String TIME_FORMAT = "timeFormat";
  private static final String TIME_ONLY_FORMAT = "timeOnlyFormat";

    /**
     * {@inheritDoc SearchAdminFormHandler#initialize}.
     *
     * @param pRequest the servlet's request
     * @param pParams the page parameters
     */
    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {

        DynamoHttpServletRequest req = ServletUtil.getDynamoRequest(pRequest);
        SynchronizationTaskScheduleBean syncBean = getSyncTaskScheduleBean();
        Date now = new Date();
        // Two time-only formats are built, one in the default zone and one in GMT, and loadFrom
        // receives both together with the date format.
        DateFormat dateFormat = getDateFormat(req, DATE_FORMAT, null);
        DateFormat timeFormat = getDateFormat(req, TIME_ONLY_FORMAT, null);
        DateFormat gmtTimeFormat = getDateFormat(req, TIME_ONLY_FORMAT,
                TimeZone.getTimeZone("GMT"));

        // No rule id means a new rule. The name comes from the manual form handler's task and
        // the start date from now; a project id parameter still names its project.
        if (pParams == null || pParams.get(SYNC_TASK_DEF_ID_PARAMETER_NAME) == null) {
            // The manual form handler must already be set, because its task gives the new rule its
            // default name.
            mSubName = SynchronizationManualFormHandler.getLocalizedTaskName(getMessages(req),pRequest.getLocale(),getSynchronizationManualFormHandler().getTask());
            // The bean is filled from the schedule first; only then is its start overwritten with
            // the current date and time.
            syncBean.loadFrom(getSyncTaskSchedule(), dateFormat, timeFormat, gmtTimeFormat);
            syncBean.setStartDateTime(now, dateFormat, timeFormat);
            // The occurrence count and period are copied out of the bean as text; a period of 1,
            // for example, becomes "1".
            setAfterNOccurrences(Integer.toString(syncBean.getAfterNOccurrences()));
            setPeriod(Integer.toString(syncBean.getPeriod()));
            // With no parameters at all there is no project id to read, so setup stops here; with
            // parameters but no rule id it continues to the project id below.
            if (pParams == null) {
                return;
            }
        }

        String syncTaskDefId = (String) pParams.get(SYNC_TASK_DEF_ID_PARAMETER_NAME);
        // An empty id is treated like a missing one and skips the lookup.
        if (null != syncTaskDefId && syncTaskDefId.length() > 0) {
            try {
                SyncTaskDefinition syncTaskDef = getSyncService().getSyncTaskDefinitionById(syncTaskDefId);
                this.mSubName = syncTaskDef.getBaseSyncTask().getSubname();
                this.mDescription = syncTaskDef.getDescription();
                this.mStatus = syncTaskDef.isEnabled();
                // The stored schedule string is parsed into the shared schedule before loadFrom,
                // so the bean reflects this rule rather than the defaults.
                getSyncTaskSchedule().parse(syncTaskDef.getSchedule());
                boolean scheduled= syncBean.loadFrom(getSyncTaskSchedule(), dateFormat, timeFormat, gmtTimeFormat);
                // When loadFrom reports no schedule, the start shows the current time, and sync-by
                // is 2 if a CA deployment type is stored, otherwise 1.
                if(!scheduled){
                    syncBean.setStartDateTime(now, dateFormat, timeFormat);
                    if(syncTaskDef.getCaDeploymentType()!=null){
                        this.mDeploymentType = syncTaskDef.getCaDeploymentType();
                        this.mDeploymentTarget = syncTaskDef.getCaDeploymentTarget();
                    }
                    this.mSyncBy = mDeploymentType==null?1:2;
                }
                // The id is recorded only after a successful load, so a failed lookup leaves it
                // unset for handleSaveRule.
                setSyncTaskDefinitionId(syncTaskDefId);
                setAfterNOccurrences(Integer.toString(syncBean.getAfterNOccurrences()));
                setPeriod(Integer.toString(syncBean.getPeriod()));

            } catch (ObjectNotFoundException onfe) {
                // A missing definition is only logged; the form still opens with whatever was
                // filled in before the lookup failed.
                if (isLoggingError()) {
                    logError(onfe);
                }
            }
        }
        String projectId = (String) pParams.get(PROJECT_ID_PARAMETER_NAME);
        // Setting a project id also clears any chosen source index.
        if (null != projectId && projectId.length() > 0) {
           setProjectId(projectId);
           setSourceIndexId(null);
       }
    }

    /**
     * Returns the new definition, or null when the project is not found or when creation or
     * repository work fails; only the not-found case adds a user-facing error message.
     */
    private SyncTaskDefinition createSyncTaskDefinition(DynamoHttpServletRequest pRequest) {
        try {
            SyncService syncService = getSyncService();
          	SearchProjectService spService = getSearchProjectService();
            SearchProject project = spService.getSearchProjectById(getProjectId());
            // The manual handler's type editor turns its task text into a SyncTaskTypeEnum, which
            // getValue returns and SyncService maps to a SyncTaskType.
            getSynchronizationManualFormHandler().mSyncTaskTypeEditor.setAsText(getSynchronizationManualFormHandler().getTask());
            SyncTaskTypeEnum sttEnum = (SyncTaskTypeEnum) getSynchronizationManualFormHandler().mSyncTaskTypeEditor.getValue();
            SyncTaskType taskType = getSyncService().getSyncTaskType(sttEnum);
            SyncTaskDefinition syncTaskDef = getSynchronizationManualFormHandler().createAutomaticRule(taskType, project, getSubName());

            // The base task's selections are set before fillSaveTaskDefRule stores the rule; its
            // final argument is true here and false in handleSaveRule.
            getSynchronizationManualFormHandler().setSelections(syncTaskDef.getBaseSyncTask());
            syncService.fillSaveTaskDefRule(syncTaskDef, getSubName(), getSourceIndexId(), getSyncBy(),
                                getDescription(), isStatus(), getDeploymentType(), getDeploymentTarget(), getSyncTaskSchedule().scheduleString(), true);
            return syncTaskDef;

        } catch (ObjectNotFoundException onfe) {
            getMessages(pRequest).addErrorMessage("error_title.cant.create.sync_rule", mSubName);
            if (isLoggingDebug()) {
                logDebug("Project with id=" + getProjectId() + "was not found.", onfe);
            }

        } catch (CreateException ce) {
            if (isLoggingError()) {
                logError(ce);
            }
        } catch (RoutingRepositoryException e) {
           if (isLoggingError()) {
               logError(e);
           }
        }

        return null;
    }

    /**
     * Create new sync task definition and add it to the search project
     * specified.
     *
     * @param pRequest
     *            the servlet's request
     * @param pResponse
     *            the servlet's response
     * @return false indicates no further processing
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     */
    public boolean handleCreateRule(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws
                                                                                                            ServletException,
                                                                                                            IOException {
        // prepareForSave has already redirected when it returns false, so the handler only stops.
        if(!prepareForSave(pRequest, pResponse)){
            return false;
        }
        SyncTaskDefinition createdSyncTaskDef = createSyncTaskDefinition(pRequest);
        // Null means createSyncTaskDefinition failed and has already logged the error or added a
        // message.
        if (createdSyncTaskDef == null) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        // The confirmation names the subname stored on the created base task, not the form field.
        getMessages(pRequest).addConfirmCreatedMessage("confirm_object.sync_rule",createdSyncTaskDef.getBaseSyncTask().getSubname() );
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        return false;
    }

    /**
     * Update recently edited or just created and saved sync task definition.
     *
     * @param pRequest
     *            the servlet's request
     * @param pResponse
     *            the servlet's response
     * @return false indicates no further processing
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     */
    public boolean handleSaveRule(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws
                                                                                                             ServletException,
                                                                                                             IOException {
        SyncTaskDefinition syncTaskDef;
        if(!prepareForSave(pRequest, pResponse)){
            return false;
        }
        try {
            // mSyncTaskDefId comes from initialize or from the form's syncTaskDefinitionId
            // property; a missing definition leads to an error message and the error URL.
            syncTaskDef= getSyncService().getSyncTaskDefinitionById(mSyncTaskDefId);
            try {
                getSyncService().fillSaveTaskDefRule(syncTaskDef, getSubName(), getSourceIndexId(), getSyncBy(),
                        getDescription(), isStatus(), getDeploymentType(), getDeploymentTarget(), getSyncTaskSchedule().scheduleString(), false);
            } catch (RoutingRepositoryException e) {
                 if (isLoggingError()) {
                	logError(e);
                }
                // A repository failure during the save is raised as a CriticalUIException rather
                // than shown as a form error.
                throw new CriticalUIException(e);
            }
        } catch (ObjectNotFoundException onfe) {
            getMessages(pRequest).addErrorMessage("error_title.cant.update.sync_rule", mSyncTaskDefId);
            if (isLoggingDebug()) {
                logDebug(onfe);
            }
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        getMessages(pRequest).addConfirmUpdateMessage("confirm_object.sync_rule",syncTaskDef.getBaseSyncTask().getSubname());
        redirectOrForward(pRequest, pResponse, getSuccessURL());
        return false;
    }

    /**
     * Normalizes and validates the schedule fields and stores them in the schedule.
     *
     * @param pRequest the servlet's request
     * @param pResponse the servlet's response
     * @return false if validation failed and the request was redirected to the error URL
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     */
    private boolean prepareForSave(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)  throws
                                                                                                            ServletException,
                                                                                                            IOException {
        SynchronizationTaskScheduleBean scheduleBean = getSyncTaskScheduleBean();
        // With sync-by 0 the between times are normalized before validation, so validate sees
        // forms like "1:30 PM"; a null result keeps the original text.
        if (getSyncBy()==0) {//normalize the times before saving
            String normalizedTime = normalize(scheduleBean.getBetweenStart());
            if (normalizedTime != null) {
                scheduleBean.setBetweenStart(normalizedTime);
            }
            normalizedTime = normalize(scheduleBean.getBetweenEnd());
            if (normalizedTime != null) {
                scheduleBean.setBetweenEnd(normalizedTime);
            }
        }

        // Validation runs on the normalized times; on failure the request goes to the error URL
        // and the caller stops.
        if(!validate(pRequest, pResponse)){
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        if (getSyncBy()==0) {
            if (null!= getAfterNOccurrences()) {
                // A value that is not a decimal integer makes Integer.parseInt throw
                // NumberFormatException here.
                scheduleBean.setAfterNOccurrences(Integer.parseInt(getAfterNOccurrences()));
            }
            if (null!= getPeriod()) {
                scheduleBean.setPeriod(Integer.parseInt(getPeriod()));
            }
            // Writes the bean into the schedule whose scheduleString both saves pass on; with any
            // other sync-by value the schedule is left as initialize loaded it.
            saveSyncTaskScheduleBean(pRequest);
        }
        return true;
    }

    /**
     * Saves data from UI form into SyncTaskScheduleBean object.
     */
    private void saveSyncTaskScheduleBean(DynamoHttpServletRequest pRequest) {
        try {
            // Times are read with the default-zone time format and the GMT time-only format; a
            // ParseException becomes a CriticalUIException.
            getSyncTaskScheduleBean().saveTo(getSyncTaskSchedule(), getDateFormat(pRequest, TIME_FORMAT, null),
                    getDateFormat(pRequest, TIME_ONLY_FORMAT, TimeZone.getTimeZone("GMT")));
        } catch(ParseException e){
            if (isLoggingError()) {
                logError(e);
            }
            throw new CriticalUIException(e);
        }
    }

    private SynchronizationTaskScheduleBean mSyncTaskScheduleBean;

    /**
     * Created lazily and kept for the handler's life, so initialize, prepareForSave and
     * saveSyncTaskScheduleBean all work on the same bean.
     */
    public SynchronizationTaskScheduleBean getSyncTaskScheduleBean() {
        if (mSyncTaskScheduleBean == null) {
            mSyncTaskScheduleBean = new SynchronizationTaskScheduleBean();
        }
        return mSyncTaskScheduleBean;
    }

    private String mAfterNOccurrences;
    private String mPeriod;
    private String mSyncTaskDefId;
    private int mSyncBy = 0;
    private String mProjectId;

    private SynchronizationManualFormHandler mSynchronizationManualFormHandler;

    

    private String mDescription;

    private String mDeploymentType;

    private String mDeploymentTarget;

    private boolean mStatus = true;

    private String mSchedule;

    /**
     * Null means no source index is chosen; setSourceIndexId maps empty and "null" text to null.
     */
    String mSourceIndexId;

    private SynchronizationTaskSchedule mSyncTaskSchedule;

    public String getProjectId() {
        return mProjectId;
    }

    public void setProjectId(String pProjectId) {
        mProjectId = pProjectId;
    }

    /**
     * Returns the time as hours, colon, minutes, a space and AM or PM, or null when the text does
     * not fit; for example, "9:05pm" becomes "9:05 PM".
     */
    private String normalize (String pTimeOnlyField) {
    	if (pTimeOnlyField == null)
    		return null;
    	String initialString = pTimeOnlyField.toUpperCase();
        String amPmSuffix = "";
        String resultTimeString = null;
        // If both suffixes appear, PM wins because it is checked last.
        if (initialString.contains (PERIOD_AM))
            amPmSuffix = PERIOD_AM;
        if (initialString.contains (PERIOD_PM))
            amPmSuffix = PERIOD_PM;

        if (amPmSuffix.equals(""))
            return null;

        // Splitting drops trailing empty strings, so "9:05 PM" yields the single piece "9:05 ".
        // Text after the suffix, as in "PM9:05", yields two pieces and a null result.
        String[] timeString = initialString.split (amPmSuffix);
        if (timeString.length == 1) {
            // Exactly one colon is required, so "9:05:30 PM" gives three parts and null; each part
            // is trimmed but not checked for digits.
            String[] partTimeString = timeString[0].split (":");
            if (partTimeString.length == 2) {
                resultTimeString = partTimeString[0].trim() + ":" + partTimeString[1].trim() + " " + amPmSuffix;
            }
        }

        return resultTimeString;
    }
    
}
