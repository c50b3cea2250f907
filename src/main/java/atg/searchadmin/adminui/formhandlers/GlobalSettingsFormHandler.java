/*
 * Backs the global settings page, which edits two site-wide lists held by the multisite service:
 * content labels and target types. initialize fills the label and target bean lists and the
 * matching string arrays from the service. The form then posts arrays through setContentLabel and
 * setTargetType, which rebuild the bean lists, and handleSave trims, de-duplicates and writes both
 * lists back. Each bean can also ask the outer handler's search project service which content sets
 * or projects use its value, so the page can show where an entry is in use.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.routing.MultisiteService;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.util.TableBeansCollection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Handles Global Settings page logic
 * 
 */
public class GlobalSettingsFormHandler extends SearchAdminFormHandler {

  // ---------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/GlobalSettingsFormHandler.java#2 $$Change: 651448 $";
  //---------------------------------------
  
	/*
	 * Properties
	 */
  private String[] mContentLabel;
  /**
   * These arrays hold the values last posted or loaded; handleSave reads the bean lists below, not
   * these arrays.
   */
  private String[] mTargetType;
  
  /**
   * Row beans for the page tables. They are created once per handler and then cleared and refilled
   * rather than replaced, so the lists returned by the getters stay current.
   */
  private List<ContentLabelBean> mLabelBeans;
  private List<TargetTypeBean> mTargetBeans;
  
  public GlobalSettingsFormHandler() {
    super();
    // The beans are inner classes, so these prototype instances are bound to this handler and can
    // reach its search project service.
    mLabelBeans = new TableBeansCollection<ContentLabelBean>(ContentLabelBean.class, new ContentLabelBean());
    mTargetBeans = new TableBeansCollection<TargetTypeBean>(TargetTypeBean.class, new TargetTypeBean());
  }
  
  /*
   * Getters/setters
   */
  public List<ContentLabelBean> getLabelBeans() {
	return mLabelBeans;
  }
  
  public List<TargetTypeBean> getTargetBeans() {
	return mTargetBeans;
  }
  
  public String[] getContentLabel() {
		return mContentLabel;
	}

	/**
	 * Rebuilds the label rows from the posted values, one bean for every entry except the final
	 * one. An array of length 0 or 1 leaves the list empty, and a null array fails on its length.
	 */
	public void setContentLabel(String[] pContentLabel) {
    mContentLabel = pContentLabel;
    mLabelBeans.clear();
    for (int i = 0; i < pContentLabel.length - 1; i++) {
      mLabelBeans.add(new ContentLabelBean(pContentLabel[i]));
    }
	}

  public String[] getTargetType() {
    return mTargetType;
  }

  /**
   * Follows the same rule as setContentLabel: every posted target type except the last becomes a
   * row, replacing the previous rows.
   */
  public void setTargetType(String[] pTargetType) {
    mTargetType = pTargetType;
    mTargetBeans.clear();
    for (int i = 0; i < pTargetType.length - 1; i++) {
      mTargetBeans.add(new TargetTypeBean(pTargetType[i]));
    }
  }

