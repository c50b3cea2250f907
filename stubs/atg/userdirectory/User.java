// Host stand-in (sign-in service): a user of the UserDirectory and the rights it holds.
package atg.userdirectory;

import atg.security.AccessRight;

import java.util.Collection;

public class User {
  private final String mPrimaryKey;
  private final Collection<AccessRight> mAccessRights;

  public User(String pPrimaryKey, Collection<AccessRight> pAccessRights) {
    mPrimaryKey = pPrimaryKey;
    mAccessRights = pAccessRights;
  }

  public String getPrimaryKey() {
    return mPrimaryKey;
  }

  public Collection<AccessRight> getAccessRights() {
    return mAccessRights;
  }
}
