package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.GlobalMacro;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.beans.TopicMacro;
import atg.searchadmin.repository.beans.TopicPattern;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.DuplicateTopicIdException;
import atg.searchadmin.repository.service.exception.DuplicateTopicSetException;
import atg.searchadmin.repository.service.exception.GlobalMacroIdNotFoundException;
import atg.searchadmin.repository.service.exception.InvalidPathTopicException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.ParticularItemException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicNotFoundException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;
import atg.searchadmin.utils.MacroBean;
import atg.searchadmin.utils.PatternBean;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.FinderException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The changes that the workbench forms make to topic sets, topics and macros, kept by the topic
 * service under its rules.
 */
public class CustomTopicService extends GenericService {

  //-------------------------------------
  // property: topicService
  //-------------------------------------
  private TopicService mTopicService;

  public TopicService getTopicService() {
    return mTopicService;
  }

  public void setTopicService(TopicService pTopicService) {
    mTopicService = pTopicService;
  }

  //-------------------------------------
  // topic sets
  //-------------------------------------

  /**
   * @param pLanguage - the language of the set's patterns; empty for the default language.
   * @throws DuplicateItemNameException if another topic set has the name (ignoring case).
   * @throws MissingRequiredPropertyException if the name is empty.
   */
  public TopicSet createTopicSet(String pName, String pDescription, String pLanguage)
    throws DuplicateItemNameException, MissingRequiredPropertyException {
    return saveTopicSet(getTopicService().createTopicSet(), pName, pDescription, pLanguage, false);
  }

  /**
   * @param pRenameOnly - true to change the name alone.
   * @throws TopicSetIdNotFoundException if no topic set has the id.
   * @throws DuplicateItemNameException if another topic set has the name (ignoring case).
   * @throws MissingRequiredPropertyException if the name is empty.
   */
  public TopicSet updateTopicSet(String pId, String pName, String pDescription, String pLanguage,
                                 boolean pRenameOnly)
    throws TopicSetIdNotFoundException, DuplicateItemNameException, MissingRequiredPropertyException {
    return saveTopicSet((TopicSet) getTopicService().findTopicSetById(pId), pName, pDescription, pLanguage,
                        pRenameOnly);
  }

  private TopicSet saveTopicSet(TopicSet pTopicSet, String pName, String pDescription, String pLanguage,
                                boolean pRenameOnly)
    throws DuplicateItemNameException, MissingRequiredPropertyException {
    try {
      getTopicService().checkTopicSetName(pTopicSet, pName);
      pTopicSet.setName(pName);
      if (!pRenameOnly) {
        pTopicSet.setDescription(pDescription);
        pTopicSet.setLanguage(pLanguage == null || pLanguage.length() == 0 ? null : pLanguage);
      }
      pTopicSet.setLastModified(new Date());
      getTopicService().saveTopicSet(pTopicSet);
    } catch (DuplicateTopicSetException e) {
      throw new DuplicateItemNameException(null, pName, RepositoryItemType.TopicSet, e);
    }
    return pTopicSet;
  }

  /**
   * Deletes a topic set with its topics.
   *
   * @return the name of the deleted set.
   * @throws FinderException if no topic set has the id.
   */
  public String deleteTopicSet(String pTopicSetId) throws FinderException {
    try {
      Topic topicSet = getTopicService().findTopicSetById(pTopicSetId);
      getTopicService().removeTopic(topicSet);
      return topicSet.getName();
    } catch (TopicSetIdNotFoundException e) {
      throw new FinderException("No topic set with id '" + pTopicSetId + "'");
    }
  }

