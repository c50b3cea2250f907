/*
 * Handles the tree actions of a search administration workbench for query rule groups and the
 * query rules inside them: copy, move, rename and create. The form framework fills the bean
 * properties from the submitted form before it calls a handle method, so the ids, names, parent id
 * and index must arrive with the request. Each handler calls one query rule service operation and
 * adds a confirmation message. It then redirects or forwards to the success URL with the affected
 * item's id added. If the service throws a duplicate-name or not-found exception, the handler
 * records an error message and sends the user to the error URL or to the parent navigation link.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.repository.beans.queryrule.QueryRule;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;

public class QueryRuleTreeFormHandler
  extends SearchAdminFormHandler
{
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QueryRuleTreeFormHandler.java#2 $$Change: 651448 $";
  private static final String QUERY_GROUP_ID = "queryGroupId";
  private static final String QUERY_GROUP_NAME = "queryGroupName";
  private static final String QUERY_RULE_ID = "queryRuleId";
  private static final String QUERY_RULE_NAME = "queryRuleName";
  /**
   * Id of the group being copied, moved or renamed. The copy and move handlers put the new group's
   * id in the success URL instead of this one.
   */
  public String mQueryGroupId;
  public String mQueryGroupName;
  /**
   * Destination parent for the copy, move and create calls. With mIndex, it tells the service
   * where the item goes among the parent's children.
   */
  public String mParentId;
  /**
   * Starts at -1. If the form never sets it, -1 is what the group copy and the group and rule move
   * calls receive.
   */
  private int mIndex = -1;
  private String mQueryRuleId;
  private String mQueryRuleName;
  
  public String getQueryRuleName()
  {
    return this.mQueryRuleName;
  }
  
  public void setQueryRuleName(String pQueryRuleName)
  {
    this.mQueryRuleName = pQueryRuleName;
  }
  
  public String getQueryRuleId()
  {
    return this.mQueryRuleId;
  }
  
  public void setQueryRuleId(String pQueryRuleId)
  {
    this.mQueryRuleId = pQueryRuleId;
  }
  
  public int getIndex()
  {
    return this.mIndex;
  }
  
  public void setIndex(int pIndex)
  {
    this.mIndex = pIndex;
  }
  
  public String getParentId()
  {
    return this.mParentId;
  }
  
  public void setParentId(String pParentId)
  {
    this.mParentId = pParentId;
  }
  
  public String getQueryGroupName()
  {
    return this.mQueryGroupName;
  }
  
  public void setQueryGroupName(String pQueryGroupName)
  {
    this.mQueryGroupName = pQueryGroupName;
  }
  
  public String getQueryGroupId()
  {
    return this.mQueryGroupId;
  }
  
  public void setQueryGroupId(String pQueryGroupId)
  {
    this.mQueryGroupId = pQueryGroupId;
  }
  
  public boolean handleCopyToNewQueryRuleGroup(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException, CreateException
  {
    try
    {
      // Both templates are looked up in the request locale's message bundle and handed to the
      // service, so the copy's generated name follows the user's language.
      String firstCopyTemplate = getMessageResources(pRequest).getMessageFromBundle(pRequest.getLocale(), "firstCopyTemplate");
      
      String copyTemplate = getMessageResources(pRequest).getMessageFromBundle(pRequest.getLocale(), "copyTemplate");
      
      // Copies the group named by queryGroupId. Here the service chooses the name from the
      // templates, not from a parent and index as in handleCopyQueryRuleGroup.
      QueryRuleGroup newGroup = getQueryRuleService().copyQueryRuleGroup(getQueryGroupId(), firstCopyTemplate, copyTemplate);
      
      getMessages(pRequest).addConfirmCreatedMessage("confirm_object.query_rule_group", newGroup.getName());
      
      // The id added to the URL is the new group's id, so the success page opens the copy rather
      // than the source.
      String url = addParamToURL(getSuccessURL(), "queryGroupId", newGroup.getId());
      
      redirectOrForward(pRequest, pResponse, url);
    }
    catch (DuplicateItemNameException ex)
    {
      getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(), ex);
      
      // A name clash goes to the error URL. A missing source group instead sends the user back up
      // to the parent link, because there is nothing left to show.
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    catch (ItemNotFoundException ex)
    {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), ex);
      
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    }
    // Every exit has already redirected or forwarded. Returning false tells the form framework
    // that the response is handled.
    return false;
  }
  
  public boolean handleRename(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    // Validation runs before any service call. If it fails, nothing is renamed and the handler
    // stops after the error redirect.
    if (!validateField("queryGroupName", pRequest, pResponse))
    {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    try
    {
      getQueryRuleService().renameQueryRuleGroup(getQueryGroupId(), getQueryGroupName());
      
      // Renaming keeps the group's id, so the success URL reuses the id from the form.
      String url = addParamToURL(getSuccessURL(), "queryGroupId", getQueryGroupId());
      
      getMessages(pRequest).addConfirmUpdateMessage("confirm_object.query_rule_group", getQueryGroupName());
      
      redirectOrForward(pRequest, pResponse, url);
    }
    catch (ItemNotFoundException ex)
    {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), ex);
      
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    }
    catch (DuplicateItemNameException e)
    {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), e);
      
      // Both exceptions lead to the parent link rather than the error URL, unlike the validation
      // failure above.
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    }
    return false;
  }
  
  public boolean handleCopyQueryRuleGroup(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException, ServletException, CreateException
  {
    Messages messages = getMessages(pRequest);
    try
    {
      // Places the copy under parentId at position mIndex. The confirmation then uses the name the
      // service gave the copy.
      QueryRuleGroup queryRuleGroup = getQueryRuleService().copyQueryRuleGroup(getQueryGroupId(), getParentId(), getIndex());
      
      messages.addConfirmCopiedMessage("confirm_object.query_rule_group", queryRuleGroup.getName());
      
      String url = addParamToURL(getSuccessURL(), "queryGroupId", queryRuleGroup.getId());
      
      redirectOrForward(pRequest, pResponse, url);
    }
    catch (DuplicateItemNameException e)
    {
      getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(), e);
      
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    catch (ItemNotFoundException e)
    {
      getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(), e);
      
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    }
    return false;
  }
  
  public boolean handleTransferQueryRuleGroup(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException, ServletException, TransactionDemarcationException, CreateException
  {
    Messages messages = getMessages(pRequest);
    try
    {
      // Moves the group and takes the id from the returned group. That id, not the submitted one,
      // goes into the success URL.
      QueryRuleGroup newGroup = getQueryRuleService().transferQueryRuleGroup(getQueryGroupId(), getParentId(), getIndex());
      
      messages.addConfirmMovedMessage("confirm_object.query_rule_group", newGroup.getName());
      
      String url = addParamToURL(getSuccessURL(), "queryGroupId", newGroup.getId());
      
      redirectOrForward(pRequest, pResponse, url);
    }
    catch (ItemNotFoundException e)
    {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), e);
      
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    catch (DuplicateItemNameException e)
    {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), e);
      
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }
  
  public boolean handleCopyQueryRule(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws CreateException, IOException, ServletException
  {
    try
    {
      // The position argument is always the literal -1, whatever the index property holds.
      QueryRule newRule = getQueryRuleService().copyQueryRule(getQueryRuleId(), getParentId(), -1);
      
      String url = addParamToURL(getSuccessURL(), "queryRuleId", newRule.getId());
      
      getMessages(pRequest).addConfirmCopiedMessage("confirm_object.query_rule", newRule.getName());
      
      redirectOrForward(pRequest, pResponse, url);
    }
    catch (DuplicateItemNameException e)
    {
      // Both failures of a rule copy are reported as copy errors and send the user to the error
      // URL.
      getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), e);
      
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    catch (ItemNotFoundException nfex)
    {
      getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), nfex);
      
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }
  
  public boolean handleTransferQueryRule(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws MissingRequiredPropertyException, TransactionDemarcationException, CreateException, IOException, ServletException, RemoveException
  {
    try
    {
      // Moves the rule under parentId at mIndex. Both failure cases are also reported with copy
      // error messages.
      QueryRule newRule = getQueryRuleService().transferQueryRule(getQueryRuleId(), getParentId(), getIndex());
      
      getMessages(pRequest).addConfirmMovedMessage("confirm_object.query_rule", newRule.getName());
      
      String url = addParamToURL(getSuccessURL(), "queryRuleId", newRule.getId());
      
      redirectOrForward(pRequest, pResponse, url);
    }
    catch (DuplicateItemNameException e)
    {
      getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), e);
      
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    catch (ItemNotFoundException nfex)
    {
      getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), nfex);
      
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }
  
  public boolean handleCreate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException, CreateException
  {
    // The rule name is checked before the create call. An invalid name means no rule is created.
    if (!validateField("queryRuleName", pRequest, pResponse))
    {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    try
    {
      // Creates the rule under parentId. The confirmation below uses the submitted name, not the
      // name read back from newQueryRule.
      QueryRule newQueryRule = getQueryRuleService().createQueryRule(getParentId(), getQueryRuleName());
      
      getMessages(pRequest).addConfirmCreatedMessage("confirm_object.query_rule", getQueryRuleName());
      
      String url = addParamToURL(getSuccessURL(), "queryRuleId", newQueryRule.getId());
      
      redirectOrForward(pRequest, pResponse, url);
    }
    catch (DuplicateItemNameException dex)
    {
      getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(), dex);
      
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    catch (ItemNotFoundException nfex)
    {
      getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(), nfex);
      
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }
  
  public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    if (!validateField("queryRuleName", pRequest, pResponse))
    {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    try
    {
      // Renames the rule in place. Its id does not change, so the success URL reuses queryRuleId
      // from the form.
      getQueryRuleService().renameQueryRule(getQueryRuleId(), getQueryRuleName());
      
      String url = addParamToURL(getSuccessURL(), "queryRuleId", getQueryRuleId());
      
      getMessages(pRequest).addConfirmUpdateMessage("confirm_object.query_rule", getQueryRuleName());
      
      redirectOrForward(pRequest, pResponse, url);
    }
    catch (DuplicateItemNameException dex)
    {
      // A duplicate name is reported with a create error message, while a missing rule gets an
      // update error message.
      getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(), dex);
      
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    catch (ItemNotFoundException nfex)
    {
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), nfex);
      
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }
}
