package atg.searchadmin.workbenchui.formhandlers;

import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.TableBeansCollection;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.ParticularItemException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicNotFoundException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.servlet.ServletException;

/**
 * Form handler for creating and sorting topics.
 */
public class TopicsFormHandler extends SearchAdminFormHandler {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TopicsFormHandler.java#2 $$Change: 651448 $";
    /** Name of the success URL parameter that carries the topic id. */
    private static final String PARAMETER_IN_SUCCESSURL = "topicId";
    /** This is the name of the Topic type object. */
    private static final String ITEM_TYPE_TOPIC = "Topic";
    /** TopicGallery variable - list of topic names input by user. */
    private String[] mTopicName;
    /** TopicGallery variable - list of topic's display names input by user. */
    private String[] mDisplayName;
    /** TopicGallery variable - list of topic's descriptions input by user. */
    private String[] mDescription;
    /** TopicGallery variable - id of topic's parent (submitted by singular create formhandler). */
    private String mParentId;
    /** TopicGallery variable - topicset id (submitted by bulk create formhandler). */
    private String mTopicSetId;
    /** TopicGallery variable - id of topic's parent (submitted by bulk create formhandler). */
    private String mParentTopicId;
    /** TopicGallery variable - row index of item(s) that have an error. */
    private int mErrorIndex = -1;
    /** The table of the rows, whose lists (topicName, displayName, description) end with the template row. */
    private List<Topic> mTopics = new TableBeansCollection<Topic>(Topic.class, new Topic());

    public List<Topic> getTopics() {
        return mTopics;
    }

    /**
     * Return a description for our table row items.
     *
     * @return The description
     */
    public String[] getDescription() {
        // A null array is replaced by one blank row and the template row, so the form always has
        // one blank row to show. getDisplayName and getTopicName do the same.
        if (mDescription == null) {
            mDescription = new String[] { "", "" };
        }
        return mDescription;
    }

    /**
     * Return a DisplayName for our table row items.
     *
     * @return The name
     */
    public String[] getDisplayName() {
        if (mDisplayName == null) {
            mDisplayName = new String[] { "", "" };
        }
        return mDisplayName;
    }

    /**
     * Return the UUID of the parent. Filled by the Singular Topic Creation form.
     *
     * @return The UUID of the parent node
     */
    public String getParentId() {
        return mParentId;
    }

    /**
     * Return the id of the Topic's parent.
     *
     * @return The id of the Topic's parent.
     */
    public String getParentTopicId() {
        return mParentTopicId;
    }

    /**
     * Return a Name for our table row items.
     *
     * @return The name
     */
    public String[] getTopicName() {
        if (mTopicName == null) {
            mTopicName = new String[] { "", "" };
        }
        return mTopicName;
    }

    /**
     * Return the topic's topicSetID if this is being created within the scope of creating a new Topic Set.
     *
     * @return The name of the Topic's topicSet id.
     */
    public String getTopicSetId() {
        return mTopicSetId;
    }

    /**
     * Return the locator to the row whose data is invalid.
     *
     * @return the row number that contentains invalid data. -1 means there is no row that is invalid.
     */
    public int getErrorIndex() {
        return mErrorIndex;
    }

    /**
     * Setter for Description table row items.
     *
     * @param pDescription
     *            list of descriptions
     */
    public void setDescription(final String[] pDescription) {
        mDescription = pDescription;
    }

    /**
     * Setter for DisplayName table row items.
     *
     * @param pDisplayName
     *            list of DisplayNames
     */
    public void setDisplayName(final String[] pDisplayName) {
        mDisplayName = pDisplayName;
    }

    /**
     * Setter for the UUID of the parent Topic, which was submitted by the singular topic create formhandler.
     *
     * @param pParentId
     *            - UUID of the parent, if any
     */
    public void setParentId(final String pParentId) {
        mParentId = pParentId;
    }

