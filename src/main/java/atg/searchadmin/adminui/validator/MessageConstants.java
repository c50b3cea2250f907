package atg.searchadmin.adminui.validator;

/**
 * <p>
 * Constants for message keys of confirmation, warning and error messages.
 * </p>
 * <p>
 * Object and operation keys are combined with the confirmation message keys
 * as message arguments.
 * </p>
 */
public class MessageConstants {

    //-------------------------------------
    // constants
    //-------------------------------------

    /**
     * Class version string.
     */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/validator/MessageConstants.java#2 $$Change: 651448 $";

    /* -----------------------------------
     *  confirmation messages
     *
     *  KEY Strings must match the keys in the message
     *  properties files.
     *  ----------------------------------- */

    /**
     * Confirmation message type object project.
     */
    public static final String OBJECT_PROJECT = "confirm_object.project";

    /**
     * Confirmation message type object ancestor term name or term dictionary name.
     */
    public static final String OBJECT_ANCESTOR_TERM_OR_DICTIONARY =
            "confirm_object.term_or_dictionary";

    /**
     * Confirmation message type object ancestor query set name or query rule group name.
     */
    public static final String OBJECT_ANCESTOR_QR_SET_OR_QR_GROUP =
            "confirm_object.qr_set_or_qr_group";

    /**
     * Confirmation message type object preferred answer.
     */
    public static final String OBJECT_PREFERRED_ANSWER =
            "confirm_object.preferred_answer";

    /**
     * Confirmation message type object preferred answer meta tag.
     */
    public static final String OBJECT_PA_META_TAG =
            "confirm_object.pa_meta_tag";

    /**
     * Confirmation message type object preferred answer topic.
     */
    public static final String OBJECT_PA_TOPIC =
            "confirm_object.pa_topic";

    /**
     * Confirmation message type object ancestor facet set name or facet name.
     */
    public static final String OBJECT_ANCESTOR_FACET_SET_OR_FACET =
            "confirm_object.facet_set_or_facet";

    /**
     * Confirmation message type object partition.
     */
    public static final String OBJECT_PARTITION =
            "confirm_object.partition";

    /**
     * Confirmation message type object customization.
     */
    public static final String OBJECT_CUSTOMIZATION =
            "confirm_object.customization";

    /**
     * Confirmation message type object customization item.
     */
    public static final String OBJECT_CUSTOMIZATION_ITEM =
            "confirm_object.customization.item";

    /**
     * Confirmation message type object search host.
     */
    public static final String OBJECT_HOST = "confirm_object.search_host";

    /**
     * Confirmation message type object search environment.
     */
    public static final String OBJECT_ENVIRONMENT =
            "confirm_object.search_environment";

    /**
     * Confirmation message type object content.
     */
    public static final String OBJECT_CONTENT =
            "confirm_object.content";

    /**
     * Confirmation message type object content set.
     */
    public static final String OBJECT_CONTENT_SET =
            "confirm_object.content_set";

    /**
     * Confirmation message type object source adapter.
     */
    public static final String OBJECT_SOURCE_ADAPTER =
            "confirm_object.source_adaptor";

    /**
     * Confirmation message type object content source.
     */
    public static final String OBJECT_CONTENT_SOURCE =
            "confirm_object.content_source";

    /**
     * Confirmation message type object customization source.
     */
    public static final String OBJECT_CUSTOMIZATION_SOURCE =
            "confirm_object.customization_source";

    /**
     * Confirmation message type object topics.
     */
    public static final String OBJECT_TOPICS =
            "confirm_object.topics";
    /**
     * Confirmation message type object topic.
     */
    public static final String OBJECT_TOPIC =
            "confirm_object.topic";
    
    /**
     * Confirmation message type object topicset.
     */
    public static final String OBJECT_TOPICSET =
            "confirm_object.topicset";    

    /**
     * Confirmation message type object macros.
     */
    public static final String OBJECT_MACROS =
            "confirm_object.macros";
    /**
     * Confirmation message type object macro.
     */
    public static final String OBJECT_MACRO =
            "confirm_object.macro";