  @Override
	public void initialize(ServletRequest pRequest, Map pParams) {
    MultisiteService mss = ServiceFactory.getInstance().getMultisiteService();
    try {
      // Both lists are cleared before refilling, so a repeated initialize does not append the
      // saved values a second time.
      mLabelBeans.clear();
      for(String cl : mss.getContentLabels()) {
        mLabelBeans.add(new ContentLabelBean(cl));
      }
      
      mTargetBeans.clear();
      for(String tt : mss.getTargetTypes()) {
        mTargetBeans.add(new TargetTypeBean(tt));
      }
      // The page's inputs show the saved lists.
      mContentLabel = mss.getContentLabels().toArray(new String[0]);
      mTargetType = mss.getTargetTypes().toArray(new String[0]);
    }
    catch (RoutingRepositoryException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
  }
  
  /**
   * Saves both lists. A validation failure forwards to the error URL before anything is written.
   * Every path returns false because the request has already been redirected or forwarded.
   */
  public boolean handleSave(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    
    // to eliminate duplicates
    Set<String> duplicates = new HashSet<String>();
    
    // Labels are trimmed and compared case-insensitively; the first spelling seen wins and input
    // order is kept. For example, " News", "news " and "NEWS" are saved as just "News".
    List<String> contentLabels = new ArrayList<String>(mLabelBeans.size());
    String label;
    for(ContentLabelBean contentLabelBean : mLabelBeans) {
      label = contentLabelBean.getLabel().trim();
      if (!duplicates.contains(label.toLowerCase())) {
        duplicates.add(label.toLowerCase());
        contentLabels.add(label);
      }
    }
    // The set is emptied here so that a target type is not dropped just because a label with the
    // same text exists.
    duplicates.clear();
    
    List<String> targetTypes = new ArrayList<String>(mTargetBeans.size());
    String target;
    // Target types get the same trimming and case-insensitive de-duplication as labels.
    for(TargetTypeBean targetTypeBean : mTargetBeans) {
      target = targetTypeBean.getTarget().trim();
      if (!duplicates.contains(target.toLowerCase())) {
        duplicates.add(target.toLowerCase());
        targetTypes.add(target);
      }
    }
    MultisiteService mss = ServiceFactory.getInstance().getMultisiteService();
    try {
      // Labels are written before target types. If the second update throws, the label update has
      // already been issued, and only the error forward follows.
      mss.updateContentLabels(contentLabels);
      mss.updateTargetTypes(targetTypes);
    }
    catch (RoutingRepositoryException e) {
      if (isLoggingError()) {
        logError(e);
      }
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    // On success a confirmation message is added under this resource key, then the request goes to
    // the success URL.
    getMessages(pRequest).addConfirmMessage("confirm_message.global_settings.updated");
    
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
  
  /**
   * Table row for one content label. The class is non-static, so it calls the enclosing handler's
   * getSearchProjectService.
   */
  public class ContentLabelBean {
    
    // ---------------------------------------
    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/GlobalSettingsFormHandler.java#2 $$Change: 651448 $";
    //---------------------------------------
    
    private String mLabel;
    
    /**
     * No-argument constructor, used for the prototype passed to the bean collection in the
     * handler's constructor.
     */
    public ContentLabelBean() {
      
    }
    
    public ContentLabelBean(String pLabel) {
      mLabel = pLabel;
    }
    
    public void setLabel(String pLabel) {
      mLabel = pLabel;
    }
    
    public String getLabel() {
      return mLabel;
    }
    
    /**
     * Returns the names of content sets found for this label. A null or empty label returns an
     * immutable empty list without querying the service.
     */
    public List<String> getContentSets() {
      if (StringUtils.isEmpty(mLabel)) {
        return Collections.emptyList();
      }
      
      Collection<LogicalPartition> contentSets = getSearchProjectService().
                  findContentSetsByContentLabel(mLabel);
      List<String> names = new ArrayList<String>(contentSets.size());
      for (LogicalPartition cs : contentSets) {
    	names.add(cs.getName());
      }
      return names;
    }
  }
  
  /**
   * Table row for one target type, built the same way as ContentLabelBean.
   */
  public class TargetTypeBean {

    // ---------------------------------------
    /** Class version string */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/GlobalSettingsFormHandler.java#2 $$Change: 651448 $";
    //---------------------------------------
    
    private String mTarget;
    
    public TargetTypeBean() {
      
    }
    
    public TargetTypeBean(String pTarget) {
      mTarget = pTarget;
    }
    
    public void setTarget(String pTarget) {
      mTarget = pTarget;
    }
    
    public String getTarget() {
      return mTarget;
    }
    
    /**
     * Returns the names of search projects found for this target type. A null or empty target
     * returns an empty list without any lookup.
     */
    public List<String> getProjects() {
      if (StringUtils.isEmpty(mTarget)) {
        return Collections.emptyList();
      }
      
      Collection<SearchProject> projects = getSearchProjectService().
          findProjectsByTargetType(mTarget);
      List<String> names = new ArrayList<String>(projects.size());
      for (SearchProject p : projects) {
        names.add(p.getName());
      }
      return names;
    }
  }
  
}
