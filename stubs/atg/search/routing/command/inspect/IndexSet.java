// Search-engine stand-in: the search set inspection command (the documents of an index that match criteria, a page at a time).
package atg.search.routing.command.inspect;

import atg.search.routing.command.SearchEngineError;
import atg.search.routing.command.search.Meta;
import atg.search.routing.command.search.PageOffsetInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The request: the search environment whose current index is searched and the criteria that a
 * document must all meet: its words (terms, in its text, its property values or both, as the
 * content type says: "text", "meta" or "both"), property values, document sets (content sets), its
 * language, a part of its URL and its format. A null criterion is no criterion. The answer is the
 * page of the given size that starts at the page offset, or else at the page number.
 */
public class IndexSet {

  private String mSearchEnvironmentName;
  private final List<Term> mTerms = new ArrayList<Term>();
  private final List<Meta> mProperties = new ArrayList<Meta>();
  private final List<String> mDocsets = new ArrayList<String>();
  private String mLanguage;
  private String mContentType;
  private String mUrl;
  private String mDocFormat;
  private String mResultProperty;
  private int mPage;
  private int mPageSize;
  private PageOffsetInfo mPageOffsetInfo;

  public String getSearchEnvironmentName() {
    return mSearchEnvironmentName;
  }

  public void setSearchEnvironmentName(String pSearchEnvironmentName) {
    mSearchEnvironmentName = pSearchEnvironmentName;
  }

  /**
   * @param pAllForms - true to match the other forms of the word too (the word followed by an
   *          ending), false for the word itself; case is ignored.
   */
  public void addTerm(String pText, boolean pAllForms) {
    mTerms.add(new Term(pText, pAllForms));
  }

  public List<Term> getTerms() {
    return mTerms;
  }

  /**
   * @param pValue - the value the property must have, ignoring case; empty for any value.
   */
  public void addProperty(String pName, String pValue) {
    mProperties.add(new Meta(pName, pValue));
  }

  public List<Meta> getProperties() {
    return mProperties;
  }

  /**
   * @param pDocset - the name of a content set (logical partition), ignoring case.
   */
  public void addDocset(String pDocset) {
    mDocsets.add(pDocset);
  }

  public List<String> getDocsets() {
    return mDocsets;
  }

  public String getLanguage() {
    return mLanguage;
  }

  public void setLanguage(String pLanguage) {
    mLanguage = pLanguage;
  }

  public String getContentType() {
    return mContentType;
  }

  public void setContentType(String pContentType) {
    mContentType = pContentType;
  }

  public String getUrl() {
    return mUrl;
  }

  public void setUrl(String pUrl) {
    mUrl = pUrl;
  }

  public String getDocFormat() {
    return mDocFormat;
  }

  public void setDocFormat(String pDocFormat) {
    mDocFormat = pDocFormat;
  }

  /**
   * @return the property that each document of the answer carries as its meta; null for all.
   */
  public String getResultProperty() {
    return mResultProperty;
  }

  public void setResultProperty(String pResultProperty) {
    mResultProperty = pResultProperty;
  }

  public int getPage() {
    return mPage;
  }

  public void setPage(int pPage) {
    mPage = pPage;
  }

  public int getPageSize() {
    return mPageSize;
  }

  public void setPageSize(int pPageSize) {
    mPageSize = pPageSize;
  }

  public PageOffsetInfo getPageOffsetInfo() {
    return mPageOffsetInfo;
  }

  public void setPageOffsetInfo(PageOffsetInfo pPageOffsetInfo) {
    mPageOffsetInfo = pPageOffsetInfo;
  }

  /**
   * A word that a document must hold.
   */
  public static class Term {

    private final String mText;
    private final boolean mAllForms;

    public Term(String pText, boolean pAllForms) {
      mText = pText;
      mAllForms = pAllForms;
    }

    public String getText() {
      return mText;
    }

    public boolean isAllForms() {
      return mAllForms;
    }
  }

  /**
   * The answer: a page of the matching documents, their total, where the next page starts, and
   * the errors of a search that could not run.
   */
  public static class Response {

    private final List<IndexSetNode> mNodes;
    private final int mTotal;
    private final PageOffsetInfo mPageOffsetInfo;
    private final List<SearchEngineError> mErrors;

    public Response(List<IndexSetNode> pNodes, int pTotal, PageOffsetInfo pPageOffsetInfo, List<SearchEngineError> pErrors) {
      mNodes = pNodes;
      mTotal = pTotal;
      mPageOffsetInfo = pPageOffsetInfo;
      mErrors = pErrors;
    }

    public Collection<IndexSetNode> getNodes() {
      return mNodes;
    }

    public int getTotal() {
      return mTotal;
    }

    public PageOffsetInfo getPageOffsetInfo() {
      return mPageOffsetInfo;
    }

    public List<SearchEngineError> getErrors() {
      return mErrors;
    }
  }
}
