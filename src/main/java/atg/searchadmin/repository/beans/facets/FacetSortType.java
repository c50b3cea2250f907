package atg.searchadmin.repository.beans.facets;

import java.util.ArrayList;
import java.util.List;

/**
 * How the values of a facet are ordered. The string of a type is its stored form and the form's
 * value.
 */
public final class FacetSortType {

  private static final List<FacetSortType> sTypes = new ArrayList<FacetSortType>();

  private static final FacetSortType NUMERIC = new FacetSortType("numeric");
  private static final FacetSortType VALUE_COUNT = new FacetSortType("valueCount");
  private static final FacetSortType RANGE_ORDER = new FacetSortType("rangeOrder");
  private static final FacetSortType EXPLICIT_ORDER = new FacetSortType("explicitOrder");

  private final String mName;

  private FacetSortType(String pName) {
    mName = pName;
    sTypes.add(this);
  }

  public static FacetSortType getNumeric() {
    return NUMERIC;
  }

  public static FacetSortType getValueCount() {
    return VALUE_COUNT;
  }

  public static FacetSortType getRangeOrder() {
    return RANGE_ORDER;
  }

  public static FacetSortType getExplicitOrder() {
    return EXPLICIT_ORDER;
  }

  /**
   * @return the type whose string is pName, or null when there is none.
   */
  public static FacetSortType getType(String pName) {
    for (FacetSortType type : sTypes) {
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
