package atg.searchadmin.repository.beans.facets;

import java.util.ArrayList;
import java.util.List;

/**
 * How a facet offers its values: one value at a time, or ranges that are computed (dynamic), of a
 * fixed number and size, or given by their points (specified). The string of a type is its stored
 * form.
 */
public final class FacetSelectionType {

  private static final List<FacetSelectionType> sTypes = new ArrayList<FacetSelectionType>();

  private static final FacetSelectionType ONE_SELECTION = new FacetSelectionType("oneSelection");
  private static final FacetSelectionType DYNAMIC_RANGE_SELECTION = new FacetSelectionType("dynamicRangeSelection");
  private static final FacetSelectionType FIXED_RANGE_SELECTION = new FacetSelectionType("fixedRangeSelection");
  private static final FacetSelectionType SPECIFIED_RANGE_SELECTION = new FacetSelectionType("specifiedRangeSelection");

  private final String mName;

  private FacetSelectionType(String pName) {
    mName = pName;
    sTypes.add(this);
  }

  public static FacetSelectionType getOneSelection() {
    return ONE_SELECTION;
  }

  public static FacetSelectionType getDynamicRangeSelection() {
    return DYNAMIC_RANGE_SELECTION;
  }

  public static FacetSelectionType getFixedRangeSelection() {
    return FIXED_RANGE_SELECTION;
  }

  public static FacetSelectionType getSpecifiedRangeSelection() {
    return SPECIFIED_RANGE_SELECTION;
  }

  /**
   * @return the type whose string is pName, or null when there is none.
   */
  public static FacetSelectionType getType(String pName) {
    for (FacetSelectionType type : sTypes) {
      if (type.mName.equals(pName)) {
        return type;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return mName;
  }
}