    /**
     * Confirmation message type object query rule group.
     */
    public static final String OBJECT_QUERY_RULE_GROUP =
            "confirm_object.query_rule_group";

    /**
     * Confirmation message type object query rule groups.
     */
    public static final String OBJECT_QUERY_RULE_GROUPS =
            "confirm_object.query_rule_groups";

    /**
     * Confirmation message type object query rule set.
     */
    public static final String OBJECT_QUERY_RULE_SET =
            "confirm_object.query_rule_set";

    /**
     * Confirmation message type object query rule.
     */
    public static final String OBJECT_QUERY_RULE =
            "confirm_object.query_rule";
    /**
     * Confirmation message type object query rule pattern.
     */
    public static final String OBJECT_QUERY_RULE_PATTERN =
            "confirm_object.query_rule_pattern";

    /**
     * Confirmation message type object topic pattern.
     */
    public static final String OBJECT_TOPIC_PATTERN =
            "confirm_object.topic_pattern";

    /**
     * Confirmation message type object topic macros.
     */
    public static final String OBJECT_TOPIC_MACROS =
            "confirm_object.topic_macros";

    /**
     * Confirmation message type object query rule action.
     */
    public static final String OBJECT_QUERY_RULE_ACTION =
            "confirm_object.query_rule_action";

    /**
     * Confirmation message type object facet.
     */
    public static final String OBJECT_FACET =
            "confirm_object.facet";
    /**
     * Confirmation message type object facet set.
     */
    public static final String OBJECT_FACET_SET =
            "confirm_object.facet_set";

    /**
     * Confirmation message type object pattern macros.
     */
    public static final String OBJECT_PATTERN_MACROS =
            "confirm_object.pattern_macros";

    /**
     * Confirmation message type object term dictionary.
     */
    public static final String OBJECT_TERM_DICTIONARY =
            "confirm_object.term_dictionary";

    /**
     * Confirmation message type object term weight set.
     */
    public static final String OBJECT_TERM_WEIGHT_SET =
            "confirm_object.term_weigh_set";
    /**
     * Confirmation message type object term.
     */
    public static final String OBJECT_TERM =
            "confirm_object.term";
    /**
     * Confirmation message type object synonym.
     */
    public static final String OBJECT_SYNONYM =
            "confirm_object.synonym";
    /**
     * Confirmation message type object TPO set.
     */
    public static final String OBJECT_TPO_SET =
            "confirm_object.tpo_set";

    /**
     * Error field label for a file path.
     */
    public static final String OBJECT_FILE_PATH =
            "error_field.filepath";
    /**
     * Confirmation message type object synchronization rule.
     */
    public static final String OBJECT_SYNC_RULE =
            "confirm_object.sync_rule";
    /**
     * Confirmation message type object synchronization task.
     */
    public static final String OBJECT_SYNC_TASK =
            "confirm_object.sync_task";

    /**
     * Confirmation message type object synchronization task definition.
     */
    public static final String OBJECT_SYNC_TASK_DEF =
            "confirm_object.sync_task_definition";

    /**
     * Confirmation message type object synchronization history.
     */
    public static final String OBJECT_SYNC_HISTORY =
            "confirm_object.sync_history";

    /**
     * Confirmation message type object customization type prefix. Used to construct keys.
     */
    public static final String OBJECT_CUSTOMIZATION_TYPE_PREFIX =
            "customization_type.";

    /**
     * Confirmation message type object customization type postfix. Used to construct keys.
     */
    public static final String OBJECT_CUSTOMIZATION_TYPE_POSTFIX =
            ".single";

    /**
     * Error message for validating search language of SAO.
     */
    public static final String SAO_SEARCH_LANGUAGE =
            "error_message.sao.search_language";

    /**
     * Error message for validating result language of SAO.
     */
    public static final String SAO_RESULT_LANGUAGE =
            "error_message.sao.result_language";

