/*
 * Form handler for refinement configurations, which are stored as facet sets. It copies a set and
 * performs a sort action. A copy fetches the copy-name templates for the request locale. It asks
 * the refinement configuration service to duplicate the set named by mRefConfigId, then reports
 * the result with a summary bean. Finally it redirects or forwards to the success URL with the new
 * facet set id.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

public class RefConfigFormHandler
  extends SearchAdminFormHandler
{
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/RefConfigFormHandler.java#2 $$Change: 651448 $";
  private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";
  private static final String COPY_TEMPLATE_KEY = "copyTemplate";
  private String mRefConfigId;
  private String mSort;
  private static final String FACET_SET_ID = "facetSetId";
  
  public String getRefConfigId()
  {
    return this.mRefConfigId;
  }
  
  public String getSort()
  {
    return this.mSort;
  }
  
  public void setRefConfigId(String pRefConfigId)
  {
    this.mRefConfigId = pRefConfigId;
  }
  
  public void setSort(String pSort)
  {
    this.mSort = pSort;
  }
  
  public boolean handleSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException, ServletException
  {
    // Sorting does no work here beyond redirecting to the success URL.
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
  
  public boolean handleCopy(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException, ServletException, CreateException
  {
    try
    {
      // The locale, message resources and messages are fetched once and reused by the lookups, the
      // copy and the confirmation below.
      Locale locale = pRequest.getLocale();
      
      MessageResources messageResources = getMessageResources(pRequest);
      
      Messages messages = getMessages(pRequest);
      
      String firstCopyTemplate = messageResources.getMessageFromBundle(locale, "firstCopyTemplate");
      
      String copyTemplate = messageResources.getMessageFromBundle(locale, "copyTemplate");
      
      // Reads mRefConfigId directly. If the form did not set it, the service receives null.
      FacetSet facetSet = getRefinementConfigService().copyFacetSet(this.mRefConfigId, firstCopyTemplate, copyTemplate);
      
      String newName = facetSet.getName();
      // Summarizes the copy: id, base facet type, the generated name, description and its index
      // among the facet sets. The final flag is true only when the copy has at least one child
      // facet.
      ItemInfoBean itemInfoBean = new ItemInfoBean(facetSet.getId(), facetSet.getBaseFacetType().toString(), newName, facetSet.getDescription(), CustomizationItemHelper.getFacetSetIndex(getRefinementConfigService(), newName), facetSet.getChildFacets().size() > 0);
      
      messages.addConfirmCreatedMessage(locale, "confirm_object.facet_set", newName, itemInfoBean);
      
      String url = addParamToURL(getSuccessURL(), "facetSetId", facetSet.getId());
      
      redirectOrForward(pRequest, pResponse, url);
    }
    catch (ItemNotFoundException e)
    {
      // Only a missing facet set is caught. It is reported as a copy error, and the user goes to
      // the parent link rather than the error URL.
      getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), e);
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    }
    
    return false;
  }
}
