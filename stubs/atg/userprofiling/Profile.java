// Host stand-in (sign-in service): the session's profile, an anonymous transient one until a user signs in.
package atg.userprofiling;

public class Profile {
  private String mRepositoryId = "anonymous";
  private boolean mTransient = true;

  public String getRepositoryId() { return mRepositoryId; }
  public void setRepositoryId(String pRepositoryId) { mRepositoryId = pRepositoryId; }
  public boolean isTransient() { return mTransient; }
  public void setTransient(boolean pTransient) { mTransient = pTransient; }
}
