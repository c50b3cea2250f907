package atg.searchadmin.adapter.content.impl;

/**
 * The adapter of a repository content source: it reads the items that a repository's indexing
 * output configuration names. A content source names its adapter class in its extra configuration
 * ("$class").
 */
public class RepositoryAdapter {
}
