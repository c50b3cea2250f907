package atg.searchadmin.repository.beans.dictionary;

/**
 * The kinds of nodes that hold terms. The string of a kind is the type of its node in the
 * navigation tree.
 */
public final class TermParentNodeNodeType {

  private static final TermParentNodeNodeType TERM_DICTIONARY = new TermParentNodeNodeType("termDictionary");
  private static final TermParentNodeNodeType TERM = new TermParentNodeNodeType("term");

  private final String mName;

  private TermParentNodeNodeType(String pName) {
    mName = pName;
  }

  public static TermParentNodeNodeType getTermDictionary() {
    return TERM_DICTIONARY;
  }

  public static TermParentNodeNodeType getTerm() {
    return TERM;
  }

  @Override
  public String toString() {
    return mName;
  }
}
