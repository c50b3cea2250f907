// Search-engine stand-in: the search client context of a user (a component that commands are run through).
package atg.search.formhandlers;

/**
 * Passed along with inspection commands. The stand-in routing system runs commands in process, so
 * the context carries nothing yet.
 */
public class SearchContext {
}
