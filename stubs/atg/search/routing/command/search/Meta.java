// Search-engine stand-in: a property (meta) of a document in a search answer.
package atg.search.routing.command.search;

public class Meta {

  private final String mName;
  private final String mContent;

  public Meta(String pName, String pContent) {
    mName = pName;
    mContent = pContent;
  }

  public String getName() {
    return mName;
  }

  public String getContent() {
    return mContent;
  }
}
