package atg.searchadmin.adminui.validator;

import atg.nucleus.GenericService;
import atg.searchadmin.atgsearchengine.MessagesResourcesConfigurator;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.service.exception.BaseCustomizationException;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ExportFilePathException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.ServletUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Nucleus component that accumulates localized messages as MessageBeans, plus an optional dialog
 * title and link label. State is plain instance fields with no synchronization. Messages build up
 * in insertion order until removeAllMessages is called.
 */
public class Messages extends GenericService {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/Messages.java#2 $$Change: 651448 $"; //$NON-NLS-1$
  private static final String BLANK_STRING = ""; //$NON-NLS-1$
  /**
   * Maps each RepositoryItemType to a bundle key for its display name. It is written only in the
   * static initializer and only read afterwards. Several types share a key: TermWeight reuses the
   * Term key. The node types TermParentNode and BaseFacetNode map to "either" keys because the
   * concrete subtype is not known.
   */
  private static final Map<RepositoryItemType, String> REP_ITEM_TYPE_KEYS
                                                                   = new HashMap<RepositoryItemType, String>();

  static {
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TermDictionary, "confirm_object.term_dictionary"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.Term, "confirm_object.term"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.Synonym, "confirm_object.synonym"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TermWeight, "confirm_object.term"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TermWeightSet, "confirm_object.term_weigh_set"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TermParentNode, "confirm_object.term_or_dictionary"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.QueryRuleMacro, "confirm_object.macro"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.QueryRule, "confirm_object.query_rule"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.QueryRuleAction, "confirm_object.query_rule_action"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.QueryRuleGroup, "confirm_object.query_rule_group"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.QueryRulePattern, "confirm_object.query_rule_pattern"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.QueryRuleSet, "confirm_object.query_rule_set"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TPOSet, "confirm_object.tpo_set"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TopicSet, "confirm_object.topicset"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.Topic, "confirm_object.topic"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TopicPattern, "confirm_object.topic_pattern"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TopicMacros, "confirm_object.topic_macros"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.FacetSet, "confirm_object.facet_set"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.Facet, "confirm_object.facet"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.BaseFacetNode, "confirm_object.facet_set_or_facet"); //$NON-NLS-1$

    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.SearchProject, "confirm_object.project"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.ContentSet, "confirm_object.content_set"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.SyncHistory, "confirm_object.sync_history"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.SyncRule, "confirm_object.sync_rule"); //$NON-NLS-1$
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.QueuedTask, "confirm_object.queued_task"); //$NON-NLS-1$
  }

  public boolean isRewriteMessageTitle() {
    return mIsRewriteMessageTitle;
  }

  public void setRewriteMessageTitle(boolean pIsRewriteMessageTitle) {
    this.mIsRewriteMessageTitle = pIsRewriteMessageTitle;
  }

  public boolean isRewriteMessageLinkLabel() {
    return mIsRewriteMessageLinkLabel;
  }

  public void setRewriteMessageLinkLabel(boolean pIsRewriteMessageLinkLabel) {
    this.mIsRewriteMessageLinkLabel = pIsRewriteMessageLinkLabel;
  }

  /**
   * Property handlerAlertLinkLabel. String value that is alternative to the first message in the
   * alert link label.
   * 
   */
  private String mHandlerAlertLinkLabel;

  /**
   * Property handlerMessageTitle. String value that represents the alternativ title for the
   * alert dialog.
   * 
   */
  private String mHandlerMessageTitle;

  /**
   * Property messageResources. Resource for readieng text messages from resource bundle.
   * 
   */
  private MessagesResourcesConfigurator mMessageResources;

  /**
   * Property messagesArray. ArrayList of MessagesBeans. Each messageBean have name of bean with
   * errors, field name, error text and type of error-message.
   */
  private List<MessageBean> mMessagesArray = new ArrayList<MessageBean>();

  private Validator mValidator;

  /**
   * Property rewriteMessageTitle. Boolean value. Defines if existent message title should be
   * overwritten with a new one.
   */
  private boolean mIsRewriteMessageTitle = false;

  /**
   * Property rewriteMessageLinkLabel. Boolean value. Defines if existent message link label should
   * be overwritten with a new one.
   */
  private boolean mIsRewriteMessageLinkLabel = false;

  /**
   * These values are recorded as the operation on an ItemInfoBean, not shown as text.
   */
  private static final String ACTION_DELETE = "delete";
  private static final String ACTION_CREATE = "create";
  private static final String ACTION_UPDATE = "update";

  /**
   * @return the handlerAlertLinkLabel
   */
  public String getHandlerAlertLinkLabel() {
    return mHandlerAlertLinkLabel;
  }

  /**
   * @return the mHandlerMessageTitle
   */
  public String getHandlerMessageTitle() {
    return mHandlerMessageTitle;
  }

  /**
   * @return the messageResources
   */
  public MessagesResourcesConfigurator getMessageResources() {
    return mMessageResources;
  }

  /**
   * @return the messagesArray
   */
  public List<MessageBean> getMessagesArray() {
    // This returns the live list, not a copy. Callers that add to or clear it change what this
    // component will display.
    return mMessagesArray;
  }

  /**
   * @return the validator
   */
  public Validator getValidator() {
    return mValidator;
  }

  /**
   * @param pMessageResources the messageResources to set
   */
  public void setMessageResources(MessagesResourcesConfigurator pMessageResources) {
    this.mMessageResources = pMessageResources;
  }

  /**
   * @param pValidator the validator to set
   */
  public void setValidator(Validator pValidator) {
    this.mValidator = pValidator;
  }

  public int removeAllMessages() {
    // The size is taken before clearing, so the caller learns how many messages were discarded.
    int result = mMessagesArray.size();
    mMessagesArray.clear();
    return result;
  }

  public int removeAllMessages(String pType) {
    // Removal goes through the iterator so the list can shrink during the loop without a
    // ConcurrentModificationException. The return value is the number of beans removed, and it is
    // 0 when none match.
    Iterator<MessageBean> messagesIterator = mMessagesArray.iterator();
    int result = 0;
    while (messagesIterator.hasNext()) {
      MessageBean messageBean = messagesIterator.next();

      // Calling equals on pType means pType must not be null. Beans whose type is null are never
      // removed. Types used in this class are "error", "warning", "confirm" and "information".
      if (pType.equals(messageBean.getType())) {
        messagesIterator.remove();
        ++result;
      }
    }

    return result;
  }

  public void addWarningItemAlreadyRemoved(Locale pLocale, BaseCustomizationException pException) {
    // Only the localized item type is supplied. The exception's item name is not passed to the
    // pattern.
    addMessage("warning", pLocale, "warning_message.object.already_removed",
               getItemType(pLocale, pException.getItemType()));
  }

  public void addWarningAssociateProject(Locale pLocale, String pProjectName, RepositoryItemType pItemType, String pItemName) {
    // Argument order for the pattern: {0} is the project name, {1} the localized item type, {2}
    // the item name.
    addMessage("warning", pLocale, "warning_message.associate_project", pProjectName,
               getItemType(pLocale, pItemType), pItemName);
  }

  /**
   * Add message to Messages resources object.
   * 
   * @param pLocale - Locale of request session
   * @param pObjectName - Name to put into message
   */
  public void addConfirmCreatedMessage(Locale pLocale, String pObjectType, String pObjectName, ItemInfoBean pItemInfoBean) {
    addConfirmActionMessage(pLocale, pObjectType, pObjectName, "confirm_message.created", ACTION_CREATE, pItemInfoBean);
  }

  /**
   * Add message to Messages resources object.
   * 
   * @param pLocale - Locale of request session
   * @param pObjectName - Name to put into message
   */
  public void addConfirmCopiedMessage(Locale pLocale, String pObjectType, String pObjectName, ItemInfoBean pItemInfoBean) {
    addConfirmActionMessage(pLocale, pObjectType, pObjectName, "confirm_message.copied", ACTION_CREATE, pItemInfoBean);
  }

  /**
   * Add message to Messages resources object.
   * 
   * @param pLocale - Locale of request session
   * @param pObjectName - Name to put into message
   */
  public void addConfirmImportedMessage(Locale pLocale, String pObjectType, String pObjectName, ItemInfoBean pItemInfoBean) {
    addConfirmActionMessage(pLocale, pObjectType, pObjectName, "confirm_message.imported", ACTION_CREATE, pItemInfoBean);
  }

  /**
   * Add message to Messages resources object.
   * 
   * @param pLocale - Locale of request session
   * @param pObjectName - Name to put into message
   */
  public void addConfirmUpdateMessage(Locale pLocale, String pObjectType, String pObjectName, ItemInfoBean pItemInfoBean) {
    addConfirmActionMessage(pLocale, pObjectType, pObjectName, "confirm_message.updated", ACTION_UPDATE, pItemInfoBean);
  }

  public void addConfirmDeleteMessage(Locale pLocale, String pObjectType, String pObjectName, ItemInfoBean pItemInfoBean) {
    addConfirmActionMessage(pLocale, pObjectType, pObjectName, "confirm_message.deleted", ACTION_DELETE, pItemInfoBean);
  }

  public void addErrorCreateMessage(Locale pLocale, BaseCustomizationException pException) {
    addErrorMessage(pLocale, pException, "operation.create");
  }

  public void addErrorImportMessage(Locale pLocale, BaseCustomizationException pException) {
    addErrorMessage(pLocale, pException, "operation.import");
  }

  public void addErrorExportMessage(Locale pLocale, BaseCustomizationException pException) {
    addErrorMessage(pLocale, pException, "operation.export");
  }

  public void addErrorCopyMessage(Locale pLocale, BaseCustomizationException pException) {
    addErrorMessage(pLocale, pException, "operation.copy");
  }

  public void addErrorUpdateMessage(Locale pLocale, BaseCustomizationException pException) {
    addErrorMessage(pLocale, pException, "operation.update");
  }

  public void addErrorTransferMessage(Locale pLocale, BaseCustomizationException pException) {
    addErrorMessage(pLocale, pException, "operation.transfer");
  }

  public void addErrorDeleteMessage(Locale pLocale, BaseCustomizationException pException) {
    addErrorMessage(pLocale, pException, "operation.delete");
  }

  public void addErrorAccessMessage(Locale pLocale, BaseCustomizationException pException) {
    addErrorMessage(pLocale, pException, "operation.access");
  }

  /**
   * Set handlerAlertLinkLabel: the title of link that include list of messages. The text is
   * generated from the 'created' message key and the localized object type.
   * 
   * @param pObjectName - the name of entity
   */
  public void setConfirmCreatedLinkLabelMessage(String pObjectType, String pObjectName) {
    // pObjectType is a bundle key that is localized before being inserted. This sets the label
    // text but does not set the rewrite flag.
    setHandlerAlertLinkLabel(getConfirmMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, pObjectName,
                                               "confirm_message.created"));
  }

  public void setConfirmCreatedLinkLabelMessage(String pObjectType) {
    // Uses the plural key, which receives only the localized type, for results covering several
    // items.
    setHandlerAlertLinkLabel(getConfirmMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, "confirm_message.items.created"));
  }

  /**
   * Set handlerMessageTitle: the title of dialog window that include list of messages.
   * The text is generated from the 'created' message key and the localized object type.
   * 
   * @param pObjectName - the name of entity
   */
  public void setConfirmCreatedTitleMessage(String pObjectType, String pObjectName) {
    // This sets the title text only. isRewriteMessageTitle keeps its current value.
    setHandlerMessageTitle(getConfirmMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, pObjectName,
                                             "confirm_message.created"));
  }

  public void setConfirmCreatedTitleMessage(String pObjectType) {
    setHandlerMessageTitle(getConfirmMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, "confirm_message.items.created"));
  }

  /**
   * Set handlerAlertLinkLabel: the title of link that include list of confirm messages. The text is
   * generated from the 'deleted' message key and the localized object type.
   * 
   * @param pObjectName - the name of entity
   */
  public void setConfirmDeletedLinkLabelMessage(String pObjectType, String pObjectName) {
    setHandlerAlertLinkLabel(getConfirmMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType,
                                               pObjectName, "confirm_message.deleted"));
  }

  /**
   * Set handlerMessageTitle: the title of dialog window that include list of confirm
   * messages. The text is generated from the 'deleted' message key and the localized object type.
   * 
   * @param pObjectName - the name of entity
   */
  public void setConfirmDeletedTitleMessage(String pObjectType, String pObjectName) {
    setHandlerMessageTitle(getConfirmMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType,
                                             pObjectName, "confirm_message.deleted"));
  }

  /**
   * Set handlerAlertLinkLabel: the title of link that include list of messages. The text is
   * generated from the 'items updated' message key and the localized object type.
   * 
   * @param pObjectType - the type of entity
   */
  public void setConfirmUpdatedLinkLabelMessage(String pObjectType) {
    setHandlerAlertLinkLabel(getConfirmMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, "confirm_message.items.updated"));
  }

  public void setConfirmUpdatedLinkLabelMessage(String pObjectType, String pObjectName) {
    setHandlerAlertLinkLabel(getConfirmMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType,
                                               pObjectName, "confirm_message.updated"));
  }

  /**
   * Set handlerMessageTitle: the title of dialog window that include list of messages.
   * The text is generated from the 'items updated' message key and the localized object type.
   * 
   * @param pObjectType - the type of entity
   */
  public void setConfirmUpdatedTitleMessage(String pObjectType) {
    setHandlerMessageTitle(getConfirmMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, "confirm_message.items.updated"));
  }

  public void setConfirmUpdatedTitleMessage(String pObjectType, String pObjectName) {
    setHandlerMessageTitle(getConfirmMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType,
                                             pObjectName, "confirm_message.updated"));
  }

  /**
   * Set handlerMessageTitle: the title of dialog window that include list of messages.
   * The text is taken from properties defined by key.
   * 
   * @param pKey - key for the message resource bundle
   */
  public void setMessagesTitle(String pKey) {
    // The title is read with no arguments, so a key whose pattern has placeholders is formatted
    // with none supplied. The rewrite flag is left unchanged.
    setHandlerMessageTitle(getMessageResources().getMessageFromBundle(ServletUtil.getCurrentRequest().getLocale(),
                                                                      pKey, new Object[0]));
  }

  /**
   * Add error message to Messages resources object. The message is taken from properties defined by
   * 'key'
   * 
   * @param pKey - the key of string in the message resource bundle
   * @param pArgs - the arguments for key value
   */
  public void addErrorMessage(String pKey, Object... pArgs) {
    // The locale comes from the current request, so this overload works only while a request is
    // being served. The Locale-taking overloads let callers supply the locale instead.
    addMessage("error", ServletUtil.getCurrentRequest().getLocale(), pKey, pArgs);
  }

  public void addWarningTermAlreadyExistMessage(String pTermName) {
    addMessage("warning", ServletUtil.getCurrentRequest().getLocale(), "warning_message.rewrite_existent_term", pTermName);
  }

  public void addWarningMessage(String pKey) {
    addMessage("warning", ServletUtil.getCurrentRequest().getLocale(), pKey);
  }

  /**
   * Add error message to Messages resources object. The message is taken from properties defined by
   * 'key'
   * 
   * @param pBeanName - the name of bean with error
   * @param pKey - the key of string in the message resource bundle
   * @param pArgs - the arguments for key value
   */
  public void addErrorMessage(String pBeanName, String pKey, String[] pArgs) {
    // A call with two Strings and a String[] binds to this overload, not to the varargs
    // addErrorMessage(String, Object...), because Java picks fixed-arity overloads before varargs
    // ones. The first String is then taken as the bean name, not as a message argument.
    addMessage("error", pBeanName, ServletUtil.getCurrentRequest().getLocale(), pKey,
               (Object[]) pArgs);
  }

  /**
   * Add confirm message to Messages resources object. The message is taken from properties defined
   * by 'key'
   * 
   * @param pKey - the key of string in the message resource bundle
   */
  public void addConfirmMessage(String pKey) {
    addMessage("confirm", ServletUtil.getCurrentRequest().getLocale(), pKey);
  }

  /**
   * Add confirm message to Messages resources object. The message is taken from properties defined
   * by 'key'
   * 
   * @param pKey - the key of string in the message resource bundle
   * @param pArgs - the arguments for key value
   */
  public void addConfirmMessage(String pKey, String[] pArgs) {
    // The cast passes the array as the argument list itself, so each element fills one placeholder
    // in order.
    addMessage("confirm", ServletUtil.getCurrentRequest().getLocale(), pKey,
               (Object[]) pArgs);
  }

  /**
   * Add message to Messages resources object.
   * 
   * @param pObjectName - Name to put into message
   */
  public void addConfirmCreatedMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, pObjectName, "confirm_message.created");
  }

  /**
   * Add message to Messages resources object.
   * 
   * @param pObjectName - Name to put into message
   */
  public void addConfirmCopiedMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, pObjectName, "confirm_message.copied");
  }

  /**
   * Add message to Messages resources object.
   * 
   * @param pObjectName - Name to put into message
   */
  public void addConfirmMovedMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, pObjectName, "confirm_message.moved");
  }

  /**
   * Add message to Messages resources object.
   * 
   * @param pObjectName - Name to put into message
   */
  public void addConfirmExportedMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, pObjectName, "confirm_message.exported");
  }

  /**
   * Add message to Messages resources object.
   * 
   * @param pObjectName - Name to put into message
   */
  public void addConfirmImportedMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, pObjectName, "confirm_message.imported");
  }

  /**
   * Add message to Messages resources object.
   * 
   * @param pObjectName - Name to put into message
   */
  public void addConfirmUpdateMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, pObjectName, "confirm_message.updated");
  }

  public void addConfirmDeleteMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, pObjectName, "confirm_message.deleted");
  }

  public void addConfirmAttachedMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, pObjectName, "confirm_message.attached");
  }

  public void addConfirmDetachedMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(ServletUtil.getCurrentRequest().getLocale(), pObjectType, pObjectName, "confirm_message.detached");
  }

  /**
   * Create information message bean, adds message into bean, sets bean type as "information",
   * and adds it to collection.
   * 
   * @param pKey - property key, containing information message in the properties resource file.
   * @param pArgs - list of added parameters, which be setted to message.
   */
  public void addInfoMessage(String pKey, String[] pArgs) {
    addMessage("information", ServletUtil.getCurrentRequest().getLocale(), pKey, (Object[]) pArgs);
  }

  /**
   * Create warning message bean and add it to collection.
   * 
   * @param pKey - property key, containing warning message in the properties resource file.
   * @param pArgs - list of added parameters, which be setted to message.
   */
  public void addWarningMessage(String pKey, String[] pArgs) {
    addMessage("warning", ServletUtil.getCurrentRequest().getLocale(), pKey,
               (Object[]) pArgs);
  }

  /* Add confirm message with one parameter, taking from properties resource file */
  public void addConfirmMessageWithParameter(String pKeyMessage, String pKeyType) {
    Locale locale = ServletUtil.getCurrentRequest().getLocale();
    // pKeyType is a bundle key. Its localized text becomes the single {0} argument of pKeyMessage.
    String itemType = getMessageResources().getMessageFromBundle(locale, pKeyType, new Object[0]);
    addMessage("confirm", locale, pKeyMessage, itemType);
  }

  /**
   * Get localized name of RepositoryItemType.
   * 
   * @param pLocale - the Locale of session.
   * @param pRepositoryItemType - the item type to look up.
   * @return String - message for key value.
   */
  private String getItemType(Locale pLocale, RepositoryItemType pRepositoryItemType) {
    // Types absent from the map yield a null key, which is passed on to the bundle as is. The
    // bundle receives a key, not localized text.
    String key = REP_ITEM_TYPE_KEYS.get(pRepositoryItemType);
    return getMessageResources().getMessageFromBundle(pLocale, key, new Object[0]);
  }

  /**
   * Create and return message bean which includes information from parameters.
   * 
   * @param pBeanName - name of bean
   * @param pFieldName - name of field
   * @param pMessageType - defines type of message
   * @param pMessage - text of message, which retrieved from properties-resource file.
   * @return MessageBean
   */
  private MessageBean createMessageBean(String pBeanName, String pFieldName, String pMessageType,
                                        String pMessage, ItemInfoBean pItemInfoBean) {
    // Every field is overwritten here, so the bean reflects only these arguments. A null
    // pItemInfoBean means no item details.
    MessageBean messageBean = new MessageBean();
    messageBean.setBeanName(pBeanName);
    messageBean.setFieldName(pFieldName);
    messageBean.setMessage(pMessage);
    messageBean.setType(pMessageType);
    messageBean.setItemInfoBean(pItemInfoBean);

    return messageBean;
  }

  /**
   * Create bean with specified parameters and adds it to messages array.
   * 
   * @param pMessageType - defines type of message
   * @param pLocale - locale of user
   * @param pKey - the key of string in the message resource bundle.
   * @param pArgs - the arguments for key value.
   */
  private void addMessage(String pMessageType, Locale pLocale, String pKey, Object... pArgs) {
    String message = getMessageResources().getMessageFromBundle(pLocale, pKey, pArgs);
    // Plain messages carry no ItemInfoBean. Only the six-argument addConfirmActionMessage attaches
    // one.
    MessageBean messageBean = createMessageBean(BLANK_STRING, BLANK_STRING, pMessageType, message,
                                                null);
    mMessagesArray.add(messageBean);
  }

  /**
   * Create bean with specified parameters and adds it to messages array.
   * 
   * @param pMessageType - defines type of message
   * @param pBeanName - name of bean
   * @param pLocale - locale of user
   * @param pKey - the key of string in the message resource bundle.
   * @param pArgs - the arguments for key value.
   */
  private void addMessage(String pMessageType, String pBeanName, Locale pLocale, String pKey,
                          Object... pArgs) {
    String message = getMessageResources().getMessageFromBundle(pLocale, pKey, pArgs);
    // This is the only path that records a bean name. Every bean created in this class has a blank
    // field name.
    MessageBean messageBean = createMessageBean(pBeanName, BLANK_STRING, pMessageType, message, null);
    mMessagesArray.add(messageBean);
  }

  /**
   * pObjectType is a bundle key, not display text. It is localized first and then passed as {0},
   * with the name as {1}. For example, ("confirm_object.facet", "Color",
   * "confirm_message.deleted") formats the deleted pattern with the localized facet label and
   * "Color".
   */
  private String getConfirmMessage(Locale pLocale, String pObjectType, String pObjectName, String pMessageKey) {
    String localizedType = getMessageResources().getMessageFromBundle(pLocale, pObjectType, new Object[0]);
    return getMessageResources().getMessageFromBundle(pLocale, pMessageKey, new Object[] {localizedType, pObjectName});
  }

  /**
   * Same as the four-argument form, but the pattern receives only the localized type as {0}. This
   * suits the plural "items.*" keys, which name no single object.
   */
  private String getConfirmMessage(Locale pLocale, String pObjectType, String pMessageKey) {
    String localizedType = getMessageResources().getMessageFromBundle(pLocale, pObjectType, new Object[0]);
    return getMessageResources().getMessageFromBundle(pLocale, pMessageKey, new Object[] {localizedType});
  }

  private void setHandlerAlertLinkLabel(String pHandlerAlertLinkLabel) {
    this.mHandlerAlertLinkLabel = pHandlerAlertLinkLabel;
  }

  private void setHandlerMessageTitle(String pHandlerMessageTitle) {
    this.mHandlerMessageTitle = pHandlerMessageTitle;
  }

  private void addConfirmActionMessage(Locale pLocale, String pObjectType, String pObjectName, String pMessageKey) {
    String message = getConfirmMessage(pLocale, pObjectType, pObjectName, pMessageKey);
    // This variant attaches no ItemInfoBean, unlike the overload below that also records the
    // operation.
    MessageBean messageBean = createMessageBean(BLANK_STRING, BLANK_STRING, "confirm", message, null);
    mMessagesArray.add(messageBean);
  }

  /** Add confirm message with additional info about the affected entity and operation. */
  private void addConfirmActionMessage(Locale pLocale, String pObjectType, String pObjectName, String pMessageKey, String pOperation,
                                       ItemInfoBean pItemInfoBean) {
    String message = getConfirmMessage(pLocale, pObjectType, pObjectName, pMessageKey);
    // This changes the caller's ItemInfoBean, and the same object is then stored in the message
    // bean. pItemInfoBean must not be null. Created, copied and imported items all record the
    // operation "create".
    pItemInfoBean.setOperation(pOperation);
    MessageBean messageBean = createMessageBean(BLANK_STRING, BLANK_STRING, "confirm", message, pItemInfoBean);
    mMessagesArray.add(messageBean);
  }

  private void addErrorMessage(Locale pLocale, BaseCustomizationException pException, String pOperationKey) {
    // The operation key, such as "operation.delete", is localized first so it can fill a
    // placeholder in the error pattern.
    String operation = getMessageResources().getMessageFromBundle(pLocale, pOperationKey, new Object[0]);
    // The message stays empty when the exception matches none of the listed subclasses. A bean
    // with empty text is still added below. The first matching branch wins.
    String message = BLANK_STRING;
    String itemType = getItemType(pLocale, pException.getItemType());
    if (pException instanceof ItemNotFoundException) {
      // The placeholder order differs between keys. Here the operation is {0} and the item type is
      // {1}. For "in.use" the type is {0} and the name is {1}. For "import.file.path" the path
      // comes first. Each bundle pattern has to match its own order.
      message = getMessageResources().getMessageFromBundle(pLocale, "error_message.object.not.found",
                                                           new Object[] {operation, itemType});
    } else if (pException instanceof DuplicateItemNameException) {
      message = getMessageResources().getMessageFromBundle(pLocale, "error_message.in.use",
                                                           new Object[] {itemType, pException.getItemName()});
    } else if (pException instanceof DuplicateItemNameException) {
      message = getMessageResources().getMessageFromBundle(pLocale, "error_message.in.use",
                                                           new Object[] {itemType, pException.getItemName()});
    } else if (pException instanceof ImportFileFormatException) {
      message = getMessageResources().getMessageFromBundle(pLocale, "error_message.import.file.format",
                                                           new Object[] {itemType,
                                                           ((ImportFileFormatException) pException).getFilePath()});
    } else if (pException instanceof ImportFilePathException) {
      message = getMessageResources().getMessageFromBundle(pLocale, "error_message.import.file.path",
                                                           new Object[] {((ImportFilePathException) pException).getFilePath(),
                                                           itemType});
    } else if ((Object) pException instanceof ExportFilePathException) {
      // ExportFilePathException is not part of the BaseCustomizationException hierarchy
      message = getMessageResources().getMessageFromBundle(pLocale, "error_message.export.file.path",
                                                           new Object[] {((ExportFilePathException) (Object) pException).getFilePath(),
                                                           itemType, pException.getItemName()});
    }

    MessageBean messageBean = createMessageBean(BLANK_STRING, BLANK_STRING, "error", message, null);
    mMessagesArray.add(messageBean);
    // The exception is logged only at debug level, and only after the message bean has been
    // queued. The user-visible text carries no stack trace.
    if (isLoggingDebug()) {
      logDebug(pException);
    }
  }

  /**
   * Set handlerMessageTitle: the title of error dialog window that include list of error messages.
   * The text is taken from properties defined by key.
   * 
   * @param pKey - key for the message resource bundle
   */
  public void setErrorMessagesTitle(String pKey) {
    setMessagesTitle(pKey);
    // The title is set first and then flagged as a replacement for any existing one.
    // setMessagesTitle and the setConfirm* methods set the text without the flag. Nothing in this
    // class resets the flag to false.
    setRewriteMessageTitle(true);
  }

  /**
   * Simply wrapper for property 'handlerAlertLinkLabel': sets the title of link that include list
   * of error messages. For now text is taken from properties identified by the key.
   * 
   * @param pKey - key for the message resource bundle
   * @param pArgs - additional array of arguments for the key.
   */
  public void setErrorMessagesLinkLabel(String pKey, String[] pArgs) {
    setHandlerAlertLinkLabel(getMessageResources().getMessageFromBundle(ServletUtil.getCurrentRequest().getLocale(),
                                                                        pKey, (Object[]) pArgs));
    // The label is flagged as a replacement, as in setErrorMessagesTitle. The flag stays true for
    // the life of this instance unless a caller clears it.
    setRewriteMessageLinkLabel(true);
  }
}
