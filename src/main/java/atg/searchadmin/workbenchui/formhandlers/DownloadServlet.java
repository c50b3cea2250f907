package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.QueryRuleService;
import atg.searchadmin.repository.service.RefinementConfigService;
import atg.searchadmin.repository.service.TermDictionaryService;
import atg.searchadmin.repository.service.TermWeightsService;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.TopicServiceFactory;
import atg.searchadmin.repository.service.XMLWriter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Download servlet for exporting search customization items as XML files.
 *
 * <p>
 * DownloadServlet uses following request parameters to process it's functionality:
 * <ul>
 *   <li>includeMacros - true if global Macros should be exported in acceleration export option</li>
 *   <li>itemType - specifies item type to export. This parameter can have following values:
 *     <ul><li><code>topic</code></li>
 *     <li><code>dictionary</code></li>
 *     <li><code>query</code></li>
 *     <li><code>tpo</code></li>
 *     <li><code>termWeight</code></li>
 *     <li><code>facet</code></li>
 *     <li><code>facetIndexed</code></li></ul>
 *   </li>
 *   <li>itemId - specifies Id of the object to export. For example TopicSet id, Dictionary id, query rule
 *   id or TPO id.</li>
 * </ul>
 *</p>
 * 
 */
public class DownloadServlet extends HttpServlet {

  /**
   * Class Version
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DownloadServlet.java#2 $$Change: 651448 $";

  private static final String ITEM_ID_PARAMETER = "itemId";
  private static final String ITEM_TYPE_PARAMETER = "itemType";
  private static final String PROJECT_ID_PARAMETER = "projectId";
  private static final String INCLUDE_MACROS_PARAMETER = "includeMacros";
  private static final String INCLUDE_ALL_TPO_OPTIONS = "allOptions";
  private static final String PROJECT_TPO = "activeProjectTPO";

  // DownloadServlet can export following items:
  private static final String TOPIC_TYPE = "topic";
  private static final String DICTIONARY_TYPE = "dictionary";
  private static final String QUERY_TYPE = "query";
  private static final String TPO_TYPE = "tpo";
  private static final String TERM_WEIGHT_TYPE = "termWeight";
  private static final String FACET_TYPE = "facet";
  private static final String FACET_INDEXED_TYPE = "facetIndexed";

  /**
   * Initializes the servlet; nothing to set up.
   */
  public void init()
      throws ServletException {
  }

  /**
   * Get implementation, calls doPost
   *	
   * @param pHttpServletRequest
   * @param pHttpServletResponse
   */
  public void doGet(HttpServletRequest pHttpServletRequest, HttpServletResponse pHttpServletResponse)
      throws ServletException {
    // GET and POST behave the same, so a plain download link works.
    doPost(pHttpServletRequest, pHttpServletResponse);
  }

