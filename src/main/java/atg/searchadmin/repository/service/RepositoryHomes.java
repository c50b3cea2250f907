package atg.searchadmin.repository.service;

import atg.searchadmin.repository.beans.ExtraConfig;

/**
 * Makes the items that the services keep with others, for code that reaches them through the
 * ServiceFactory.
 */
public class RepositoryHomes {

  private final ExtraConfigHome mExtraConfigHome = new ExtraConfigHome();

  public ExtraConfigHome getExtraConfigHome() {
    return mExtraConfigHome;
  }

  /**
   * Makes extra configurations.
   */
  public static class ExtraConfigHome {

    /**
     * @return a new, empty configuration; it is kept by the item that it is given to.
     */
    public ExtraConfig create() {
      return new ExtraConfig();
    }
  }
}