    /**
     * Error message for validating dictionary adaptors of SAO.
     */
    public static final String SAO_DICTIONARY_ADAPTORS =
            "error_message.sao.dictionary_adaptors";

    /**
     * Confirmation message type object.
     */
    public static final String OBJECT_OBJECT =
            "confirm_object.object";

    /**
     * Confirmation message type object queued task.
     */
    public static final String OBJECT_QUEUED_TASK =
            "confirm_object.queued_task";

    /**
     * Confirmation message type object content Label.
     */
    public static final String OBJECT_CONTENT_LABEL =
            "confirm_object.content_label";

    /**
     * Confirmation message type object target type.
     */
    public static final String OBJECT_TARET_TYPE =
            "confirm_object.target_type";

    /**
     * Confirmation message operation create. It is top level operation with or without additional value for the object.
     */
    public static final String OPERATION_CREATE =
            "operation.create";
    /**
     * Confirmation message operation delete. It is top level operation with or without additional value for the object.
     */
    public static final String OPERATION_DELETE =
            "operation.delete";
    /**
     * Confirmation message operation update. It is top level operation with or without additional value for the object.
     */
    public static final String OPERATION_UPDATE =
            "operation.update";
    /**
     * Confirmation message operation export. It is top level operation with or without additional value for the object.
     */
    public static final String OPERATION_EXPORT =
            "operation.export";

    /**
     * Confirmation message operation import. It is top level operation with or without additional value for the object.
     */
    public static final String OPERATION_IMPORT =
            "operation.import";

    /**
     * Confirmation message operation transfer. It is top level operation with or without additional value for the object.
     */
    public static final String OPERATION_TRANSFER =
            "operation.transfer";

    /**
     * Confirmation message operation copy. It is top level operation with or without additional value for the object.
     */
    public static final String OPERATION_COPY =
            "operation.copy";

    /**
     * Confirmation message operation access. It is top level operation with or without additional value for the object.
     */
    public static final String OPERATION_ACCESS =
            "operation.access";

    /**
     * Error message about name(ID) of the summarized in this form item already used.
     */
    public static final String ERROR_PROJECT_ALREADY_IN_USE =
            "error_message.7.in.use";
    /**
     * Error message about Content label of the summarized in this form item already used.
     */
    public static final String ERROR_CONTENT_LABEL_ALREADY_IN_USE =
            "error_message.7_1_1.in.use";
    /**
     * Error message about target type of the summarized in this form item already used.
     */
    public static final String ERROR_TARGET_TYPE_ALREADY_IN_USE =
            "error_message.7_1_2.in.use";

    /**
     * Error message about copy label of the summarized in this form item already used.
     */
    public static final String ERROR_COPY_LABEL_ALREADY_IN_USE =
            "error_message.7_1_3.in.use";


    /**
     * Error message that the project can not be created.
     */
    public static final String ERROR_PROJECT_CAN_NOT_BE_CREATED =
            "error_message.7_1_4.0.in.use";

    /**
     * Error message about content label and target type of the summarized in this form item already used.
     */
    public static final String ERROR_LABEL_TARGET_TYPE_ALREADY_IN_USE =
            "error_message.7_1_4.in.use";

    /**
     * Error message about name(ID) of the summarized in this form item already used.
     */
    public static final String ERROR_CONTENT_SET_ALREADY_IN_USE =
            "error_message.7_7.in.use";

    /**
     * Error message about name(ID) of the summarized in this form item already used.
     */
    public static final String ERROR_CONTENT_ALREADY_IN_USE =
            "error_message.7_8.in.use";

    /**
     * Error message about name(ID) of the summarized in this form item already used.
     */
    public static final String ERROR_TOPICSET_ALREADY_IN_USE =
            "error_message.7_1.in.use";

    /**
     * Error message about name(ID) of the summarized in this form item already used.
     */
    public static final String ERROR_TOPICID_ALREADY_IN_USE =
            "error_message.7_2.in.use";

