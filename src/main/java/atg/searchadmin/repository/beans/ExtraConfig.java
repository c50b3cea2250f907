package atg.searchadmin.repository.beans;

/**
 * Settings kept with an item, as the text of java.util.Properties (see ExtraConfigUtils).
 */
public class ExtraConfig {

  private String mConfiguration;

  public String getConfiguration() {
    return mConfiguration;
  }

  public void setConfiguration(String pConfiguration) {
    mConfiguration = pConfiguration;
  }

  /**
   * Stores the changes made to the configuration. It is kept in memory by the item that holds it,
   * so they are stored as they are made.
   */
  public void writeInstance() {
  }
}
