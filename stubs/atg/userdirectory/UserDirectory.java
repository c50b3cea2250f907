// Host stand-in (sign-in service): the directory of the profiles' users. Every profile id is a
// user; the ones that may sign in and the rights they hold come from configuration: passwords
// (login=password,...) and accessRights (login=right|right,...).
package atg.userdirectory;

import atg.security.AccessRight;
import atg.security.GenericAccessRight;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UserDirectory {
  private Map<String, String> mPasswords = new HashMap<String, String>();
  private Map<String, String> mAccessRights = new HashMap<String, String>();

  public Map<String, String> getPasswords() { return mPasswords; }
  public void setPasswords(Map<String, String> pPasswords) { mPasswords = pPasswords; }
  public Map<String, String> getAccessRights() { return mAccessRights; }
  public void setAccessRights(Map<String, String> pAccessRights) { mAccessRights = pAccessRights; }

  /** The user of a profile id, with the rights configured for it (none for an anonymous profile). */
  public User findUserByPrimaryKey(String pLogin) {
    if (pLogin == null) {
      return null;
    }
    Collection<AccessRight> rights = new ArrayList<AccessRight>();
    String names = mAccessRights.get(pLogin);
    if (names != null) {
      for (String name : names.split("\\|")) {
        rights.add(new GenericAccessRight(name.trim()));
      }
    }
    return new User(pLogin, rights);
  }

  /** The user of that login when the password is its own, else null. */
  public User authenticate(String pLogin, String pPassword) {
    return pLogin != null && pPassword != null && pPassword.equals(mPasswords.get(pLogin))
        ? findUserByPrimaryKey(pLogin) : null;
  }
}