     /**
     * Error message about topic name of the summarized in this form item already used.
     */
    public static final String ERROR_TOPIC_ALREADY_IN_USE =
            "error_message.7_3.in.use";

    /**
     * Error message about top level topic name of the summarized in this form item already used.
     */
    public static final String ERROR_TOP_LEVEL_TOPIC_ALREADY_IN_USE =
            "error_message.7_4.in.use";

    /**
     * Error message about facet name of the summarized in this form item already used.
     */
    public static final String ERROR_FACET_ALREADY_IN_USE_COPY =
            "error_message.7_5.in.use";

    /**
     * Error message about name of a copied item already used.
     */
    public static final String ERROR_ALREADY_IN_USE_COPY =
            "error_message.copy.in.use";

    /**
     * Error message about name of a created or updated item already used.
     */
    public static final String ERROR_ALREADY_IN_USE_CREATE_OR_UPDATE =
            "error_message.item.create.update.in.use";

    /**
     * Error message about facet name of the summarized in this form item already used.
     */
    public static final String ERROR_FACET_ALREADY_IN_USE =
            "error_message.7_5_1.in.use";

    /**
     * Error message about name of the summarized in this form item already used.
     */
    public static final String ERROR_NAME_ALREADY_IN_USE =
            "error_message.in.use";

    /**
     * Error message about name of the summarized in this form item already used.
     */
    public static final String ERROR_NAME_ALREADY_IN_USE_COPY_FACET =
            "error_message.7.9.in.use";

    /**
     * Error message that the topic already exists.
     */
    public static final String ERROR_TOPIC_ALREADY_EXIST =
            "error_massage.13.topic.already.exist";

    /**
     * This message indicates that a search project is in use.
     */
    public static final String ERROR_PROJECT_IN_USE =
            "error_message.7.in.use";
    /**
     * Error message about environment name of the summarized in this form item already used.
     */

    public static final String ERROR_ENVIRONMENT_NAME_IN_USE =
            "error_message.7.6.in.use";
    /**
     * Error message about host machine name of the summarized in this form item already
     * used.
     */
    public static final String ERROR_HOST_MACHINE_NAME_IN_USE =
            "error_message.13.search.host";
    /**
     * Error message about not able to connect to Content source.
     */
    public static final String ERROR_UNABLE_CONNECT_2_CS =
            "error_message.8.unable.to.connect.content_source";
    /**
     * Error message about not able to access file path.
     */
    public static final String ERROR_UNABLE_ACCESS_FILESYSTEM =
            "error_message.9.unable.to.access.filesystem";
    /**
     * Error message about not able to access web site.
     */
    public static final String ERROR_UNABLE_ACCESS_WEBSITE =
            "error_message.10.unable.to.access.web_site";
    /**
     * Error message about not able to access hosts.
     */
    public static final String ERROR_UNABLE_ACCESS_HOSTS =
            "error_message.11.unable.to.access.hosts";
    /**
     * Error message about no available search Engines.
     */
    public static final String ERROR_NOT_ENOUGH_SEARCH_ENGINES =
            "error_message.not.enough.search.engines";

    /**
     * Both this constant and ERROR_IMPORT_FILE_FORMAT hold the same message key, so they always
     * resolve to the same text, and editing that properties entry changes both.
     * ERROR_PROJECT_ALREADY_IN_USE and ERROR_PROJECT_IN_USE share a key in the same way. Every
     * value here is a compile-time constant, so Java copies it into each class that reads it.
     * Changing a value here has no effect on those classes until they are recompiled. Each value
     * must match its properties key character for character, as spelled here. If no entry matches,
     * MessageResources.getMessageFromBundle throws MissingResourceException instead of returning
     * null.
     */
    public static final String ERROR_IMPORT_FILE =
            "error_message.import.file.format";

    /**
     * Error message that may be part of the success message of import. It indicates that a
     * file with given format is not valid for the import process.
     */
    public static final String ERROR_IMPORT_FILE_FORMAT =
            "error_message.import.file.format";

