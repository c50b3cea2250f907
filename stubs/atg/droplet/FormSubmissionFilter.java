// Host stand-in (application server): the form part of the request pipeline. A parameter named
// "<component path>.<property>" sets that property (all values of a repeated parameter go to an
// array property, a file part becomes an UploadedFile; "_D:<component path>.<property>" without
// that parameter sets an empty array); one named "<component path>.<name>" where
// the component has handle<Name>(request, response) is the pressed button (which also sets a
// property of its name). A form handler gets
// beforeSet, the properties (a failure goes to handleFormException) and afterSet; the pressed
// handlers run after every component has its values, inside a transaction when a
// TransactionalFormHandler takes part. A handler that returns false has answered the request;
// otherwise the request goes on to its URL.
package atg.droplet;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;
import atg.servlet.UploadedFile;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Part;
import javax.transaction.TransactionManager;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.PropertyUtilsBean;

public class FormSubmissionFilter implements Filter {
  public static final String TRANSACTION_MANAGER_PATH = "/atg/dynamo/transaction/TransactionManager";
  public static final String EMPTY_LIST_MARK = "_D:";

  private final BeanUtilsBean mBeanUtils;

  public FormSubmissionFilter() {
    ConvertUtilsBean converters = new ConvertUtilsBean();
    // A value that does not convert is an error, not a default value.
    converters.register(true, false, 0);
    mBeanUtils = new BeanUtilsBean(converters, new PropertyUtilsBean());
  }

  public void init(FilterConfig pConfig) {
  }

  public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain)
      throws IOException, ServletException {
    DynamoHttpServletRequest request = ServletUtil.getDynamoRequest(pRequest);
    if (submit(request, request.getResponse())) {
      pChain.doFilter(pRequest, pResponse);
    }
  }

  public void destroy() {
  }

  private boolean submit(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws IOException, ServletException {
    Map<String, Map<String, Object>> valuesByComponent = new LinkedHashMap<String, Map<String, Object>>();
    for (String name : Collections.list(pRequest.getParameterNames())) {
      addValue(valuesByComponent, name, pRequest.getParameterValues(name));
      // "_D:<path>.<property>" marks a list of checkboxes: none checked sets an empty list.
      if (name.startsWith(EMPTY_LIST_MARK) && pRequest.getParameter(name.substring(EMPTY_LIST_MARK.length())) == null) {
        addValue(valuesByComponent, name.substring(EMPTY_LIST_MARK.length()), new String[0]);
      }
    }
    String contentType = pRequest.getContentType();
    if (contentType != null && contentType.startsWith("multipart/form-data")) {
      for (Part part : pRequest.getParts()) {
        if (part.getSubmittedFileName() != null) {
          addValue(valuesByComponent, part.getName(), new UploadedFile(part));
        }
      }
    }
    Map<Object, Method> handlers = new LinkedHashMap<Object, Method>();
    TransactionDemarcation td = null;
    boolean rollback = true;
    try {
      // Every submitted component gets its values first; the pressed handlers run after all of them.
      for (Map.Entry<String, Map<String, Object>> entry : valuesByComponent.entrySet()) {
        Object component = pRequest.resolveName(entry.getKey());
        if (component == null) {
          continue;
        }
        if (td == null && component instanceof TransactionalFormHandler) {
          td = new TransactionDemarcation();
          td.begin((TransactionManager) pRequest.resolveName(TRANSACTION_MANAGER_PATH));
        }
        if (!setValues(component, entry.getKey(), entry.getValue(), handlers, pRequest, pResponse)) {
          rollback = false;
          return false;
        }
      }
      for (Map.Entry<Object, Method> handler : handlers.entrySet()) {
        if (Boolean.FALSE.equals(handler.getValue().invoke(handler.getKey(), pRequest, pResponse))) {
          rollback = false;
          return false;
        }
      }
      rollback = false;
      return true;
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof ServletException) {
        throw (ServletException) cause;
      } else if (cause instanceof IOException) {
        throw (IOException) cause;
      } else if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      throw new ServletException(cause);
    } catch (IllegalAccessException | DropletFormException | TransactionDemarcationException e) {
      throw new ServletException(e);
    } finally {
      if (td != null) {
        try {
          td.end(rollback);
        } catch (TransactionDemarcationException e) {
          throw new ServletException(e);
        }
      }
    }
  }

  /** Files a value under its component path and property, when the name has that form. */
  private static void addValue(Map<String, Map<String, Object>> pValuesByComponent, String pName, Object pValue) {
    int dot = pName.indexOf('.', pName.lastIndexOf('/') + 1);
    if (pName.startsWith("/") && dot > 0) {
      String path = pName.substring(0, dot);
      if (!pValuesByComponent.containsKey(path)) {
        pValuesByComponent.put(path, new LinkedHashMap<String, Object>());
      }
      pValuesByComponent.get(path).put(pName.substring(dot + 1), pValue);
    }
  }

  /** Sets a component's submitted properties and notes its pressed handler; false ends the submission. */
  private boolean setValues(Object pComponent, String pPath, Map<String, Object> pValues, Map<Object, Method> pHandlers,
                            DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, DropletFormException {
    GenericFormHandler form = pComponent instanceof GenericFormHandler ? (GenericFormHandler) pComponent : null;
    if (form != null && !form.beforeSet(pRequest, pResponse)) {
      return false;
    }
    for (Map.Entry<String, Object> value : pValues.entrySet()) {
      Method handler = pHandlers.containsKey(pComponent) ? null : findHandler(pComponent, value.getKey());
      if (handler != null) {
        pHandlers.put(pComponent, handler);
        // A button also sets the property of its name, if there is one, to its value.
        if (!mBeanUtils.getPropertyUtils().isWriteable(pComponent, value.getKey())) {
          continue;
        }
      }
      try {
        setProperty(pComponent, value.getKey(), value.getValue());
      } catch (Exception e) {
        DropletFormException failure = new DropletFormException(
            "Cannot set " + pPath + "." + value.getKey(), e instanceof InvocationTargetException ? e.getCause() : e,
            pPath + "." + value.getKey());
        if (form == null) {
          throw new ServletException(failure);
        }
        form.handleFormException(failure, pRequest, pResponse);
      }
    }
    return form == null || form.afterSet(pRequest, pResponse);
  }

  private static Method findHandler(Object pComponent, String pName) {
    if (pName.isEmpty() || !Character.isJavaIdentifierStart(pName.charAt(0))) {
      return null;
    }
    try {
      return pComponent.getClass().getMethod("handle" + Character.toUpperCase(pName.charAt(0)) + pName.substring(1),
                                             DynamoHttpServletRequest.class, DynamoHttpServletResponse.class);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  private void setProperty(Object pComponent, String pProperty, Object pValue) throws Exception {
    Class<?> type = mBeanUtils.getPropertyUtils().getPropertyType(pComponent, pProperty);
    if (type == null) {
      throw new NoSuchMethodException("No writable property " + pProperty);
    }
    if (pValue instanceof UploadedFile) {
      mBeanUtils.getPropertyUtils().setProperty(pComponent, pProperty, pValue);
      return;
    }
    String[] values = (String[]) pValue;
    // An empty field leaves a property that is not text as it is, as do only empty fields for a list
    // (but not the empty list of a "_D:" marker); an entry of a map ("<property>(<key>)") is text.
    if ((type.isArray() ? type.getComponentType() : type) != String.class && !Map.class.isAssignableFrom(type)
        && values.length > 0 && String.join("", values).isEmpty()) {
      return;
    }
    mBeanUtils.setProperty(pComponent, pProperty, type.isArray() ? values : values[0]);
  }
}
