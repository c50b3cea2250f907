// Search-engine stand-in: a document in the answer to a search set inspection.
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.Meta;

import java.util.List;

public class IndexSetNode {

  private final String mUrl;
  private final List<Meta> mMeta;

  public IndexSetNode(String pUrl, List<Meta> pMeta) {
    mUrl = pUrl;
    mMeta = pMeta;
  }

  public String getUrl() {
    return mUrl;
  }

  public List<Meta> getMeta() {
    return mMeta;
  }
}
