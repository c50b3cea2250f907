package atg.searchadmin.workbenchui.util;

import java.util.Iterator;

/**
 * Interface for generation sequences of names around some name.
 * i.e { 'existingName', 'newName1', 'newName2', ... }.
 */
public interface NameGenerator {
  /**
   * An implementation may return an iterator that never ends, so callers stop pulling names
   * themselves. With pDoIncludeName true, the first element is pName itself.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/util/NameGenerator.java#2 $$Change: 651448 $";

  /**
   * Obtain iterator through names.
   * @param pName existing name around which new names is based.
   * @param pDoIncludeName whether include <code>pName</code> into result sequence.
   * @return iterator through names.
   */
  public Iterator getGenerator(String pName, boolean pDoIncludeName);

  /**
   * Obtain iterator through names.
   * Compatibility method for <code>{@link #getGenerator(String, boolean)}</code>.
   * <blockquote><pre>
   *     getGenerator(pName) <==> getGenerator(pName, false)
   * </pre></blockquote>
   *
   * @param pName existing name around which new names is based.
   * @return iterator through names.
   */
  public Iterator getGenerator(String pName);
}
