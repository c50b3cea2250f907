/*
 * Handles the popup that picks an index to compare against during an index audit. The page sets
 * paging and selection properties on the handler. handleSelect appends the chosen index id to the
 * success URL under the compareToIndexId parameter and closes the popup. handlePaging only
 * forwards to the error URL.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Index audit select page form handler
 * 
 *
 */
public class IndexAuditSelectFormHandler extends SearchAdminFormHandler {

  // ---------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/IndexAuditSelectFormHandler.java#2 $$Change: 651448 $";

  // ---------------------------------------
  /** Name of the parameter that carries the selected index id on the success URL */
  public static final String PARAM_URL = "compareToIndexId";

 /* Paging */
  private String mIntRangeParameter;
  /**
   * Pages start at 1 unless the form posts another value.
   */
  private int mCurrentPage = 1;
  private int mItemsPerPage;

  /**
   * Flag exposed to the page; nothing in this handler reads it.
   */
  private boolean mConfigureItemsPerPageOnUI;

  private String mProjectId;
  private String mCompareToIndexId;      // selected index id
  private String mShowChangesOnly;
  
  public String getIntRangeParameter() {
    return mIntRangeParameter;
  }

  public void setIntRangeParameter(String pIntRangeParameter) {
    mIntRangeParameter = pIntRangeParameter;
  }

  public int getCurrentPage() {
    return mCurrentPage;
  }

  public void setCurrentPage(int pCurrentPage) {
    mCurrentPage = pCurrentPage;
  }

  public int getItemsPerPage() {
    return mItemsPerPage;
  }

  public void setItemsPerPage(int pItemsPerPage) {
    mItemsPerPage = pItemsPerPage;
  }

  public boolean isConfigureItemsPerPageOnUI() {
    return mConfigureItemsPerPageOnUI;
  }

  public void setConfigureItemsPerPageOnUI(boolean pConfigureItemsPerPageOnUI) {
    mConfigureItemsPerPageOnUI = pConfigureItemsPerPageOnUI;
  }

  public String getProjectId() {
    return mProjectId;
  }

  public void setProjectId(String pProjectId) {
    mProjectId = pProjectId;
  }

  public String getCompareToIndexId() {
    return mCompareToIndexId;
  }

  public void setCompareToIndexId(String pCompareToIndexId) {
    mCompareToIndexId = pCompareToIndexId;
  }

  public String getShowChangesOnly() {
    return mShowChangesOnly;
  }

  public void setShowChangesOnly(String pShowChangesOnly) {
    mShowChangesOnly = pShowChangesOnly;
  }

  /**
   * Paging does no work in this handler: it forwards to the configured error URL, and the posted
   * paging values stay on the handler. It returns false because the response has already been
   * forwarded.
   */
  public boolean handlePaging(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException,
      IOException {
    
    redirectOrForward(pRequest, pResponse, getErrorURL());
    return false;
  }
  
  public boolean handleSelect(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException,
      IOException {
    // The selection is passed back by adding it to the success URL under the parameter named by
    // PARAM_URL. The resulting URL is then handed to closePopupRedirectOrForward. A null selection
    // is passed to addParamToURL unchanged.
    String url = addParamToURL(getSuccessURL(), PARAM_URL, mCompareToIndexId);
    closePopupRedirectOrForward(pRequest, pResponse, url);
    return false;
  }
}
