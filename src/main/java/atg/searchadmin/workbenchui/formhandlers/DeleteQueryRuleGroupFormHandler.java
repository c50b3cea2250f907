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
 * Deletes a query rule group and reports the removal with a confirmation message.
 */
public class DeleteQueryRuleGroupFormHandler extends SearchAdminFormHandler {

  /**
   * Class version string.
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/"
          + "atg/searchadmin/workbenchui/formhandlers/"
          + "DeleteQueryRuleGroupFormHandler.java#2 $$Change: 651448 $";
  private String mQueryRuleGroupId;

  public String getQueryRuleGroupId() {
    return mQueryRuleGroupId;
  }

  public void setQueryRuleGroupId(String pQueryRuleGroupId) {
    mQueryRuleGroupId = pQueryRuleGroupId;
  }

  /**
   * This method is responsible for deleting the QueryRuleGroup that is chosen to delete.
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
   *           if removing the query rule group failed
   * @throws TransactionDemarcationException
   *           if transaction failed
   */
  public boolean handleDelete(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, RemoveException, TransactionDemarcationException {
    // Deletion runs before the message is built; if it throws, nothing is queued and no redirect
    // occurs.
    String deletedQueryRuleGroupName = getQueryRuleService()
        .deleteQueryRuleGroup(getQueryRuleGroupId());

    // The type string comes from QueryParentNodeNodeType, not a literal, so it follows that type's
    // naming of groups.
    ItemInfoBean itemInfoBean = new ItemInfoBean(getQueryRuleGroupId(),
        QueryParentNodeNodeType.getQueryRuleGroup().toString());

    // The name returned by the delete is shown, since the group can no longer be loaded.
    getMessages(pRequest).addConfirmDeleteMessage(pRequest.getLocale(),
        "confirm_object.query_rule_group", deletedQueryRuleGroupName,
        itemInfoBean);

    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
}
