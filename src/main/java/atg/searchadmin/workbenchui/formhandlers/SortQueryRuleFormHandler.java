package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Sort query rule set form handler.
 */
public class SortQueryRuleFormHandler extends SearchAdminFormHandler {

  /**
   * Class version string constant.
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/SortQueryRuleFormHandler.java#2 $$Change: 651448 $";

  /**
   * Sort property.
   */
  private String mSort;

  /**
   * Default form handler constructor.
   */
  public SortQueryRuleFormHandler() {}

  /**
   * Sort property getter.
   * @return sort property
   */
  public String getSort() {
    return mSort;
  }

  /**
   * Sort property setter.
   * @param pSort - sort property
   */
  public void setSort(String pSort) {
    mSort = pSort;
  }

  /**
   * Handle sort query rule sets request.
   * @param pRequest - servlet request
   * @param pResponse - servlet response
   * @return boolean value
   * @throws IOException if there was an input exception
   * @throws ServletException if there was a servlet exception
   */
  public boolean handleSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException, ServletException {
    // The submitted sort value is only kept as a form property. This handler does not read it and
    // just redirects to the success URL, returning false to end request processing.
    redirectOrForward(pRequest,pResponse,getSuccessURL());
    return false;
  }
}