  /**
   * Creates a topic set from a file that TopicService.exportTopicSetToXmlString wrote. Nothing is
   * kept when the import fails.
   *
   * @param pImportTopicIds - true to give the topics the ids that the file names.
   * @param pEnableMacrosOption - not 0 to add the file's global macros; one of the same name takes
   *          the file's definition.
   * @throws SAXException if the file is not such XML.
   * @throws InvalidPathTopicException if a topic's name is empty or holds a "/".
   * @throws DuplicateTopicIdException if the ids are imported and one is taken.
   * @throws DuplicateTopicException if a topic path is taken.
   */
  public TopicSet importTopicSet(String pName, String pDescription, Reader pReader, boolean pImportTopicIds,
                                 int pEnableMacrosOption)
    throws IOException, SAXException, DuplicateItemNameException, DuplicateTopicSetException,
    DuplicateTopicException, DuplicateTopicIdException, InvalidPathTopicException, TopicSetIdNotFoundException,
    MissingRequiredPropertyException {
    Element root = XMLReader.read(pReader, TopicService.TOPIC_SET);
    TopicSet topicSet = createTopicSet(pName, pDescription, attribute(root, TopicService.LANGUAGE));
    try {
      importTopics(root, topicSet, pImportTopicIds);
    } catch (Exception e) {
      getTopicService().removeTopic(topicSet);
      throw e;
    }
    if (pEnableMacrosOption != 0) {
      Map<String, GlobalMacro> macros = getTopicService().getGlobalMacros();
      for (Element element : XMLReader.children(root, TopicService.GLOBAL_MACRO)) {
        GlobalMacro macro = null;
        for (GlobalMacro other : macros.values()) {
          macro = other.getName().equals(element.getAttribute(TopicService.NAME)) ? other : macro;
        }
        if (macro == null) {
          macro = new GlobalMacro();
          macro.setId(getTopicService().newId("gm"));
          macro.setName(element.getAttribute(TopicService.NAME));
          macros.put(macro.getId(), macro);
        }
        macro.setDefinition(element.getTextContent());
      }
    }
    return topicSet;
  }

  private void importTopics(Element pElement, Topic pParent, boolean pImportTopicIds)
    throws InvalidPathTopicException, DuplicateTopicIdException, ParticularItemException,
    MissingRequiredPropertyException {
    TopicService service = getTopicService();
    for (Element element : XMLReader.children(pElement, TopicService.TOPIC)) {
      Topic topic = service.createTopic();
      topic.setName(element.getAttribute(TopicService.NAME));
      topic.setDisplayName(attribute(element, TopicService.DISPLAY_NAME));
      topic.setDescription(attribute(element, TopicService.DESCRIPTION));
      topic.setParent(pParent);
      if (topic.getName().trim().length() == 0 || topic.getName().contains(TopicService.PATH_SEPARATOR)) {
        throw new InvalidPathTopicException(topic);
      }
      if (pImportTopicIds && element.hasAttribute(TopicService.ID)) {
        topic.setId(element.getAttribute(TopicService.ID));
        if (service.topicIdExists(topic.getId())) {
          throw new DuplicateTopicIdException(topic.getId());
        }
      }
      for (Element patternElement : XMLReader.children(element, TopicService.PATTERN)) {
        TopicPattern pattern = service.createTopicPattern();
        pattern.setPattern(patternElement.getTextContent());
        pattern.setWeight(attribute(patternElement, TopicService.WEIGHT));
        pattern.setGroups(attribute(patternElement, TopicService.GROUPS));
        pattern.setLanguage(attribute(patternElement, TopicService.LANGUAGE));
        pattern.setEnabled(Boolean.parseBoolean(patternElement.getAttribute(TopicService.ENABLED)));
        topic.getPatterns().add(pattern);
      }
      for (Element macroElement : XMLReader.children(element, TopicService.MACRO)) {
        TopicMacro macro = service.createTopicMacro();
        macro.setName(macroElement.getAttribute(TopicService.NAME));
        macro.setDefinition(macroElement.getTextContent());
        topic.getMacros().add(macro);
      }
      service.saveTopic(topic, -1);
      importTopics(element, topic, pImportTopicIds);
    }
  }

  /**
   * @return the attribute's value, or null when the element does not have it.
   */
  private static String attribute(Element pElement, String pName) {
    return pElement.hasAttribute(pName) ? pElement.getAttribute(pName) : null;
  }

