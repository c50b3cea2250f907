package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Deletes a single query rule and reports the removal with a confirmation message.
 */
public class DeleteQueryRuleFormHandler extends SearchAdminFormHandler {

  /**
   * Class version string.
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/"
          + "atg/searchadmin/workbenchui/formhandlers/"
          + "DeleteQueryRuleFormHandler.java#2 $$Change: 651448 $";
  /**
   * Type key stored with the id in the confirmation's ItemInfoBean.
   */
  private static final String TYPE_QUERY_RULE = "queryRule";

  private String mQueryRuleId;

  public String getQueryRuleId() {
    return mQueryRuleId;
  }

  public void setQueryRuleId(String pQueryRuleId) {
    mQueryRuleId = pQueryRuleId;
  }

  /**
   * This method is responsible for deleting a query rule.
   * 
   * @param pRequest
   *          DynamoHttpServletRequest
   * @param pResponse
   *          DynamoHttpServletResponse
   * @return always false, the request is redirected or forwarded.
   * @throws ServletException
   *           if an input/output error is detected when the servlet processes the request
   * @throws IOException
   *           if an input/output error occurs
   * @throws RemoveException
   *           if removing the query rule failed
   * @throws TransactionDemarcationException
   *           if transaction failed
   * 
   */
  public boolean handleDelete(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException, TransactionDemarcationException {
    // The service returns the deleted rule's name, which is used in the message; any exception
    // here skips the message and the redirect.
    String deletedQueryRuleName = getQueryRuleService().deleteQueryRule(getQueryRuleId());

    // The id is still read after the delete, so the confirmation names an item that no longer
    // exists.
    ItemInfoBean itemInfoBean = new ItemInfoBean(getQueryRuleId(), TYPE_QUERY_RULE);
    getMessages(pRequest).addConfirmDeleteMessage(pRequest.getLocale(),
        "confirm_object.query_rule", deletedQueryRuleName, itemInfoBean);
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
}
