package atg.searchadmin.repository.beans;

import java.beans.PropertyEditorSupport;

/**
 * Edits a SyncTaskTypeEnum as its string; an unknown string gives null.
 */
public class SyncTaskTypeEnumEditor extends PropertyEditorSupport {

  @Override
  public void setAsText(String pText) {
    setValue(SyncTaskTypeEnum.getEnumFromString(pText));
  }
}
