package atg.searchadmin.workbenchui.formhandlers;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * This form handler is intended to handle refresh request for the content
 * items categorization for topic (topic synchronization) process status view.
 */
public class RefreshTopicContentItemsCategorizationFormHandler extends RefreshFormHandler {

  /**
   * Class version string.
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/RefreshTopicContentItemsCategorizationFormHandler.java#2 $$Change: 651448 $";

  /**
   * Default form handler constructor.
   */
  public RefreshTopicContentItemsCategorizationFormHandler() {
    super();
  }

  /**
   * Handle refresh action for the content items categorization.
   * 
   * @param pRequest - servlet request
   * @param pResponse - servlet response
   * 
   * @return boolean value
   * 
   * @throws ServletException is thrown if there was a servlet error
   * @throws IOException if there was an I/O error
   * 
   * @see atg.searchadmin.workbenchui.formhandlers.RefreshFormHandler#handleRefresh(atg.servlet.DynamoHttpServletRequest, atg.servlet.DynamoHttpServletResponse)
   */  
  public boolean handleRefresh(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws  ServletException, IOException {
    // This only redirects to the success URL and changes no categorization state.
    redirectOrForward(pRequest,pResponse, getSuccessURL());
    return false;
  }

  /**
   * Handle cancel content items categorization process request.
   * 
   * @param pRequest - servlet request
   * @param pResponse - servlet response
   * 
   * @return boolean value
   * 
   * @throws ServletException is thrown if there was a servlet error
   * @throws IOException if there was an I/O error
   * 
   * @see atg.searchadmin.workbenchui.formhandlers.RefreshFormHandler#handleCancelProcess(atg.servlet.DynamoHttpServletRequest, atg.servlet.DynamoHttpServletResponse)
   */  
  public boolean handleCancelProcess(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    // Unlike the base handler, this cancels no indexing thread by sync task id. It only delegates
    // to handleCheckStop and redirects.
    return handleCheckStop(pRequest, pResponse);
  }

  /**
   * Auxiliary method which redirects to the success URL.
   * 
   * @param pRequest - servlet request
   * @param pResponse - servlet response
   * 
   * @return boolean value
   * 
   * @throws ServletException is thrown if there was a servlet error
   * @throws IOException if there was an I/O error
   */  
  public boolean handleCheckStop(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    // This is public, so it can also be invoked directly as a form action, and it behaves the same
    // as handleCancelProcess.
    redirectOrForward(pRequest,pResponse, getSuccessURL());
    return false;
  }
}
