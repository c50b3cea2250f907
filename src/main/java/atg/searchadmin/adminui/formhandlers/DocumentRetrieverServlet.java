package atg.searchadmin.adminui.formhandlers;

import atg.searchadmin.adminui.util.ContentItemService;
import atg.searchadmin.adminui.util.IndexedItemsHelper;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Simple servlet that retrieves resources from some URL specified by a parameter, the URL of a
 * document that an index holds-</p>
 *  
 *
 */
public class DocumentRetrieverServlet extends HttpServlet {

  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/DocumentRetrieverServlet.java#2 $$Change: 651448 $";

  /**
   * <p>Parameter that represents doc URL</p>
   */
  private static final String URL_PARAMETER = "docUrl";

  /**
   * <p>Parameter that names the search environment whose index holds the document</p>
   */
  private static final String ENVIRONMENT_PARAMETER = "environment";

  private String mErrorPage = null;
  private String mContentType = null;
  private int mBufferSize = 2048;

  @Override
  public void init (ServletConfig pConfig) throws ServletException {
    super.init(pConfig);
    mErrorPage = pConfig.getInitParameter("errorPage");
    mContentType = pConfig.getInitParameter("contentType");
    mBufferSize = Integer.parseInt(pConfig.getInitParameter("bufferSize"));
  }

  @Override
  public void doGet (HttpServletRequest pHttpServletRequest, HttpServletResponse pHttpServletResponse)throws ServletException {
    doPost(pHttpServletRequest, pHttpServletResponse);
  }

  @Override
  public void doPost (HttpServletRequest pHttpServletRequest, HttpServletResponse pHttpServletResponse)throws ServletException {
    InputStream is = null;
    ServletOutputStream out = null;
    boolean errorStatus = true;
    try {
      String docUrl = pHttpServletRequest.getParameter(URL_PARAMETER);
      // replace spaces - all characters should be encoded 
      docUrl = docUrl.replaceAll(" ", "%20");
      // only a document that an index holds is retrieved: the index of the environment named, else
      // those of the active project's staging environments
      DynamoHttpServletRequest request = ServletUtil.getDynamoRequest(pHttpServletRequest);
      String environment = request.getParameter(ENVIRONMENT_PARAMETER);
      if (environment != null && environment.length() > 0) {
        ((ContentItemService) request.resolveName("/atg/searchadmin/adminui/util/ContentItemService"))
          .inspectDocument(docUrl, environment);
      } else {
        IndexedItemsHelper.getDocumentInfo(
          (ActiveSearchProject) request.resolveName("/atg/searchadmin/workbenchui/beans/ActiveSearchProject"), docUrl);
      }
      // create url and open stream
      URL url = new URL(docUrl);
      is = url.openStream();
      pHttpServletResponse.setContentType(mContentType);
      // read the stream to the buffer and then write to output stream
      byte[] buff = new byte[mBufferSize];
      int bytesRead;
      while(-1 != (bytesRead = is.read(buff, 0, buff.length))) {
        if(out == null)
          out = pHttpServletResponse.getOutputStream();
        out.write(buff, 0, bytesRead);
      }
      // set the flag
      errorStatus = false;
    } catch (Exception e) {
      TagManager.getInstance().logError(e);
    } finally {
      try {
        if (is != null)
          is.close();
      } catch (IOException e) {
        TagManager.getInstance().logError(e);
      }
      try {
        if (out != null)
          out.close();
      } catch (IOException e) {
        TagManager.getInstance().logError(e);
      }
      try {
        if (errorStatus)
          pHttpServletResponse.sendRedirect(pHttpServletRequest.getContextPath() + mErrorPage);
      } catch (IOException e) {
        TagManager.getInstance().logError(e);
      }
    }
  }

}