    /**
     * Error message that may be part of the success message of import. It indicates that a
     * imported topic name is equal to the name of already existing one.
     */
    public static final String ERROR_IMPORT_FILE_TOPIC_NAME =
            "error_message.import.file.topic.name";
    /**
     * Error message that may be part of the success message of import. It indicates that a
     * given file could not be accessed for the import.
     */
    public static final String ERROR_IMPORT_FILE_PATH =
            "error_message.import.file.path";

    /**
     * Error message indicating that a given file could not be accessed for the export.
     */
    public static final String ERROR_EXPORT_FILE_PATH =
            "error_message.export.file.path";

    /**
     * The message is displayed to inform that the form cannot be saved because of validation problems.
     */
    public static final String ERROR_ERRORS_IN_FORM =
            "error_title.errors.in.form";

    /**
     * The message is displayed to inform that a macro cannot be created.
     */
    public static final String ERROR_UNABLE_2_CREATE_MACRO =
            "error_title.cant.create.macro";

    /**
     * The message is displayed to inform that the search environment should be selected.
     */
    public static final String ERROR_SELECT_SEARCH_ENV =
            "error_message.12.select.search.environment";

    /**
     * The message is displayed to inform that given operation cannot be completed because of given reason.
     */
    public static final String ERROR_UNABLE_2_COMPLETE =
            "error_message.unable_complete";           
            
    /**
     * The message is displayed to inform that given filePath is incorrect.
     */
    public static final String ERROR_WRONG_FILE_PATH =
            "error_message.wrong_file_path";

    /**
     * The message is displayed to inform that synchronization rule cannot be created.
     */
    public static final String ERROR_UNABLE_2_CREATE_SYNC_RULE =
            "error_title.cant.create.sync_rule";

    /**
     * The message is displayed to inform that synchronization rule current index cannot be found.
     */
    public static final String ERROR_UNABLE_2_FIND_CURRENT_INDEX =
            "error_message.sync.current.insex.not.found";

    /**
     * The message is displayed to inform that synchronization rule cannot be updated.
     */
    public static final String ERROR_UNABLE_2_UPDATE_SYNC_RULE =
            "error_title.cant.update.sync_rule";

    /**
     * The message is displayed to inform that synchronization rule cannot be deleted.
     */
    public static final String ERROR_UNABLE_2_DELETE_SYNC_RULE =
            "error_title.cant.delete.sync_rule";

    /**
     * The message is displayed to inform that there is a duplicate topic name detected during
     * import of topic set from xml file.
     */
    public static final String ERROR_TOPIC_NAME_DUPLICATE =
            "topicset_import.error.duplicate_topic_name";

    /**
     * The message is displayed to inform that the topic set import file does not exist.
     */
    public static final String ERROR_TOPIC_FILE_DONT_EXIST =
            "topicset_import.error.file_dont_exist";

    /**
     * The message displayed to inform that the server received a null file.
     */
    public static final String ERROR_SERVER_RECIVED_NULL_FILE =
            "Server recived NULL file";

    /**
     * The message displayed to inform about problems with topic names.
     */
    public static final String ERROR_TOPIC_NAMES =
            "error_message.15.topic.names";

    /**
     * The message displayed to inform that there is no content sets selected in topic  of topic set.
     */
    public static final String ERROR_TOPIC_NO_CS_SELECTED =
            "error_message.16.topic.no_content_sets_selected";

    /**
     * The message displayed to inform that a required field is not provided.
     */
    public static final String ERROR_REQUIRED_FIELD =
            "error_message.0.required.string.not.provided";

    /**
     * Error message that an object was already removed by another user.
     */
    public static final String ERROR_OBJECT_ALREADY_REMOVED =
            "error_message.object.not.found";

    /**
     * Error message that an unexpected problem occurred.
     */
    public static final String ERROR_UNEXPECTED =
            "error_message.unexpected";

