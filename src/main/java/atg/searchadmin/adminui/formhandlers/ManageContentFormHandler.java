package atg.searchadmin.adminui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.navigation.SourceTypeComponent;
import atg.searchadmin.adminui.navigation.SourceTypesComponent;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection;
import atg.searchadmin.repository.beans.ContentSourceType;
import atg.searchadmin.repository.beans.ExtraConfig;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.facets.FacetPropertyTypeEditor;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.utils.CopyUtil;
import atg.searchadmin.utils.ExtraConfigUtils;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Form handler for dealing with adding, copying and updating forms
 * for a content entity.
 */
public class ManageContentFormHandler extends SearchAdminFormHandler {
	/** 
	 *	The version of this class
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/ManageContentFormHandler.java#2 $$Change: 651448 $";

	// Public constants
	/** The property key holding the content source type. */
	public static final String CONTENT_SOURCE_TYPE_PROP_NAME = "Type";

	// Private constants
	/** Class property type property name. */
	private static final String CLASS_PROPERTY_TYPE = "$class";
	/** The sub-value for the unstructured content item type. */
	private static final String CONTENT_TYPE_DEFAULT_UNSTRUCTURED = "default_unstruct";
	/** The sub-value for the structured content item type. */
	private static final String CONTENT_TYPE_DEFAULT_STRUCTURED = "default_struct";
	/** The sub-value for the forced unstructured content item type. */
	private static final String CONTENT_TYPE_FORCE_UNSTRUCTURED = "force_unstruct";
	/** The sub-value for the forced structured content item type. */
	private static final String CONTENT_TYPE_FORCE_STRUCTURED = "force_struct";

	/**
	 * Resource key for the name template of a first copy.
	 */
	private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";
	/**
	 * Resource key for the name template of further copies.
	 */
	private static final String COPY_TEMPLATE_KEY = "copyTemplate";

	/**
	 * Parameter name for the project each content set partition is associated. Used in creating,
	 * updating and copying content set partitions
	 */
	private static final String PROJECT_ID_PARAMETER_NAME = "projectId";

	/**
	 * Parameter name for the logical partition that a content set is currently associated.
	 */
	private static final String LOGPART_ID_PARAMETER_NAME = "logicalPartitionId";

	/**
	 * Parameter name for the content set ID.
	 */
	private static final String CONTENT_ID_PARAMETER_NAME = "setId";

	/**
	 * Parameter name for the action type (possible values are
	 * <code>copy</code> or <code>add</code>)
	 */
	private static final String ACTION_PARAMETER_NAME = "action";

	/**
	 * The type of action for copying a content set.
	 */
	private static final String ACTION_COPY = "copy";

	/**
	 * The action for adding a new content set.
	 */
	private static final String ACTION_CREATE = "add";

	// Private properties

	/**
	 * Content source ID.
	 */
	private String mContentSourceId;

	/**
	 * Type ID for the current content source.
	 */
	private String mContentSourceType;

	/** Advanced content source settings. */
	private String mAdvancedSettings;

	/**
	 * Settings component for content source types.
	 */
	private SourceTypesComponent mSourceTypesComponent;

	/**
	 * Dynamic settings provided by the content source type.
	 * <p><b>NOTE</b>: This bean property is read only.
	 */
	private SourceTypeComponent.SourceSettings mSettings;

	/**
	 * The project to which the content set belongs
	 */
	private String mProjectId;

	/**
	 * The Partition to which the content source type belongs to
	 */
	private String mContentSetPartition;

	/**
	 * The content source ID.
	 */
	private String mContentSetId;

	/**
	 * The content source name.
	 */
	private String mContentName;

	/**
	 * The TPO asociated with the content set
	 */
	private String mTpo;

	/**
	 * The document set name
	 */
	private String mDocumentSetName;

	/**
	 * The content item type
	 */
	private String mContentItemType;

	/**
	 * The action being performed on this form
	 */
	private String mAction;

	/**
	 * @return The content source adapter ID.
	 */
	public String getContentSourceId() {
		return mContentSourceId;
	}

	/**
	 * Set the content source adapter ID.
	 * @param pContentSourceId Content source adapter ID.
	 */
	public void setContentSourceId(String pContentSourceId) {
		mContentSourceId = pContentSourceId;
	}

