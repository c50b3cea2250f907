// Host stand-in (sign-in service): a right that a user holds.
package atg.security;

public interface AccessRight {
  String getName();
}