    /**
     * Error message thrown when synchronization history is to be deleted while it is deployed.
     */
    public static final String ERROR_SYNC_HISTORY_NO_DELETE_DURING_DEPLOY =
            "error_message.syncronization_history.no_delete_during_deployment";

    /**
     * Like every key here, this one must exist in the bundle that MessageResources loads for the
     * requested locale or in one of that bundle's parents. A missing entry surfaces as
     * MissingResourceException at lookup time, not as an empty message.
     */
    public static final String ERROR_NOT_FULLY_SERVED =
            "error_message.not.fully.served";

    /**
     * The error message which is raised when non-existent object is requested.
     */
    public static final String ERROR_NOT_FOUND_BY_ID =
            "error_message.object.not.found.by.id";

    /**
     * Error message thrown when session expired.
     */
    public static final String ERROR_SESSION_PROBLEM =
            "error_message.session.problems";

    /**
     * Error messaged displayed in case of wrong schedule format.
     */
    public static final String ERROR_PARSING_PROBLEM =
            "confirm_object.parser_schedule";

    /**
     * Error message that a deployment plan estimation provides a plan that does not satisfy the redundancy level.
     */
    public static final String ERROR_INSUFFICIENT_HOST_MACHINES =
            "synchronization_status_monitor.estimation.deployment_plan.error.redundancy";

    /**
     * Error message that the SAO is not valid.
     */
    public static final String ERROR_SAO_NOT_VALID = "error_message.sao.not_valid";

    /**
     * Error message that the text analysis SAO is not valid.
     */
    public static final String ERROR_TEXT_ANALYSIS_SAO_NOT_VALID =
            "error_message.text_analysis.sao.not_valid";

    /**
     * Error message that a content label is required.
     */
    public static final String ERROR_CONTENT_LABEL_REQUIRED = "error_message.content.label.required";

    /**
     * Confirmation message title show prefix for fields with descriptions.
     */
    public static final String ALERT_TITLE_A_SHOW =
            "alert_header.a.show";

    /**
     * Confirmation message title hide prefix for fields with descriptions.
     */
    public static final String ALERT_TITLE_A_HIDE =
            "alert_header.a.hide";

    /**
     * Confirmation message title show prefix for headers with descriptions.
     */
    public static final String ALERT_TITLE_HEADER_SHOW =
            "alert_header.title.show";

    /**
     * Confirmation message title hide prefix for headers with descriptions.
     */
    public static final String ALERT_TITLE_HEADER_HIDE =
            "alert_header.title.hide";


   /**
    * The message displayed when object is updated but is not item in a group.
    */
    public static final String CONFIRM_MESSAGE_UPDATED =
            "confirm_message.updated";

   /**
    * The message displayed when an item is updated.
    */
    public static final String CONFIRM_MESSAGE_GROUP_UPDATED =
            "confirm_message.item.updated";

   /**
    * The message displayed when items are updated.
    */
    public static final String CONFIRM_MESSAGE_ITEMS_UPDATED =
            "confirm_message.items.updated";

   /**
    * The message displayed when object is moved.
    */
    public static final String CONFIRM_MESSAGE_MOVED =
            "confirm_message.moved";

   /**
    * The message displayed when object is copied.
    */
    public static final String CONFIRM_MESSAGE_COPIED =
            "confirm_message.copied";

   /**
    * The message displayed when object is deleted.
    */
    public static final String CONFIRM_MESSAGE_DELETED =
            "confirm_message.deleted";

   /**
    * The message displayed when customization items are updated.
    */
    public static final String CONFIRM_MESSAGE_CUSTOMIZATION_ITEMS_UPDATED =
            "confirm_message.customization_items.updated";

   /**
    * The message displayed when an item is deleted.
    */
    public static final String CONFIRM_MESSAGE_CUSTOMIZATION_ITEMS_DELETED =
            "confirm_message.item.deleted";

   /**
    * The message displayed when object is created.
    */
    public static final String CONFIRM_MESSAGE_CREATED =
            "confirm_message.created";

