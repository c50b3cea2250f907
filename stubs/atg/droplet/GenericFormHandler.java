// Host stand-in (application server): the base of a form handler. The request pipeline calls
// beforeSet, sets the submitted properties, calls afterSet and then the pressed handle method.
package atg.droplet;

import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

public class GenericFormHandler extends GenericService {
  private boolean mUseForwards;
  private String mCancelURL;
  private final List<DropletFormException> mFormExceptions = new ArrayList<DropletFormException>();

  public boolean isUseForwards() { return mUseForwards; }
  public void setUseForwards(boolean pUseForwards) { mUseForwards = pUseForwards; }
  public String getCancelURL() { return mCancelURL; }
  public void setCancelURL(String pCancelURL) { mCancelURL = pCancelURL; }

  public List<DropletFormException> getFormExceptions() {
    return mFormExceptions;
  }

  public boolean getFormError() {
    return !mFormExceptions.isEmpty();
  }

  /** Called before the submitted properties are set; false ends the submission. */
  public boolean beforeSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws DropletFormException {
    mFormExceptions.clear();
    return true;
  }

  /** Called after the submitted properties are set; false ends the submission. */
  public boolean afterSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws DropletFormException {
    return true;
  }

  /** Called for each submitted value that could not be set. */
  public void handleFormException(DropletFormException pException, DynamoHttpServletRequest pRequest,
                                  DynamoHttpServletResponse pResponse) {
    mFormExceptions.add(pException);
    if (isLoggingDebug()) {
      logDebug(pException);
    }
  }

  /** Goes to the error URL after a form error, else to the success URL; false once it has gone. */
  protected boolean checkFormRedirect(String pSuccessURL, String pErrorURL, DynamoHttpServletRequest pRequest,
                                      DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    String url = getFormError() ? pErrorURL : pSuccessURL;
    if (url == null) {
      return true;
    }
    redirectOrForward(pRequest, pResponse, url);
    return false;
  }

  /** Forwards to a URL of this application, or redirects to a URL that holds the context path. */
  protected void redirectOrForward(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse,
                                   String pURL) throws IOException, ServletException {
    if (isUseForwards()) {
      pRequest.getRequestDispatcher(pURL).forward(pRequest, pResponse);
    } else {
      pResponse.sendRedirect(pURL);
    }
  }
}
