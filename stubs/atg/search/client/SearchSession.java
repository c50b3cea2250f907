// Search-engine stand-in: a session of the search client, that the requests of a user share.
package atg.search.client;

public class SearchSession {
}
