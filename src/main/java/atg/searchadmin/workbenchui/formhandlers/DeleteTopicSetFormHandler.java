package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;

import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;

/**
 * Form handler used to delete a TopicSet when deleting from the TopicSet list page. Actual TopicSet
 * deletion occurs in the handleDelete method.
 * <p>
 * There is a property, topicSetID which must be set via a form post before the handleDelete method is
 * called otherwise DeleteTopicSetFormHandler won't know which topicSet is to be deleted.
 * ITEM_TYPE_TOPICSET is a static variable to indicate the item type of deleted item which will be passed
 * to ItemInfoBean.
 * </p>
 * 
 */
public class DeleteTopicSetFormHandler extends SearchAdminFormHandler {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/DeleteTopicSetFormHandler.java#2 $$Change: 651448 $";

  private static final String ITEM_TYPE_TOPICSET = "TopicSet";

  private String mTopicSetId;

  /**
   * Returns whatever was set with the <code>topicSetId</code> property.
   * 
   * @return topicSetId
   */
  public String getTopicSetId() {
    return mTopicSetId;
  }

  /**
   * Set the <code>topicSetId</code> property with the specified TopicSet's repository ID. This must be set
   * before the <code>handleDelete</code> method is called, otherwise this Form Handler won't known which
   * TopicSet is to be deleted.
   * 
   * @param pTopicSetId
   */
  public void setTopicSetId(String pTopicSetId) {
    mTopicSetId = pTopicSetId;
  }

  /**
   * Delete the TopicSet.
   * 
   * @param pRequest
   * @param pResponse
   * @return
   */
  public boolean handleDelete(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, PersistenceException, RemoveException,
      TransactionDemarcationException, FinderException {
    // topicSetId must already be set by the form post. The returned name is the only way the
    // confirmation can show the deleted set's name. Any exception from the delete propagates
    // before a message or redirect.
    String name = getCustomTopicService().deleteTopicSet(getTopicSetId());
    // The id is reused after deletion only to identify the item in the confirmation.
    ItemInfoBean itemInfoBean = new ItemInfoBean(getTopicSetId(), ITEM_TYPE_TOPICSET);
    getMessages(pRequest).addConfirmDeleteMessage(pRequest.getLocale(), "confirm_object.topicset", name,
        itemInfoBean);
    closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
    // Returning false stops further form processing, because the response was already redirected
    // or forwarded.
    return false;
  }
}
