// Host stand-in (application server): an XML file that cannot be read.
package atg.xml;

public class XMLFileException extends Exception {
  public XMLFileException(String pMessage) {
    super(pMessage);
  }
}
