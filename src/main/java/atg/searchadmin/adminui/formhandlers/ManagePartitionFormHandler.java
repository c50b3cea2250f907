package atg.searchadmin.adminui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.util.ContentSetHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.service.exception.DuplicateRecordException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This form handler manages all forms for creating and modifying content set partitions.
 */
public class ManagePartitionFormHandler extends SearchAdminFormHandler {
	/**
	 *	The version of this class
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/ManagePartitionFormHandler.java#2 $$Change: 651448 $";
	// Private constants
	/** Parameter name for the logical partition ID. */
	private static final String PARAMETER_PARTITION_ID = "partitionId";
	/** Parameter name for the project ID. Logical Partitions are associated with a Project */
	private static final String PARAMETER_PROJECT_ID = "projectId";
	// Private properties

	/**
	 * The project ID of the current project
	 */
	private String mProjectId;

	/**
	 * The name of the partition when creating or modifying a logical partition.
	 */
	private String mPartitionName;

	/**
	 * A text description of the partition when creating or modifying a logical partition.
	 */
	private String mPartitionDescription;

	/**
	 * The content label the partition being modified should be associated with.
	 */
	private String mContentLabel;

	/**
	 * The ID of the partition being modified or created.
	 */
	private String mPartitionId;

	/**
	 * Helper accessor for returning all content labels available for the project.
	 * @return A collection of content labels available for the project.
	 */
	public Collection<String> getAllContentLabels() {
		// Labels are looked up by the current project ID, so initialize must have set it first.
		return getContentService().getContentLabelsAvailableForProject(getProjectId());
	}

	/**
	 * @return The content label assigned to the current content set.
	 */
	public String getContentLabel() {
		return mContentLabel;
	}

	/**
	 * Set the new content label value.
	 * @param pContentLabel New content label value.
	 */
	public void setContentLabel(String pContentLabel) {
		mContentLabel = pContentLabel;
	}

	/**
	 * @return The unique ID of the content set being modified or created.
	 */
	public String getPartitionId() {
		return mPartitionId;
	}

	/**
	 * Set the content set ID.
	 * @param pPartitionId New content set ID.
	 */
	public void setPartitionId(String pPartitionId) {
		mPartitionId = pPartitionId;
	}

	/**
	 * @return The name of the content set being modified or created.
	 */
	public String getPartitionName() {
		return mPartitionName;
	}

	public void setPartitionName(String pPartitionName) {
		mPartitionName = pPartitionName;
	}

	/**
	 * @return The description of the content set being modified or created.
	 */
	public String getPartitionDescription() {
		return mPartitionDescription;
	}

	/**
	 * Set the new content set description.
	 * @param pPartitionDescription The new description of this content set.
	 */
	public void setPartitionDescription(String pPartitionDescription) {
		mPartitionDescription = pPartitionDescription;
	}

	/**
	 * @return The ID of the project the content set being modified or created is associated with.
	 */
	public String getProjectId() {
		return mProjectId;
	}

	/**
	 * Set the parent project ID on the content set being created or modified.
	 * @param pProjectId New project ID.
	 */
	public void setProjectId(String pProjectId) {
		mProjectId = pProjectId;
	}

	/**
	 * Handle the update handler event.
	 *
	 * @param pRequest http portal request
	 * @param pResponse response for portal
	 * @return always return <code>false</code>
	 * @throws ServletException
	 * @throws IOException
	 */
	public boolean handleUpdate(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws ServletException,
			IOException, ObjectNotFoundException, RoutingRepositoryException {
		// Check whether the given fields are valid input.
		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}

		try {
			// An empty partition ID, as initialize sets it for a new partition, means create. Any
			// other value updates that partition.
			if (StringUtils.isEmpty(getPartitionId())) { // create a new logical partition
				String contentSetId = getContentService().createContentSet(getProjectId(), getPartitionName(), getPartitionDescription(), getContentLabel());

				// Later reads of partitionId on this handler see the created partition.
				this.setPartitionId(contentSetId);
				getMessages(pRequest).addConfirmCreatedMessage("confirm_object.partition", getPartitionName());
			} else { // update the logical partition

				getContentService().updateContentSet(getProjectId(), getPartitionId(), getPartitionName(), getPartitionDescription(), getContentLabel());
				getMessages(pRequest).addConfirmUpdateMessage("confirm_object.partition", getPartitionName());
			}
		} catch (DuplicateRecordException dre) {
			// A duplicate name, on create or update, returns to the error URL with the entered
			// name, and no confirmation is added.
			getMessages(pRequest).addErrorMessage("error_message.7_7.in.use", getPartitionName());
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}

		// On success the popup holding this form is closed.
		closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());

		return false;
	}

	/**
	 * Initialize this form handler. Pull information from the current request enough to decide to either
	 * create a new content source partition or edit an existing one.
	 * @param pRequest The request for which this form handler is being initialized.
	 */
	@Override
	public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {

		// A missing or empty partitionId parameter means a new partition is being added.
		String id = (String)pParams.get(PARAMETER_PARTITION_ID);
		String projectId = (String)pParams.get(PARAMETER_PROJECT_ID);

		this.setProjectId(projectId);

		RoutingSystemService rss = getRoutingSystemService();
		LogicalPartition logicalPartition;
		SearchIndex index;

		// An empty partition id parameter indicates that we're adding a new partition
		if (StringUtils.isEmpty(id)) {
			// Set the default name to be shown to the user so that they can save us some typing
			this.setPartitionId(null); // We need this for creation
			this.setPartitionDescription("");

			// Without a project no existing partitions can be counted, so the default name is
			// built with the number 1.
			if (StringUtils.isEmpty(projectId)) {
				// Without a project ID, we can't actually get the content set partition suggested name, show the default
				this.setPartitionName(ContentSetHelper.getDefaultContentSetName(1, getMessageResources(pRequest), pRequest.getLocale()));
			} else {
				try {
					// A project that cannot be found is fatal for the form.
					index = getSearchProjectService().getSearchProjectById(this.getProjectId()).getIndex();
				} catch (ObjectNotFoundException onfe) {
					throw new CriticalUIException(onfe);
				}
				// The suggested name is derived from the partitions already in the project's
				// index.
				this.setPartitionName(ContentSetHelper.getNextContentSetName(rss, index, getMessageResources(pRequest), pRequest.getLocale()));
				// Use the content label of the index's first partition, if there is one
				if (index.getLogicalPartitions() != null && index.getLogicalPartitions().size() > 0) {
					// This runs only when the index has at least one partition. Otherwise the
					// content label keeps its current value.
					this.setContentLabel(index.getLogicalPartitions().get(0).getContentLabel());
				}
			}


			// Starts on the update or delete edit for a logical partition
		} else {
			// Attempt to retrieve the logical partition associated with the given ID
			try {
				// A partition that cannot be read is fatal for the form.
				logicalPartition = rss.getLogicalPartition(id);
			} catch (RoutingRepositoryException e) {
				throw new CriticalUIException(e);
			}

			// Keeping the ID makes handleUpdate update this partition rather than create a new
			// one.
			this.setPartitionId(id);
			this.setPartitionName(logicalPartition.getName());
			this.setPartitionDescription(logicalPartition.getDescription());
			this.setContentLabel(logicalPartition.getContentLabel());

		}
	}
}
