package atg.searchadmin.repository.beans;

/**
 * A search project: a named unit of content and customizations that is indexed and searched.
 */
public class SearchProject {

  private String mId;
  private String mName;
  private String mDescription;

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
}
