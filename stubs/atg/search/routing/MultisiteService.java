// Search-engine stand-in: the multisite settings of the routing system (the content labels and target types that queries name).
package atg.search.routing;

import atg.nucleus.GenericService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps the content labels and the target types in memory, each a list of names in order, unique
 * ignoring case. The configured values are the starting lists.
 */
public class MultisiteService extends GenericService {

  private final List<String> mContentLabels = new ArrayList<String>();
  private final List<String> mTargetTypes = new ArrayList<String>();

  /**
   * @param pContentLabels - the starting content labels.
   */
  public synchronized void setContentLabels(List<String> pContentLabels) {
    mContentLabels.clear();
    mContentLabels.addAll(pContentLabels);
  }

  /**
   * @param pTargetTypes - the starting target types.
   */
  public synchronized void setTargetTypes(List<String> pTargetTypes) {
    mTargetTypes.clear();
    mTargetTypes.addAll(pTargetTypes);
  }

  /**
   * @return a copy of the content labels, in order.
   * @throws RoutingRepositoryException if the labels cannot be read.
   */
  public synchronized Collection<String> getContentLabels() throws RoutingRepositoryException {
    return new ArrayList<String>(mContentLabels);
  }

  /**
   * @return a copy of the target types, in order.
   * @throws RoutingRepositoryException if the target types cannot be read.
   */
  public synchronized Collection<String> getTargetTypes() throws RoutingRepositoryException {
    return new ArrayList<String>(mTargetTypes);
  }

  /**
   * Replaces the content labels. Values are trimmed; a repeated value (ignoring case) is kept once.
   *
   * @throws RoutingRepositoryException if a value is empty.
   */
  public synchronized void updateContentLabels(List<String> pContentLabels) throws RoutingRepositoryException {
    replace(mContentLabels, pContentLabels, "content label");
  }

  /**
   * Replaces the target types. Values are trimmed; a repeated value (ignoring case) is kept once.
   *
   * @throws RoutingRepositoryException if a value is empty.
   */
  public synchronized void updateTargetTypes(List<String> pTargetTypes) throws RoutingRepositoryException {
    replace(mTargetTypes, pTargetTypes, "target type");
  }

  /**
   * @throws RoutingRepositoryException if no content label equals pContentLabel ignoring case.
   */
  public synchronized void removeContentLabel(String pContentLabel) throws RoutingRepositoryException {
    remove(mContentLabels, pContentLabel, "content label");
  }

  /**
   * @throws RoutingRepositoryException if no target type equals pTargetType ignoring case.
   */
  public synchronized void removeTargetType(String pTargetType) throws RoutingRepositoryException {
    remove(mTargetTypes, pTargetType, "target type");
  }

  private static void replace(List<String> pList, List<String> pValues, String pWhat) throws RoutingRepositoryException {
    List<String> values = new ArrayList<String>();
    for (String value : pValues) {
      if (value == null || value.trim().length() == 0) {
        throw new RoutingRepositoryException("A " + pWhat + " cannot be empty");
      }
      if (indexOf(values, value) < 0) {
        values.add(value.trim());
      }
    }
    pList.clear();
    pList.addAll(values);
  }

  private static void remove(List<String> pList, String pValue, String pWhat) throws RoutingRepositoryException {
    int index = indexOf(pList, pValue);
    if (index < 0) {
      throw new RoutingRepositoryException("No " + pWhat + " '" + pValue + "'");
    }
    pList.remove(index);
  }

  private static int indexOf(List<String> pList, String pValue) {
    for (int i = 0; pValue != null && i < pList.size(); i++) {
      if (pList.get(i).equalsIgnoreCase(pValue.trim())) {
        return i;
      }
    }
    return -1;
  }
}
