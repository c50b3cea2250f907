/*
 * Nucleus service whose static helpers let JSP tag handlers reach other components. getInstance
 * finds the registered TagManager through NucleusComponents.lookup and rethrows a NamingException
 * as the unchecked ContainerRuntimeException. Every other getter routes through resolveName, which
 * turns the page's servlet request into a DynamoHttpServletRequest and resolves one fixed Nucleus
 * path on it, then casts the result to the expected component type.
 */
package atg.searchadmin.adminui.util;

import atg.core.exception.ContainerRuntimeException;
import atg.nucleus.GenericService;
import atg.searchadmin.adminui.navigation.CustomizationTypeComponent;
import atg.searchadmin.adminui.sort.ComparatorFactory;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.nucleus.NucleusComponents;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import javax.naming.NamingException;
import javax.servlet.jsp.PageContext;

/**
 * Utility class for Tag Handler
 * 
 *
 */
public class TagManager extends GenericService {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/TagManager.java#2 $$Change: 651448 $";

  //-------------------------------------
  //Constants
  //-------------------------------------
  protected static final String NUCLEUS_PATH = "dynamo:/atg/searchadmin/adminui/util/TagManager";
  
  /**
   * Unlike NUCLEUS_PATH these are plain Nucleus paths with no dynamo: prefix, since they are
   * passed to the request's resolveName and not to the naming lookup used in getInstance.
   */
  private static final String MESSAGES_RESOURCES_NUCLEUS_PATH = "/atg/searchadmin/adminui/validator/Messages";
  private static final String PATH_CUSTOMIZATION_TYPE_COMPONENT = "/atg/searchadmin/adminui/navigation/CustomizationTypeComponent";
  private static final String ACTIVE_SEARCH_PROJECT_BEAN_PATH = "/atg/searchadmin/workbenchui/beans/ActiveSearchProject";
  private static final String COMPARATOR_FACTORY_PATH = "/atg/searchadmin/adminui/sort/ComparatorFactory";

  //-------------------------------------
  //Static methods
  //-------------------------------------
  public static TagManager getInstance() {
    
    try {
      return (TagManager) NucleusComponents.lookup( NUCLEUS_PATH );
    } catch ( NamingException e ) {
      // The NamingException is not chained as a cause; only the looked-up path appears in the
      // message.
      throw new ContainerRuntimeException( "Unable to lookup "+NUCLEUS_PATH );
    }
  }
  
  public static Object resolveName(
                                          PageContext pContext,
                                          String pName ) {

    DynamoHttpServletRequest req = ServletUtil.getDynamoRequest( pContext.getRequest() );
    // When no Dynamo request is found this returns null instead of throwing, so each getter below
    // can return null and its callers have to allow for that.
    return req == null ? null : req.resolveName( pName );
  }

  /** Utility method to get Messages reference */
  public static Messages getMessages( PageContext pageContext ) {
    // A null result casts to null, but an object of another type registered at this path makes the
    // cast throw ClassCastException.
    return (Messages) resolveName( pageContext, MESSAGES_RESOURCES_NUCLEUS_PATH );
  }

  /** Utility method to get CustomizationTypeComponent reference */
  public static CustomizationTypeComponent getCustomizationTypeComponent( PageContext pageContext ) {
    return (CustomizationTypeComponent) resolveName( pageContext, PATH_CUSTOMIZATION_TYPE_COMPONENT );
  }

  /** Utility method to get ActiveSearchProject reference */
  public static ActiveSearchProject getActiveSearchProjectBean( PageContext pageContext ) {
    return (ActiveSearchProject) resolveName( pageContext, ACTIVE_SEARCH_PROJECT_BEAN_PATH );
  }

  /** Utility method to get ComparatorFactory reference */
  public static ComparatorFactory getComparatorFactory( PageContext pageContext ) {
    return (ComparatorFactory) resolveName( pageContext, COMPARATOR_FACTORY_PATH );
  }
}
