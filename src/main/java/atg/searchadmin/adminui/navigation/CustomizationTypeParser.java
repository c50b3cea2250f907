/*
 * SAX handler that turns each customizationType element into a CustomizationTypeNode, copying its
 * attributes by name, and ignores all other elements. As it goes, it builds an id-keyed map of all
 * nodes and a list of those with a select page. The caller reads both through the getters after
 * parsing ends.
 */
package atg.searchadmin.adminui.navigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
   Parses customization type definitions from "customizationType" elements.
 */
public class CustomizationTypeParser extends DefaultHandler
{

  /** Class version string. */
  public static final String
    CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/CustomizationTypeParser.java#2 $$Change: 651448 $";
  private static final String CUSTOMIZATION_TYPE = "customizationType";
  private  List<CustomizationTypeNode> mEnumerateCustomizationTypes = new ArrayList<CustomizationTypeNode>();
  private  Map<String, CustomizationTypeNode> mCustomizationTypesMap = new HashMap<String,CustomizationTypeNode>();

  public List<CustomizationTypeNode> getEnumerateCustomizationTypes() {
    return mEnumerateCustomizationTypes;
  }
  
  public Map<String, CustomizationTypeNode> getCustomizationTypesMap() {
    return mCustomizationTypesMap;
  }

  @Override
    public void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes)
    throws SAXException {
    // Matches on the qualified name, so a namespace-prefixed element such as ns:customizationType
    // is not picked up. Absent attributes become null values on the node.
    if (pQName.equals(CUSTOMIZATION_TYPE)) {
      CustomizationTypeNode customizationTypeNode = new CustomizationTypeNode();
      customizationTypeNode.setId(pAttributes.getValue("id"));
      customizationTypeNode.setCustomizationTypeEnumName(pAttributes.getValue("customizationTypeEnumName"));
      customizationTypeNode.setIcon(pAttributes.getValue("icon"));
      customizationTypeNode.setSelectPage(pAttributes.getValue("selectPage"));
      customizationTypeNode.setNewItemPage(pAttributes.getValue("newItemPage"));
      customizationTypeNode.setEditItemPage(pAttributes.getValue("editItemPage"));
      // A repeated id replaces the earlier node in the map, but the earlier node stays in the list
      // if it had a select page.
      mCustomizationTypesMap.put(customizationTypeNode.getId(), customizationTypeNode);
      if (customizationTypeNode.getSelectPage() != null) {
        mEnumerateCustomizationTypes.add(customizationTypeNode);
      }
    }
  }

}
