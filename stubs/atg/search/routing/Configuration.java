// Search-engine stand-in: the routing system's defaults for the hosts of search environments.
package atg.search.routing;

/**
 * The values that a new host of a search environment starts with: the port range of its engines,
 * the directory of its index and the port of the launch service that starts the engines.
 */
public class Configuration {

  private int mDefaultSearchEngineStartPort;
  private int mDefaultSearchEngineEndPort;
  private String mDefaultRootIndexPath;
  private int mDefaultLaunchServicePort;

  public int getDefaultSearchEngineStartPort() {
    return mDefaultSearchEngineStartPort;
  }

  public void setDefaultSearchEngineStartPort(int pDefaultSearchEngineStartPort) {
    mDefaultSearchEngineStartPort = pDefaultSearchEngineStartPort;
  }

  public int getDefaultSearchEngineEndPort() {
    return mDefaultSearchEngineEndPort;
  }

  public void setDefaultSearchEngineEndPort(int pDefaultSearchEngineEndPort) {
    mDefaultSearchEngineEndPort = pDefaultSearchEngineEndPort;
  }

  public String getDefaultRootIndexPath() {
    return mDefaultRootIndexPath;
  }

  public void setDefaultRootIndexPath(String pDefaultRootIndexPath) {
    mDefaultRootIndexPath = pDefaultRootIndexPath;
  }

  public int getDefaultLaunchServicePort() {
    return mDefaultLaunchServicePort;
  }

  public void setDefaultLaunchServicePort(int pDefaultLaunchServicePort) {
    mDefaultLaunchServicePort = pDefaultLaunchServicePort;
  }
}