  //-------------------------------------
  // topics
  //-------------------------------------

  /**
   * @return true when the topic path is that of a top-level topic, a child of a topic set.
   */
  public boolean isTopLevelTopic(String pTopicPath) {
    return pTopicPath != null && !pTopicPath.contains(TopicService.PATH_SEPARATOR);
  }

  /**
   * Creates a topic for each row with a name: name, display name and description. Nothing is
   * created when one of them cannot be.
   *
   * @param pParentId - the id of the parent topic or topic set.
   * @return the ids of the new topics, in row order.
   * @throws TopicIdNotFoundException if no topic or topic set has the parent id.
   * @throws DuplicateItemNameException if two rows have the same name (ignoring case).
   * @throws ParticularItemException if the path of a new topic is taken.
   */
  public List<String> formingTopics(String pParentId, String[] pNames, String[] pDisplayNames,
                                    String[] pDescriptions)
    throws TopicIdNotFoundException, TopicNotFoundException, TopicSetIdNotFoundException, ParticularItemException,
    DuplicateItemNameException, MissingRequiredPropertyException {
    Topic parent = getTopicService().findTopicById(pParentId);
    List<String> names = new ArrayList<String>();
    for (String name : pNames) {
      if (name.trim().length() > 0) {
        for (String other : names) {
          if (other.equalsIgnoreCase(name)) {
            throw new DuplicateItemNameException(null, name, RepositoryItemType.Topic, null);
          }
        }
        getTopicService().checkTopicName(null, parent, name);
        names.add(name);
      }
    }
    List<String> ids = new ArrayList<String>();
    for (int i = 0; i < pNames.length; i++) {
      if (pNames[i].trim().length() > 0) {
        Topic topic = getTopicService().createTopic();
        topic.setName(pNames[i]);
        topic.setDisplayName(pDisplayNames[i]);
        topic.setDescription(pDescriptions[i]);
        topic.setParent(parent);
        getTopicService().saveTopic(topic, -1);
        ids.add(topic.getId());
      }
    }
    return ids;
  }

  /**
   * Creates a topic with a name alone.
   *
   * @param pParentId - the id of the parent topic or topic set.
   * @throws TopicIdNotFoundException if no topic or topic set has the parent id.
   * @throws ParticularItemException if the path of the new topic is taken.
   */
  public Topic newTopic(String pName, String pParentId)
    throws TopicIdNotFoundException, TopicNotFoundException, ParticularItemException,
    MissingRequiredPropertyException {
    Topic topic = getTopicService().createTopic();
    topic.setName(pName);
    topic.setParent(getTopicService().findTopicById(pParentId));
    getTopicService().saveTopic(topic, -1);
    return topic;
  }

  /**
   * @throws TopicIdNotFoundException if no topic or topic set has the id.
   * @throws ParticularItemException if the topic's new path is taken.
   */
  public Topic renameTopic(String pTopicId, String pName)
    throws TopicIdNotFoundException, TopicNotFoundException, ParticularItemException {
    Topic topic = getTopicService().findTopicById(pTopicId);
    getTopicService().checkTopicName(topic, topic.getParent(), pName);
    topic.setName(pName);
    return topic;
  }

