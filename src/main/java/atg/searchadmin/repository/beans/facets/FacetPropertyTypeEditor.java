package atg.searchadmin.repository.beans.facets;

import java.beans.PropertyEditorSupport;

/**
 * Edits a FacetPropertyType as its string; the tags are the strings of all types.
 */
public class FacetPropertyTypeEditor extends PropertyEditorSupport {

  @Override
  public String[] getTags() {
    String[] tags = new String[FacetPropertyType.getTypes().size()];
    for (int i = 0; i < tags.length; i++) {
      tags[i] = FacetPropertyType.getTypes().get(i).toString();
    }
    return tags;
  }

  /**
   * Sets the type whose string is the text, or null when there is none.
   */
  @Override
  public void setAsText(String pText) {
    setValue(FacetPropertyType.getType(pText));
  }
}
