package atg.searchadmin.adapter.base;

import atg.repository.search.routing.beans.IndexedDocument;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The adapter of a file system content source: it reads the files under the source's base path.
 * A content source names its adapter class in its extra configuration ("$class"), which holds the
 * adapter's settings: the base path, the encoding, the document type of each file extension, of
 * files without an extension and of other extensions ("suppress" leaves them out), and the
 * extensions and file name patterns ('*' for any text) that are left out.
 */
public class FileAdapter {

  private static final String SUPPRESS = "suppress";
  private static final String HTML = "html";
  private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private final Properties mConfiguration;

  /**
   * @param pConfiguration - the extra configuration of the content source.
   */
  public FileAdapter(Properties pConfiguration) {
    mConfiguration = pConfiguration;
  }

  /**
   * @return the files under the base path that are read, in path order.
   * @throws IOException if the base path is not a readable folder.
   */
  public List<File> listFiles() throws IOException {
    File base = new File(mConfiguration.getProperty("BaseFilePath", ""));
    if (!base.isDirectory()) {
      throw new IOException("Base path " + base + " is not a folder");
    }
    List<File> files = new ArrayList<File>();
    collect(base, files);
    return files;
  }

  /**
   * @return the document type that the file is read as, or null when the file is left out.
   */
  public String getDocType(File pFile) {
    String name = pFile.getName();
    for (String pattern : list("SuppressedFilesMapping")) {
      if (name.toLowerCase().matches(pattern.replace(".", "\\.").replace("*", ".*"))) {
        return null;
      }
    }
    int dot = name.lastIndexOf('.');
    String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    if (list("SuppressedExtensionsMapping").contains(extension)) {
      return null;
    }
    String type;
    if (extension.length() == 0) {
      type = mConfiguration.getProperty("BlankExtensionsMapping");
    } else {
      type = null;
      for (String entry : mConfiguration.getProperty("ExtensionToDocTypes", "").split(",")) {
        if (entry.trim().toLowerCase().startsWith(extension + "=")) {
          type = entry.trim().substring(extension.length() + 1);
        }
      }
      if (type == null) {
        type = mConfiguration.getProperty("UnspecifiedExtensionsMapping");
      }
    }
    return type == null || type.trim().length() == 0 || SUPPRESS.equals(type.trim()) ? null : type.trim();
  }

  /**
   * Reads a file as a document of the language: an html file's text is its text without tags, its
   * title that of its title element.
   *
   * @throws IOException if the file cannot be read.
   */
  public IndexedDocument read(File pFile, String pLanguage) throws IOException {
    String encoding = mConfiguration.getProperty("charSet");
    Charset charset = encoding == null || encoding.trim().length() == 0 ? Charset.defaultCharset() : Charset.forName(encoding.trim());
    IndexedDocument document = new IndexedDocument();
    document.setUrl(pFile.toURI().toString());
    String text = new String(Files.readAllBytes(pFile.toPath()), charset);
    document.setFormat(getDocType(pFile));
    boolean html = HTML.equals(document.getFormat());
    Matcher title = TITLE.matcher(text);
    document.setText(html ? text.replaceAll("(\\s*<[^>]*>)+\\s*", " ").trim() : text);
    document.setLanguage(pLanguage);
    document.getProperties().put("title", html && title.find() ? title.group(1).trim() : pFile.getName());
    document.getProperties().put("size", String.valueOf(pFile.length()));
    document.getProperties().put("lastModified", String.valueOf(pFile.lastModified()));
    return document;
  }

  private void collect(File pFolder, List<File> pFiles) {
    File[] children = pFolder.listFiles();
    if (children == null) {
      return;
    }
    Arrays.sort(children);
    for (File child : children) {
      if (child.isDirectory()) {
        collect(child, pFiles);
      } else if (getDocType(child) != null) {
        pFiles.add(child);
      }
    }
  }

  private List<String> list(String pKey) {
    List<String> values = new ArrayList<String>();
    for (String value : mConfiguration.getProperty(pKey, "").split(",")) {
      if (value.trim().length() > 0) {
        values.add(value.trim().toLowerCase());
      }
    }
    return values;
  }
}
