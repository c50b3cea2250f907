package atg.searchadmin.adminui.navigation;

import atg.droplet.GenericFormHandler;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.transaction.TransactionManager;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.MethodUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * This servlet parses all the requests from the client side and forwards to
 * respective pages using <h3>action</h3> parameter values, HttpRequest and
 * <h3>data</h3> value (a JSON object) parsed from incoming requests to look for
 * expand URL and other necessary properties into the JSON object <h3>data</h3>.
 * It forward HttpRequest to expand URL and expects a JSON string also to be
 * send back from the server it forwarded the request to So as to update the
 * data store of Dojo Tree for which this servlet is being sent requests from
 * client side. After resolving necessary properties from incoming request, this servlet creates
 * form handler component using DynamoHttpServletRequest and invoke method in form handler
 * to submit forms from the client in JSP pages where a data store is required
 * to store data(get from client side) in dynamo server.
 */
public class DojoTreeController extends HttpServlet {

  /** Class version string. */
  public static final String CLASS_VERSION = 
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/DojoTreeController.java#2 $$Change: 651448 $";

  /*
   * (non-Javadoc)
   * @see
   * javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest
   * , javax.servlet.http.HttpServletResponse)
   */
  @Override
  protected void doPost(HttpServletRequest pHttpServletRequest,
      HttpServletResponse pHttpServletResponse) throws ServletException, IOException {
    DynamoHttpServletRequest dynamoHttpServletRequest = 
      ServletUtil.getDynamoRequest(pHttpServletRequest);
    DynamoHttpServletResponse dynamoHttpServletResponse = ServletUtil.
      getDynamoResponse(pHttpServletRequest, pHttpServletResponse);

    String action = dynamoHttpServletRequest.getParameter("action");
    JSONObject jsonData = (JSONObject) JSONValue.parse(dynamoHttpServletRequest
        .getParameter("data"));
    JSONObject requestData = (JSONObject) jsonData.get("requestData");
    if ("getChildren".equals(action) || "getInfo".equals(action)) {
      String expandUrl = (String) jsonData.get("expandUrl");
      // the forward stays out of the folders that the container keeps from clients
      String target = URLDecoder.decode(expandUrl, "UTF-8").toUpperCase(Locale.ENGLISH);
      if (target.contains("WEB-INF") || target.contains("META-INF")) {
        throw new ServletException("Invalid expand URL");
      }
      pHttpServletRequest.setAttribute("action", action);
      pHttpServletRequest.setAttribute("data", jsonData);
      RequestDispatcher requestDispatcher = dynamoHttpServletRequest.getRequestDispatcher(expandUrl);
      requestDispatcher.forward(dynamoHttpServletRequest, dynamoHttpServletResponse);
    } else {
      JSONObject handlerFields = (JSONObject) jsonData.get("handlerFields");
            
      // Save redirect URL to request attribute so the JSP page that issued the request 
      // can access that information later if there is an error.
      pHttpServletRequest.setAttribute(ErrorHandlerServlet.REDIRECT_URL_ATTR, 
                                       handlerFields.get("errorURL"));
            
      String handlerName = (String) requestData.get("formHandler");
      String handlerMethod = (String) requestData.get("handlerMethod");

      Object handler = dynamoHttpServletRequest.resolveName(handlerName);
      if (!(handler instanceof GenericFormHandler) || handlerMethod == null
          || !handlerMethod.startsWith("handle")) {
        throw new ServletException("Invalid form handler request");
      }
      fillFormHandler(handler, handlerFields);

      TransactionManager tm = (TransactionManager) dynamoHttpServletRequest.
        resolveName("/atg/dynamo/transaction/TransactionManager");

      TransactionDemarcation td = new TransactionDemarcation();
      boolean rollback = true;

      try {
        try {
          td.begin(tm);

          invokeMethodHandler(handler, handlerMethod, dynamoHttpServletRequest, 
                              dynamoHttpServletResponse);
          rollback = false;
        } finally {
          td.end(rollback);
        }
      } catch (TransactionDemarcationException e) {
        throw new ServletException(e);
      }
    }
  }

  /**
   * Method is used to filled form handler fields using JSON object.
   * @param pHandler form handler object
   * @param pHandlerFields JSON object containing form handler property name as
   *          key and it's value
   */
  protected void fillFormHandler(Object pHandler, JSONObject pHandlerFields) {
    try {
      BeanUtils.populate(pHandler, pHandlerFields);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    }
    return;
  }

  /*
   * (non-Javadoc)
   * @see
   * javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest
   * , javax.servlet.http.HttpServletResponse)
   */
  @Override
  protected void doGet(HttpServletRequest pHttpServletRequest,
      HttpServletResponse pHttpServletResponse) throws ServletException, IOException {
    doPost(pHttpServletRequest, pHttpServletResponse);
  }

  /**
   * After called this method, method invokeMethod in reflection will be used
   * for invoked a method by name from form handler component in dynamoRequest.
   * @param pHandler form handler object
   * @param pHandlerMethod form handler method's name that used for invoke
   * @param pDynamoHttpServletRequest DynamoHttpServletRequest where form
   *          handler component resides
   * @param pDynamoHttpServletResponse DynamoHttpServletResponse for sent data back to client
   */
  private void invokeMethodHandler(Object pHandler, String pHandlerMethod,
      DynamoHttpServletRequest pDynamoHttpServletRequest, 
      DynamoHttpServletResponse pDynamoHttpServletResponse) {
    try {
      MethodUtils.invokeMethod(pHandler, pHandlerMethod, 
                               new Object[] {pDynamoHttpServletRequest, pDynamoHttpServletResponse});
    } catch (NoSuchMethodException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }
}
