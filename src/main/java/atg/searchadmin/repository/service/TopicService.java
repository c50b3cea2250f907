package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.searchadmin.repository.beans.GlobalMacro;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.beans.TopicMacro;
import atg.searchadmin.repository.beans.TopicPattern;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.exception.DuplicateTopicSetException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.ParticularItemException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicNotFoundException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.transaction.TransactionManager;

/**
 * Keeps the topic sets with their trees of topics, and the global macros, in memory, keyed by
 * generated ids.
 * <p>
 * A topic's path is the names from its top-level topic (a child of the topic set) down to it,
 * separated by "/"; paths are unique across all topic sets. So a top-level topic's name differs
 * from the names of all top-level topics, and another topic's name differs from its siblings'
 * (ignoring case). Topic set names are unique ignoring case.
 */
public class TopicService extends GenericService {

  /** Separates the names of a topic path. */
  static final String PATH_SEPARATOR = "/";

  // element and attribute names of the export file
  static final String TOPIC_SET = "topicSet";
  static final String TOPIC = "topic";
  static final String PATTERN = "pattern";
  static final String MACRO = "macro";
  static final String GLOBAL_MACRO = "globalMacro";
  static final String ID = "id";
  static final String NAME = "name";
  static final String DISPLAY_NAME = "displayName";
  static final String DESCRIPTION = "description";
  static final String LANGUAGE = "language";
  static final String WEIGHT = "weight";
  static final String GROUPS = "groups";
  static final String ENABLED = "enabled";

  /** The saved topic sets and topics. */
  private final Map<String, Topic> mTopics = new ConcurrentHashMap<String, Topic>();
  private final Map<String, GlobalMacro> mGlobalMacros = new ConcurrentHashMap<String, GlobalMacro>();
  private final AtomicLong mLastId = new AtomicLong();

  //-------------------------------------
  // property: transactionManager
  //-------------------------------------
  private TransactionManager mTransactionManager;

  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  /**
   * @return all topic sets.
   */
  public Collection<TopicSet> getAllTopicSets() {
    List<TopicSet> topicSets = new ArrayList<TopicSet>();
    for (Topic topic : mTopics.values()) {
      if (topic.isTopicSet()) {
        topicSets.add((TopicSet) topic);
      }
    }
    return topicSets;
  }

  /**
   * @return all global macros.
   */
  public Collection<GlobalMacro> getAllGlobalMacros() {
    return new ArrayList<GlobalMacro>(mGlobalMacros.values());
  }

  /**
   * @return the saved topic or topic set.
   * @throws TopicIdNotFoundException if none has the id.
   */
  public Topic findTopicById(String pId) throws TopicIdNotFoundException {
    Topic topic = pId == null ? null : mTopics.get(pId);
    if (topic == null) {
      throw new TopicIdNotFoundException();
    }
    return topic;
  }

  /**
   * @return the saved topic set, a TopicSet.
   * @throws TopicSetIdNotFoundException if no topic set has the id.
   */
  public Topic findTopicSetById(String pId) throws TopicSetIdNotFoundException {
    Topic topic = pId == null ? null : mTopics.get(pId);
    if (topic == null || !topic.isTopicSet()) {
      throw new TopicSetIdNotFoundException();
    }
    return topic;
  }

  /**
   * @return the saved topic or topic set, to be changed and saved again.
   * @throws TopicIdNotFoundException if none has the id.
   */
  public Topic editTopic(String pId) throws TopicIdNotFoundException {
    return findTopicById(pId);
  }

