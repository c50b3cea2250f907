/*
 * Builds the refine configuration XML for a facet set by inspecting a running search environment.
 * `getIndexedFacetSetXML` loads the project and its current index, walks the project's
 * synchronization history, and keeps only tasks that are currently active. For each running
 * environment those tasks are deployed to, it inspects the index's logical partitions one at a
 * time. It returns the first successful response, prefixed with an XML declaration from
 * `getXMLDeclarationString`. If nothing succeeds, the result is null.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingIndexService;
import atg.search.routing.RoutingInspectException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.SearchEnvironmentStatus;
import atg.search.routing.command.inspect.RefineConfig;
import atg.searchadmin.adminui.formhandlers.SynchronizationTaskHistoryHelper;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.HistoryService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.searchadmin.repository.service.XMLWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.List;

public class IndexedFacetSetHelper {
    //---------
    // constants
    //---------
    
    /**
     * A unique class version identifier.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/IndexedFacetSetHelper.java#2 $$Change: 651448 $";
    
    /**
     * Writes just the XML declaration, pretty printed, into an in-memory writer. Closing a
     * `StringWriter` has no effect, so `toString` still returns the written text after the
     * `finally` block.
     */
    public static String getXMLDeclarationString() throws IOException {
        //Get the Declaration
        Writer writer = new StringWriter(40);
        try {
            XMLWriter xw = new XMLWriter();
            xw.setWriter(writer);
            xw.setPrettyPrint(true);
            xw.writeXMLDeclaration();
        }
        finally {
            writer.close();
        }
        return writer.toString();
    }
    
    /**
     * Returns null when the project is not found, the project has no current index, `pParentId` is
     * null, or no partition inspect succeeds.
     */
    public static String getIndexedFacetSetXML (String pParentId, String pProjectId) {
        String xml = null;
        try {
            SearchProject searchProject = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(pProjectId);
            
            RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
            RoutingIndexService ris = rss.getRoutingIndexService();
            
            HistoryService historyService = ServiceFactory.getInstance().getHistoryService();
            SyncService syncService = ServiceFactory.getInstance().getSyncService();
            
            // Only the project's current index is inspected; its logical partitions are the
            // targets of each inspect call.
            SearchIndex searchIndex = searchProject.getCurrentIndex();
            
            if (searchIndex != null) {
                List<LogicalPartition> partitions = searchIndex.getLogicalPartitions();
                // Sync tasks are checked in the order the history service returns them, and only
                // currently active ones lead to any inspection.
                for (SyncTask syncTask :syncService.getSyncTaskHistory(searchProject)){
                    SynchronizationTaskHistoryHelper historyInfo = new SynchronizationTaskHistoryHelper(syncTask, historyService);
                    if (historyInfo.isCurrentActive()){
                        for (SearchEnvironment env :(Collection<SearchEnvironment>) historyInfo.getCurrentDeployedTo()){
                            // Environments whose status is not RUNNING are skipped without an
                            // inspect call.
                            if (SearchEnvironmentStatus.RUNNING.equals(rss.getSearchEnvironmentStatus(env))){
                                for (LogicalPartition lp : partitions) {
                                    try {
                                        // With a null parent id the loops run to the end without
                                        // inspecting anything, so the method returns null.
                                        if (null != pParentId){
                                            RefineConfig rc = new RefineConfig();
                                            
                                            
                                            //Drop the id from the pParentID to get name
                                            int lastPointPos = pParentId.lastIndexOf('.');
                                            // The text after the last dot is dropped. For example,
                                            // "colors.1001" gives "colors", "a.b.c" gives "a.b",
                                            // and an id with no dot is used unchanged.
                                            String facetSetName = (lastPointPos > -1)? pParentId.substring(0, lastPointPos): pParentId;
                                            
                                            rc.setName(facetSetName);
                                            // A `RoutingInspectException` or `IOException` in this
                                            // step is caught, and the loop moves on to the next
                                            // partition.
                                            RefineConfig.Response refineConfigRes = ris.inspect(env, lp, rc);
                                            
                                            // The first successful inspect ends the whole search;
                                            // later partitions, environments and tasks are not
                                            // tried.
                                            return getXMLDeclarationString() + refineConfigRes.getRefineConfigXml();
                                        }

                                    } catch (RoutingInspectException e) {
                                        
                                    } catch (IOException e) {
                                        
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (ObjectNotFoundException ex) {
            //do nothing and return null...
        }
        
        // Reached only when no inspect returned a result or the project was not found; `xml` is
        // still null here.
        return xml;
    }
}
