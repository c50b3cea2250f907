// Host stand-in (sign-in service): an access right known by its name.
package atg.security;

public class GenericAccessRight implements AccessRight {
  private final String mName;

  public GenericAccessRight(String pName) {
    mName = pName;
  }

  public String getName() {
    return mName;
  }

  public boolean equals(Object pOther) {
    return pOther instanceof AccessRight && String.valueOf(mName).equals(((AccessRight) pOther).getName());
  }

  public int hashCode() {
    return String.valueOf(mName).hashCode();
  }
}
