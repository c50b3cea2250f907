package atg.searchadmin.core;

/**
 * Thrown when a synchronization task is asked to run while another task of its project runs; the
 * task is queued instead.
 */
public class ProjectBusyException extends Exception {

  private static final long serialVersionUID = 1L;

  public ProjectBusyException(String pMessage) {
    super(pMessage);
  }
}