  /**
   * doPost method for this servlet. This method exports the requested item as XML and writes it to the
   * response so that the browser downloads it as a file.
   *
   * @param pHttpServletRequest
   * @param pHttpServletResponse
   */
  public void doPost(HttpServletRequest pHttpServletRequest, HttpServletResponse pHttpServletResponse)
      throws ServletException {

    String type = pHttpServletRequest.getParameter(ITEM_TYPE_PARAMETER);
    String itemId = pHttpServletRequest.getParameter(ITEM_ID_PARAMETER);
    TagManager tagManager = TagManager.getInstance();

    // With either parameter missing, the method returns without writing anything: no headers, no
    // body and no error file.
    if (type == null || itemId == null) {
      return;
    }

    boolean includeGlobalMacros = false;
    String globalMacros = pHttpServletRequest.getParameter(INCLUDE_MACROS_PARAMETER);
    // Only "true" in any letter case enables macros; any other value, or none, leaves them off.
    if (globalMacros != null && globalMacros.equalsIgnoreCase("true")) {
      includeGlobalMacros = true;
    }

    // xml content to download
    String exportXml = null;
    // export object name
    String exportName = null;
    // Kept so that its text can be written into the error file instead of a lost stack trace.
    Exception exportException = null;

    // Any failure in a lookup or export leaves exportXml null, which produces the error file
    // below. An itemType matching no branch also leaves it null, with exportName null and no
    // exception.
    try {
      if (TOPIC_TYPE.equals(type)) {
        TopicService topicService = TopicServiceFactory.getInstance().getTopicService();
        // The topic set is found by id but exported by name.
        String topicName = topicService.findTopicSetById(itemId).getName();
        exportName = topicName;
        exportXml = topicService.exportTopicSetToXmlString(topicName, includeGlobalMacros, true);
      } else if (DICTIONARY_TYPE.equals(type)) {
        TermDictionaryService dictionaryService = CustomizationsServiceFactory.getInstance()
            .getTermDictionaryService();
        TermDictionary dictionary = dictionaryService.findTermDictionaryById(itemId);
        exportName = dictionary.getName();
        exportXml = dictionaryService.exportTermDictionaryToString(itemId);
      } else if (QUERY_TYPE.equals(type)) {
        QueryRuleService queryRuleService = CustomizationsServiceFactory.getInstance().getQueryRuleService();
        QueryRuleSet queryRuleSet = queryRuleService.findQueryRuleSetById(itemId);
        exportName = queryRuleSet.getName();
        exportXml = queryRuleService.exportQueryRuleSetToString(itemId, includeGlobalMacros, true);
      } else if (TPO_TYPE.equals(type)) {
        TextProcessingOptionsService tpoService = CustomizationsServiceFactory.getInstance()
            .getTextProcessingOptionsService();
        TextProcessingOptionsSet tpoSet = tpoService.findTPOById(itemId);
        exportName = tpoSet.getName();
        String includeAllTPOOpts = pHttpServletRequest.getParameter(INCLUDE_ALL_TPO_OPTIONS);
        // As with includeMacros, only "true" in any letter case turns this on.
        boolean includeAllTPOOptions = (includeAllTPOOpts != null &&
                                        includeAllTPOOpts.equalsIgnoreCase("true")) ?
                                       true :
                                       false;
        String activeProjectTPOId = pHttpServletRequest.getParameter(PROJECT_TPO);
        // An absent or empty activeProjectTPO passes null instead of attempting a lookup.
        TextProcessingOptionsSet activeProjectTPOSet = (activeProjectTPOId != null &&
                                                        !("").equals(activeProjectTPOId)) ?
                                                       tpoService.findTPOById(activeProjectTPOId) :
                                                       null;
        exportXml = tpoService.exportTPOSetToXmlString(itemId, includeAllTPOOptions, false, activeProjectTPOSet, true);
      } else if (TERM_WEIGHT_TYPE.equals(type)) {
        TermWeightsService termWeightsService = CustomizationsServiceFactory.getInstance()
            .getTermWeightsService();
        TermWeightSet termWeightSet = termWeightsService.findTermWeightSetById(itemId);
        exportName = termWeightSet.getName();
        exportXml = termWeightsService.exportTermWeightSetToString(itemId);
      } else if (FACET_TYPE.equals(type)) {
        RefinementConfigService refinementConfigService = CustomizationsServiceFactory.getInstance()
            .getRefinementConfigService();
        FacetSet facetSet = refinementConfigService.findFacetSetById(itemId);
        exportName = facetSet.getName();
        exportXml = refinementConfigService.exportFacetSetToString(itemId);
      } else if (FACET_INDEXED_TYPE.equals(type)) {
        // No repository lookup is done here, so the item id itself becomes the file name part.
        // projectId may be null.
        exportName = itemId;
        String projectId = pHttpServletRequest.getParameter(PROJECT_ID_PARAMETER);
        exportXml = IndexedFacetSetHelper.getIndexedFacetSetXML(itemId, projectId);
      }

    } catch (Exception e) {
      tagManager.logError(e);
      exportException = e;
    }

    try {
      try {
        // The files declare UTF-8.
        pHttpServletResponse.setCharacterEncoding("UTF-8");
        if (exportXml != null) {
          // The octet-stream type together with the attachment header makes the browser save the
          // XML as a file instead of displaying it.
          pHttpServletResponse.setContentType("application/octet-stream");
          pHttpServletResponse.setHeader("Content-disposition", "attachment;filename=" +
                                                                getExportFileName(type, exportName));
          pHttpServletResponse.getWriter().write(exportXml);
        } else {
          pHttpServletResponse.setContentType("application/octet-stream");
          // The error file is still sent as a download, with an ERROR_ prefix. For example, a
          // failed dictionary export of "Stop Words" is named ERROR_dictionary_Stop_Words.xml.
          pHttpServletResponse.setHeader("Content-disposition", "attachment;filename=ERROR_" +
                                                                getExportFileName(type, exportName));
          XMLWriter xw = new XMLWriter();
          xw.setWriter(pHttpServletResponse.getWriter());
          xw.setPrettyPrint(true);
          xw.writeXMLDeclaration();
          // The body holds the exception text when there was one. For an unknown itemType it holds
          // the generic message naming that type.
          xw.writeShortTag("export_error",
              ((exportException == null) ? "Unexpected problem during exporting " + type : exportException.
                  toString()) + ". See more info in application server log.");
        }
      } finally {
        // The writer is closed even when writing fails part way.
        pHttpServletResponse.getWriter().close();
      }
    } catch (Exception e) {
      // Headers may already be sent at this point, so a failure is only logged and the client may
      // receive a truncated file.
      tagManager.logError(e);
    }
  }

  /**
   * This method generates export file name for given item type and item name.
   * Format of the file name in following:
   * 		<code><item type>_<item name>.xml</code>
   * Spaces in <item name> will be replaced by _ (underscore sign). Item name can contain only
   * alphanumeric characters and _ (underscore). All not allowed character in item name will be removed.
   * A missing item name yields <code><item type>.xml</code>.
   *
   * @param pType - string with item type. See this class constant for more details.
   * @param pExportName - export item name
   * @return file name with .xml extension
   */
  private String getExportFileName(String pType, String pExportName) {
    // A null name becomes empty. For example, type "dictionary" and name "My Terms (v2)" give
    // "dictionary_My_Terms_(v2)".
    String exportName = pType + "_" + (pExportName == null ? "" : pExportName.replace(' ', '_'));
    // Everything except ASCII letters, digits and underscore is removed, including non-ASCII
    // letters. The example above becomes "dictionary_My_Terms_v2".
    Pattern leaveAlphaNumericCharactersPattern = Pattern.compile("[^0-9a-zA-Z_]");

    Matcher matcher = leaveAlphaNumericCharactersPattern.matcher(exportName);
    String exportFileName = matcher.replaceAll("");

    // Only one trailing underscore is cut. A null name, or one with no allowed characters, gives
    // "dictionary_", which becomes "dictionary.xml". A name ending in two spaces keeps one
    // underscore.
    exportFileName = (exportFileName.endsWith("_")) ?
                     exportFileName.substring(0, exportFileName.lastIndexOf('_')) :
                     exportFileName;
    return exportFileName + ".xml";
  }
}
