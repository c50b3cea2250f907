package atg.searchadmin.repository.beans;

import java.beans.PropertyEditorSupport;

/**
 * Edits a SyncStepOptionOptionType as its string; an unknown string gives null.
 */
public class SyncStepOptionOptionTypeEditor extends PropertyEditorSupport {

  @Override
  public void setAsText(String pText) {
    setValue(SyncStepOptionOptionType.getEnumFromString(pText));
  }
}
