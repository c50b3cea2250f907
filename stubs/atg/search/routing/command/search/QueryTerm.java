// Search-engine stand-in: a term of an analysed text or query.
package atg.search.routing.command.search;

public class QueryTerm {

  private final String mText;
  private final String mStem;
  private final TermOp mOp;
  private final String mQuote;
  private final Case mCase;

  /**
   * @param pQuote - "begin", "middle" or "end" for a term of a quoted phrase, "single" for a quoted
   *          word, else null.
   */
  public QueryTerm(String pText, String pStem, TermOp pOp, String pQuote, Case pCase) {
    mText = pText;
    mStem = pStem;
    mOp = pOp;
    mQuote = pQuote;
    mCase = pCase;
  }

  public String getText() {
    return mText;
  }

  /**
   * @return the term as it is looked for: in lower case, and reduced to its stem when stemming is on.
   */
  public String getStem() {
    return mStem;
  }

  public TermOp getOp() {
    return mOp;
  }

  public String getQuote() {
    return mQuote;
  }

  public Case getCase() {
    return mCase;
  }
}
