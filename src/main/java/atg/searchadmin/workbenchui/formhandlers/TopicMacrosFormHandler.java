/*
 * Loads a topic's macros into the inherited macro edit form, keeps them sorted, and saves edits
 * back through the custom topic service. initialize reads the topicId request parameter, looks up
 * the topic, fills and sorts the macro beans, then stores the id. handleSaveMacros later saves
 * under that stored id, so initialize must run first. Failed validation and duplicate topics go to
 * the error URL, a missing item goes to the parent page, and a successful save queues confirmation
 * messages before going to the success URL.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.ejb.CreateException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Form handler for the Topic Macros UI.
 */
public class TopicMacrosFormHandler extends MacrosEditFormHandler {

	public static final String CLASS_VERSION =
			"$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TopicMacrosFormHandler.java#2 $$Change: 651448 $";

	/** The URL parameter name for topicId. */
	private static final String TOPIC_ID_PARAMETER_NAME = "topicId";

	//-------------------------------------------------------------------------
	// Event handlers
	//-------------------------------------------------------------------------

	/** {@inheritDoc} */
	@Override
	public void initialize(final ServletRequest pRequest,
						   final Map<String, Object> pParams) {
		// The value is cast to String, so a parameter of any other type throws ClassCastException
		// before the lookup.
		String topicId = (String) pParams.get(TOPIC_ID_PARAMETER_NAME);

		try {
			TopicService topicService = getTopicService();
			initMacros(topicService.findTopicById(topicId).getMacros());

			//sort the macros
			Collections.sort(getMacroBeans(), new MacroComparator());
			// The id is stored only after the lookup and sort succeed, so a failed lookup leaves
			// the earlier id in place.
			setId(topicId);
		} catch (TopicIdNotFoundException e) {
			// CriticalUIException is thrown without being declared, so it must be unchecked, and
			// initialize needs no throws clause.
			throw new CriticalUIException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean handleSaveMacros(final DynamoHttpServletRequest pRequest,
                                 final DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, CreateException,
            MissingRequiredPropertyException, TransactionDemarcationException {

		if (validate(pRequest, pResponse)) {
			try {
				// The save uses the id stored by initialize and the beans as the user has edited
				// them.
				getCustomTopicService().saveMacros(getId(), getMacroBeans());
			} catch (DuplicateTopicException e) {
				if (isLoggingError()) {
					logError("DuplicateTopicException occurs during saving "
							+ "topic with new macros.");
				}

				errorRedirectOrForward(pRequest, pResponse, getErrorURL());
				return false;
			} catch (ItemNotFoundException e) {
				getMessages(pRequest).addErrorUpdateMessage(pRequest.getLocale(), e);
				redirectOrForward(pRequest, pResponse,
						NavigationLinkHelper.getParentLink(pRequest,
								!isUseForwards()));
				return false;
			}
		} else {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		getMessages(pRequest).setConfirmUpdatedTitleMessage("confirm_object.macros");
		getMessages(pRequest).setConfirmUpdatedLinkLabelMessage("confirm_object.macros");

		// The object label is resolved from the bundle for the request locale and passed as the
		// parameter of the updated-item message.
		String updateObject = getMessageResources(pRequest).getMessageFromBundle(pRequest.getLocale(),"confirm_object.macros") ;
		getMessages(pRequest).addConfirmMessage("confirm_message.item.updated",
				new String[]{updateObject});

		redirectOrForward(pRequest, pResponse, getSuccessURL());

		// Every path has already issued a redirect or forward, so each one returns false.
		return false;
	}

	/** {@inheritDoc} */
	@Override
	protected void tableOnSort(final DynamoHttpServletRequest pRequest,
			final DynamoHttpServletResponse pResponse)
		throws ServletException, IOException {
		// The same comparator as in initialize is used, so the table order matches the order after
		// the first load.
		Collections.sort(getMacroBeans(), new MacroComparator());
		redirectOrForward(pRequest, pResponse, getErrorURL());
	}
}
