package atg.searchadmin.repository.beans.tpo;

import javax.ejb.RemoveException;

/**
 * One option of a text processing options set: the option name and its chosen values.
 */
public interface TextProcessingOptionBase {

  String getName();

  void setName(String pName);

  String[] getValues();

  void setValues(String[] pValues);

  /** Stores the option's values with its set: the set's last-modified date becomes now. */
  void writeInstance();

  /**
   * Takes the option out of its set.
   *
   * @throws RemoveException if the option belongs to no set, or was already taken out.
   */
  void remove() throws RemoveException;
}
