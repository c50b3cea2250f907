/*
 * Holds the settings of one file-system content source for the search admin UI, and moves them to
 * and from a java.util.Properties store. init copies the file-type mappings from the
 * SearchFileTyperService when one is wired in. load sets each field whose key appears in the
 * properties, and save writes the fields back under the same keys, so the key names in load and
 * save must stay matched. The index-only meta tags are kept as four parallel arrays, one slot per
 * tag. Display text comes from getSourceName and getSourceLocation, and the location is localized
 * through the owning SourceTypeComponent's resources.
 */
package atg.searchadmin.adminui.navigation;

import atg.core.util.StringUtils;
import atg.search.routing.command.indexing.DocType;
import atg.searchadmin.adapter.base.FileAdapter;
import atg.searchadmin.adapter.base.MetaTagPropertyBean;
import atg.searchadmin.adapter.base.filetrack.FileMappingSuppressHelper;
import atg.searchadmin.utils.MetaTagUtils;
import atg.searchadmin.utils.SearchFileTyperService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class FileSystemSourceSettings implements SourceTypeComponent.SourceSettings
{
  /**
   * This message provides the class version of this file.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/navigation/FileSystemSourceSettings.java#2 $$Change: 651448 $"; 

  private SourceTypeComponent mSourceTypeComponent;
  private SearchFileTyperService mSearchFileTyperService;
  private String mBaseFilePath;
  private String mExternalAccessURL;
  private String mConvertedDocumentOutputDirectory;
  private String mConvertedDocumentAccessURL;
  private String mDefaultEncoding;
  /**
   * Keyed by document type with the matching extensions as the value, as produced by
   * FileMappingSuppressHelper; the getter replaces a null map with an empty one, so save never
   * converts null.
   */
  private Map<String,String> mFileExtensionsByType;
  private String mBlankExtension;
  private String mUnspecifiedExtensionsMapping;
  private String mSuppressionExtensions;
  private String mGeneralFileSuppression;
  /**
   * Parallel with the name, docset and value arrays: entry i of all four describes the same meta
   * tag, and load always allocates them with one shared length.
   */
  private String[] mIndexOnlyMetaTagsType;
  private String[] mIndexOnlyMetaTagsName;
  private boolean[] mIndexOnlyMetaTagsDocset;
  private String[] mIndexOnlyMetaTagsValue;
  /**
   * When true, save writes no siteIDs entry and always writes siteDocset; when false, the site IDs
   * decide what save writes.
   */
  private boolean mAllSites;
  private String mSiteIds;
  private boolean mSitesDocset;

  /**
   * Bundle key for the localized location text, formatted with the base file path as its only
   * argument.
   */
  private static final String LOCATION_KEY = "source_type.file_system.location";

  public SourceTypeComponent getSourceTypeComponent()
  {
    return mSourceTypeComponent;
  }

  public void setSourceTypeComponent(SourceTypeComponent pSourceTypeComponent)
  {
    mSourceTypeComponent = pSourceTypeComponent;
  }

  public SearchFileTyperService getSearchFileTyperService()
  {
    return mSearchFileTyperService;
  }

  public void setSearchFileTyperService(
    SearchFileTyperService pSearchFileTyperService)
  {
    mSearchFileTyperService = pSearchFileTyperService;
  }

  public String getBaseFilePath()
  {
    return mBaseFilePath;
  }

  public void setBaseFilePath(String pBaseFilePath)
  {
    mBaseFilePath = pBaseFilePath;
  }

  public String getExternalAccessURL()
  {
    return mExternalAccessURL;
  }

  public void setExternalAccessURL(String pExternalAccessURL)
  {
    mExternalAccessURL = pExternalAccessURL;
  }

  public String getConvertedDocumentOutputDirectory()
  {
    return mConvertedDocumentOutputDirectory;
  }

  public void setConvertedDocumentOutputDirectory(
    String pConvertedDocumentOutputDirectory)
  {
    mConvertedDocumentOutputDirectory = pConvertedDocumentOutputDirectory;
  }

  public String getConvertedDocumentAccessURL()
  {
    return mConvertedDocumentAccessURL;
  }

  public void setConvertedDocumentAccessURL(String pConvertedDocumentAccessURL)
  {
    mConvertedDocumentAccessURL = pConvertedDocumentAccessURL;
  }

  public String getDefaultEncoding()
  {
    return mDefaultEncoding;
  }

  public void setDefaultEncoding(String pDefaultEncoding)
  {
    mDefaultEncoding = pDefaultEncoding;
  }

  public Map<String,String> getFileExtensionsByType()
  {
    // Created lazily so callers always get a map they can read and fill, even before init or load
    // has run.
    if (mFileExtensionsByType == null) {
      mFileExtensionsByType = new HashMap<String, String>();
    }
    return mFileExtensionsByType;
  }

  public void setFileExtensionsByType(Map<String,String> pFileExtensionsByType)
  {
    this.mFileExtensionsByType = pFileExtensionsByType;
  }

  public String getBlankExtension()
  {
    return mBlankExtension;
  }

  public void setBlankExtension(String pBlankExtension)
  {
    mBlankExtension = pBlankExtension;
  }

  public String getUnspecifiedExtensionsMapping()
  {
    return mUnspecifiedExtensionsMapping;
  }

  public void setUnspecifiedExtensionsMapping(
    String pUnspecifiedExtensionsMapping)
  {
    mUnspecifiedExtensionsMapping = pUnspecifiedExtensionsMapping;
  }

  public String getSuppressionExtensions()
  {
    return mSuppressionExtensions;
  }

  public void setSuppressionExtensions(String pSuppressionExtensions)
  {
    this.mSuppressionExtensions = pSuppressionExtensions;
  }

  public String getGeneralFileSuppression()
  {
    return mGeneralFileSuppression;
  }

  public void setGeneralFileSuppression(String pGeneralFileSuppression)
  {
    mGeneralFileSuppression = pGeneralFileSuppression;
  }
  
  public String[] getIndexOnlyMetaTagsType()
  {
    return mIndexOnlyMetaTagsType;
  }

  public void setIndexOnlyMetaTagsType(String[] pIndexOnlyMetaTagsType)
  {
    this.mIndexOnlyMetaTagsType = pIndexOnlyMetaTagsType;
  }

  public String[] getIndexOnlyMetaTagsName()
  {
    return mIndexOnlyMetaTagsName;
  }

  public void setIndexOnlyMetaTagsName(String[] pIndexOnlyMetaTagsName)
  {
    this.mIndexOnlyMetaTagsName = pIndexOnlyMetaTagsName;
  }

  public boolean[] getIndexOnlyMetaTagsDocset()
  {
    return mIndexOnlyMetaTagsDocset;
  }

  public void setIndexOnlyMetaTagsDocset(boolean[] pIndexOnlyMetaTagsDocset)
  {
    this.mIndexOnlyMetaTagsDocset = pIndexOnlyMetaTagsDocset;
  }

  public String[] getIndexOnlyMetaTagsValue()
  {
    return mIndexOnlyMetaTagsValue;
  }

  public void setIndexOnlyMetaTagsValue(String[] pIndexOnlyMetaTagsValue)
  {
    this.mIndexOnlyMetaTagsValue = pIndexOnlyMetaTagsValue;
  }

  public boolean isAllSites()
  {
    return mAllSites;
  }

  public void setAllSites(boolean pAllSites)
  {
    this.mAllSites = pAllSites;
  }

  public String getSiteIds()
  {
    return mSiteIds;
  }

  public void setSiteIds(String pSiteIds)
  {
    this.mSiteIds = pSiteIds;
  }

  public boolean isSitesDocset()
  {
    return mSitesDocset;
  }

  public void setSitesDocset(boolean pSitesDocset)
  {
    this.mSitesDocset = pSitesDocset;
  }

  /** 
   * @see atg.searchadmin.adminui.navigation.SourceTypeComponent.SourceSettings#getFeatureMappings() 
   */
  @SuppressWarnings("rawtypes")
  public List<String> getFeatureMappings()
  {
    // Collects every DocType except UNKNOWN, as strings in iterator order, then appends "suppress"
    // last, so a mapping may target either a document type or suppression.
    List<String> featureMappingCollection = new ArrayList<String>();
    Iterator iterator = DocType.iterator(DocType.class);
    while (iterator.hasNext())
    {
      DocType docType = (DocType)iterator.next();
      if (!docType.equals(DocType.UNKNOWN))
      {
        featureMappingCollection.add(docType.toString());
      }
    }
    featureMappingCollection.add("suppress");
    return featureMappingCollection;
  }

  /** 
   * @see atg.searchadmin.adminui.navigation.SourceTypeComponent.SourceSettings#getAdapterClassName() 
   */
  @Override
  public String getAdapterClassName()
  {
    return FileAdapter.class.getName();
  }

  /** 
   * @see atg.searchadmin.adminui.navigation.SourceTypeComponent.SourceSettings#getSourceLocation() 
   */
  @Override
  public String getSourceLocation()
  {
    // Without an owning component there are no resources to localize with, so the plain source
    // name stands in as the location.
    if (getSourceTypeComponent() == null) {
        return getSourceName();
    }

    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    // When there is no current request the locale stays null and is passed on to the bundle lookup
    // as is.
    Locale locale = request == null ? null : request.getLocale();

    return getSourceTypeComponent().getResources().getMessageFromBundle(
        locale, LOCATION_KEY, new Object[] { getBaseFilePath() });
  }
  
  /**
   * @see atg.searchadmin.adminui.navigation.SourceTypeComponent.SourceSettings#getSourceName() 
   */
  @Override
  public String getSourceName()
  {
    // The path is concatenated as it stands, so an unset path gives "File System - null".
    return "File System - " + getBaseFilePath();
  }

  /** 
   * @see atg.searchadmin.adminui.navigation.SourceTypeComponent.SourceSettings#init() 
   */
  @Override
  public void init()
  {
    // Applied only when a typer service is set; otherwise all five mapping fields keep their
    // current values. The service's extension string is parsed into the type-keyed map.
    if (getSearchFileTyperService() != null) {
      setFileExtensionsByType(FileMappingSuppressHelper.getDocTypesToExtensionsFromString(getSearchFileTyperService().getExtensionDocTypesAsString()));
      setBlankExtension(getSearchFileTyperService().getBlankExtensionsMapping());
      setUnspecifiedExtensionsMapping(getSearchFileTyperService().getUnspecifiedExtensionsMapping());
      setSuppressionExtensions(getSearchFileTyperService().getSuppressedExtensionsMapping());
      setGeneralFileSuppression(getSearchFileTyperService().getSuppressedFilesMapping());
    }
  }

  /** 
   * @see atg.searchadmin.adminui.navigation.SourceTypeComponent.SourceSettings#load(java.util.Properties) 
   */
  public Set<String> load(Properties pProps)
  {    
    // Keys are matched case-sensitively, and each recognised key sets its own field, so the
    // iteration order of the Properties doesn't change the result. Unrecognised keys are returned
    // for the caller, and fields whose key is absent keep their earlier values.
    Set<String> unusedKeys = new HashSet<String>();
    for (Iterator<Object> keyIterator = pProps.keySet().iterator(); keyIterator.hasNext();) {
      String key = (String)keyIterator.next();
      if ("BaseFilePath".equals(key))
      {
        setBaseFilePath(pProps.getProperty(key));
      }
      else if ("ExternalAccessURL".equals(key)) {
        setExternalAccessURL(pProps.getProperty(key));
      }
      else if ("ConvertedDocumentOutputDirectory".equals(key)) {
        setConvertedDocumentOutputDirectory(pProps.getProperty(key));
      }
      else if ("ConvertedDocumentAccessURL".equals(key))
      {
        setConvertedDocumentAccessURL(pProps.getProperty(key));
      }
      else if ("charSet".equals(key))
      {
        setDefaultEncoding(pProps.getProperty(key));
      }
      else if ("ExtensionToDocTypes".equals(key))
      {
        // The stored form is a string; it is parsed into the type-keyed map, the reverse of the
        // conversion done in save.
        setFileExtensionsByType(FileMappingSuppressHelper.getDocTypesToExtensionsFromString(pProps.getProperty(key)));
      }
      else if ("UnspecifiedExtensionsMapping".equals(key))
      {
        setUnspecifiedExtensionsMapping(pProps.getProperty(key));
      }
      else if ("BlankExtensionsMapping".equals(key))
      {
        setBlankExtension(pProps.getProperty(key));
      }
      else if ("SuppressedExtensionsMapping".equals(key))
      {
        setSuppressionExtensions(pProps.getProperty(key));
      }
      else if ("SuppressedFilesMapping".equals(key))
      {
        setGeneralFileSuppression(pProps.getProperty(key));
      }
      else if ("indexOnlyMetaTags".equals(key))
      {
        // All four arrays are replaced rather than merged. For example, two parsed beans give four
        // arrays of length 2, with index 0 holding the first bean's type, name, docset flag and
        // value.
        List<MetaTagPropertyBean> propertyBeans = MetaTagUtils.parseIndexOnlyMetaTags(pProps.getProperty(key));
        int size = propertyBeans.size();
        setIndexOnlyMetaTagsType(new String[size]);
        setIndexOnlyMetaTagsName(new String[size]);
        setIndexOnlyMetaTagsDocset(new boolean[size]);
        setIndexOnlyMetaTagsValue(new String[size]);
        for (int i = 0; i < size; i++) {
          MetaTagPropertyBean propertyBean = propertyBeans.get(i);
          getIndexOnlyMetaTagsType()[i] = propertyBean.getType();
          getIndexOnlyMetaTagsName()[i] = propertyBean.getName();
          getIndexOnlyMetaTagsDocset()[i] = propertyBean.isDocset();
          getIndexOnlyMetaTagsValue()[i] = propertyBean.getValue();
        }
      }
      else if ("allSites".equals(key))
      {
        String allSites = pProps.getProperty(key);
        // Only "true", in any letter case, gives true; a missing value or text such as "yes" or
        // "1" gives false.
        setAllSites(allSites == null ? false : Boolean.parseBoolean(allSites));
      }
      else if ("siteIDs".equals(key))
      {
        setSiteIds(pProps.getProperty(key));
      }
      else if ("siteDocset".equals(key))
      {
        String siteDocset = pProps.getProperty(key);
        setSitesDocset(siteDocset == null ? false : Boolean.parseBoolean(siteDocset));
      }
      else 
      {
        unusedKeys.add(key);
      } 
    }
    return unusedKeys;
  }

  /** 
   * @see atg.searchadmin.adminui.navigation.SourceTypeComponent.SourceSettings#save(java.util.Properties) 
   */
  @Override
  public void save(Properties pProps)
  {
    // The base file path must be set before save, because it is trimmed here.
    pProps.setProperty("BaseFilePath", getBaseFilePath().trim());
    
    // Properties rejects null values, so each getter written from here on must return non-null
    // when save runs.
    pProps.setProperty("ExternalAccessURL", getExternalAccessURL());
    pProps.setProperty("ConvertedDocumentOutputDirectory", getConvertedDocumentOutputDirectory());
    pProps.setProperty("ConvertedDocumentAccessURL", getConvertedDocumentAccessURL());
    pProps.setProperty("charSet", getDefaultEncoding());

    // Converts the type-keyed map back into the single string that load parses.
    pProps.setProperty("ExtensionToDocTypes", FileMappingSuppressHelper.getExtensionToDocTypesAsString(this.getFileExtensionsByType()));
    pProps.setProperty("UnspecifiedExtensionsMapping", getUnspecifiedExtensionsMapping());

    pProps.setProperty("BlankExtensionsMapping", getBlankExtension());
    
    pProps.setProperty("SuppressedExtensionsMapping", getSuppressionExtensions());
    pProps.setProperty("SuppressedFilesMapping", getGeneralFileSuppression());

    // Joins the four parallel arrays into one string, the reverse of the parse done in load.
    String indexOnlyMetaTags = MetaTagUtils.toIndexOnlyMetaTags(getIndexOnlyMetaTagsType(), getIndexOnlyMetaTagsName(),getIndexOnlyMetaTagsDocset(),getIndexOnlyMetaTagsValue());
    pProps.setProperty("indexOnlyMetaTags", indexOnlyMetaTags);

    // For example, allSites=false with no site IDs writes allSites "false" and siteIDs "", but no
    // siteDocset. allSites=true writes "true" and siteDocset, and leaves any siteIDs already in
    // pProps as it was.
    pProps.setProperty("allSites", Boolean.toString(isAllSites()));
    if (!isAllSites()) {
      pProps.setProperty("siteIDs", StringUtils.isEmpty(getSiteIds()) ? "" : getSiteIds());
    }
    if (isAllSites() || !StringUtils.isEmpty(getSiteIds())) {
      pProps.setProperty("siteDocset", Boolean.toString(isSitesDocset()));
    }
  }
}
