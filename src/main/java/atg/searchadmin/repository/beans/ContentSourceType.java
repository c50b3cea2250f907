package atg.searchadmin.repository.beans;

/**
 * An enum-like class: the type of the content items of a content source. Structured items are
 * records of properties; unstructured items are documents of text.
 */
public final class ContentSourceType {

  private static final ContentSourceType STRUCTURED = new ContentSourceType("structured");
  private static final ContentSourceType UNSTRUCTURED = new ContentSourceType("unstructured");

  private final String mName;

  private ContentSourceType(String pName) {
    mName = pName;
  }

  public static ContentSourceType getStructured() {
    return STRUCTURED;
  }

  public static ContentSourceType getUnstructured() {
    return UNSTRUCTURED;
  }

  @Override
  public String toString() {
    return mName;
  }
}
