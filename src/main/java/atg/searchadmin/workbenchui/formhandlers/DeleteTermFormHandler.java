package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.beans.dictionary.Term;
import atg.searchadmin.repository.beans.dictionary.TermParentNode;
import atg.searchadmin.repository.beans.dictionary.TermParentNodeNodeType;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TermDictionaryService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * The term dictionary editor allows delete single terms. With this Form Handler we can delete single
 * terms.
 * 
 */
public class DeleteTermFormHandler extends SearchAdminFormHandler {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteTermFormHandler.java#2 $$Change: 651448 $";

  public static final String TERM_TYPE = "term";
  /**
   * The request parameter that is overwritten before forwarding to the success URL.
   */
  private static final String TERM_ID_PARAMETER_NAME = "termId";

  private String mTermId;

  // Properties

  /**
   * Returns the TermDictionaryService, which is used to load data from the database and storing
   * (saving) them again.
   * 
   * @return TermDictionaryService
   */
  public TermDictionaryService getTermDictionaryService() {
    return CustomizationsServiceFactory.getInstance().getTermDictionaryService();
  }

  /**
   * Getter method for Term Id
   * 
   * @return mTermId
   */
  public String getTermId() {
    return this.mTermId;
  }

  /**
   * Setter method for Term Id
   * 
   * @param pTermId
   */
  public void setTermId(String pTermId) {
    this.mTermId = pTermId;
  }

  // Methods

  /**
   * This method delete the single selected term.
   * 
   * @param pRequest
   * @param pResponse
   * @return False
   */
  public boolean handleDeleteTerm(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws IOException, ServletException, ItemNotFoundException {

    // Store the term's parent node so that it can be used to forward to after the successful delete
    Term term = this.getTermDictionaryService().findTermById(this.mTermId);
    // The parent is read before deleteTerm runs, because this lookup goes through the same term id
    // that the delete removes.
    TermParentNode parentNode = term.getParentNode();

    // The returned name is used only for the confirmation message. A failing delete propagates
    // before any message or redirect.
    String name = this.getTermDictionaryService().deleteTerm(this.mTermId);

    ItemInfoBean itemInfoBean = new ItemInfoBean(this.mTermId, TERM_TYPE);
    getMessages(pRequest).addConfirmDeleteMessage(pRequest.getLocale(), "confirm_object.term", name,
        itemInfoBean);

    // If a term was deleted, and not a term dictionary, then forward back into the parent term
    if (parentNode.getNodeType().equals(TermParentNodeNodeType.getTerm())) {
      // The parent term's id replaces the termId request parameter seen by the success URL. For
      // any other parent type, the request keeps whatever termId it already had.
      pRequest.setParameter(TERM_ID_PARAMETER_NAME, parentNode.getId());
    }

    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());

    // Returning false stops further form processing, because the response was already redirected
    // or forwarded.
    return false;
  }
}
