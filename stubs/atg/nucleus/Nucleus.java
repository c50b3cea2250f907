// Host stand-in (application server): the component container. Reads one .properties file per
// component from the configuration folder (system property "atg.configpath", default src/main/config):
// $class, $scope (global, session or request) and property values, converted to each setter's type.
package atg.nucleus;

import atg.xml.XMLFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Creates each component on first lookup from one .properties file, caches the parsed files, and
 * keeps the instances in a global map, a map stored on the session or a map stored on the request,
 * according to $scope. A new component is registered before its properties are set, so components
 * that name each other resolve. Each value is converted to its setter's type, and any other type
 * is resolved as a component path relative to the component's folder. Any failure unregisters the
 * component and gives null.
 */
public class Nucleus {
  public static final String CONFIG_PATH_PROPERTY = "atg.configpath";
  private static final String SESSION_SCOPE_ATTRIBUTE = "atg.nucleus.sessionScope";
  private static final String REQUEST_SCOPE_ATTRIBUTE = "atg.nucleus.requestScope";
  private static final Logger LOG = Logger.getLogger(Nucleus.class.getName());

  private static Nucleus sGlobalNucleus;

  private final File mConfigRoot;
  private final Map<String, Object> mGlobalScope = new ConcurrentHashMap<String, Object>();
  private final Map<String, Properties> mDefinitions = new ConcurrentHashMap<String, Properties>();

  public Nucleus(File pConfigRoot) {
    mConfigRoot = pConfigRoot;
  }

  /** The Nucleus of this process, started on first use from the configured folder. */
  public static synchronized Nucleus getGlobalNucleus() {
    if (sGlobalNucleus == null) {
      sGlobalNucleus = new Nucleus(new File(System.getProperty(CONFIG_PATH_PROPERTY, "src/main/config")));
    }
    return sGlobalNucleus;
  }

  public static synchronized void setGlobalNucleus(Nucleus pNucleus) {
    sGlobalNucleus = pNucleus;
  }

  /** Resolves a global component. */
  public Object resolveName(String pPath) {
    return resolveName(pPath, null, null);
  }

  /** Resolves a component of any scope; a session or request component needs its session or request. */
  @SuppressWarnings("unchecked")
  public Object resolveName(String pPath, HttpSession pSession, ServletRequest pRequest) {
    String path = pPath.startsWith("dynamo:") ? pPath.substring("dynamo:".length()) : pPath;
    Properties definition = getDefinition(path);
    if (definition == null) {
      return null;
    }
    String scope = definition.getProperty("$scope", "global").trim();
    Map<String, Object> components;
    if ("session".equals(scope)) {
      if (pSession == null) {
        return null;
      }
      synchronized (pSession) {
        components = (Map<String, Object>) pSession.getAttribute(SESSION_SCOPE_ATTRIBUTE);
        if (components == null) {
          components = new ConcurrentHashMap<String, Object>();
          pSession.setAttribute(SESSION_SCOPE_ATTRIBUTE, components);
        }
      }
    } else if ("request".equals(scope)) {
      if (pRequest == null) {
        return null;
      }
      components = (Map<String, Object>) pRequest.getAttribute(REQUEST_SCOPE_ATTRIBUTE);
      if (components == null) {
        components = new ConcurrentHashMap<String, Object>();
        pRequest.setAttribute(REQUEST_SCOPE_ATTRIBUTE, components);
      }
    } else {
      components = mGlobalScope;
    }
    Object component = components.get(path);
    if (component != null) {
      return component;
    }
    synchronized (this) {
      component = components.get(path);
      if (component == null) {
        component = create(path, definition, components, pSession, pRequest);
      }
    }
    return component;
  }

  /** A new instance of the component as its configuration gives it, that no scope holds. */
  public Object createConfigured(String pPath, HttpSession pSession, ServletRequest pRequest) {
    return create(pPath, getDefinition(pPath), new ConcurrentHashMap<String, Object>(), pSession, pRequest);
  }

  private Properties getDefinition(String pPath) {
    Properties definition = mDefinitions.get(pPath);
    if (definition == null) {
      // Unlike ATG, whose configuration path layers several folders and merges the files of a
      // component found in more than one, this stub reads the single file under one folder.
      File file = new File(mConfigRoot, pPath + ".properties");
      if (!file.isFile()) {
        return null;
      }
      definition = new Properties();
      try (InputStream in = new FileInputStream(file)) {
        definition.load(in);
      } catch (IOException e) {
        LOG.log(Level.SEVERE, "Cannot read " + file, e);
        return null;
      }
      mDefinitions.put(pPath, definition);
    }
    return definition;
  }