	/**
	 * @return The current content source type.
	 */
	public String getContentSourceType() {
		return mContentSourceType;
	}

	/**
	 * Set the current content source's source type.
	 * @param pContentSourceType Content source type of the current content source being updated or
	 * created.
	 */
	public void setContentSourceType(String pContentSourceType) {
		mContentSourceType = pContentSourceType;
	}

	/**
	 * @return The advanced settings to be applied to the current content source.
	 */
	public String getAdvancedSettings() {
		return mAdvancedSettings;
	}

	/**
	 * Set the advanced settings for the current content source.
	 * @param pAdvancedSettings Advanced configuration for the current content source being added or
	 * updated.
	 */
	public void setAdvancedSettings(String pAdvancedSettings) {
		mAdvancedSettings = pAdvancedSettings;
	}

	/**
	 * @return The source types properties handler.
	 */
	public SourceTypesComponent getSourceTypesComponent() {
		return mSourceTypesComponent;
	}

	/**
	 * Set the properties component for content source type information.
	 * @param pSourceTypesComponent New properties component for content source type information.
	 */
	public void setSourceTypesComponent(SourceTypesComponent pSourceTypesComponent) {
		mSourceTypesComponent = pSourceTypesComponent;
	}

	/**
	 * @return The dynamic settings component for the selected content source type.
	 */
	public SourceTypeComponent.SourceSettings getSettings() {
		// Resolves the settings component lazily from the current request, using the settings path
		// of the selected source type, and caches it. It returns null while no type is selected or
		// when there is no current request. The cache is not tied to the type, so code that
		// changes the type must clear mSettings first, as handleChangeContentType does.
		if (mSettings == null && !StringUtils.isEmpty(getContentSourceType())) {
			DynamoHttpServletRequest req = ServletUtil.getCurrentRequest();
			if (req != null) {
				mSettings = (SourceTypeComponent.SourceSettings)req.resolveName(
					getSourceTypesComponent().getSourceTypeById(getContentSourceType()).getSettingsPath()
				);
			}
		}
		return mSettings;
	}

	/**
	 * @return The project ID for content set being created/updated.
	 */
	public String getProjectId() {
		return mProjectId;
	}

	/**
	 * Set the project ID on a form submission.
	 * @param pProjectId New project ID.
	 */
	public void setProjectId(String pProjectId) {
		mProjectId = pProjectId;
	}

	/**
	 * @return The logical partition to which this document set belongs to
	 */
	public String getContentSetPartition() {
		return mContentSetPartition;
	}

	/**
	 * Set the content set logical partition
	 * @param pContentSetPartition content set logical partition
	 */
	public void setContentSetPartition(String pContentSetPartition) {
		mContentSetPartition = pContentSetPartition;
	}

	/**
	 * @return The content source ID being edited.
	 */
	public String getContentSetId() {
		return mContentSetId;
	}

	/**
	 * Set the content source id for the content to be updated or created.
	 * @param pContentSetId New content source id
	 */
	public void setContentSetId(String pContentSetId) {
		mContentSetId = pContentSetId;
	}

	/**
	 * @return The content source name.
	 */
	public String getContentName() {
		return mContentName;
	}

	/**
	 * Set the content source to be added or updated.
	 * @param pContentSetName New content source name
	 */
	public void setContentName(String pContentSetName) {
		mContentName = pContentSetName;
	}

	/**
	 * @return The selected text processing options for the current content source.
	 */
	public String getTpo() {
		return mTpo;
	}

	/**
	 * Set the text processing options document name for the content.
	 * @param pTpo Label of the TPO to set for the current content source.
	 */
	public void setTpo(String pTpo) {
		mTpo = pTpo;
	}

	/**
	 * @return The name of the content source when generating documents.
	 */
	public String getDocumentSetName() {
		return mDocumentSetName;
	}

	/**
	 * Set the newly entered document set name.
	 * @param pDocumentSetName The new document set name.
	 */
	public void setDocumentSetName(String pDocumentSetName) {
		mDocumentSetName = pDocumentSetName;
	}

	/**
	 * @return The content item type selected.
	 */
	public String getContentItemType() {
		return mContentItemType;
	}

