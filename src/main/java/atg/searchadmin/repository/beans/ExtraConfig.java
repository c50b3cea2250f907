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
}
