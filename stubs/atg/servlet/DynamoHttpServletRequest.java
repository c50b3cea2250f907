// Host stand-in (application server): the request of the request pipeline. It resolves Nucleus
// components of every scope and carries parameters that the application sets.
package atg.servlet;

import atg.nucleus.Nucleus;
import atg.nucleus.naming.ComponentName;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class DynamoHttpServletRequest extends HttpServletRequestWrapper {
  private final Nucleus mNucleus;
  private final Map<String, String[]> mParameters = new HashMap<String, String[]>();
  private final StringBuilder mQueryParameters = new StringBuilder();
  private DynamoHttpServletResponse mResponse;

  public DynamoHttpServletRequest(HttpServletRequest pRequest, Nucleus pNucleus) {
    super(pRequest);
    mNucleus = pNucleus;
  }

  public Object resolveName(String pName) {
    return mNucleus.resolveName(pName, getSession(), this);
  }

  public Object resolveName(ComponentName pName) {
    return resolveName(pName.getName());
  }

  public DynamoHttpServletResponse getResponse() {
    return mResponse;
  }

  public void setResponse(DynamoHttpServletResponse pResponse) {
    mResponse = pResponse;
  }

  /** Sets a parameter that hides the one of the same name in the request. */
  public void setParameter(String pName, Object pValue) {
    mParameters.put(pName, pValue == null ? null : new String[] {pValue.toString()});
  }

  public String getParameter(String pName) {
    if (mParameters.containsKey(pName)) {
      String[] values = mParameters.get(pName);
      return values == null ? null : values[0];
    }
    return super.getParameter(pName);
  }

  public String[] getParameterValues(String pName) {
    return mParameters.containsKey(pName) ? mParameters.get(pName) : super.getParameterValues(pName);
  }

  public Map<String, String[]> getParameterMap() {
    Map<String, String[]> map = new LinkedHashMap<String, String[]>(super.getParameterMap());
    map.putAll(mParameters);
    return Collections.unmodifiableMap(map);
  }

  public Enumeration<String> getParameterNames() {
    return Collections.enumeration(getParameterMap().keySet());
  }

  /** Adds a parameter that the next encodeURL appends to its URL. */
  public void addQueryParameter(String pName, String pValue) {
    mQueryParameters.append(mQueryParameters.length() == 0 ? "" : "&").append(pName).append('=').append(pValue);
  }

  public String encodeURL(String pURL) {
    String url = pURL;
    if (mQueryParameters.length() > 0) {
      url += (url.indexOf('?') < 0 ? '?' : '&') + mQueryParameters.toString();
      mQueryParameters.setLength(0);
    }
    return mResponse == null ? url : mResponse.encodeURL(url);
  }
}
