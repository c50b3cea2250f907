package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Form handler used to delete a Topic when deleting from the Topic detail page. Actual Topic deletion
 * occurs in the handleDeleteTopic method.
 * <p>
 * There is a property, topicId which must be set via a form post before the handleDeleteTopic method is
 * called otherwise DeleteTopicFormHandler won't know which topic is to be deleted.
 * ITEM_TYPE_TOPIC is a static variable to indicate the item type of deleted item which will be passed to
 * ItemInfoBean.
 * </p>
 *
 */
public class DeleteTopicFormHandler extends SearchAdminFormHandler {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteTopicFormHandler.java#2 $$Change: 651448 $";

  private static final String ITEM_TYPE_TOPIC = "Topic";
  private static final String TOPIC_ID_PARAMETER_NAME = "topicId";

  private String mTopicId;

  public String getTopicId() {
    return mTopicId;
  }

  public void setTopicId(String pTopicId) {
    mTopicId = pTopicId;
  }

  /**
   * Delete Topic.
   *
   * @param pRequest
   */
  public boolean handleDeleteTopic(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws TransactionDemarcationException, IOException, ServletException, RemoveException,
      PersistenceException, TopicIdNotFoundException {

    // topicId must already be set by the form post. The name returned by the delete feeds the
    // confirmation message. Any exception propagates, so nothing is added and no redirect happens.
    String name = getCustomTopicService().deleteTopic(getTopicId());
    // The id still labels the confirmation even though the topic no longer exists.
    ItemInfoBean itemInfoBean = new ItemInfoBean(getTopicId(), ITEM_TYPE_TOPIC);
    getMessages(pRequest).addConfirmDeleteMessage(pRequest.getLocale(), "confirm_object.topic", name,
        itemInfoBean);
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    // Returning false stops further form processing after the redirect or forward.
    return false;
  }
}
