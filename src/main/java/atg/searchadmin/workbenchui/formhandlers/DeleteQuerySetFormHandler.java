package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.beans.queryrule.QueryParentNodeNodeType;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Deletes a query rule set and reports the removal with a confirmation message.
 */
public class DeleteQuerySetFormHandler extends SearchAdminFormHandler {

  /**
   * Class version string.
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/"
          + "atg/searchadmin/workbenchui/formhandlers/"
          + "DeleteQuerySetFormHandler.java#2 $$Change: 651448 $";
  private String mQuerySetId;

  public String getQuerySetId() {
    return mQuerySetId;
  }

  /**
   * @param pQuerySetId
   *          the pQuerySetId to set
   */
  public void setQuerySetId(String pQuerySetId) {
    mQuerySetId = pQuerySetId;
  }

  /**
   * This method is responsible for deleting the QueryRuleSet that is chosen to delete.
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
   *           if removing the query rule set failed
   * @throws TransactionDemarcationException
   *           if transaction failed
   */
  public boolean handleDelete(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException, TransactionDemarcationException {
    // Deletion runs before the message is built; if it throws, nothing is queued and no redirect
    // occurs.
    String deletedQueryRuleSetName = getQueryRuleService().deleteQueryRuleSet(getQuerySetId());

    // The type string comes from QueryParentNodeNodeType, so it follows that type's naming of rule
    // sets.
    ItemInfoBean itemInfoBean = new ItemInfoBean(getQuerySetId(),
        QueryParentNodeNodeType.getQueryRuleSet().toString());

    // The name returned by the delete is shown, since the set can no longer be loaded.
    getMessages(pRequest).addConfirmDeleteMessage(pRequest.getLocale(),
        "confirm_object.query_rule_set", deletedQueryRuleSetName,
        itemInfoBean);

    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
}