	/**
	 * Set the content item type from the selected value.
	 * @param pContentItemType New content item type selected.
	 */
	public void setContentItemType(String pContentItemType) {
		mContentItemType = pContentItemType;
	}

	/**
	 * @return The current action being performed on this form entity.
	 */
	public String getAction() {
		return mAction;
	}

	/**
	 * Set this forms "action" field based on parameter(s).
	 * @param pAction New name of the action to perform.
	 */
	public void setAction(String pAction) {
		mAction = pAction;
	}

	/**
	 * @return The available property types for which facets can be created.
	 */
	public String[] getPropertyTypes() {
		return new FacetPropertyTypeEditor().getTags();
	}
	// Public methods

	/**
	 * Initialize this form handler by reading values and properties from the request.
	 * @param pRequest The request to pull parameter's from.
	 * @param pParams The parameters of the current request.
	 */
	@Override
	public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {

		// The project and partition IDs are kept on the form so that handleCreate places the new
		// set in that partition and checkContentName searches that project.
		setProjectId((String)pParams.get(PROJECT_ID_PARAMETER_NAME));
		setContentSetPartition((String)pParams.get(LOGPART_ID_PARAMETER_NAME));
		setAction((String)pParams.get(ACTION_PARAMETER_NAME));
		// The set edited or created last is forgotten, so that adding or copying compares the name
		// with every set of the project in checkContentName.
		setContentSetId(null);

		// Only "add" skips loading a stored set. "copy", any other value and a missing action all
		// load the set named by the setId parameter.
		if (ACTION_CREATE.equals(getAction())) {

			// If creating a new content source, init the selected adapter type.
			if (getSettings() != null) {
				getSettings().init();
			}

			// Not creating, update the fields based on current information
		} else {
			// Attempt to retrieve the content source set from the content service
			ContentSource c = null;
			String contentSetId = (String)pParams.get(CONTENT_ID_PARAMETER_NAME);
			// A failed lookup is logged and rethrown as CriticalUIException, so the form is never
			// shown half filled.
			try {
				c = getContentService().getContent(contentSetId);
			} catch (FinderException fe) {
				if (isLoggingError()) {
					logError(fe);
				}
				throw new CriticalUIException(fe);
			}

			ContentSourceAdapter contentSourceAdapter = c.getContentSourceAdapter();

			// In copy mode the content set ID and adapter ID stay unset. Saving then creates a new
			// set, and checkContentName treats every existing set with the same name as a
			// conflict.
			if (!ACTION_COPY.equals(getAction())) {
				this.setContentSetId(contentSetId);
				this.setContentName(c.getName());
				this.setContentSourceId(contentSourceAdapter.getId());
			} else {
				// On the first copy, the name of the content source should be
				// something like "Copy of" + [current source name]. After that,
				// the copy count should be incremental in the form of "Copy #"
				String firstCopy = getMessageResources(pRequest).getMessageFromBundle(pRequest.getLocale(), FIRST_COPY_TEMPLATE_KEY);
				String copy = getMessageResources(pRequest).getMessageFromBundle(pRequest.getLocale(), COPY_TEMPLATE_KEY);
				this.setContentName(CopyUtil.getNextCopyItemName(c.getName(), firstCopy, copy));
				try {
					while (!checkContentName()) {
						this.setContentName(CopyUtil.getNextCopyItemName(getContentName(), firstCopy, copy));
					}
				} catch (ObjectNotFoundException e) {
					throw new CriticalUIException(e);
				}
			}

			// Set unified properties of both additional types
			this.setDocumentSetName(c.getDocSetSubPath());
			// Null when the stored type is missing or unknown.
			this.setContentItemType(getContentItemTypeFromCSS(c));

			// Extra configuration for the advanced settings box and type
			ExtraConfig extraConfig = contentSourceAdapter.getExtraConfig();
			String extraConfigStr = null;
			// Advanced settings are loaded only from a non-empty extra configuration. Otherwise
			// the type, settings and textarea keep their current values.
			if (extraConfig != null) {
				extraConfigStr = extraConfig.getConfiguration();
				if (!StringUtils.isEmpty(extraConfigStr)) {
					Properties propSource = ExtraConfigUtils.propertiesFromString(extraConfigStr);

					// The type must be set, and the cached settings dropped, before the
					// getSettings() call below, because getSettings() resolves its component from
					// this type.
					mSettings = null;
					this.setContentSourceType(propSource.getProperty(CONTENT_SOURCE_TYPE_PROP_NAME));

					// Deliver properties to the settings component and collect those unused
					Set<String> unusedKeys = getSettings().load(propSource);

					// Fill textarea by unused properties
					StringBuilder p = new StringBuilder();
					for (String key : unusedKeys) {
						// Type and $class are left out of the editable text because
						// createConfiguration writes both from the form's own fields on every
						// save.
						if (!CONTENT_SOURCE_TYPE_PROP_NAME.equals(key) && !CLASS_PROPERTY_TYPE.equals(key)) {
							// Entries are joined with "\r\n", the separator createConfiguration
							// splits on, so the text round-trips. For example, keys a and b give
							// "a=1\r\nb=2\r\n".
							p.append(key).append('=').append(propSource.getProperty(key)).append("\r\n");
						}
					}
					setAdvancedSettings(p.toString());
				}
			}

			// Now we need to know what TPO is associated with the content set
			List<ContentSourceSetCustomizationDataSelection> cds = c.getCustomizationDataSelections();
			// Only a selection of the text processing options type sets the TPO. The value comes
			// from the first member of the first such selection that has members.
			if (cds != null) {
				for (ContentSourceSetCustomizationDataSelection ds : cds) {
					if (CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString().equals(ds.getCustomizationDataType())) {
						if (ds.getMembers().size() > 0) { // a TPO can only be associated with a document at a time
							// The value has the form "<adapter ID>_<member>", so adapter "a1" with
							// member "m" gives "a1_m". updateTPO keeps only the text after the
							// first '_'.
							setTpo(ds.getContentSourceAdapter().getId() + "_" + ds.getMembers().get(0)); //set the TPO
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Creates a new content source entity from the extracted configuration
	 * column and inserts it into the system.
	 * @param pRequest The request for this operation. Used only for returning messages about success or failure.
	 * @param pResponse The response for this operation. Used for followup redirect or forward.
	 * @throws ServletException From redirect or forward in the case of an error in case,
	 * redirect in the case of success.
	 * @throws IOException Redirect or forward.
	 * @return Always false, short-circuits other chaining on success by redirecting to a new page.
	 */
	public boolean handleCreate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
			throws ServletException, IOException {

		// Check whether the given fields are valid input.
		if (!validate(pRequest, pResponse)) {
			// Invalid input returns to the error URL before any repository work is done.
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}

		try {
			// The name must be unique across all content sets of the project, and this is checked
			// before anything is created.
			if (!checkContentName()) {
				getMessages(pRequest).addErrorMessage("error_message.7_8.in.use", getContentName());
				errorRedirectOrForward(pRequest, pResponse, getErrorURL());
				return false;
			}

			// Attempt to create a new content set under the given partition, using the
			// configuration generated from this form.
			ContentSource contentSource = getContentService().createContent(
				getContentSetPartition(),
				getSettings().getSourceName(),
				createConfiguration(getSettings()),
				this.getContentName(),
				this.getDocumentSetName(),
				getTypeFromString(this.getContentItemType()));

			// The new ID must be stored before updateTPO, which finds the TPO selection by
			// getContentSetId().
			setContentSetId(contentSource.getId());

			// update the TPO
			updateTPO();

		} catch (PersistenceException e) {
			if (isLoggingError()) {
				logError(e);
			}
			// Every checked failure is logged and rethrown as CriticalUIException, so the
			// confirmation message is never added.
			throw new CriticalUIException(e);
		} catch (CreateException e) {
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
		} catch (RoutingRepositoryException e) {
			if (isLoggingError()) {
				logError(e);
			}
			throw new CriticalUIException(e);
		}

		getMessages(pRequest).addConfirmCreatedMessage("confirm_object.content_set", getContentName());
		redirectOrForward(pRequest, pResponse, getSuccessURL());

		// Always false, so no further processing runs after the redirect or forward.
		return false;
	}

	/**
	 * Handles applying updates to an existing content source entity,
	 * based on the content set ID set in this form handler.
	 * @param pRequest The request associated with this operation. Any messages are added to this request for rendering after redirection of the response.
	 * @param pResponse The response associated with this request. Used for followup redirection of forward.
	 * @throws ServletException Error in redirect or forward in case of error.
	 * @throws IOException Redirect or forward.
	 * @return Always false, short-circuits other chaining on success by redirecting to a new page.
	 */
	public boolean handleUpdate(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws ServletException, IOException {
		// Check whether the given fields are valid input.
		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}

		try {
			// This is the same uniqueness rule as in handleCreate. Here the set's own ID excludes
			// it from the comparison, so keeping the current name passes.
			if (!checkContentName()) {
				getMessages(pRequest).addErrorMessage("error_message.7_8.in.use", getContentName());
				errorRedirectOrForward(pRequest, pResponse, getErrorURL());
				return false;
			}

			// Grab the ContentSource entity that is being updated from the repository
			ContentSource content = getContentService().getContent(getContentSetId());

			// Set the new properties
			content.setName(getContentName());
			// A null item type leaves the stored type and forced flag unchanged.
			this.setCSSTypeFromTypeString(content, this.getContentItemType());
			content.setDocSetSubPath(getDocumentSetName());

			// Update the adapter name from the selected source type
			ContentSourceAdapter adapter = content.getContentSourceAdapter();
			adapter.setName(getSettings().getSourceName());

			// Set the advanced settings for the adapter
			ServiceFactory.getInstance().getAdvancedSettingService().setAdvancedSetting(adapter, createConfiguration(getSettings()));
			// The adapter is saved through its own update call before the content set itself is
			// updated.
			getContentService().updateAdapter(adapter);

			// Attempt to update this entity
			getContentService().updateContent(content);

			// update the TPO
			updateTPO();

			} catch (CreateException e) {
				if (isLoggingError()) {
					logError(e);
				}
				throw new CriticalUIException(e);
			} catch (PersistenceException e) {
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
			}

		getMessages(pRequest).addConfirmUpdateMessage("confirm_object.content_set", getContentName());

		redirectOrForward(pRequest, pResponse, getSuccessURL());

		return false;
	}

	/**
	 * Handle the <code>ChangeContentType</code> event.
	 * @param pRequest The form submission's request. Used only for any output messages.
	 * @param pResponse Used for followup redirect or forward.
	 * @throws java.io.IOException Redirect or forward.
	 * @throws ServletException Error redirecting or forwarding.
	 * @return Always returns <code>false</code>. Short-circuit for event.
	 */
	public boolean handleChangeContentType(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse)
			throws ServletException, IOException {
		// Drops the cached settings so that getSettings() resolves the component of the newly
		// selected type instead of returning the old one.
		mSettings = null;
		if (getSettings() != null) {
			getSettings().init();

			// Switching types also resets the item type to the new type's default, which discards
			// the earlier choice.
			setContentItemType(getSettings().getSourceTypeComponent().getDefaultContentItemType());
		}

		redirectOrForward(pRequest, pResponse, "same");

		return false;
	}

	/**
	 * Creates a new content source configuration based on the the adapter type
	 * and advanced settings following this forms fields.
	 * @param pSettings Current settings for this type of content source. Includes known settings for the adapter type, as well as
	 * allowing more settings to be tailored to the selected advanced settings to be returned from this method.
	 */
	private String createConfiguration(SourceTypeComponent.SourceSettings pSettings) {
		Properties props = new Properties();

		String advancedSettings = getAdvancedSettings();
		if (!StringUtils.isEmpty(advancedSettings)) {
			// Lines are split on "\r\n", and blank lines or lines starting with '#' are ignored.
			// Each line splits at its first '=', so "a=b=c" gives key "a" and value "b=c". A line
			// without '=' becomes a key with an empty value.
			String[] entries = advancedSettings.split("\r\n");
			for (String entry : entries) {
				if (!StringUtils.isEmpty(entry) && !entry.startsWith("#")) {
					int pos = entry.indexOf('=');
					if (pos < 0) {
						props.setProperty(entry, "");
					} else {
						props.setProperty(entry.substring(0, pos), entry.substring(pos + 1));
					}
				}
			}
		}

		// These two are put after the textarea entries, so a Type or $class line typed by the user
		// is overwritten. save() runs last, so any key it writes also replaces a textarea entry
		// with the same key.
		props.put(CONTENT_SOURCE_TYPE_PROP_NAME, getContentSourceType());
		props.put(CLASS_PROPERTY_TYPE, pSettings.getAdapterClassName());
		pSettings.save(props);

		return ExtraConfigUtils.stringFromProperties(props);
	}

	/**
	 * Returns the appropriate String representation of a content source's
	 * ContentSourceType attribute value.
	 *
	 * <table>
	 * <tr><th>Content Type</th><th>Structured</th><th>Forced</th><th>Return Value</th></tr>
	 * <tr><td>Structured</td><td>true</td><td>true</td><td>force_struct</td></tr>
	 * <tr><td>Structured</td><td>true</td><td>false</td><td>default_struct</td></tr>
	 * <tr><td>Unstructured</td><td>false</td><td>true</td><td>force_unstruct</td></tr>
	 * <tr><td>Unstructured</td><td>false</td><td>false</td><td>default_unstruct</td></tr>
	 * </table>
	 *
	 * @param pContent The content source to generate the String representation of.
	 * @return The content item type String of <code>pContent</code> or <code>null</code>
	 * if its content item type is null or neither structured nor unstructured.
	 */
	private String getContentItemTypeFromCSS(ContentSource pContent) {
		ContentSourceType type = pContent.getType();
		// A set with no type maps to null.
		if (null == type) {
			return null;
		}

		if (type.equals(ContentSourceType.getStructured())) {
			if (pContent.isForceContentType()) {
				return CONTENT_TYPE_FORCE_STRUCTURED;
			} else {
				return CONTENT_TYPE_DEFAULT_STRUCTURED;
			}
		} else if (type.equals(ContentSourceType.getUnstructured())) {
			if (pContent.isForceContentType()) {
				return CONTENT_TYPE_FORCE_UNSTRUCTURED;
			} else {
				return CONTENT_TYPE_DEFAULT_UNSTRUCTURED;
			}
		} else {
			// An unrecognized type is logged and also maps to null.
			if (isLoggingError()) {
				logError("Unknown content type of: " + type);
			}
		}

		return null;
	}

	/**
	 * Sets the content source type and content item type for the given content source,
	 * based on the given type/type String.
	 *
	 * <table>
	 * <tr><th>Content Type String</th><th>Forced</th><th>Content Item Name</th></tr>
	 * <tr><td>default_unstruct</td><td>false</td><td>Unstructured</td></tr>
	 * <tr><td>force_unstruct</td><td>true</td><td>Unstructured</td></tr>
	 * <tr><td>default_struct</td><td>false</td><td>Structured</td></tr>
	 * <tr><td>force_struct</td><td>true</td><td>Structured</td></tr>
	 * </table>
	 *
	 * @param pContent The content source to set the content type value of.
	 * @param pContentTypeString The type String indicating the type value to set on <code>pContent</code>.
	 */
	private void setCSSTypeFromTypeString(ContentSource pContent, String pContentTypeString) {
		// A null string leaves the content set untouched, and an unrecognized string is only
		// logged.
		if (pContentTypeString == null) {
			return;
		}

		if (pContentTypeString.equals(CONTENT_TYPE_DEFAULT_UNSTRUCTURED)) {
			pContent.setForceContentType(false);
			pContent.setType(ContentSourceType.getUnstructured());
		} else if (pContentTypeString.equals(CONTENT_TYPE_FORCE_UNSTRUCTURED)) {
			pContent.setForceContentType(true);
			pContent.setType(ContentSourceType.getUnstructured());
		} else if (pContentTypeString.equals(CONTENT_TYPE_DEFAULT_STRUCTURED)) {
			pContent.setForceContentType(false);
			pContent.setType(ContentSourceType.getStructured());
		} else if (pContentTypeString.equals(CONTENT_TYPE_FORCE_STRUCTURED)) {
			pContent.setForceContentType(true);
			pContent.setType(ContentSourceType.getStructured());
		} else if (isLoggingError()) {
			logError("Unknown content type string of: " + pContentTypeString);
		}
	}

	/**
	 * Helper method for retrieving the type from a string. If the string is not
	 * recognized as representing an enumerated value, defaults to UNSTRUCTURED
	 *
	 * @param pContentTypeString the String representing the type to use
	 * @return the ContentSourceType representing the key used in pContentTypeString
	 * @see atg.searchadmin.repository.beans.ContentSourceType
	 */
	private ContentSourceType getTypeFromString(String pContentTypeString) {
		// Any other value, including null or an unknown string, yields unstructured. Unlike
		// setCSSTypeFromTypeString, creation therefore always gets a type.
		if (CONTENT_TYPE_DEFAULT_STRUCTURED.equals(pContentTypeString) || CONTENT_TYPE_FORCE_STRUCTURED.equals(pContentTypeString)) {
			return ContentSourceType.getStructured();
		}

		return ContentSourceType.getUnstructured();
	}

	/**
	 * Helper method to check if the content set name typed by the user
	 * already belongs to a different content set under this project.
	 *
	 * @return <code>false</code> if <code>this.mContentName</code> already is in use in
	 * this project; <code>true</code> otherwise.
	 */
	private boolean checkContentName() throws ObjectNotFoundException {
		SearchProject searchProject = getSearchProjectService().getSearchProjectById(this.getProjectId());

		// A project without an index has no sets to clash with, so any name passes. Names are
		// compared with exact, case-sensitive equals.
		SearchIndex idx = searchProject.getIndex();
		if (idx != null) {
			Collection<LogicalPartition> indexPartitions = searchProject.getIndex().getLogicalPartitions();
			for (LogicalPartition lp :  indexPartitions) {
				try {
					Collection<ContentSource> cssets = getSearchProjectService().getContentSourcesByPartition(lp);
					for (ContentSource currentContent : cssets) {
						// If the content set id does not match the one being updated and the name matches, there is a potential conflict
						if (!currentContent.getId().equals(getContentSetId()) && currentContent.getName().equals(getContentName())) {
							return false;
						}
					}
				} catch (FinderException fe) {
					// A partition whose sets cannot be found is logged and skipped, so it cannot
					// block the name.
					if (isLoggingError()) {
						logError(fe);
					}
				}
			}
		}

		return true;
	}

	/**
	 * Update TPO.
	 */
	private void updateTPO() throws PersistenceException, FinderException, CreateException, ObjectNotFoundException {
		// TPO selections are stored under the local customization adapter and keyed by content set
		// ID and the text processing options type.
		String localAdapterId = getContentService().getLocalCustomizationAdapterId();

		ContentSourceSetCustomizationDataSelection ds = getContentService().findContentSourceSetCustomizationDataSelection(
			localAdapterId,
			getContentSetId(),
			CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString());

		// Only the empty string means "no TPO". An existing selection is then deleted, and nothing
		// is created when there is none.
		if ("".equals(getTpo())) {
			// If the users selected no TPO and we found an existing one, DELETE the CSSCDS record
			if (ds != null) {
				getContentService().deleteContentSourceSetCustomizationDataSelection(ds.getId());
			}
			// If the user selected no TPO and no corresponding CSSCDS record exist, do nothing
		} else {
			// If the user is overriding the default TPO and there's no corresponding CSSCDS record, CREATE IT
			if (ds == null) {
				// A new selection starts with null members, which are filled in below before
				// saving.
				ds = getContentService().createContentSourceSetCustomizationDataSelection(
					localAdapterId,
					getContentSetId(),
					null,
					CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString());
			}

			List<String> members = new ArrayList<String>();
			// Strips the adapter prefix from the "<adapter ID>_<member>" value, so "a1_m" stores
			// "m". With no '_', indexOf gives -1 and the whole value is stored.
			members.add(getTpo().substring(getTpo().indexOf('_') + 1));

			// The selection always ends up with exactly one member, replacing any earlier list.
			ds.setMembers(members);
			ds.setCustomizationDataType(CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString());

			// then set and SAVE the CSSCDS record
			getContentService().saveContentSourceSetCustomizationDataSelection(ds);
		}
	}

}
