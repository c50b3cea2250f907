// Search-engine stand-in: the case of the letters of a term as it was written.
package atg.search.routing.command.search;

/**
 * NONE for a term without letters.
 */
public enum Case {
  NONE, LOWER, UPPER, MIXED
}
