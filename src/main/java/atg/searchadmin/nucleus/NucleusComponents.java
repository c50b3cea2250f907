package atg.searchadmin.nucleus;

import atg.nucleus.Nucleus;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * Looks up Nucleus components by path. A path may also be written as a JNDI-style name with the
 * "dynamo:" prefix, for example "dynamo:/atg/searchadmin/adminui/util/TagManager".
 */
public class NucleusComponents {

  /** The prefix of a JNDI-style component name. */
  private static final String DYNAMO_PREFIX = "dynamo:"; //$NON-NLS-1$

  /**
   * Resolves a Nucleus component. The name is resolved through the current request, so request
   * and session scoped components are found too. Without a current request it is resolved through
   * the global Nucleus.
   *
   * @param pName - the component path, with or without the "dynamo:" prefix.
   * @return the component, never null.
   * @throws NamingException if no component can be resolved under the name.
   */
  public static Object lookup(String pName) throws NamingException {
    if (pName == null) {
      throw new NameNotFoundException("null"); //$NON-NLS-1$
    }
    String path = pName;
    if (path.startsWith(DYNAMO_PREFIX)) {
      path = path.substring(DYNAMO_PREFIX.length());
    }

    Object component = null;
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request != null) {
      component = request.resolveName(path);
    } else {
      Nucleus nucleus = Nucleus.getGlobalNucleus();
      if (nucleus != null) {
        component = nucleus.resolveName(path);
      }
    }

    if (component == null) {
      throw new NameNotFoundException(pName);
    }
    return component;
  }
}
