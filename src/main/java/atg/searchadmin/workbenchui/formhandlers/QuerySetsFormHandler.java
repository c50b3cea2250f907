/*
 * Form handler for query rule sets. It makes a copy of a set and performs a sort action. For a
 * copy, the new set's name comes from locale-specific templates. The result is reported with a
 * confirmation message that carries an item summary, and the user is then sent to the success URL
 * with the new set's id. handleSort stores nothing itself; it only redirects to the success URL
 * after the framework has set the sort property.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

public class QuerySetsFormHandler
  extends SearchAdminFormHandler
{
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QuerySetsFormHandler.java#2 $$Change: 651448 $";
  private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";
  private static final String COPY_TEMPLATE_KEY = "copyTemplate";
  private static final String QUERY_SET_ID = "querySetId";
  private String mQuerySetId;
  private String mSort;
  
  public String getQuerySetId()
  {
    return this.mQuerySetId;
  }
  
  public void setQuerySetId(String pQuerySetId)
  {
    this.mQuerySetId = pQuerySetId;
  }
  
  public String getSort()
  {
    return this.mSort;
  }
  
  public void setSort(String pSort)
  {
    this.mSort = pSort;
  }
  
  public boolean handleCopyQueryRuleSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException, CreateException
  {
    try
    {
      String firstCopyTemplate = getMessageResources(pRequest).getMessageFromBundle(pRequest.getLocale(), "firstCopyTemplate");
      
      String copyTemplate = getMessageResources(pRequest).getMessageFromBundle(pRequest.getLocale(), "copyTemplate");
      
      // Copies the set named by querySetId. The service builds the new name from the first-copy
      // and repeat-copy templates.
      QueryRuleSet newQueryRuleSet = getQueryRuleService().copyQueryRuleSet(getQuerySetId(), firstCopyTemplate, copyTemplate);
      
      // Summarizes the new set: id, node type, name, description and its index among the sets,
      // found by name. The last flag is true only if the copy has at least one child query rule
      // group.
      ItemInfoBean itemInfoBean = new ItemInfoBean(newQueryRuleSet.getId(), newQueryRuleSet.getNodeType().toString(), newQueryRuleSet.getName(), newQueryRuleSet.getDescription(), CustomizationItemHelper.getQuerySetIndex(getQueryRuleService(), newQueryRuleSet.getName()), newQueryRuleSet.getChildQueryRuleGroups().size() > 0);
      
      // This overload takes the locale and the summary bean as well as the name, so the
      // confirmation can describe the new item.
      getMessages(pRequest).addConfirmCreatedMessage(pRequest.getLocale(), "confirm_object.query_rule_set", newQueryRuleSet.getName(), itemInfoBean);
      
      String url = addParamToURL(getSuccessURL(), "querySetId", newQueryRuleSet.getId());
      
      redirectOrForward(pRequest, pResponse, url);
    }
    catch (DuplicateItemNameException ex)
    {
      getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(), ex);
      
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    catch (ItemNotFoundException ex)
    {
      // A missing source set is reported with an update error message, while a name clash gets a
      // create error message.
      getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), ex);
      
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }
  
  public boolean handleSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    // The only effect is the redirect or forward. Any sort value from the form has already been
    // stored by setSort.
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    
    return false;
  }
}
