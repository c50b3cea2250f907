// Host stand-in (application server): the event that starts a ServiceListener component.
package atg.nucleus;

public class ServiceEvent {
  private final Nucleus mNucleus;
  private final String mServiceName;
  private final Object mService;

  public ServiceEvent(Nucleus pNucleus, String pServiceName, Object pService) {
    mNucleus = pNucleus;
    mServiceName = pServiceName;
    mService = pService;
  }

  public Nucleus getNucleus() { return mNucleus; }
  public String getServiceName() { return mServiceName; }
  public Object getService() { return mService; }
}
