package atg.searchadmin.repository.beans.facets;

import java.util.ArrayList;
import java.util.List;

/**
 * The types of the document properties that facets are made from. The string of a type is its
 * stored form and the tag that FacetPropertyTypeEditor offers.
 */
public final class FacetPropertyType {

  private static final List<FacetPropertyType> sTypes = new ArrayList<FacetPropertyType>();

  private static final FacetPropertyType STRING = new FacetPropertyType("string");
  private static final FacetPropertyType INTEGER = new FacetPropertyType("integer");
  private static final FacetPropertyType FLOAT = new FacetPropertyType("float");
  private static final FacetPropertyType DATE = new FacetPropertyType("date");
  private static final FacetPropertyType BOOLEAN = new FacetPropertyType("boolean");

  private final String mName;

  private FacetPropertyType(String pName) {
    mName = pName;
    sTypes.add(this);
  }

  public static FacetPropertyType getInteger() {
    return INTEGER;
  }

  public static FacetPropertyType getFloat() {
    return FLOAT;
  }

  public static FacetPropertyType getDate() {
    return DATE;
  }

  public static FacetPropertyType getBoolean() {
    return BOOLEAN;
  }

  /**
   * @return the type whose string is pName, or null when there is none.
   */
  public static FacetPropertyType getType(String pName) {
    for (FacetPropertyType type : sTypes) {
      if (type.mName.equals(pName)) {
        return type;
      }
    }
    return null;
  }

  /**
   * @return all types, the text type first.
   */
  static List<FacetPropertyType> getTypes() {
    return sTypes;
  }

  @Override
  public String toString() {
    return mName;
  }
}
