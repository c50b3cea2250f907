/*
 * Builds an id-keyed lookup over the configured source type components when the service starts, so
 * pages can find a source type by node id.
 */
package atg.searchadmin.adminui.navigation;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

import java.util.HashMap;
import java.util.Map;

public class SourceTypesComponent extends GenericService {
  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/SourceTypesComponent.java#2 $$Change: 651448 $";
  
  private Map<String, SourceTypeComponent> mSourceTypesMap;
  
  public Map<String, SourceTypeComponent> getSourceTypesMap() {
    return mSourceTypesMap;
  }
  
  /**
   * Returns null for an id that no configured source type uses.
   */
  public SourceTypeComponent getSourceTypeById(String pNodeId) {
    return mSourceTypesMap.get(pNodeId);
  }
  
  private SourceTypeComponent[] mEnumerateSourceTypes;
  
  public SourceTypeComponent[] getEnumerateSourceTypes() {
    return mEnumerateSourceTypes;
  }
  
  public void setEnumerateSourceTypes (SourceTypeComponent[] pEnumerateSourceTypes) {
    mEnumerateSourceTypes = pEnumerateSourceTypes;
  }
  
  @Override
  public void doStartService () throws ServiceException {
    // The map is rebuilt on every start from enumerateSourceTypes, which must be set before then;
    // two types with the same id leave only the later one in the map.
    mSourceTypesMap = new HashMap<String, SourceTypeComponent>();
    for (int i = 0; i < getEnumerateSourceTypes ().length; i++) {
      SourceTypeComponent type = getEnumerateSourceTypes()[i];
      mSourceTypesMap.put (type.getId (), type);
    }
  }
}
