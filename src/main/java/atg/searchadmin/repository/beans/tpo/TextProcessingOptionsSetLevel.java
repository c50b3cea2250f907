package atg.searchadmin.repository.beans.tpo;

/**
 * The level a text processing options set applies at: the index of a project, a content set, or
 * the search analysis of a project (SAO). An enum-like class: compare instances with equals or ==.
 */
public final class TextProcessingOptionsSetLevel {

  private static final TextProcessingOptionsSetLevel INDEX = new TextProcessingOptionsSetLevel("index");
  private static final TextProcessingOptionsSetLevel CONTENT = new TextProcessingOptionsSetLevel("content");
  private static final TextProcessingOptionsSetLevel SAO = new TextProcessingOptionsSetLevel("sao");

  private final String mName;

  private TextProcessingOptionsSetLevel(String pName) {
    mName = pName;
  }

  public static TextProcessingOptionsSetLevel getIndex() {
    return INDEX;
  }

  public static TextProcessingOptionsSetLevel getContent() {
    return CONTENT;
  }

  public static TextProcessingOptionsSetLevel getSao() {
    return SAO;
  }

  @Override
  public String toString() {
    return mName;
  }
}