   /**
    * The message displayed when an item is created.
    */
    public static final String CONFIRM_MESSAGE_ITEM_CREATED =
            "confirm_message.item.created";

   /**
    * The message displayed when items are created.
    */
    public static final String CONFIRM_MESSAGE_ITEMS_CREATED =
            "confirm_message.items.created";

   /**
    * The message displayed when object is exported.
    */
    public static final String CONFIRM_MESSAGE_EXPORTED =
            "confirm_message.exported";

   /**
    * The message displayed when object is imported.
    */
    public static final String CONFIRM_MESSAGE_IMPORTED =
            "confirm_message.imported";

   /**
    * The message displayed when object is attached to another object.
    */
    public static final String CONFIRM_MESSAGE_ATTACHED =
            "confirm_message.attached";

   /**
    * The message displayed when object is detached from another object.
    */
    public static final String CONFIRM_MESSAGE_DETACHED =
            "confirm_message.detached";

    /**
    * The message displayed to confirm Query Rule Creation.
    */
    public static final String CONFIRM_MESSAGE_RULES_CREATED =
            "confirm_message.rules_created";

    /**
     * The message displayed to confirm that given macros were updated.
     */
    public static final String MACROS_CONFIRM_MESSAGE_UPDATED =
            "confirm_message.macros.updated";

   /**
    * The message displayed to confirm global settings updated.
    */
    public static final String CONFIRM_MESSAGE_GLOBAL_SETTINGS_UPDATED =
            "confirm_message.global_settings.updated";

    /**
     * The message displayed when sorting the children topics of another topic
     */
    public static final String CONFIRM_MESSAGE_CHILD_TOPICS_SORTED =
            "confirm_message.topics.children_sorted";

   /**
    * The message displayed as warning that an existing term will be rewritten.
    */
    public static final String WARNING_REWRITE_EXISTENT_TERM =
            "warning_message.rewrite_existent_term";

   /**
    * The message displayed as warning about associating a project.
    */
    public static final String WARNING_ASSOCIATE_PROJECT =
            "warning_message.associate_project";

    /**
     * Warning message that an object was already removed by another user.
     */
    public static final String WARNING_OBJECT_ALREADY_REMOVED =
            "warning_message.object.already_removed";

    /**
     * The message indicate the different formats of Content IDs
     */
    public static final String WARNING_CONTENT_FORMAT_OVERVIEW =
            "project_index_summary.message.content_item_formats";

    /**
     * The message indicate overview message for all the content sets
     */
    public static final String WARNING_CONTENT_SET_OVERVIEW =
            "project_index_summary.message.content_set_overview";

    /**
     * The message asking to choose a selection option before proceeding.
     */
    public static final String WARNING_CHOOSE_SELECTION_OPTION =
            "warning_message.choose.selection.option";

    /**
     * The message indicate that the indexing task was moved to the queue.
     */
    public static final String CONFIRM_MESSAGE_INDEXING_TASK_MOVED_TO_QUEUE=
            "confirm_message.indexing.task.moved.to.queue";


    /**
     * The message indicate that the task was already started.
     */
    public static final String CONFIRM_MESSAGE_TASK_ALREARY_STARTED =
            "confirm_message.task.already.started";

    /**
     * The message indicate that the task is not valid in the current version.
     */
    public static final String CONFIRM_MESSAGE_NOT_VALID_TASK =
            "confirm_message.not.valid.task.in.current.version";

    /**
     * The message display to warn that this a list of all delete action related with search host.
     */
    public static final String SEARCH_HOST_DELETE_WARNING_MESSAGE =
            "search_host_delete.warning.message";
    /**
     * The message display to warn about duplicate content labels.
     */
    public static final String CONTENT_DUPLICATE_CONTENT_LABEL_MESSAGE =
            "project_index.duplicate.content_labels.alert";
    //-------------------------------------
    // constructor(s)
    //-------------------------------------

    /**
     * Creates an instance of MessageConstants
     */
    private MessageConstants() {
    }

}//end MessageConstants
