/*
 * Stores a filter type and a sort choice from the form, and for either button only redirects back
 * to the success URL. Neither handler reads the type or sorting values; the setters only store
 * them on the handler.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

public class FilteringCustomizationFormHandler extends SearchAdminFormHandler {

  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/FilteringCustomizationFormHandler.java#2 $$Change: 651448 $";

  private String mType;
  private String mSorting;

  public FilteringCustomizationFormHandler() {
    super();
  }

  public String getType() {
    return mType;
  }

  public void setType(String pType) {
    mType = pType;
  }

  public String getSorting() {
    return mSorting;
  }

  public void setSorting(String pSorting) {
    mSorting = pSorting;
  }
  
  /**
   * Filter and sort differ only in which button fires them. Both redirect locally to the success
   * URL and return false so processing stops after the redirect.
   */
  public boolean handleFilter(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException, ServletException {
    pResponse.sendLocalRedirect(getSuccessURL(), pRequest);
    return false;
  }
  
  public boolean handleSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException, ServletException {
    pResponse.sendLocalRedirect(getSuccessURL(), pRequest);
    return false;
  }
}
