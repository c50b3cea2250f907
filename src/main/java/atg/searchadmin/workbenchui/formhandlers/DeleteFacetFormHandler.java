/*
 * Deletes one facet, named by the id bound from the form, through the refinement config service.
 * It then queues a delete confirmation naming the removed facet and closes the popup toward the
 * success URL. If the deletion throws, the exception leaves the method, so no confirmation is
 * added and no redirect is made.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

public class DeleteFacetFormHandler extends SearchAdminFormHandler {

  /**
   * Class version string.
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/"
          + "atg/searchadmin/workbenchui/formhandlers/"
          + "DeleteFacetFormHandler.java#2 $$Change: 651448 $";
  /**
   * Item type stored with the facet id in the ItemInfoBean attached to the confirmation.
   */
  private static final String ITEM_TYPE_FACET = "facet";
  private String mFacetId;

  public String getFacetId() {
    return mFacetId;
  }

  public void setFacetId(String pFacetId) {
    mFacetId = pFacetId;
  }

  public boolean handleDeleteFacet(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException, ItemNotFoundException {
    // The returned name feeds the confirmation text; it is read here because the facet no longer
    // exists after this call.
    String name = getRefinementConfigService().deleteFacet(mFacetId, true);
    ItemInfoBean itemInfoBean = new ItemInfoBean(mFacetId, ITEM_TYPE_FACET);
    getMessages( pRequest ).addConfirmDeleteMessage(
        pRequest.getLocale(), "confirm_object.facet",
        name, itemInfoBean);
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    // False, since the response has already been redirected or forwarded above.
    return false;
  }
}
