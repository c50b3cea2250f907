/*
 * Describes one kind of content source for the admin UI: its id, a display name localized through
 * the resources bundle, its settings page, page context and path, and a default content item type.
 * When started with both a validator and a validator definition file, it parses the file as
 * Commons Validator resources and adds each parsed form's fields to the same-named form in the
 * shared validator's resources. Parse and read errors are logged rather than thrown, so the
 * service still starts with the shared rules unchanged. The nested SourceSettings interface is the
 * contract for a source's settings object, which reads from and writes to Properties and reports
 * the SourceTypeComponent it belongs to.
 */
package atg.searchadmin.adminui.navigation;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.searchadmin.adminui.validator.Validator;
import atg.searchadmin.atgsearchengine.MessagesResourcesConfigurator;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.xml.XMLFile;
import atg.xml.XMLFileException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.Form;
import org.apache.commons.validator.FormSet;
import org.apache.commons.validator.ValidatorResources;
import org.xml.sax.SAXException;

public class SourceTypeComponent extends GenericService {
  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/SourceTypeComponent.java#2 $$Change: 651448 $";
  
  /**
   * Callers are expected to call init before load or save; nothing here enforces that order.
   */
  public static interface SourceSettings {
    /**
     * Class version string
     */
    String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/SourceTypeComponent.java#2 $$Change: 651448 $";

    void init();
    Set<String> load(Properties properties);
    void save(Properties properties);
    String getAdapterClassName();
    String getSourceName();
    String getSourceLocation();
    SourceTypeComponent getSourceTypeComponent();
  }
  
  private String mId;
  
  public String getId()
  {
    return mId;
  }

  public void setId(String pId)
  {
    this.mId = pId;
  }
  
  private String mNameKey;
  
  public String getNameKey()
  {
    return mNameKey;
  }

  public void setNameKey(String pNameKey)
  {
    this.mNameKey = pNameKey;
  }
  
  /**
   * Uses the current request's locale, or null outside a request, to look up nameKey. If the
   * bundle has no such key, the id is returned instead; for example, id "fileSystem" with no
   * matching message shows as "fileSystem".
   */
  public String getName() {
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest ();
    Locale locale = (request == null) ? null : request.getLocale ();

    try {
      return getResources ().getMessageFromBundle (locale, getNameKey (),new Object[] {});
    } catch (MissingResourceException e) {
      return getId();
    }
  }

  private String mSettingsPage;

  public String getSettingsPage()
  {
    return mSettingsPage;
  }

  public void setSettingsPage(String pSettingsPage)
  {
    this.mSettingsPage = pSettingsPage;
  }
  
  private String mSettingsPageContext;

  public String getSettingsPageContext()
  {
    return mSettingsPageContext;
  }

  public void setSettingsPageContext(String pSettingsPageContext)
  {
    this.mSettingsPageContext = pSettingsPageContext;
  }
  
  private XMLFile mValidatorDefinitionFile;
  
  public XMLFile getValidatorDefinitionFile(){
    return mValidatorDefinitionFile;
  }
  
  public void setValidatorDefinitionFile(XMLFile pValidatorDefinitionFile){
    mValidatorDefinitionFile = pValidatorDefinitionFile;
  }

  private Validator mValidator;

  public Validator getValidator () {
    return mValidator;
  }

  public void setValidator (Validator pValidator) {
    mValidator = pValidator;
  }
  
  private MessagesResourcesConfigurator mResources;

  public MessagesResourcesConfigurator getResources () {
    return mResources;
  }

  public void setResources (MessagesResourcesConfigurator pResources) {
    mResources = pResources;
  }
  
  private String mSettingsPath;
  
  public String getSettingsPath() {
    return mSettingsPath;
  }
  
  public void setSettingsPath(String pSettingsPath) {
    mSettingsPath = pSettingsPath;
  }
  
  /**
   * Both the validator and the definition file must be configured; with either one missing,
   * startup does nothing here.
   */
  public void doStartService() throws ServiceException {
    if ((getValidator() != null) && (getValidatorDefinitionFile() != null)) {
      // try-with-resources closes the definition stream whether or not parsing succeeds.
      try (InputStream in = getValidatorDefinitionFile().getAsStream()) {
        MergeValidatorResources res = new MergeValidatorResources(in);
        // Changes the validator's own resources in place, so the added fields are visible to every
        // user of that validator.
        res.mergeWith (getValidator().getResources());
      } catch (IOException e) {
        logError(e);
      } catch (SAXException e) {
        logError(e);
      } catch (XMLFileException e) {
        logError(e);
      }
    }
  }
  
  private String mDefaultContentItemType;
  
  public String getDefaultContentItemType() {
    return mDefaultContentItemType;
  }
  
  public void setDefaultContentItemType(String pDefaultContentItemType) {
    this.mDefaultContentItemType = pDefaultContentItemType;
  }
  
  /**
   * Subclassed to reach the parsed form sets, including the protected default form set, which the
   * public API does not expose for iteration.
   */
  private static class MergeValidatorResources extends ValidatorResources {
    /**
     * Class version string
     */
    public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/SourceTypeComponent.java#2 $$Change: 651448 $";

    private static final long serialVersionUID = 6952065539436574811L;

    public MergeValidatorResources(InputStream pInputStream) throws IOException, SAXException {
      super(pInputStream);
    }
    
    /**
     * Locale-specific form sets are merged first and the default form set last, each against the
     * target's form with the same locale and name.
     */
    public void mergeWith(ValidatorResources pResources) {
      
      for (FormSet set : this.getFormSets().values()) {
        mergeSetWith (set, pResources);
      }
      mergeSetWith (this.defaultFormSet, pResources);
    }
    
    /**
     * Only forms that already exist in the target receive fields; a parsed form with no
     * counterpart there is skipped and its fields are dropped.
     */
    private void mergeSetWith (FormSet pSet, ValidatorResources pResources) {
      for (Form form : pSet.getForms().values()) {
        Form formForMerging = pResources.getForm (pSet.getLanguage(), pSet.getCountry(), pSet.getVariant(), form.getName());
        if(formForMerging != null) {
          for (Field f : form.getFields()) {
            formForMerging.addField (f);
          }
        }
      }
    }
    
  }

}
