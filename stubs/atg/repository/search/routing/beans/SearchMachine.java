// Search-engine stand-in: a machine that search engines run on, with the ports and the launch service that start them.
package atg.repository.search.routing.beans;

public class SearchMachine {

  private String mHostname;
  private int mCpuCount;
  private String mOsName;
  private String mOsArchitecture;
  private String mOsVersion;
  private int mStartPort;
  private int mEndPort;
  private String mLaunchServiceName;
  private String mLaunchServiceProtocol;
  private int mLaunchServicePort;
  private boolean mHasLaunchServicePort;

  /**
   * @return the name that the machine reports for itself.
   */
  public String getHostname() {
    return mHostname;
  }

  public void setHostname(String pHostname) {
    mHostname = pHostname;
  }

  public int getCpuCount() {
    return mCpuCount;
  }

  public void setCpuCount(int pCpuCount) {
    mCpuCount = pCpuCount;
  }

  public String getOsName() {
    return mOsName;
  }

  public void setOsName(String pOsName) {
    mOsName = pOsName;
  }

  public String getOsArchitecture() {
    return mOsArchitecture;
  }

  public void setOsArchitecture(String pOsArchitecture) {
    mOsArchitecture = pOsArchitecture;
  }

  public String getOsVersion() {
    return mOsVersion;
  }

  public void setOsVersion(String pOsVersion) {
    mOsVersion = pOsVersion;
  }

  /**
   * @return the first port of the range that the machine's engines listen on.
   */
  public int getStartPort() {
    return mStartPort;
  }

  public void setStartPort(int pStartPort) {
    mStartPort = pStartPort;
  }

  /**
   * @return the last port of the range that the machine's engines listen on.
   */
  public int getEndPort() {
    return mEndPort;
  }

  public void setEndPort(int pEndPort) {
    mEndPort = pEndPort;
  }

  public String getLaunchServiceName() {
    return mLaunchServiceName;
  }

  public void setLaunchServiceName(String pLaunchServiceName) {
    mLaunchServiceName = pLaunchServiceName;
  }

  public String getLaunchServiceProtocol() {
    return mLaunchServiceProtocol;
  }

  public void setLaunchServiceProtocol(String pLaunchServiceProtocol) {
    mLaunchServiceProtocol = pLaunchServiceProtocol;
  }

  public int getLaunchServicePort() {
    return mLaunchServicePort;
  }

  public void setLaunchServicePort(int pLaunchServicePort) {
    mLaunchServicePort = pLaunchServicePort;
  }

  public void setHasLaunchServicePort(boolean pHasLaunchServicePort) {
    mHasLaunchServicePort = pHasLaunchServicePort;
  }
}
