// Search-engine stand-in: writing an XML document failed.
package atg.repository.search.indexing;

public class XMLWriterException extends Exception {
  public XMLWriterException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
