package atg.searchadmin.repository.beans.facets;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a facet set's tree: the facet set itself or one of its facets, with the facets under it
 * in their order.
 */
public abstract class BaseFacet {

  private String mId;
  private String mName;
  private final List<Facet> mChildFacets = new ArrayList<Facet>();

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }

  /**
   * @return the facets directly under this node, in their order; the list is the node's own.
   */
  public List<Facet> getChildFacets() {
    return mChildFacets;
  }

  /**
   * @return the kind of node, as the pages' item infos name it: "facetSet" or "facet".
   */
  public abstract String getBaseFacetType();
}
