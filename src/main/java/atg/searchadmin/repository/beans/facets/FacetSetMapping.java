package atg.searchadmin.repository.beans.facets;

/**
 * One mapping of a facet set.
 */
public class FacetSetMapping {

  private final String mMapping;

  public FacetSetMapping(String pMapping) {
    mMapping = pMapping;
  }

  public String getMapping() {
    return mMapping;
  }
}
