// Host stand-in (application server): finds an XML file's external entities on the class path,
// by the file name of their system id; others are left to the parser.
package atg.xml;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XMLFileEntityResolver implements EntityResolver {
  public InputSource resolveEntity(String pPublicId, String pSystemId) {
    if (pSystemId == null) {
      return null;
    }
    InputStream in = XMLFileEntityResolver.class.getResourceAsStream("/" + pSystemId.substring(pSystemId.lastIndexOf('/') + 1));
    return in == null ? null : new InputSource(in);
  }
}
