// Search-engine stand-in: the document types that the indexer reads content as.
package atg.search.routing.command.indexing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An enum-like class: one instance per document type; toString() gives its name, as the file type
 * mappings of a content source store it.
 */
public final class DocType {

  private static final List<DocType> sTypes = new ArrayList<DocType>();

  public static final DocType UNKNOWN = new DocType("unknown");
  public static final DocType TEXT = new DocType("text");
  public static final DocType HTML = new DocType("html");
  public static final DocType XML = new DocType("xml");

  private final String mName;

  private DocType(String pName) {
    mName = pName;
    sTypes.add(this);
  }

  /**
   * @return the instances of the enum-like class, in order.
   */
  @SuppressWarnings("rawtypes")
  public static Iterator iterator(Class pClass) {
    List<Object> instances = new ArrayList<Object>();
    for (DocType type : sTypes) {
      if (pClass.isInstance(type)) {
        instances.add(type);
      }
    }
    return instances.iterator();
  }

  @Override
  public String toString() {
    return mName;
  }
}
