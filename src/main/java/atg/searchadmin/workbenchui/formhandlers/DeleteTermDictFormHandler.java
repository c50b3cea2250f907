package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TermDictionaryService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * This Form Handler class is responsible of deleting Term Dictionary.
 * 
 */
public class DeleteTermDictFormHandler extends SearchAdminFormHandler {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteTermDictFormHandler.java#2 $$Change: 651448 $";

  public static final String DICTIONARY_TYPE = "termDictionary";

  private String mDictionaryId;

  // Properties

  /**
   * Getter method for Dictionary Id
   * 
   * @return Dictionary Id
   */
  public String getDictionaryId() {
    return this.mDictionaryId;
  }

  /**
   * Returns the Term Dictionary Service to access the dictionary information.
   * 
   * @return the TermDictionaryService
   */
  public TermDictionaryService getTermDictionaryService() {
    return CustomizationsServiceFactory.getInstance().getTermDictionaryService();
  }

  /**
   * Setter method for Dictionary Id
   * 
   * @param pDictionaryId
   */
  public void setDictionaryId(String pDictionaryId) {
    this.mDictionaryId = pDictionaryId;
  }

  // Methods

  /**
   * This method is responsible of deleting Term Dictionary.
   * 
   * @param pRequest
   * @param pResponse
   * @return
   */
  public boolean handleDeleteDictionary(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws ServletException, IOException, RemoveException {

    // The service deletes the dictionary and returns its name, which is kept for the confirmation
    // message. If the delete throws, the exception propagates and no message or redirect happens.
    String name = this.getTermDictionaryService().deleteTermDictionary(this.mDictionaryId);

    // The confirmation identifies the deleted item by its id and the fixed type termDictionary.
    ItemInfoBean itemInfoBean = new ItemInfoBean(this.mDictionaryId, DICTIONARY_TYPE);
    getMessages(pRequest).addConfirmDeleteMessage(pRequest.getLocale(), "confirm_object.term_dictionary",
        name, itemInfoBean);

    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());

    // Returning false stops further form processing, because the response has already been
    // redirected or forwarded.
    return false;
  }
}