  /**
   * Changes a topic and its patterns. The arrays are the rows of the patterns table, index i of
   * each describing one pattern; a row with an empty pattern is left out, a row with the id of one
   * of the topic's patterns changes it, and the topic's patterns that no row names are removed.
   *
   * @throws TopicIdNotFoundException if no topic has the id.
   * @throws ParticularItemException if the topic's new path is taken.
   */
  public Topic updateTopic(String pTopicId, String pName, String pDisplayName, String pDescription,
                           String[] pPatterns, String[] pPatternIds, String[] pWeights, String[] pGroups,
                           String[] pLanguages, boolean[] pPatternEnabled)
    throws TopicIdNotFoundException, TopicNotFoundException, ParticularItemException {
    Topic topic = renameTopic(pTopicId, pName);
    topic.setDisplayName(pDisplayName);
    topic.setDescription(pDescription);
    List<TopicPattern> patterns = new ArrayList<TopicPattern>();
    Iterator<PatternBean> rows = getPatternIterator(pPatterns, pPatternIds, pWeights, pGroups, pLanguages,
                                                    pPatternEnabled);
    while (rows.hasNext()) {
      PatternBean row = rows.next();
      if (row.getPattern().trim().length() > 0) {
        TopicPattern pattern = null;
        for (TopicPattern old : topic.getPatterns()) {
          pattern = old.getId().equals(row.getId()) ? old : pattern;
        }
        pattern = pattern == null ? getTopicService().createTopicPattern() : pattern;
        row.copyTo(pattern);
        patterns.add(pattern);
      }
    }
    topic.getPatterns().clear();
    topic.getPatterns().addAll(patterns);
    return topic;
  }

  /**
   * @return the rows of a patterns table as beans; the arrays as for updateTopic.
   */
  public Iterator<PatternBean> getPatternIterator(String[] pPatterns, String[] pPatternIds, String[] pWeights,
                                                  String[] pGroups, String[] pLanguages, boolean[] pPatternEnabled) {
    List<PatternBean> beans = new ArrayList<PatternBean>();
    for (int i = 0; i < pPatterns.length; i++) {
      PatternBean bean = new PatternBean();
      bean.setPattern(pPatterns[i]);
      bean.setId(pPatternIds[i]);
      bean.setWeight(pWeights[i]);
      bean.setGroups(pGroups[i]);
      bean.setLanguage(pLanguages[i]);
      bean.setEnabled(pPatternEnabled[i]);
      beans.add(bean);
    }
    return beans.iterator();
  }

  /**
   * Copies a topic with its topics, patterns and macros under a parent, or moves it there. The
   * copies keep the names.
   *
   * @param pParentId - the id of the new parent topic or topic set.
   * @param pIndex - the position among the new parent's children; -1 puts it last.
   * @param pMove - true to move the topic, false to copy it.
   * @return the copy, or the moved topic.
   * @throws TopicIdNotFoundException if no topic has the id or the parent id.
   * @throws TopicNotFoundException if the parent is the topic or one of its topics.
   * @throws ParticularItemException if the path of the copy or the moved topic is taken.
   */
  public Topic copyTopic(String pTopicId, String pParentId, int pIndex, boolean pMove)
    throws TopicIdNotFoundException, TopicNotFoundException, ParticularItemException,
    MissingRequiredPropertyException {
    Topic topic = getTopicService().findTopicById(pTopicId);
    Topic parent = getTopicService().findTopicById(pParentId);
    for (Topic ancestor = parent; ancestor != null; ancestor = ancestor.getParent()) {
      if (ancestor == topic) {
        throw new TopicNotFoundException();
      }
    }
    if (!pMove) {
      return copy(topic, parent, pIndex);
    }
    getTopicService().checkTopicName(topic, parent, topic.getName());
    topic.getParent().getChildren().remove(topic);
    topic.setParent(parent);
    getTopicService().saveTopic(topic, pIndex);
    return topic;
  }

  private Topic copy(Topic pTopic, Topic pParent, int pIndex)
    throws ParticularItemException, MissingRequiredPropertyException {
    Topic copy = getTopicService().createTopic();
    copy.setName(pTopic.getName());
    copy.setDisplayName(pTopic.getDisplayName());
    copy.setDescription(pTopic.getDescription());
    copy.setParent(pParent);
    for (TopicPattern pattern : pTopic.getPatterns()) {
      TopicPattern newPattern = getTopicService().createTopicPattern();
      pattern.copyTo(newPattern);
      copy.getPatterns().add(newPattern);
    }
    for (TopicMacro macro : pTopic.getMacros()) {
      TopicMacro newMacro = getTopicService().createTopicMacro();
      macro.copyTo(newMacro);
      copy.getMacros().add(newMacro);
    }
    getTopicService().saveTopic(copy, pIndex);
    for (Topic child : pTopic.getChildren()) {
      copy(child, copy, -1);
    }
    return copy;
  }

