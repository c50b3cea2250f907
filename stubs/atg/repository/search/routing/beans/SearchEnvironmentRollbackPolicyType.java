// Search-engine stand-in: what an environment does when deploying an index to some of its engines fails.
package atg.repository.search.routing.beans;

public final class SearchEnvironmentRollbackPolicyType {

  private static final SearchEnvironmentRollbackPolicyType LENIENT = new SearchEnvironmentRollbackPolicyType("lenient");
  private static final SearchEnvironmentRollbackPolicyType STRICT = new SearchEnvironmentRollbackPolicyType("strict");

  private final String mName;

  private SearchEnvironmentRollbackPolicyType(String pName) {
    mName = pName;
  }

  /** @return the policy that keeps the new index on the engines that took it. */
  public static SearchEnvironmentRollbackPolicyType getLenient() {
    return LENIENT;
  }

  /** @return the policy that puts the previous index back on every engine. */
  public static SearchEnvironmentRollbackPolicyType getStrict() {
    return STRICT;
  }

  @Override
  public String toString() {
    return mName;
  }
}
