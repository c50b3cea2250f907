// Search-engine stand-in: the answer of an engine to a search or inspection command; each command has its own kind.
package atg.search.routing.command.search;

public abstract class SearchResponse {
}