  private Object create(String pPath, Properties pDefinition, Map<String, Object> pComponents,
                        HttpSession pSession, ServletRequest pRequest) {
    String className = pDefinition.getProperty("$class");
    if (className == null) {
      LOG.severe("No $class for component " + pPath);
      return null;
    }
    Object component;
    try {
      component = Class.forName(className.trim(), true, Thread.currentThread().getContextClassLoader())
          .getConstructor().newInstance();
      // Registered before its properties are set, so that two components may refer to each other.
      pComponents.put(pPath, component);
      if (component instanceof GenericService) {
        GenericService service = (GenericService) component;
        service.setName(pPath.substring(pPath.lastIndexOf('/') + 1));
        service.setAbsoluteName(pPath);
        service.setNucleus(this);
      }
      for (String name : pDefinition.stringPropertyNames()) {
        if (!name.startsWith("$")) {
          setProperty(component, pPath, name, pDefinition.getProperty(name).trim(), pSession, pRequest);
        }
      }
      if (component instanceof GenericService) {
        ((GenericService) component).doStartService();
      }
      if (component instanceof ServiceListener) {
        ((ServiceListener) component).startService(new ServiceEvent(this, pPath, component));
      }
      return component;
    } catch (Exception e) {
      pComponents.remove(pPath);
      LOG.log(Level.SEVERE, "Cannot start component " + pPath, e);
      return null;
    }
  }

  private void setProperty(Object pComponent, String pPath, String pName, String pValue,
                           HttpSession pSession, ServletRequest pRequest) throws Exception {
    String setterName = "set" + Character.toUpperCase(pName.charAt(0)) + pName.substring(1);
    Method setter = null;
    for (Method method : pComponent.getClass().getMethods()) {
      if (method.getName().equals(setterName) && method.getParameterTypes().length == 1
          && (setter == null || method.getParameterTypes()[0] == String.class)) {
        setter = method;
      }
    }
    if (setter == null) {
      throw new IllegalArgumentException("No property " + pName + " in component " + pPath);
    }
    setter.invoke(pComponent, convert(setter.getParameterTypes()[0], pValue, pPath, pSession, pRequest));
  }

  private Object convert(Class<?> pType, String pValue, String pPath, HttpSession pSession,
                         ServletRequest pRequest) {
    if (pType == String.class) {
      return pValue;
    } else if (pType == int.class || pType == Integer.class) {
      return Integer.valueOf(pValue);
    } else if (pType == long.class || pType == Long.class) {
      return Long.valueOf(pValue);
    } else if (pType == boolean.class || pType == Boolean.class) {
      return Boolean.valueOf(pValue);
    } else if (pType == double.class || pType == Double.class) {
      return Double.valueOf(pValue);
    } else if (pType.isArray()) {
      List<String> values = split(pValue);
      Object array = Array.newInstance(pType.getComponentType(), values.size());
      for (int i = 0; i < values.size(); i++) {
        Array.set(array, i, convert(pType.getComponentType(), values.get(i), pPath, pSession, pRequest));
      }
      return array;
    } else if (Collection.class.isAssignableFrom(pType)) {
      return split(pValue);
    } else if (Properties.class.isAssignableFrom(pType) || Map.class.isAssignableFrom(pType)) {
      Map<Object, Object> map = Properties.class.isAssignableFrom(pType)
          ? new Properties() : new LinkedHashMap<Object, Object>();
      for (String pair : split(pValue)) {
        int eq = pair.indexOf('=');
        map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
      }
      return map;
    } else if (pType == XMLFile.class) {
      return new XMLFile(pValue);
    } else if (pType.isEnum()) {
      return Enum.valueOf(pType.asSubclass(Enum.class), pValue);
    }
    String path = pValue;
    if (!path.startsWith("/")) {
      path = pPath.substring(0, pPath.lastIndexOf('/') + 1) + path;
    }
    Object component = resolveName(path, pSession, pRequest);
    if (component == null) {
      throw new IllegalArgumentException("Component " + path + " not found");
    }
    return component;
  }

  private static List<String> split(String pValue) {
    List<String> values = new ArrayList<String>();
    for (String value : pValue.split(",")) {
      if (value.trim().length() > 0) {
        values.add(value.trim());
      }
    }
    return values;
  }
}
