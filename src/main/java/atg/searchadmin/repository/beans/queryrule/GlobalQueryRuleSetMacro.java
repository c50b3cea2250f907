package atg.searchadmin.repository.beans.queryrule;

import atg.searchadmin.repository.service.QueryRuleService;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

/**
 * A global query rule macro: a named definition that the patterns of all query rules can use. A
 * macro found through the QueryRuleService is a copy; its changes are stored by writeInstance.
 */
public class GlobalQueryRuleSetMacro {

  private QueryRuleService mQueryRuleService;

  private String mId;
  private String mName;
  private String mDefinition;

  public String getId() {
    return mId;
  }

  public void setId(String pId) {
    mId = pId;
  }

  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }

  public String getDefinition() {
    return mDefinition;
  }

  public void setDefinition(String pDefinition) {
    mDefinition = pDefinition;
  }

  public void setQueryRuleService(QueryRuleService pQueryRuleService) {
    mQueryRuleService = pQueryRuleService;
  }

  /**
   * Stores the name and definition of this copy in the macro of its id.
   *
   * @throws DuplicateItemNameException if another macro has the name.
   * @throws ItemNotFoundException if the macro was deleted.
   */
  public void writeInstance() throws DuplicateItemNameException, ItemNotFoundException {
    mQueryRuleService.writeGlobalQueryRuleSetMacro(this);
  }
}