  /**
   * @return true when a saved topic or topic set has the name (ignoring case).
   */
  public boolean topicExists(String pName) {
    for (Topic topic : mTopics.values()) {
      if (topic.getName().equalsIgnoreCase(pName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return the saved topics and topic sets that have the name (ignoring case).
   * @throws TopicNotFoundException if there are none.
   */
  public Collection<Topic> findTopicsByName(String pName) throws TopicNotFoundException {
    List<Topic> topics = new ArrayList<Topic>();
    for (Topic topic : mTopics.values()) {
      if (topic.getName().equalsIgnoreCase(pName)) {
        topics.add(topic);
      }
    }
    if (topics.isEmpty()) {
      throw new TopicNotFoundException();
    }
    return topics;
  }

  /**
   * @return a new, unsaved topic set with a generated id.
   */
  public TopicSet createTopicSet() {
    TopicSet topicSet = new TopicSet();
    topicSet.setId(newId("ts"));
    return topicSet;
  }

  /**
   * @return a new, unsaved topic with a generated id.
   */
  public Topic createTopic() {
    Topic topic = new Topic();
    topic.setId(newId("topic"));
    return topic;
  }

  /**
   * @return a new pattern with a generated id, to be added to a topic.
   */
  public TopicPattern createTopicPattern() {
    TopicPattern pattern = new TopicPattern();
    pattern.setId(newId("tp"));
    return pattern;
  }

  /**
   * @return a new macro with a generated id, to be added to a topic.
   */
  public TopicMacro createTopicMacro() {
    TopicMacro macro = new TopicMacro();
    macro.setId(newId("tm"));
    return macro;
  }

  /**
   * Saves a topic set, new or changed.
   *
   * @throws MissingRequiredPropertyException if it has no name.
   * @throws DuplicateTopicSetException if another topic set has the name (ignoring case).
   */
  public synchronized void saveTopicSet(Topic pTopicSet) throws MissingRequiredPropertyException,
    DuplicateTopicSetException {
    require(pTopicSet.getName(), NAME);
    checkTopicSetName(pTopicSet, pTopicSet.getName());
    mTopics.put(pTopicSet.getId(), pTopicSet);
  }

  /**
   * Saves a topic, new or changed, under its parent; a new topic is added to the parent's children.
   *
   * @param pIndex - the position of a new topic among its siblings; -1 puts it last.
   * @throws MissingRequiredPropertyException if it has no name or no parent.
   * @throws ParticularItemException if its path is taken.
   */
  public synchronized void saveTopic(Topic pTopic, int pIndex) throws MissingRequiredPropertyException,
    ParticularItemException {
    require(pTopic.getName(), NAME);
    require(pTopic.getParent() == null ? null : pTopic.getParent().getId(), "parent");
    checkTopicName(pTopic, pTopic.getParent(), pTopic.getName());
    List<Topic> siblings = pTopic.getParent().getChildren();
    if (!siblings.contains(pTopic)) {
      siblings.add(pIndex < 0 || pIndex > siblings.size() ? siblings.size() : pIndex, pTopic);
    }
    mTopics.put(pTopic.getId(), pTopic);
  }

  /**
   * Writes a topic set as XML, the format that CustomTopicService.importTopicSet reads.
   *
   * @param pIncludeMacros - true to write the global macros too.
   * @param pPrettyPrint - true to start each element on a line of its own.
   * @throws TopicNotFoundException if no topic set has the name.
   */
  public String exportTopicSetToXmlString(String pTopicSetName, boolean pIncludeMacros, boolean pPrettyPrint)
    throws TopicNotFoundException, IOException {
    TopicSet topicSet = null;
    for (Topic topic : findTopicsByName(pTopicSetName)) {
      topicSet = topic.isTopicSet() ? (TopicSet) topic : topicSet;
    }
    if (topicSet == null) {
      throw new TopicNotFoundException();
    }
    StringWriter out = new StringWriter();
    XMLWriter writer = new XMLWriter();
    writer.setWriter(out);
    writer.setPrettyPrint(pPrettyPrint);
    writer.writeXMLDeclaration();
    writer.writeStartTag(TOPIC_SET, NAME, topicSet.getName(), LANGUAGE, topicSet.getLanguage());
    if (pIncludeMacros) {
      for (GlobalMacro macro : getAllGlobalMacros()) {
        writer.writeShortTag(GLOBAL_MACRO, macro.getDefinition(), NAME, macro.getName());
      }
    }
    for (Topic topic : topicSet.getChildren()) {
      writeTopic(writer, topic);
    }
    writer.writeEndTag(TOPIC_SET);
    return out.toString();
  }

  private void writeTopic(XMLWriter pWriter, Topic pTopic) throws IOException {
    pWriter.writeStartTag(TOPIC, ID, pTopic.getId(), NAME, pTopic.getName(), DISPLAY_NAME, pTopic.getDisplayName(),
                          DESCRIPTION, pTopic.getDescription());
    for (TopicPattern pattern : pTopic.getPatterns()) {
      pWriter.writeShortTag(PATTERN, pattern.getPattern(), WEIGHT, pattern.getWeight(), GROUPS, pattern.getGroups(),
                            LANGUAGE, pattern.getLanguage(), ENABLED, String.valueOf(pattern.isEnabled()));
    }
    for (TopicMacro macro : pTopic.getMacros()) {
      pWriter.writeShortTag(MACRO, macro.getDefinition(), NAME, macro.getName());
    }
    for (Topic child : pTopic.getChildren()) {
      writeTopic(pWriter, child);
    }
    pWriter.writeEndTag(TOPIC);
  }

  //-------------------------------------
  // for CustomTopicService
  //-------------------------------------

  /**
   * @return a new id that no saved topic has.
   */
  String newId(String pPrefix) {
    String id;
    do {
      id = pPrefix + mLastId.incrementAndGet();
    } while (mTopics.containsKey(id));
    return id;
  }

  boolean topicIdExists(String pId) {
    return mTopics.containsKey(pId);
  }

  /**
   * @return the global macros by id; the map is live.
   */
  Map<String, GlobalMacro> getGlobalMacros() {
    return mGlobalMacros;
  }

  /**
   * @return the names from the top-level topic down to the topic, separated by "/"; the name of a
   *         topic set.
   */
  String getTopicPath(Topic pTopic) {
    String path = pTopic.getName();
    for (Topic parent = pTopic.getParent(); parent != null && !parent.isTopicSet(); parent = parent.getParent()) {
      path = parent.getName() + PATH_SEPARATOR + path;
    }
    return path;
  }

  /**
   * @param pTopic - the topic that is to have the name under the parent, or null for a new one.
   * @throws ParticularItemException if the name makes a path that another topic has.
   */
  void checkTopicName(Topic pTopic, Topic pParent, String pName) throws ParticularItemException {
    List<Topic> others = pParent.getChildren();
    if (pParent.isTopicSet()) {
      others = new ArrayList<Topic>();
      for (TopicSet topicSet : getAllTopicSets()) {
        others.addAll(topicSet.getChildren());
      }
    }
    for (Topic other : others) {
      if (other != pTopic && other.getName().equalsIgnoreCase(pName)) {
        throw new ParticularItemException(getTopicPath(other), pName);
      }
    }
  }

  /**
   * @throws DuplicateTopicSetException if another saved topic set has the name (ignoring case).
   */
  void checkTopicSetName(Topic pTopicSet, String pName) throws DuplicateTopicSetException {
    for (TopicSet other : getAllTopicSets()) {
      if (other != pTopicSet && other.getName().equalsIgnoreCase(pName)) {
        throw new DuplicateTopicSetException();
      }
    }
  }

  /**
   * Removes a topic or topic set with all its topics.
   */
  synchronized void removeTopic(Topic pTopic) {
    if (pTopic.getParent() != null) {
      pTopic.getParent().getChildren().remove(pTopic);
    }
    forget(pTopic);
  }

  private void forget(Topic pTopic) {
    mTopics.remove(pTopic.getId());
    for (Topic child : pTopic.getChildren()) {
      forget(child);
    }
  }

  private static void require(String pValue, String pName) throws MissingRequiredPropertyException {
    if (pValue == null || pValue.trim().length() == 0) {
      MissingRequiredPropertyException e = new MissingRequiredPropertyException("A topic needs a " + pName);
      e.setMissingPropertyName(pName);
      throw e;
    }
  }
}
