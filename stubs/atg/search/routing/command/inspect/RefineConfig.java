// Search-engine stand-in: the refine configuration inspection command (a facet set configuration that an index holds).
package atg.search.routing.command.inspect;

/**
 * The request: the name of the refine configuration (the facet set) to read from the index.
 */
public class RefineConfig {

  private String mName;

  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }

  /**
   * The answer: the XML of the refine configuration, without an XML declaration.
   */
  public static class Response {

    private final String mRefineConfigXml;

    public Response(String pRefineConfigXml) {
      mRefineConfigXml = pRefineConfigXml;
    }

    public String getRefineConfigXml() {
      return mRefineConfigXml;
    }
  }
}
