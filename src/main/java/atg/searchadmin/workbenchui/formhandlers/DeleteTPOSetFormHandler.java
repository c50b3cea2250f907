package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Deletes a TPO set, then returns to the success URL with the set's level added as a parameter.
 */
public class DeleteTPOSetFormHandler extends SearchAdminFormHandler {

  /**
   * Class version string.
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/"
          + "atg/searchadmin/workbenchui/formhandlers/"
          + "DeleteTPOSetFormHandler.java#2 $$Change: 651448 $";
  /**
   * Name of the query parameter added to the success URL.
   */
  public static final String LEVEL_PARAM = "level";

  private String mTpoSetId;

  public String getTpoSetId() {
    return mTpoSetId;
  }

  public void setTpoSetId(String pTpoSetId) {
    mTpoSetId = pTpoSetId;
  }

  /**
   * Handles deletion of TPO set.
   * @param pRequest DynamoHttpServletRequest
   * @param pResponse DynamoHttpServletResponse
   * @return always false, the request is redirected or forwarded
   * @throws ServletException if an input/output error is detected when the servlet processes the
   *                          request
   * @throws IOException if an input/output error occurs
   * @throws RemoveException if removing the TPO set failed
   * @throws TransactionDemarcationException if transaction failed
   */
  public boolean handleDelete(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
       throws ServletException, IOException, RemoveException, TransactionDemarcationException {

    // Keeps this initial value when the set is not found, so the redirect below still carries the
    // parameter.
    String level = "";
    try {
      // The set is loaded before the delete because its name and level are read from the loaded
      // object.
      TextProcessingOptionsSet textProcessingOptionsSet =
          getTextProcessingOptionsService().findTPOById(getTpoSetId());

      String tpoSetName = textProcessingOptionsSet.getName();

      getTextProcessingOptionsService().deleteTPOSet(getTpoSetId());

      // Read after the delete from the object already in memory, not from the store.
      level = textProcessingOptionsSet.getLevel().toString();

      ItemInfoBean itemInfoBean = new ItemInfoBean(getTpoSetId(), level);
      getMessages(pRequest).addConfirmDeleteMessage(pRequest.getLocale(),
          "confirm_object.tpo_set", tpoSetName, itemInfoBean);

    } catch (ItemNotFoundException ex) {
      // A set that is already gone counts as removed: a warning, not an error, and the popup still
      // closes.
      if (isLoggingDebug()) {
        logDebug(ex);
      }
      getMessages(pRequest).addWarningItemAlreadyRemoved(pRequest.getLocale(), ex);
    }

    // Runs on both the success and the not-found path.
    setSuccessURL(addParamToURL(getSuccessURL(), LEVEL_PARAM, level));

    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
}
