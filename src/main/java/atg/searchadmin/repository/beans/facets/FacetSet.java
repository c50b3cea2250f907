/*
 * Holds a facet set's description, last-modified date and mappings, and reports its base facet
 * type as the fixed string facetSet. The mappings list starts empty and getMappings hands out that
 * same list, so edits made through it change the set.
 */
package atg.searchadmin.repository.beans.facets;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A facet set: the facets that refine the results of searches.
 */
public class FacetSet extends BaseFacet {

  private String mDescription;
  private Date mLastModified;
  /**
   * Starts empty so getMappings returns a list before any setter runs; setMappings replaces the
   * list outright and keeps the given one, null included.
   */
  private List<FacetSetMapping> mMappings = new ArrayList<FacetSetMapping>();

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String pDescription) {
    mDescription = pDescription;
  }

  public Date getLastModified() {
    return mLastModified;
  }

  public void setLastModified(Date pLastModified) {
    mLastModified = pLastModified;
  }

  public List<FacetSetMapping> getMappings() {
    return mMappings;
  }

  public void setMappings(List<FacetSetMapping> pMappings) {
    mMappings = pMappings;
  }

  @Override
  public String getBaseFacetType() {
    return "facetSet";
  }
}
