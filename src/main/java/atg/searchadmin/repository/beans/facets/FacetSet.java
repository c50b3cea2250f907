package atg.searchadmin.repository.beans.facets;

import java.util.Date;

/**
 * A facet set: the facets that refine the results of searches.
 */
public class FacetSet {

  private String mId;
  private String mName;
  private String mDescription;
  private Date mLastModified;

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
}
