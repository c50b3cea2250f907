package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.TableBeansCollection;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.service.exception.DuplicateItemNamesException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.List;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

/** Form handler creating query rule groups under a parent node */
public class QueryRuleGroupFormHandler
  extends SearchAdminFormHandler
{
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QueryRuleGroupFormHandler.java#2 $$Change: 651448 $";


  /**
   * Starts with one empty name and the template row so the form renders a single input row before
   * anything is submitted.
   */
  private String[] mGroupName = {"", ""};

  /** The table of the rows, whose list groupName ends with the template row. */
  private List<QueryRuleGroup> mGroups = new TableBeansCollection<QueryRuleGroup>(QueryRuleGroup.class, new QueryRuleGroup());

  private String mParentId;

  public String getParentId()
  {
    return mParentId;
  }

  public void setParentId(String pParentId)
  {
    this.mParentId = pParentId;
  }

  public List<QueryRuleGroup> getGroups()
  {
    return mGroups;
  }

  public String[] getGroupName()
  {
    return mGroupName;
  }

  public void setGroupName(String[] pGroupName)
  {
    mGroupName = pGroupName;
  }

  /**
   * Creates query rule groups with the entered names under the parent node.
   * @param pRequest request
   * @param pResponse response
   * @return false
   * @throws ServletException servlet exception
   * @throws IOException io exception
   * @throws CreateException exception
   * @throws MissingRequiredPropertyException exception
   * @throws TransactionDemarcationException exception
   */
  public boolean handleCreateGroups(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException, CreateException, MissingRequiredPropertyException, TransactionDemarcationException
  {
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    try {
      // When the last name is not empty, the submitted array itself is passed to the service.
      String[] names = mGroupName;
      // skip the trailing empty name
      if ("".equals(mGroupName[mGroupName.length - 1])) {
        names = new String[mGroupName.length - 1];
        System.arraycopy(mGroupName, 0, names, 0, names.length);
      }
      QueryRuleGroup[] createdGroups = getQueryRuleService().createQueryRuleGroups(getParentId(), names);
      // One confirmation is added per created group, each pointing to the same parent.
      for (QueryRuleGroup g : createdGroups) {
        ItemInfoBean itemInfoBean = new ItemInfoBean(g.getId(), g.getNodeType().toString(), g.getName(), g.getName(),
                                                     g.getSeq(), false, getParentId(), g.getParentNode().getNodeType().toString());
        getMessages(pRequest).addConfirmCreatedMessage(pRequest.getLocale(), "confirm_object.query_rule_group", itemInfoBean.getName(),
                                                       itemInfoBean);
      }
      getMessages(pRequest).setConfirmCreatedTitleMessage("confirm_object.query_rule_groups");
      getMessages(pRequest).setConfirmCreatedLinkLabelMessage("confirm_object.query_rule_groups");
      redirectOrForward(pRequest, pResponse, getSuccessURL());
    } catch (DuplicateItemNamesException dex) {
      // One in-use error is added for each duplicate name, keyed by that name.
      for (String n : dex.getNames()) {
        getMessages(pRequest).addErrorMessage(n,
                                              "error_message.in.use", new String[]{RepositoryItemType.QueryRuleGroup.toString(), n});
      }
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch(ItemNotFoundException ex) {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), ex);
      // A missing parent node sends the user to the parent page rather than back to the form.
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    }
    return false;
  }

}