  /**
   * Puts the children of a topic or topic set in the order of their names (ignoring case).
   *
   * @throws TopicIdNotFoundException if no topic or topic set has the id.
   */
  public void sortChildTopics(String pParentId) throws TopicIdNotFoundException {
    Collections.sort(getTopicService().findTopicById(pParentId).getChildren(), new Comparator<Topic>() {
      public int compare(Topic pTopic1, Topic pTopic2) {
        return pTopic1.getName().compareToIgnoreCase(pTopic2.getName());
      }
    });
  }

  /**
   * Deletes a topic with its topics.
   *
   * @return the name of the deleted topic.
   * @throws TopicIdNotFoundException if no topic has the id.
   */
  public String deleteTopic(String pTopicId) throws TopicIdNotFoundException {
    Topic topic = getTopicService().findTopicById(pTopicId);
    getTopicService().removeTopic(topic);
    return topic.getName();
  }

  //-------------------------------------
  // macros
  //-------------------------------------

  /**
   * Makes the rows the macros of a topic: a row with the id of one of its macros changes it,
   * another row adds a macro, and the macros that no row names are removed. A row that names a
   * macro an earlier row named is left out.
   *
   * @throws ItemNotFoundException if no topic has the id.
   */
  public void saveMacros(String pTopicId, List<MacroBean> pMacros) throws ItemNotFoundException,
    DuplicateTopicException {
    Topic topic;
    try {
      topic = getTopicService().findTopicById(pTopicId);
    } catch (TopicIdNotFoundException e) {
      throw new ItemNotFoundException(pTopicId, RepositoryItemType.Topic, e);
    }
    List<TopicMacro> macros = new ArrayList<TopicMacro>();
    for (MacroBean bean : pMacros) {
      TopicMacro macro = null;
      for (TopicMacro old : topic.getMacros()) {
        macro = old.getId().equals(bean.getId()) ? old : macro;
      }
      if (!macros.contains(macro)) {
        macro = macro == null ? getTopicService().createTopicMacro() : macro;
        macro.setName(bean.getName());
        macro.setDefinition(bean.getDefinition());
        macros.add(macro);
      }
    }
    topic.getMacros().clear();
    topic.getMacros().addAll(macros);
  }

  /**
   * @param pDeletedIds - the ids of global macros, separated by commas; null for none.
   * @throws GlobalMacroIdNotFoundException if no global macro has one of the ids.
   */
  public void deleteGlobalMacros(String pDeletedIds) throws GlobalMacroIdNotFoundException {
    for (String id : pDeletedIds == null ? new String[0] : pDeletedIds.split(",")) {
      if (id.trim().length() > 0 && getTopicService().getGlobalMacros().remove(id.trim()) == null) {
        throw new GlobalMacroIdNotFoundException(id.trim());
      }
    }
  }

  /**
   * Saves the rows as global macros: a row with the id of a global macro changes it, a row without
   * an id adds a macro.
   *
   * @throws GlobalMacroIdNotFoundException if no global macro has the id of a row.
   */
  public void saveGlobalMacros(List<MacroBean> pMacros) throws GlobalMacroIdNotFoundException {
    Map<String, GlobalMacro> macros = getTopicService().getGlobalMacros();
    for (MacroBean bean : pMacros) {
      GlobalMacro macro = bean.getId() == null || bean.getId().length() == 0 ? new GlobalMacro()
                          : macros.get(bean.getId());
      if (macro == null) {
        throw new GlobalMacroIdNotFoundException(bean.getId());
      }
      macro.setId(macro.getId() == null ? getTopicService().newId("gm") : macro.getId());
      macro.setName(bean.getName());
      macro.setDefinition(bean.getDefinition());
      macros.put(macro.getId(), macro);
    }
  }
}
