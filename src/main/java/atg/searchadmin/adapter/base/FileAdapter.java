package atg.searchadmin.adapter.base;

/**
 * The adapter of a file system content source: it reads the files under the source's base path.
 * A content source names its adapter class in its extra configuration ("$class").
 */
public class FileAdapter {
}
