// Search-engine stand-in: the formats that an indexed document can have, as a search set filters them.
package atg.search.routing.command.search;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An enum-like class: one instance per document format; toString() gives its name, the name of the
 * document type (DocType) that the indexer read the document as.
 */
public final class DocumentFormat {

  private static final List<DocumentFormat> sFormats = new ArrayList<DocumentFormat>();

  public static final DocumentFormat UNKNOWN = new DocumentFormat("unknown");
  public static final DocumentFormat TEXT = new DocumentFormat("text");
  public static final DocumentFormat HTML = new DocumentFormat("html");
  public static final DocumentFormat XML = new DocumentFormat("xml");

  private final String mName;

  private DocumentFormat(String pName) {
    mName = pName;
    sFormats.add(this);
  }

  /**
   * @return the instances of the enum-like class, in order.
   */
  @SuppressWarnings("rawtypes")
  public static Iterator iterator(Class pClass) {
    List<Object> instances = new ArrayList<Object>();
    for (DocumentFormat format : sFormats) {
      if (pClass.isInstance(format)) {
        instances.add(format);
      }
    }
    return instances.iterator();
  }

  @Override
  public String toString() {
    return mName;
  }
}
