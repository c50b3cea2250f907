// Search-engine stand-in: the kinds of search environments (what an environment's index is used for).
package atg.repository.search.routing.beans;

public final class SearchEnvironmentEnvType {

  private static final SearchEnvironmentEnvType INDEXING = new SearchEnvironmentEnvType("indexing");
  private static final SearchEnvironmentEnvType STAGING = new SearchEnvironmentEnvType("staging");
  private static final SearchEnvironmentEnvType PRODUCTION = new SearchEnvironmentEnvType("production");
  private static final SearchEnvironmentEnvType WORKBENCH = new SearchEnvironmentEnvType("workbench");

  private final String mName;

  private SearchEnvironmentEnvType(String pName) {
    mName = pName;
  }

  /** @return the type of the environment that builds an index. */
  public static SearchEnvironmentEnvType getIndexing() {
    return INDEXING;
  }

  /** @return the type of an environment where an index is tried before it is used. */
  public static SearchEnvironmentEnvType getStaging() {
    return STAGING;
  }

  /** @return the type of an environment that serves the queries of a site. */
  public static SearchEnvironmentEnvType getProduction() {
    return PRODUCTION;
  }

  /** @return the type of the environment that the workbench tries customizations on. */
  public static SearchEnvironmentEnvType getWorkbench() {
    return WORKBENCH;
  }

  @Override
  public String toString() {
    return mName;
  }
}
