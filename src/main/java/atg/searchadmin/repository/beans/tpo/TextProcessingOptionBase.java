package atg.searchadmin.repository.beans.tpo;

/**
 * One option of a text processing options set: the option name and its chosen values.
 */
public interface TextProcessingOptionBase {

  String getName();

  void setName(String pName);

  String[] getValues();

  void setValues(String[] pValues);
}
