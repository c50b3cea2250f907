// Host stand-in (application server): a component that the Nucleus starts and stops.
package atg.nucleus;

public interface ServiceListener {
  void startService(ServiceEvent pEvent) throws ServiceException;

  void stopService() throws ServiceException;
}
