package atg.searchadmin.repository.beans.dictionary;

import java.util.List;

/**
 * A node that holds terms: a term dictionary or a term.
 */
public interface TermParentNode {

  String getId();

  TermParentNodeNodeType getNodeType();

  /**
   * @return the terms directly under the node, in order; the list is live.
   */
  List<Term> getChildren();
}
