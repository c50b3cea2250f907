package atg.searchadmin.workbenchui.formhandlers;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Refresh query set synchronization process form handler.
 */
public class RefreshQuerySetSyncFormHandler extends RefreshFormHandler {

  /**
   * Class version string.
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/RefreshQuerySetSyncFormHandler.java#2 $$Change: 651448 $";

  /**
   * Pipeline state current index.
   */
  private int mStateIndex = 0;
  
  /**
   * Default form handler constructor.
   */
  public RefreshQuerySetSyncFormHandler() {
    super();
  }
  
  /**
   * Pipeline state current index  property getter.
   * @return stateIndex property
   */
  public int getStateIndex() {
    return mStateIndex;
  }

  /**
   * StateIndex property setter.
   * @param pStateIndex - StateIndex property
   */
  public void setStateIndex(int pStateIndex) {
    mStateIndex = pStateIndex;
  }
    
  /**
   * Handle refresh action for the query set synchronization. Increases pipeline step index.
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
    // Each refresh request moves the pipeline state index up by one before the redirect, so the
    // next view shows the following step. The index starts at 0 and has no upper bound here.
    mStateIndex++;    
    // The success URL is the same as in the base handler. Only the index increment differs.
    redirectOrForward(pRequest,pResponse, getSuccessURL());
    return false;
  }
}
