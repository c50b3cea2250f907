// Host stand-in (application server): the name of a Nucleus component.
package atg.nucleus.naming;

public final class ComponentName {
  private final String mName;

  private ComponentName(String pName) {
    mName = pName;
  }

  public static ComponentName getComponentName(String pName) {
    return pName == null ? null : new ComponentName(pName);
  }

  public String getName() {
    return mName;
  }

  public String toString() {
    return mName;
  }
}