    /**
     * Setter for the UUID of the parent topic, which was submitted by the bulk topic create formhandler.
     *
     * @param pParentTopicId
     *            - id of the Topic's parent
     */
    public void setParentTopicId(final String pParentTopicId) {
        mParentTopicId = pParentTopicId;
    }

    /**
     * Setter for Name table row items.
     *
     * @param pTopicName
     *            list of Names
     */
    public void setTopicName(final String[] pTopicName) {
        mTopicName = pTopicName;
    }

    /**
     * Setter for Topic's SetId.
     *
     * @param pTopicSetId
     *            - Name of the Topic's TopicSetId
     */
    public void setTopicSetId(final String pTopicSetId) {
        mTopicSetId = pTopicSetId;
    }

   /**
     * Creates the topics entered in the table rows. <p>
     * Saving topics.
     *
     * @param pRequest
     *        ATG request
     * @param pResponse
     *        ATG response
     * @return false to continue in the page flow
     * @exception CreateException
     *            if there's an error creating items
     * @exception ServletException
     *            if there's an error forwarding request
     * @exception IOException
     *			  if there's an error forwarding request
     * @exception MissingRequiredPropertyException
     *            if a required property is missing
     */
    public boolean handleCreateTopics(final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse)
        throws ServletException, IOException, CreateException, MissingRequiredPropertyException {

        if (validate(pRequest, pResponse)) {
            try {
                String parentId = getParentTopicId();
                if (StringUtils.isEmpty(parentId)) {
                    // No parent topic was supplied, so the topics are
                    // created directly under the topic set
                    parentId = getTopicSetId();
                }
                // The name, display name and description arrays are read as parallel rows: index i
                // of each describes one topic. The parent is the parent topic, or the topic set
                // when no parent topic was given.
                List<String> newTopicsIds = getCustomTopicService().formingTopics(parentId, getTopicName(), getDisplayName(), getDescription());

                // One bean per created id. i advances with the iterator, so each bean lands in the
                // slot matching its id's position.
                ItemInfoBean[] itemInfoBeans = new ItemInfoBean[newTopicsIds.size()];
                int i =0;
                for (Iterator it = newTopicsIds.iterator(); it.hasNext();i++)
                {
                    String topicId = (String)it.next();
                    // Each new topic is read back to get its sequence and parent for the
                    // confirmation bean.
                    Topic topicNew = this.getTopicService().findTopicById(topicId);

                    // The children flag is false here, where the copy handler passes whether the
                    // item has children; a newly created topic has none.
                    itemInfoBeans[i] = new ItemInfoBean(topicNew.getId(),
                                                        topicNew.getNodeType().toString(),
                                                        topicNew.getName(),
                                                        topicNew.getDescription(),
                                                        topicNew.getTopicSequence(),
                                                        false,
                                                        topicNew.getParent().getId(),
                                                        topicNew.getParent().getNodeType().toString());

                    getMessages(pRequest).addConfirmCreatedMessage(pRequest.getLocale(),
                            "confirm_object.topic",
                            topicNew.getName(),
                            itemInfoBeans[i]);

                }
                // The success URL carries only the first new id. An empty id list means nothing
                // was created, and the user goes to the error URL.
                if (newTopicsIds.size() > 0) {
                    String successUrl = addParamToURL(getSuccessURL(), PARAMETER_IN_SUCCESSURL, newTopicsIds.get(0));
                    getMessages(pRequest).setConfirmCreatedLinkLabelMessage("confirm_object.topics");
                    getMessages(pRequest).setConfirmCreatedTitleMessage("confirm_object.topics");
                    redirectOrForward(pRequest, pResponse, successUrl);
                } else {

                    errorRedirectOrForward(pRequest, pResponse, getErrorURL());

                }

                // Reset to -1 (no invalid row) only after creation finishes without an exception.
                // The catch branches leave the earlier value in place.
                mErrorIndex = -1;
            } catch (TopicIdNotFoundException ex) {
                getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(),
                        new ItemNotFoundException(getParentTopicId(), RepositoryItemType.Topic, ex));
                redirectOrForward(pRequest,
                                    pResponse,
                                    NavigationLinkHelper.getParentLink(pRequest,
                                                                        !isUseForwards()));
            } catch (TopicNotFoundException ex) {
                getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(),
                        new ItemNotFoundException(getParentTopicId(), RepositoryItemType.Topic, ex));
                redirectOrForward(pRequest,
                                    pResponse,
                                    NavigationLinkHelper.getParentLink(pRequest,
                                                                        !isUseForwards()));
            } catch(TopicSetIdNotFoundException ex) {
                // A missing topic set is reported with the topic set id and the TopicSet type,
                // unlike the topic branches above.
                getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(),
                        new ItemNotFoundException(getTopicSetId(), RepositoryItemType.TopicSet, ex));
                redirectOrForward(pRequest,
                        pResponse,
                        NavigationLinkHelper.getParentLink(pRequest,
                                !isUseForwards()));
            } catch(ParticularItemException ex) {

                 if (isLoggingDebug()) {
                    logDebug("ParticularItemException occurs. Topic " + ex.getTopicName() + " already exists.");
                }

                 // A duplicate name is keyed by the topic name so the error attaches to that row.
                 // A nested topic gets the generic in-use message with type and name. A top-level
                 // topic gets a separate key, because its name clashes with a top-level topic in
                 // another topic set.
                 if (!this.getCustomTopicService().isTopLevelTopic(ex.getTopicPath())) {

                    if (isLoggingDebug()) {
                        logDebug("A topic named '" + ex.getTopicName() + "' already exists with the same parent '");
                    }

                    getMessages(pRequest).addErrorMessage(ex.getTopicName(),
                            "error_message.in.use", new String[]{RepositoryItemType.Topic.toString(), ex.getTopicName()});

                } else {

                    if (isLoggingDebug()) {
                         logDebug("A top-level topic named '" + ex.getTopicName() + "' already exists " +
                                 "as a top level topic in another topic set.");
                     }
                    getMessages(pRequest).addErrorMessage(ex.getTopicName(),
                            "error_message.7_4.in.use", new String[]{ex.getTopicName()});

                 }

                 // Every duplicate-name case ends on the error URL so the rows can be corrected.
                 errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            } catch (DuplicateItemNameException ex) {
                 // The type shown is the fixed string "Topic" rather than the enum's text.
                 getMessages(pRequest).addErrorMessage(ex.getItemName(),
                     "error_message.in.use",
                     new String[]{ITEM_TYPE_TOPIC, ex.getItemName()});

                 errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            }

        } else {
            // Validation failure sends the user to the error URL; nothing is created.
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        return false;
    }

   /**
    * Creates a single topic under the given parent. <p>
    * Saving topic(singular).
    *
    * @param pRequest
    *        ATG request
    * @param pResponse
    *        ATG response
    * @return false to continue in the page flow
    * @exception CreateException
    *            if there's an error creating items
    * @exception ServletException
    *            if there's an error forwarding request
    * @exception IOException
    *            if there's an error forwarding request
    * @exception MissingRequiredPropertyException
    *            if a required property is missing
    * @exception TransactionDemarcationException
    *            if there's an error with transactions
    * @exception DuplicateTopicException
    *            if the topic already exists
    */
   public boolean handleSimpleCreateTopics(final DynamoHttpServletRequest pRequest,
           final DynamoHttpServletResponse pResponse)
       throws ServletException, IOException, CreateException, MissingRequiredPropertyException,
               TransactionDemarcationException, DuplicateTopicException {

       if (validate(pRequest, pResponse)) {
           try {
               // Only the first row's name is used, read from the field rather than the getter.
               // The parent comes from getParentId, which the singular form fills, not
               // getParentTopicId.
               Topic topicNew = getCustomTopicService().newTopic(mTopicName[0], getParentId());
               // This confirmation has no locale or info bean, unlike the bulk create path.
               getMessages(pRequest).addConfirmCreatedMessage("confirm_object.topic", mTopicName[0]);

               String url = addParamToURL(getSuccessURL(), PARAMETER_IN_SUCCESSURL, topicNew.getId());
               redirectOrForward(pRequest, pResponse, url);

           } catch (TopicIdNotFoundException ex) {
               getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(),
                       new ItemNotFoundException(getParentId(), RepositoryItemType.Topic, ex));
               redirectOrForward(pRequest,
                                   pResponse,
                                   NavigationLinkHelper.getParentLink(pRequest,
                                                                       !isUseForwards()));
           } catch (TopicNotFoundException ex) {
               getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(),
                       new ItemNotFoundException(getParentId(), RepositoryItemType.Topic, ex));
               redirectOrForward(pRequest,
                                   pResponse,
                                   NavigationLinkHelper.getParentLink(pRequest,
                                                                       !isUseForwards()));
           } catch(ParticularItemException ex) {
                if (isLoggingDebug()) {
                    logDebug("ParticularItemException occurs. Topic " + ex.getTopicName() + " already exists.");
                }

                // Same split as in handleCreateTopics: a nested duplicate gets the generic message
                // and a top-level duplicate gets the cross-topic-set message.
                if (!this.getCustomTopicService().isTopLevelTopic(ex.getTopicPath())) {

                    if (isLoggingDebug()) {
                        logDebug("A topic named '" + ex.getTopicName() + "' already exists with the same parent '");
                    }

                    getMessages(pRequest).addErrorMessage(ex.getTopicName(),
                            "error_message.in.use", new String[]{RepositoryItemType.Topic.toString(), ex.getTopicName()});

                } else {

                    if (isLoggingDebug()) {
                         logDebug("A top-level topic named '" + ex.getTopicName() + "' already exists " +
                                 "as a top level topic in another topic set.");
                     }
                    getMessages(pRequest).addErrorMessage(ex.getTopicName(),
                            "error_message.7_4.in.use", new String[]{ex.getTopicName()});

                 }

                 errorRedirectOrForward(pRequest, pResponse, getErrorURL());

          }

       } else {
           errorRedirectOrForward(pRequest, pResponse, getErrorURL());
           return false;
       }
       return false;
   }

   /**
    * Sorts the child topics of the parent. <p>
    * Sorting child topics.
    *
    * @param pRequest
    *        Dynamo request
    * @param pResponse
    *        Dynamo response
    * @return false to continue in the page flow
    * @exception CreateException
    *            if there's an error creating items
    * @exception ServletException
    *            if there's an error forwarding request
    * @exception IOException
    *            if there's an error forwarding request
    * @exception MissingRequiredPropertyException
    *            if a required property is missing
    * @exception TransactionDemarcationException
    *            if there's an error with transactions
    * @exception DuplicateTopicException
    *            if a duplicate topic is found
    */
   public boolean handleSort(final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse)
       throws ServletException, IOException, CreateException, MissingRequiredPropertyException,
               TransactionDemarcationException, DuplicateTopicException {

      try {
          // Sorts the children of the topic given by getParentId. The confirmation is added before
          // the redirect so it shows on the next page.
          getCustomTopicService().sortChildTopics(getParentId());
          getMessages(pRequest).addConfirmMessage("confirm_message.topics.children_sorted");
          redirectOrForward(pRequest, pResponse, getSuccessURL());

      } catch (TopicIdNotFoundException ex) {
          // The error uses getParentId, the topic whose children were sorted, with a create
          // message.
          getMessages(pRequest).addErrorCreateMessage(pRequest.getLocale(),
                  new ItemNotFoundException(getParentId(), RepositoryItemType.Topic, ex));
          redirectOrForward(pRequest,
                              pResponse,
                              NavigationLinkHelper.getParentLink(pRequest,
                                                                  !isUseForwards()));
      }

       // Always false; each path above has already redirected or forwarded.
       return false;
   }

}
