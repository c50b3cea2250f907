/*
 * Backs a form for editing one topic in a topic tree. It can rename the topic, update its name,
 * display name, description and pattern rows, and copy or move it under another parent. initialize
 * loads the topic named by the topicId parameter into the form properties, including six parallel
 * pattern arrays that end in one blank row for a new pattern. The handle methods read these
 * properties, call the custom topic service and add confirmation or error messages. They then
 * redirect or forward to the success URL, the error URL, or the parent page when the topic cannot
 * be found, and every handler returns false.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.beans.TopicPattern;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.ParticularItemException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicNotFoundException;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;
import atg.searchadmin.utils.PatternBean;
import atg.searchadmin.workbenchui.util.CopyHelper;
import atg.searchadmin.workbenchui.util.TopicCopyService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class ManageTopicFormHandler extends SearchAdminFormHandler {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ManageTopicFormHandler.java#2 $" + "$Change: 651448 $";

	/**
	 * Request parameter that names the topic. initialize reads it from its parameter map, and the
	 * rename and copy handlers append it to the success URL with the resulting topic's id.
	 */
	private static final String TOPIC_ID_PARAMETER_NAME = "topicId";
	private static final String TOPIC_NAME_PARAMETER_NAME = "topicName";

	/**
	 * Scalar topic properties. initialize fills them from the stored topic, and the form posts
	 * them back to the rename and update handlers.
	 */
	private String mTopicId;
	private String mTopicName;
	private String mTopicDisplayName;
	private String mTopicDescription;

	/**
	 * Id of the next sibling under the same parent, or an empty string when the topic is the last
	 * child. It is set only by initialize.
	 */
	private String mNextTopicId;

	/**
	 * Parallel arrays in which index i of each array describes one pattern row. initPatterns fills
	 * them from a topic, and updateTopic and getPatternIterator both receive all six in the same
	 * order.
	 */
	private String[] mPatternIds;
	private String[] mPatterns;
	private String[] mWeights;
	private String[] mGroups;
	private String[] mLanguages;
	private boolean[] mPatternEnabled;

	/**
	 * Stored and returned as posted; no handler here reads it.
	 */
	private String mTab;

	/**
	 * Destination parent and position for a copy or move, passed unchanged to the service's
	 * copyTopic.
	 */
	private String mParentId;
	private int mIndex;


	/**
	 * @return the groups
	 */
	public String[] getGroups() {
		return mGroups;
	}


	/**
	 * @return the index
	 */
	public int getIndex() {
		return mIndex;
	}


	/**
	 * @return the languages
	 */
	public String[] getLanguages() {
		return mLanguages;
	}


	/**
	 * @return the nextTopicId
	 */
	public String getNextTopicId() {
		return mNextTopicId;
	}


	/**
	 * @return the parentId
	 */
	public String getParentId() {
		return mParentId;
	}


	/**
	 * @return the patternEnabled
	 */
	public boolean[] getPatternEnabled() {
		return mPatternEnabled;
	}


	/**
	 * @return the patternIds
	 */
	public String[] getPatternIds() {
		return mPatternIds;
	}


	/**
	 * @return the patterns
	 */
	public String[] getPatterns() {
		return mPatterns;
	}


	/**
	 * @return the tab
	 */
	public String getTab() {
		return mTab;
	}


	public String getTopicDescription() {
		return mTopicDescription;
	}


	public String getTopicDisplayName() {
		return mTopicDisplayName;
	}


	public String getTopicId() {
		return mTopicId;
	}


	public String getTopicName() {
		return mTopicName;
	}


	/**
	 * @return the weights
	 */
	public String[] getWeights() {
		return mWeights;
	}


	/**
	 * @param pGroups
	 *            the groups to set
	 */
	public void setGroups(String[] pGroups) {
		mGroups = pGroups;
	}


	/**
	 * @param pIndex
	 *            the index to set
	 */
	public void setIndex(int pIndex) {
		mIndex = pIndex;
	}


	/**
	 * @param pLanguages
	 *            the languages to set
	 */
	public void setLanguages(String[] pLanguages) {
		mLanguages = pLanguages;
	}


	/**
	 * @param pNextTopicId
	 *            the nextTopicId to set
	 */
	public void setNextTopicId(String pNextTopicId) {
		mNextTopicId = pNextTopicId;
	}


	/**
	 * @param pParentId
	 *            the parentId to set
	 */
	public void setParentId(String pParentId) {
		mParentId = pParentId;
	}


	/**
	 * @param pPatternEnabled
	 *            the patternEnabled to set
	 */
	public void setPatternEnabled(boolean[] pPatternEnabled) {
		mPatternEnabled = pPatternEnabled;
	}


	/**
	 * @param pPatternIds
	 *            the patternIds to set
	 */
	public void setPatternIds(String[] pPatternIds) {
		mPatternIds = pPatternIds;
	}


	/**
	 * @param pPatterns
	 *            the patterns to set
	 */
	public void setPatterns(String[] pPatterns) {
		mPatterns = pPatterns;
	}


	/**
	 * @param pTab
	 *            the tab to set
	 */
	public void setTab(String pTab) {
		mTab = pTab;
	}


	public void setTopicDescription(String pTopicDescription) {
		mTopicDescription = pTopicDescription;
	}


	public void setTopicDisplayName(String pTopicDisplayName) {
		mTopicDisplayName = pTopicDisplayName;
	}


	public void setTopicId(String pTopicId) {
		mTopicId = pTopicId;
	}


	public void setTopicName(String pTopicName) {
		mTopicName = pTopicName;
	}


	/**
	 * @param pWeights
	 *            the weights to set
	 */
	public void setWeights(String[] pWeights) {
		mWeights = pWeights;
	}


	/**
	 * Rename the specified topic. The name is passed to this method via the form.
	 * 
	 * @param pRequest The servlet request.
	 * @param pResponse The servlet response.
	 * @exception MissingRequiredPropertyException A required property of the topic is missing.
	 * @throws DuplicateTopicException Given topic already exists.
	 */
	public boolean handleRename(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
			throws IOException, ServletException, MissingRequiredPropertyException, TransactionDemarcationException, DuplicateTopicException {
		// Only the topicName field is checked here. If it fails, the error URL is shown and the
		// service is never called.
		if (!validateField(TOPIC_NAME_PARAMETER_NAME,pRequest,pResponse))
		{
			errorRedirectOrForward(pRequest,pResponse,getErrorURL());
			return false;
		}
		
		try {
			// The success URL below carries the id of the topic that renameTopic returns.
			Topic topic = getCustomTopicService().renameTopic(getTopicId(), getTopicName());

			getMessages(pRequest).addConfirmUpdateMessage("confirm_object.topic", mTopicName);

			String url = addParamToURL(getSuccessURL(), TOPIC_ID_PARAMETER_NAME, topic.getId());
			redirectOrForward(pRequest, pResponse, url);
		} catch (TopicIdNotFoundException e) {
			getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), new ItemNotFoundException(getTopicId(),
					RepositoryItemType.Topic, e));
			redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
		} catch (ParticularItemException e) {
			if (isLoggingDebug())
				logDebug("ParticularItemException occurs. Topic " + getTopicName() + " already exists.");

			// A name clash picks its message by where the clashing path sits. A path below top
			// level gets the generic in-use message with the item type and name, and a top-level
			// path gets the 7_4 in-use message with only the name.
			if (!getCustomTopicService().isTopLevelTopic(e.getTopicPath()))
				getMessages(pRequest).addErrorMessage(getTopicName(), "error_message.in.use", new String[] {
						RepositoryItemType.Topic.toString(), getTopicName() });
			else
				getMessages(pRequest).addErrorMessage("error_message.7_4.in.use", getTopicName());

			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		} catch (TopicNotFoundException e) {
			getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), new ItemNotFoundException(getTopicId(),
					RepositoryItemType.Topic, e));
			redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
		}

		return false;
	}


	public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException,
			IOException, CreateException, MissingRequiredPropertyException, TransactionDemarcationException, DuplicateTopicException {
		// handleUpdate and handleUpdateEditNext share update and differ only in the URL used on
		// success.
		update(pRequest, pResponse, getSuccessURL());

		return false;
	}


	/**
	 * Updates the topic and then goes to the alternative success URL.
	 */
	public boolean handleUpdateEditNext(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException,
			IOException, CreateException, MissingRequiredPropertyException, TransactionDemarcationException, DuplicateTopicException {
		update(pRequest, pResponse, getSuccessAlternativeURL());

		return false;
	}


	private void update(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pUrl) throws ServletException,
			IOException, CreateException, MissingRequiredPropertyException, TransactionDemarcationException, DuplicateTopicException {

		// When validation fails, nothing is saved and control goes to the error URL, with messages
		// left by validate.
		if (!validate(pRequest, pResponse))
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		else {
			try {
				// The pattern arrays are passed as they were posted, so the service sees the blank
				// trailing row too.
				Topic topic = getCustomTopicService().updateTopic(getTopicId(), getTopicName(), getTopicDisplayName(),
						getTopicDescription(), mPatterns, mPatternIds, mWeights, mGroups, mLanguages, mPatternEnabled);

				// Rebuilds the arrays from the saved topic, so the form shows the stored values
				// plus a fresh blank row instead of the posted ones.
				initPatterns(topic);

				// The last argument is true when the updated topic has at least one child.
				ItemInfoBean itemInfoBean = new ItemInfoBean(topic.getId(), topic.getNodeType().toString(), topic.getName(), topic
						.getDescription(), topic.getChildren().size() > 0);

				getMessages(pRequest).addConfirmUpdateMessage(pRequest.getLocale(), "confirm_object.topic",
						mTopicName, itemInfoBean);
				setNeedInitialization(true); // need to reload data, as the update made changes

				redirectOrForward(pRequest, pResponse, pUrl);
			} catch (TopicIdNotFoundException e) {
				getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(),
						new ItemNotFoundException(getTopicId(), RepositoryItemType.Topic, e));

				redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
			} catch (ParticularItemException e) {
				if (isLoggingDebug())
					logDebug("ParticularItemException occurs. Topic " + getTopicName() + " already exists.");

				// Same message choice as in handleRename: nested clashes name the item type,
				// top-level clashes use the 7_4 key.
				if (!getCustomTopicService().isTopLevelTopic(e.getTopicPath()))
					getMessages(pRequest).addErrorMessage(getTopicName(), "error_message.in.use", new String[] {
							RepositoryItemType.Topic.toString(), getTopicName() });
				else {
					getMessages(pRequest).addErrorMessage("error_message.7_4.in.use", getTopicName());
				}


				errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			} catch (TopicNotFoundException e) {
				getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(),
						new ItemNotFoundException(getTopicId(), RepositoryItemType.Topic, e));
				redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
			}
		}
	}


	/**
	 * Copy specified topic to the new parent specified by form.
	 * 
	 * @param pRequest the servlet's request
	 * @param pResponse the servlet's response
	 * @return false always
	 */
	public boolean handleCopyTopic(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException,
			IOException, MissingRequiredPropertyException, TransactionDemarcationException, CreateException, RemoveException,
			DuplicateTopicException, DuplicateItemNameException {
		try {
			// false means copy. handleTransferTopic passes true to move the topic with the same
			// parent and index properties.
			Topic newTopic = copyTopic(false);

			// Create and add message informing that topic has been copied
			getMessages(pRequest).addConfirmCopiedMessage("confirm_object.topic",
					newTopic.getName());

			// The success page opens the new copy, not the source topic.
			String url = addParamToURL(getSuccessURL(), TOPIC_ID_PARAMETER_NAME, newTopic.getId());
			redirectOrForward(pRequest, pResponse, url);
		} catch (TopicIdNotFoundException e) {
			getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(),
					new ItemNotFoundException(mTopicId, RepositoryItemType.Topic, e));
			redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
		} catch (TopicNotFoundException e) {
			getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(),
					new ItemNotFoundException(mTopicId, RepositoryItemType.Topic, e));
			redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
		} catch (ParticularItemException e) {
			if (isLoggingDebug()) {
				logDebug("ParticularItemException occurs. Topic " + e.getTopicName() + " already exists.");
			}

			// Unlike rename and update, the name in the messages comes from the exception rather
			// than from the form's topicName.
			if (!getCustomTopicService().isTopLevelTopic(e.getTopicPath())) {
				if (isLoggingDebug()) {
					logDebug("A topic named '" + e.getTopicName() + "' already exists with the same parent '");
				}

				getMessages(pRequest).addErrorMessage(e.getTopicName(), "error_message.in.use", new String[] {
						RepositoryItemType.Topic.toString(), e.getTopicName() });
			} else {
				if (isLoggingDebug()) {
					logDebug("A top-level topic named '" + e.getTopicName()
							+ "' already exists as a top level topic in another topic set.");
				}
				getMessages(pRequest).addErrorMessage(e.getTopicName(), "error_message.7_4.in.use",
						new String[] { e.getTopicName() });
			}

			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}

		return false;
	}

	public boolean handleTransferTopic(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException,
	IOException, MissingRequiredPropertyException, TransactionDemarcationException, CreateException, RemoveException,
	DuplicateItemNameException, DuplicateTopicException {
		try {
			// true makes the service move the topic rather than copy it.
			Topic newTopic = copyTopic(true);
			
			// Create and add message informing that topic has been moved
			getMessages(pRequest).addConfirmMovedMessage("confirm_object.topic",
					newTopic.getName());
			
			// Uses the same literal as TOPIC_ID_PARAMETER_NAME.
			String url = addParamToURL(getSuccessURL(), "topicId", newTopic.getId());
			redirectOrForward(pRequest, pResponse, url);
		} catch (TopicIdNotFoundException e) {
			getMessages(pRequest).addErrorTransferMessage(pRequest.getLocale(),
					new ItemNotFoundException(mTopicId, RepositoryItemType.Topic, e));
			redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
		} catch (TopicNotFoundException e) {
			getMessages(pRequest).addErrorTransferMessage(pRequest.getLocale(),
					new ItemNotFoundException(mTopicId, RepositoryItemType.Topic, e));
			redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
		} catch (ParticularItemException e) {
			if (isLoggingDebug()) {
				logDebug("ParticularItemException occurs. Topic " + e.getTopicName() + " already exists.");
			}
			
			if (!getCustomTopicService().isTopLevelTopic(e.getTopicPath())) {
				if (isLoggingDebug()) {
					logDebug("A topic named '" + e.getTopicName() + "' already exists with the same parent '");
				}
				
				getMessages(pRequest).addErrorMessage(e.getTopicName(), "error_message.in.use", new String[] {
						RepositoryItemType.Topic.toString(), e.getTopicName() });
			} else {
				if (isLoggingDebug()) {
					logDebug("A top-level topic named '" + e.getTopicName()
							+ "' already exists as a top level topic in another topic set.");
				}
				getMessages(pRequest).addErrorMessage(e.getTopicName(), "error_message.7_4.in.use",
						new String[] { e.getTopicName() });
			}
			
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}
		
		return false;
	}

	@Override
	public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
		// The parameter must be a String, or the cast throws.
		String topicId = (String) pParams.get(TOPIC_ID_PARAMETER_NAME);
		TopicService topicService = getTopicService();
		Topic topic;

		try {
			// An unknown id raises TopicIdNotFoundException, which is rethrown below as
			// CriticalUIException, so the page gets no partly filled form.
			topic = topicService.findTopicById(topicId);
			this.setTopicName(topic.getName());
			this.setTopicDisplayName(topic.getDisplayName());
			this.setTopicDescription(topic.getDescription());
			// getNextTopicIdInCurrentTopicSet looks the topic up again by id and scans its
			// parent's children.
			this.setNextTopicId(getNextTopicIdInCurrentTopicSet(topicId));
			this.setTopicId(topicId);

			// Replaces any pattern arrays already held with the stored patterns and one blank row.
			initPatterns(topic);
		} catch (TopicIdNotFoundException e) {

			throw new CriticalUIException(e);
		}
	}


	/**
	 * Method to be called from the page.
	 * 
	 * @return iterator of the patterns.
	 */
	public Iterator<PatternBean> getPatternIterator() {
		// Builds the PatternBean iterator from whatever the arrays hold now: loaded values after
		// initialize or update, posted values after a failed validation.
		return getCustomTopicService().getPatternIterator(mPatterns, mPatternIds, mWeights, mGroups, mLanguages, mPatternEnabled);
	}


	private String getNextTopicIdInCurrentTopicSet(String pTopicId) throws TopicIdNotFoundException {
		// Starts empty, so the result is "" when the topic is the last child or is not found among
		// its parent's children.
		String result = "";

		TopicService topicService = getTopicService();
		Topic currentTopic = topicService.findTopicById(pTopicId);
		Topic ancestorTopic = currentTopic.getParent();

		List allTopics = ancestorTopic.getChildren();
		Iterator it = allTopics.iterator();

		// Scans the parent's children in list order and returns the id of the element right after
		// the match. For example, with children A, B, C, id B gives C's id and id C gives "".
		while (it.hasNext()) {
			Topic topic = (Topic) it.next();
			if (topic.getId().equals(pTopicId)) {
				if (it.hasNext()) {
					Topic nextTopic = (Topic) it.next();
					result = nextTopic.getId();
				}
				break;
			}
		}

		return result;
	}


	protected TopicCopyService getCopyService(DynamoHttpServletRequest pRequest) {
		// Builds a TopicCopyService from the topic service, the request's message resources and
		// the request locale, through CopyHelper.
		return CopyHelper.getCopyService(getTopicService(), getMessageResources(pRequest), pRequest.getLocale());
	}


	private Topic copyTopic(boolean pMove) throws DuplicateTopicException, MissingRequiredPropertyException, TopicIdNotFoundException,
			TransactionDemarcationException, CreateException, TopicNotFoundException, ParticularItemException {
		// Passes the form's topic id, destination parent and index along with the move flag. Any
		// of the service's exceptions reach the calling handler unchanged.
		return getCustomTopicService().copyTopic(mTopicId, mParentId, mIndex, pMove);
	}


	private void initPatterns(Topic pTopic) {
		String[] patterns;
		String[] ids;
		String[] weights;
		String[] groups;
		String[] languages;
		boolean[] patternsEnabled;

		// After the loop i equals the number of stored patterns, which is the index of the blank
		// row written below.
		int i = 0;
		Collection topicPatterns = pTopic.getPatterns();
		String language = getNewRuleLanguage(pTopic);

		// A null or empty pattern collection gives arrays of length one that hold only the blank
		// row. For example, three stored patterns give arrays of length four, with rows 0 to 2
		// copied and row 3 blank.
		if (topicPatterns != null && topicPatterns.size() != 0) {
			// reserve one extra record for a new pattern
			patterns = new String[topicPatterns.size() + 1];
			ids = new String[topicPatterns.size() + 1];
			weights = new String[topicPatterns.size() + 1];
			groups = new String[topicPatterns.size() + 1];
			languages = new String[topicPatterns.size() + 1];
			patternsEnabled = new boolean[topicPatterns.size() + 1];

			for (Object pPattern : topicPatterns) {
				TopicPattern currentPattern = (TopicPattern)pPattern;
				ids[i] = currentPattern.getId();
				patterns[i] = currentPattern.getPattern();
				// The weight is turned into text by string concatenation so that it fits the
				// String array the form posts.
				weights[i] = currentPattern.getWeight() + "";
				groups[i] = currentPattern.getGroups();
				languages[i] = currentPattern.getLanguage();
				patternsEnabled[i] = currentPattern.isEnabled();
				i = i + 1;
			}
		} else {
			patterns = new String[1];
			ids = new String[1];
			weights = new String[1];
			groups = new String[1];
			languages = new String[1];
			patternsEnabled = new boolean[1];
		}

		// New Pattern
		patternsEnabled[i] = true;
		// The blank row is enabled, has empty strings for its id, pattern, weight and groups, and
		// takes its language from getNewRuleLanguage.
		ids[i] = "";
		patterns[i] = "";
		weights[i] = "";
		groups[i] = "";
		languages[i] = language;

		// All six arrays are replaced together so that their indices stay aligned.
		setPatternEnabled(patternsEnabled);
		setPatternIds(ids);
		setPatterns(patterns);
		setWeights(weights);
		setGroups(groups);
		setLanguages(languages);
	}


	private String getNewRuleLanguage(Topic pTopic) {
		// Walks up to the root topic. A root that is a topic set supplies its language property,
		// and any other root leaves the result as an empty string.
		String language = "";

		// find root
		while (pTopic.getParent() != null)
			pTopic = pTopic.getParent();

		// if root is TopicSet then check for it's language property
		if (pTopic.isTopicSet())
			language = ((TopicSet) pTopic).getLanguage();

		// handle null value of language
		if (language == null) {
			// Only a null language from the topic set falls back to the first default value of the
			// "language" text processing option, so an empty string from a non-topic-set root is
			// returned as is.
			TextProcessingOption languageOpt = CustomizationsServiceFactory.getInstance()
					.getTextProcessingOptionsService().getOptionsByName().get("language");
			language = languageOpt.getDefaultValues()[0];
		}

		return language;
	}
}
