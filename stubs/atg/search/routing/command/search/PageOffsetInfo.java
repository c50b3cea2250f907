// Search-engine stand-in: where the next page of a paged answer starts.
package atg.search.routing.command.search;

public class PageOffsetInfo {

  private final int mOffset;

  /**
   * @param pOffset - the number of matches before the next page.
   */
  public PageOffsetInfo(int pOffset) {
    mOffset = pOffset;
  }

  public int getOffset() {
    return mOffset;
  }
}
