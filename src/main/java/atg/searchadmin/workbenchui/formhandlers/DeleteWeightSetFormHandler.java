package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TermWeightsService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * This Form Handler is responsible for deleting Term Weight Set on Term weight page.
 * 
 */
public class DeleteWeightSetFormHandler extends SearchAdminFormHandler {

  /**
   * Class Version
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteWeightSetFormHandler.java#2 $$Change: 651448 $";

  public static final String ITEM_TYPE_WEIGHT_SET = "termWeightSet";

  private String mWeightSetId;

  // Properties

  /**
   * This is to get the weight set id.
   * 
   * @return mWeightSetId
   */
  public String getWeightSetId() {
    return this.mWeightSetId;
  }

  /**
   * This method sets the weight set id.
   * 
   * @param pWeightSetId
   */
  public void setWeightSetId(String pWeightSetId) {
    this.mWeightSetId = pWeightSetId;
  }

  // Methods

  /**
   * This handler method is responsible for deleting the term weigh set from the repository.
   * 
   * @param pRequest
   * @param pResponse
   * @return
   * @throws ServletException
   * @throws IOException
   * @throws RemoveException
   */
  public boolean handleDeleteWeightSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException {

    // The service is looked up through the factory on every request; this handler keeps no
    // reference to it.
    TermWeightsService termWeightsService = CustomizationsServiceFactory.getInstance().getTermWeightsService();

    // The returned name is kept for the confirmation message. A RemoveException propagates before
    // any message or redirect.
    String name = termWeightsService.deteleTermWeightSet(mWeightSetId);

    ItemInfoBean itemInfoBean = new ItemInfoBean(mWeightSetId, ITEM_TYPE_WEIGHT_SET);
    getMessages(pRequest).addConfirmDeleteMessage(pRequest.getLocale(), "confirm_object.term_weigh_set", name,
        itemInfoBean);

    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());

    // Returning false stops further form processing after the redirect or forward.
    return false;
  }
}
