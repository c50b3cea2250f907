package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.DuplicateTopicSetException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;
import atg.searchadmin.workbenchui.util.CopyHelper;
import atg.searchadmin.workbenchui.util.TopicCopyService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

/**
 * Form handler for actions on a TopicSet.
 *
 */
public class TopicTopicSetsFormHandler extends SearchAdminFormHandler {
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TopicTopicSetsFormHandler.java#2 $$Change: 651448 $";
    /** A request parameter name. */
    private static final String TOPIC_SET_ID_PARAMETER_NAME = "topicSetId";
    /** A TopicsSet id. */
    private String mTopicSetId;

    //-------------------------------------------------------------------------
    // constructors
    //-------------------------------------------------------------------------
    /** default empty constructor. */
    public TopicTopicSetsFormHandler() {
        super();
    }

    //-------------------------------------------------------------------------
    // property accessors and mutators
    //-------------------------------------------------------------------------
    /**
     * Getter for the TopicSetId.
     *
     * @return TopicSet id
     */
    public String getTopicSetId() {
        return mTopicSetId;
    }
    /**
     * Setter for the TopicSetId.
     *
     * @param pTopicSetId
     *            TopicSet id
     */
    public void setTopicSetId(final String pTopicSetId) {
        mTopicSetId = pTopicSetId;
    }

    //-------------------------------------------------------------------------
    // handle methods
    //-------------------------------------------------------------------------
    /**
     * Handler for &quot;moveUp&quot; submit button.
     *
     * @param pRequest
     *            - dynamo http request
     * @param pResponse
     *            - dynamo http response
     * @return always false
     * @throws ServletException
     *             - if a servlet exception occurs
     * @throws IOException
     *             - if an IO exception occurs
     */
    public boolean handleMoveUp(final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse)
        throws ServletException, IOException {
        // Nothing is reordered here; the handler only sends the request on to the success URL and
        // returns false.
        redirectOrForward(pRequest, pResponse, getSuccessURL ());
        return false;
    }

    /**
     * Handler for &quot;moveDown&quot; submit button.
     *
     * @param pRequest
     *            - dynamo http request
     * @param pResponse
     *            - dynamo http response
     * @return always false
     * @throws ServletException
     *             - if a servlet exception occurs
     * @throws IOException
     *             - if an IO exception occurs
     */
    public boolean handleMoveDown(final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse)
        throws ServletException, IOException {
        // Like handleMoveUp, this only sends the request on to the success URL.
        redirectOrForward(pRequest, pResponse, getSuccessURL ());
        return false;
    }

    /**
     * Convenience routine to grab the copy service.
     *
     * @param pRequest
     *            servlet's request
     *
     * @return copy service
     */
    protected TopicCopyService getCopyService(final DynamoHttpServletRequest pRequest) {
        // Fetched on each call with this request's message resources and locale, so copy messages
        // follow the requester's locale.
        return CopyHelper.getCopyService(getTopicService(), getMessageResources(pRequest), pRequest.getLocale());
    }

    /**
     * Copy the current TopicSet and redirect to the success URL with the id of the copy.
     *
     * @param pRequest
     *            servlet's request
     * @param pResponse
     *            servlet's response
     * @return always false, since a redirect or forward has been issued
     * @exception ServletException
     *                if there's an error forwarding request
     * @exception IOException
     *                if there's an error forwarding request
     * @exception CreateException
     *                if there's an error creating items
     * @exception TransactionDemarcationException
     *                if there's an error with transactions
     * @exception MissingRequiredPropertyException
     *                if required properties are missing
     */
    public boolean handleCopy(final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse)
        throws ServletException, IOException, CreateException, TransactionDemarcationException,
            MissingRequiredPropertyException {
        // This stays null until copyTopicSet returns. The TopicSetIdNotFoundException handler
        // reports it, so it is null there when the copy itself failed and set when the later
        // lookup of the copy failed.
        String newId = null;
        
        try {
            TopicCopyService svc = getCopyService(pRequest);

            // copyTopicSet returns only the copy's id. The copy is read back to build the
            // confirmation.
            newId = svc.copyTopicSet(getTopicSetId());
            
            Topic  newItem = getTopicService().findTopicSetById(newId);
            String newName = newItem.getName();
            
            // The index is looked up by the copy's name. The last argument is true only when the
            // copy has at least one child.
            ItemInfoBean beanInfo =
                new ItemInfoBean(newItem.getId(),
                                 newItem.getNodeType().toString(),
                                 newName,
                                 newItem.getDescription(),
                                 CustomizationItemHelper.getTopicSetIndex(getTopicService(), newName),
                                 newItem.getChildren().size() > 0);
            
            getMessages(pRequest).addConfirmCreatedMessage(pRequest.getLocale(),
                                                           "confirm_object.topicset",
                                                           newName,
                                                           beanInfo);

            // The success URL carries the copy's id, so the next page opens the copy rather than
            // the source set.
            String url = addParamToURL(getSuccessURL(), TOPIC_SET_ID_PARAMETER_NAME, newId);
            
            redirectOrForward(pRequest, pResponse, url);
        }
        catch (DuplicateTopicException e) {
            // Both duplicate exceptions are reported the same way: a DuplicateItemNameException
            // with an empty name and type Topic. The user sees one message for either case.
            getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(),
                                                      new DuplicateItemNameException(null, "", RepositoryItemType.Topic, e));
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        catch (DuplicateTopicSetException e) {
            getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(),
                                                      new DuplicateItemNameException(null, "", RepositoryItemType.Topic, e));
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }
        catch (TopicSetIdNotFoundException e) {
            getMessages(pRequest).addErrorCopyMessage(pRequest.getLocale(),
                                                      new ItemNotFoundException(newId, RepositoryItemType.TopicSet, e));
            // A missing topic set sends the user to the parent link instead of the error URL.
            redirectOrForward(pRequest, pResponse,
                              NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
            return false;
        }
        
        // The copy succeeded and a redirect has already been issued, so page processing stops.
        return false;
    }
}
