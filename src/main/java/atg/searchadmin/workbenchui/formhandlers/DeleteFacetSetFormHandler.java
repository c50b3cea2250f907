/*
 * Deletes one facet set by the id bound from the form, then queues a delete confirmation with the
 * set's name and closes the popup toward the success URL. A RemoveException from the deletion
 * propagates before any message or redirect.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

public class DeleteFacetSetFormHandler extends SearchAdminFormHandler {

  /**
   * Class version string.
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/"
          + "atg/searchadmin/workbenchui/formhandlers/"
          + "DeleteFacetSetFormHandler.java#2 $$Change: 651448 $";
  /**
   * Item type paired with the facet set id in the ItemInfoBean for the confirmation.
   */
  private static final String ITEM_TYPE_FACETSET = "facetSet";
  private String mFacetSetId;

  public String getFacetSetId() {
    return mFacetSetId;
  }

  public void setFacetSetId(String pFacetSetId) {
    mFacetSetId = pFacetSetId;
  }

  public boolean handleDeleteFacetSet(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws ServletException, IOException, RemoveException {
    // The deleted set's name comes from this call's return value and is used as the message
    // argument.
    String name = getRefinementConfigService().deleteFacetSet(mFacetSetId);
    ItemInfoBean itemInfoBean = new ItemInfoBean(mFacetSetId, ITEM_TYPE_FACETSET);

    getMessages(pRequest).addConfirmDeleteMessage(pRequest.getLocale(),
        "confirm_object.facet_set", name, itemInfoBean);
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    // False, since the response was already redirected or forwarded.
    return false;
  }
}
