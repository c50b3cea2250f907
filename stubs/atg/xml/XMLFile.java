// Host stand-in (application server): an XML file named in a component's configuration by its
// class-path resource path (e.g. /atg/searchadmin/adminui/navigation/navigation.xml).
package atg.xml;

import java.io.InputStream;

public class XMLFile {
  private final String mPath;

  public XMLFile(String pPath) {
    mPath = pPath;
  }

  public String getPath() {
    return mPath;
  }

  public InputStream getAsStream() throws XMLFileException {
    InputStream in = XMLFile.class.getResourceAsStream(mPath.startsWith("/") ? mPath : "/" + mPath);
    if (in == null) {
      throw new XMLFileException("XML file not found: " + mPath);
    }
    return in;
  }

  /** The options change nothing here: the file is always read from the class path. */
  public InputStream getAsStream(XMLFileOptions pOptions) throws XMLFileException {
    return getAsStream();
  }

  public String toString() {
    return mPath;
  }

  public static class XMLFileOptions {
    private boolean mUseClassLoaderURL;

    public boolean isUseClassLoaderURL() { return mUseClassLoaderURL; }
    public void setUseClassLoaderURL(boolean pUseClassLoaderURL) { mUseClassLoaderURL = pUseClassLoaderURL; }
  }
}
