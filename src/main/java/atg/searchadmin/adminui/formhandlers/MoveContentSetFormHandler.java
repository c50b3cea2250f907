package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.util.ContentSetHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.UsageException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.FinderException;
import javax.servlet.ServletException;

/**
 * This form handler is responsible for moving a content set.
 *
 */

public class MoveContentSetFormHandler extends SearchAdminFormHandler {
    //-------------------------------------
    // Class version string
    //-------------------------------------
    /** CVS version string */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/MoveContentSetFormHandler.java#2 $$Change: 651448 $";//$NON-NLS-1$

    //-------------------------------------
    // Members
    //-------------------------------------

    /** value of "To" drop down if there needs to be a new partition created */
    public static final String CREATE_NEW_CONTENT_SET = "new"; //$NON-NLS-1$

    /** from partition id */
    private String mFromPartitionId;
    /** to partition id */
    private String mToPartitionId;
    /** selected content source id(s) */
    private String[] mContentSetId;
    /** the project id. Needed in case if we need to create a new partition */
    private String mProjectId;

    //-------------------------------------
    // Properties
    //-------------------------------------

    /**
     * Return From Partition Id
     *
     * @return from partition id
     */
    public String getFromPartitionId() {
        return mFromPartitionId;
    }

    /**
     * Set From Partition Id
     *
     * @param pFromPartitionId
     */
    public void setFromPartitionId(String pFromPartitionId) {
        this.mFromPartitionId = pFromPartitionId;
    }

    /**
     * Return To Partition Id
     *
     * @return to partition id
     */
    public String getToPartitionId() {
        return mToPartitionId;
    }

    /**
     * Set To Partition Id
     *
     * @param pToPartitionId
     */
    public void setToPartitionId(String pToPartitionId) {
        this.mToPartitionId = pToPartitionId;
    }

    /**
     * Return selected content sets ids
     *
     * @return selected content source id(s)
     */
    public String[] getContentSetId() {
        return mContentSetId;
    }

    /**
     * Set Content Set Id
     *
     * @param pContentSetId
     */
    public void setContentSetId(String[] pContentSetId) {
        this.mContentSetId = pContentSetId;
    }

    /**
     * Return the project id
     *
     * @return the project id
     */
    public String getProjectId() {
        return mProjectId;
    }

    /**
     * Set the project id
     *
     * @param pProjectId
     *            , the project id to set
     */
    public void setProjectId(String pProjectId) {
        this.mProjectId = pProjectId;
    }

    //-------------------------------------
    // Public Methods
    //-------------------------------------

    /**
     * Move the Content Set
     *
     * @param pRequest
     * @param pResponse
     * @return false
     * @throws ServletException
     * @throws IOException
     */
    public boolean handleMove(DynamoHttpServletRequest pRequest,
            DynamoHttpServletResponse pResponse) throws ServletException,
            IOException {

    	// Returning before any partition is touched means a "new" target never creates an empty
    	// content set when nothing was selected.
    	if (getContentSetId() == null || getContentSetId().length == 0) {
            getMessages(pRequest).addErrorMessage(
                    "error_message.16.topic.no_content_sets_selected"); //$NON-NLS-1$
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        try {
            // get the from partition
            LogicalPartition fromPartition = getRoutingSystemService()
                    .getLogicalPartition(getFromPartitionId());
            // For "new", a partition is created in the project's index, given the next content set
            // name and saved. toPartitionId is then replaced with its real id, so the lookup below
            // finds it.
            if (CREATE_NEW_CONTENT_SET.equals(getToPartitionId())) {
                SearchIndex parentIndex = getSearchProjectService()
                        .getSearchProjectById(getProjectId()).getIndex();

                RoutingSystemService rss = getRoutingSystemService();

                // create new partition
                LogicalPartition logicalPartition = rss
                        .createLogicalPartition(parentIndex);

                String name = ContentSetHelper.getNextContentSetName(rss, parentIndex,
                        getMessageResources(pRequest), pRequest.getLocale());
                logicalPartition.setName(name);
                rss.updateLogicalPartition(logicalPartition);
                // set to partition
                setToPartitionId(logicalPartition.getId());
            }

            // get the to partition
            LogicalPartition toPartition = getRoutingSystemService()
                    .getLogicalPartition(getToPartitionId());

            // move content set
            ContentSource csset;
            // Each source moves only if its current parent partition equals the From partition.
            // Others are skipped without a message. The source is removed from the old partition
            // before it is added to the new one.
            for (String contentSourceId : getContentSetId()) {
                // get the content source using its id
                csset = getSearchProjectService().getContentById(contentSourceId);

                // double check that the content set is being moved correctly
                if (csset.getParentLogicalPartition().equals(fromPartition)) {
                    // remove it from the old partition
                    getSearchProjectService().removeContent(fromPartition, csset);
                    // add it to the new partition
                    getSearchProjectService().addContent(toPartition, csset);
                }
            }
        } catch (RoutingRepositoryException e) {
            // Every checked failure is logged and rethrown as CriticalUIException. Sources moved
            // before the failure are not moved back, and a partition created above is kept.
            if (isLoggingError()) {
                logError(e);
            }
            throw new CriticalUIException(e);
        } catch (ObjectNotFoundException e) {
            if (isLoggingError()) {
                logError(e);
            }
            throw new CriticalUIException(e);
        } catch (FinderException e) {
            if (isLoggingError()) {
                logError(e);
            }
            throw new CriticalUIException(e);
        } catch (UsageException e) {
            if (isLoggingError()) {
                logError(e);
            }
            throw new CriticalUIException(e);
        } catch (PersistenceException e) {
            if (isLoggingError()) {
                logError(e);
            }
            throw new CriticalUIException(e);
        }

        // reset mContentSetId because the move has already happened without errors
        mContentSetId = null;

        redirectOrForward(pRequest, pResponse, getSuccessURL());

        return false;
    }
}
