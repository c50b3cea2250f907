/*
 * Bundles the bean under validation, the user's locale and a Messages collector into one object
 * that can be passed around, along with an open attribute map for extra values.
 */
package atg.searchadmin.adminui.validator;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ValidationContext {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/ValidationContext.java#2 $$Change: 651448 $"; //$NON-NLS-1$

  private Object mBean;
  private Locale mLocale;
  private Messages mMessages;

  /**
   * Both constructors create this map, so getAttributes never returns null. It has no setter, so
   * callers add entries straight into the returned map.
   */
  private Map<Object, Object> mAttributes;

  public Object getBean() {
    return mBean;
  }

  public void setBean(Object pBean) {
    this.mBean = pBean;
  }

  public Locale getLocale() {
    return mLocale;
  }

  public void setLocale(Locale pLocale) {
    this.mLocale = pLocale;
  }

  public Messages getMessages() {
    return mMessages;
  }

  public void setMessages(Messages pMessages) {
    this.mMessages = pMessages;
  }

  public Map<Object, Object> getAttributes() {
    return mAttributes;
  }

  public ValidationContext() {
    mAttributes = new HashMap<Object, Object>();
  }

  /**
   * Stores the arguments as given, with no null checks.
   */
  public ValidationContext(Object pBean, Locale pLocale, Messages pMessages) {
    mAttributes = new HashMap<Object, Object>();

    mBean = pBean;
    mLocale = pLocale;
    mMessages = pMessages;
  }
}
