// Host stand-in (application server): the base of a Nucleus component, with its name, start and logging.
package atg.nucleus;

import java.util.logging.Level;
import java.util.logging.Logger;

public class GenericService {
  private String mName;
  private String mAbsoluteName;
  private Nucleus mNucleus;
  private boolean mLoggingDebug;
  private boolean mLoggingInfo = true;
  private boolean mLoggingWarning = true;
  private boolean mLoggingError = true;

  public String getName() { return mName; }
  public void setName(String pName) { mName = pName; }
  public String getAbsoluteName() { return mAbsoluteName; }
  public void setAbsoluteName(String pAbsoluteName) { mAbsoluteName = pAbsoluteName; }
  public Nucleus getNucleus() { return mNucleus; }
  public void setNucleus(Nucleus pNucleus) { mNucleus = pNucleus; }

  /** Called by the Nucleus once the component's properties are set. */
  public void doStartService() throws ServiceException {
  }

  /** Called by the Nucleus when the component stops; this stand-in stops none. */
  public void doStopService() throws ServiceException {
  }

  /** Resolves a component by its absolute path, or by a path relative to this component's folder. */
  public Object resolveName(String pName) {
    Nucleus nucleus = mNucleus == null ? Nucleus.getGlobalNucleus() : mNucleus;
    if (!pName.startsWith("/") && mAbsoluteName != null) {
      pName = mAbsoluteName.substring(0, mAbsoluteName.lastIndexOf('/') + 1) + pName;
    }
    return nucleus.resolveName(pName);
  }

  public boolean isLoggingDebug() { return mLoggingDebug; }
  public void setLoggingDebug(boolean pLogging) { mLoggingDebug = pLogging; }
  public boolean isLoggingInfo() { return mLoggingInfo; }
  public void setLoggingInfo(boolean pLogging) { mLoggingInfo = pLogging; }
  public boolean isLoggingWarning() { return mLoggingWarning; }
  public void setLoggingWarning(boolean pLogging) { mLoggingWarning = pLogging; }
  public boolean isLoggingError() { return mLoggingError; }
  public void setLoggingError(boolean pLogging) { mLoggingError = pLogging; }

  public void logDebug(String pMessage) { log(Level.FINE, pMessage, null); }
  public void logDebug(Throwable pError) { log(Level.FINE, null, pError); }
  public void logDebug(String pMessage, Throwable pError) { log(Level.FINE, pMessage, pError); }
  public void logInfo(String pMessage) { log(Level.INFO, pMessage, null); }
  public void logWarning(String pMessage) { log(Level.WARNING, pMessage, null); }
  public void logWarning(Throwable pError) { log(Level.WARNING, null, pError); }
  public void logWarning(String pMessage, Throwable pError) { log(Level.WARNING, pMessage, pError); }
  public void logError(String pMessage) { log(Level.SEVERE, pMessage, null); }
  public void logError(Throwable pError) { log(Level.SEVERE, null, pError); }
  public void logError(String pMessage, Throwable pError) { log(Level.SEVERE, pMessage, pError); }

  private void log(Level pLevel, String pMessage, Throwable pError) {
    String name = mAbsoluteName == null ? getClass().getName() : mAbsoluteName;
    // Debug lines are printed at INFO, so that a component's loggingDebug=true alone shows them.
    Level level = pLevel == Level.FINE ? Level.INFO : pLevel;
    Logger.getLogger(name).log(level, pMessage == null ? String.valueOf(pError) : pMessage, pError);
  }
}
