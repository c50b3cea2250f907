package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

/**
 * Implementation of Manage Term Dictionary sort and copy functionality.
 */
public class ManageTermDictionaryFormHandler
  extends TermDictionaryBaseHandler {
  
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: "
                                             +
                                             "//application/SearchAdmin/version/10.0.3/"
                                             +
                                             "admin-ui/src/classes/atg/"
                                             +
                                             "searchadmin/workbenchui/formhandlers/"
                                             +
                                             "ManageTermDictionaryFormHandler."
                                             +
                                             "java#2 $$Change: 651448 $";
  
  /** a key for getting the first copy template. */
  private static final String FIRST_COPY_TEMPLATE_KEY =
    "firstCopyTemplate";
  
  /** a key for getting the next copy template. */
  private static final String COPY_TEMPLATE_KEY = "copyTemplate";
  
  /** dictionary id type parameter. */
  private static final String TYPE_DICT_ID = "dictId";
  
  /** dictionary sort string. */
  private String mSort;
  
  /** active search dictionary id. */
  private String mDictId;

    
  /**
   * Returns search dictionary id.
   * 
   * @return search dictionary id
   **/
  public String getDictId() {
    return mDictId;
  }

  /**
   * Returns String with the sorting information.
   * 
   * @return String with the sorting information.
   */
  public String getSort() {
    return mSort;
  }

   
  /**
   * Sets the search dictionary id.
   * 
   * @param pDictId search dictionary id
   */
  public void setDictId(final String pDictId) {
    this.mDictId = pDictId;
  }

  /**
   * Sets sorting information.
   * 
   * @param pSort String with the sorting information.
   */
  public void setSort(final String pSort) {
    this.mSort = pSort;
  }

  /**
   * Sort handler. The sorting key and order are taken from the <b>sort</b>
   * property at page display time; this handler only redirects to the
   * success URL.
   * 
   * @param pRequest
   *          DynamoHttpServletRequest object
   * @param pResponse
   *          DynamoHttpServletResponse object
   * @exception IOException
   *              if an input/output error occurs
   * @exception ServletException
   *              if a servlet exception occurs
   * @return <code>false</code>
   */
  public boolean handleSort(DynamoHttpServletRequest pRequest, final 
      DynamoHttpServletResponse pResponse) throws IOException, ServletException {
    // The sort key and order are read from the sort property when the page renders, so nothing
    // needs to change here before redirecting.
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }
  
  /**
   * Handles copy search dictionary operation.
   * 
   * @param pRequest - DynamoHttpServletRequest object.
   * @param pResponse - DynamoHttpServletResponse object.
   * @exception IOException
   *              if an input/output error occurs
   * @exception CreateException
   *              if there was an error while executing the code
   * @exception ServletException
   *              if a servlet exception occurs
   * @return <code>false</code>
   */
  @SuppressWarnings("unchecked")
  public boolean handleCopy(DynamoHttpServletRequest pRequest, 
      DynamoHttpServletResponse pResponse) throws IOException, 
      ServletException, CreateException {
    // Both templates are looked up in the request locale and passed to the service, which derives
    // the copy's name from them.
    String firstCopyTemplate = getMessageResources(pRequest).getMessageFromBundle(
        pRequest.getLocale(), FIRST_COPY_TEMPLATE_KEY);
    String copyTemplate = getMessageResources(pRequest).getMessageFromBundle(
        pRequest.getLocale(), COPY_TEMPLATE_KEY);
    Locale locale = pRequest.getLocale();
    try {
      // mDictId is the source dictionary. Only ItemNotFoundException and
      // DuplicateItemNameException are turned into an error message and the error URL; any other
      // exception propagates to the caller.
      TermDictionary copiedDict = getTermDictionaryService().copyTermDictionary(
          mDictId, firstCopyTemplate, copyTemplate);
      // The name is read back from the returned copy because the service, not this handler, picks
      // it from the templates.
      String newName = copiedDict.getName();
      // The last argument is true only when the copy has at least one child.
      ItemInfoBean itemInfoBean = new ItemInfoBean(copiedDict.getId(),
          copiedDict.getNodeType().toString(), newName,
          copiedDict.getDescription(), CustomizationItemHelper.getTermDictionaryIndex
                    (getTermDictionaryService(), newName), 
                    copiedDict.getChildren().size() > 0);
      getMessages(pRequest).addConfirmCreatedMessage(locale, 
          "confirm_object.term_dictionary", newName, itemInfoBean);
      
      // The dictId parameter points the success page at the new copy, not at the source
      // dictionary.
      String url = addParamToURL(getSuccessURL(),
          TYPE_DICT_ID, copiedDict.getId());
      redirectOrForward(pRequest, pResponse, url);
    } catch (ItemNotFoundException e) {
      getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (DuplicateItemNameException e) {
      getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(), e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    // Returns false because the response has already been redirected or forwarded on every path
    // through the try block.
    return false;
  }
  
}
