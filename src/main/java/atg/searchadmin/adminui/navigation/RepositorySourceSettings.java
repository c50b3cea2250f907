/*
 * Holds the settings of a repository content source: whether it is local, the remote host and
 * port, and an indexing output config path. load and save move these to and from Properties under
 * fixed keys, and load hands back any keys it does not recognise. getSourceName builds a plain
 * display label. getSourceLocation builds a localized message through the SourceTypeComponent's
 * resources and falls back to that label when no component is set.
 */
package atg.searchadmin.adminui.navigation;

import atg.searchadmin.adapter.content.impl.RepositoryAdapter;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

public class RepositorySourceSettings implements SourceTypeComponent.SourceSettings {
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/RepositorySourceSettings.java#2 $$Change: 651448 $";

  private static final String LOCAL_LOCATION_KEY = "source_type.repository.local.location";

  private static final String REMOTE_LOCATION_KEY = "source_type.repository.remote.location";

  private SourceTypeComponent mSourceTypeComponent;

  public SourceTypeComponent getSourceTypeComponent() {
    return mSourceTypeComponent;
  }

  public void setSourceTypeComponent(SourceTypeComponent pSourceTypeComponent) {
    mSourceTypeComponent = pSourceTypeComponent;
  }

  private String mIndexingOutputConfigPath;

  public String getIndexingOutputConfigPath() {
    return mIndexingOutputConfigPath;
  }

  public void setIndexingOutputConfigPath(String pIndexingOutputConfigPath) {
    mIndexingOutputConfigPath = pIndexingOutputConfigPath;
  }

  private boolean mLocal;

  public boolean isLocal() {
    return mLocal;
  }

  public void setLocal(boolean pLocal) {
    mLocal = pLocal;
  }

  private String mHostMachine;

  public String getHostMachine() {
    return mHostMachine;
  }

  public void setHostMachine(String pHostMachine) {
    mHostMachine = pHostMachine;
  }

  private String mRmiPort;

  public String getRmiPort() {
    return mRmiPort;
  }

  public void setRmiPort(String pRmiPort) {
    mRmiPort = pRmiPort;
  }

  public String getAdapterClassName() {
    return RepositoryAdapter.class.getName();
  }

  public String getSourceLocation() {
    if (getSourceTypeComponent() == null) {
      return getSourceName();
    }
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    // Outside a request there is no current request, so the locale passed to the bundle lookup is
    // null.
    Locale locale = request == null ? null : request.getLocale();
    // The local message gets only the config path, while the remote message also gets the host and
    // port, so the two bundle keys expect different numbers of arguments.
    if (isLocal()) {
      return getSourceTypeComponent().getResources().getMessageFromBundle(
          locale, LOCAL_LOCATION_KEY, new Object[] {getIndexingOutputConfigPath()});
    } else {
      return getSourceTypeComponent().getResources().getMessageFromBundle(
          locale, REMOTE_LOCATION_KEY, new Object[] {getIndexingOutputConfigPath(),
          getHostMachine(), getRmiPort()});
    }

  }

  /**
   * For example, a remote source with host "h", port "1" and path "/p" gives "ATGRepository - h:1
   * - /p"; a local one gives "ATGRepository - Local - /p".
   */
  public String getSourceName() {
    return "ATGRepository - "
        + (isLocal() ? "Local" : getHostMachine() + ":" + getRmiPort())
        + " - "
        + getIndexingOutputConfigPath();
  }

  public void init() {
    // Local is the starting mode, so host and port may stay unset.
    setLocal(true);
  }

  /**
   * Keys are matched exactly and case-sensitively; a field whose key is absent keeps its current
   * value.
   */
  public Set<String> load(Properties pProps) {
    Set<String> unusedKeys = new HashSet<String>();
    for (Iterator<Object> i = pProps.keySet().iterator(); i.hasNext();) {
      String key = (String) i.next();
      if ("IndexingOutputConfigPort".equals(key)) {
        setIndexingOutputConfigPath(pProps.getProperty(key));
      } else if ("Local".equals(key)) {
        setLocal(Boolean.parseBoolean(pProps.getProperty(key)));
      } else if ("HostMachine".equals(key)) {
        setHostMachine(pProps.getProperty(key));
      } else if ("Port".equals(key)) {
        setRmiPort(pProps.getProperty(key));
      } else {
        unusedKeys.add(key);
      }
    }
    return unusedKeys;
  }

  public void save(Properties pProps) {
    pProps.setProperty("IndexingOutputConfigPort", getIndexingOutputConfigPath().trim());
    pProps.setProperty("Local", Boolean.toString(isLocal()));
    // In local mode, HostMachine and Port entries already in pProps are left as they were, not
    // removed.
    if (!isLocal()) {
      pProps.setProperty("HostMachine", getHostMachine());
      pProps.setProperty("Port", getRmiPort());
    }
  }
}
