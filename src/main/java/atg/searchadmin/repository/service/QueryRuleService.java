package atg.searchadmin.repository.service;

import atg.dtm.TransactionDemarcationException;
import atg.nucleus.GenericService;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro;
import atg.searchadmin.repository.beans.queryrule.QueryParentNode;
import atg.searchadmin.repository.beans.queryrule.QueryRule;
import atg.searchadmin.repository.beans.queryrule.QueryRuleAction;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.beans.queryrule.QueryRulePattern;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateItemNamesException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.utils.CopyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

import org.w3c.dom.Element;

/**
 * Keeps the query rule sets, their groups and rules, and the global query rule macros in memory,
 * keyed by generated ids. A set holds a tree of groups; a group holds groups and rules; a rule holds
 * its patterns and actions.
 * <p>
 * Rules: names are unique ignoring case among the sets, among the groups of one parent, among the
 * rules of one group and among the macros; the patterns of a rule are all different; a group is not
 * moved under itself. Changing anything in a set's tree updates the set's lastModified date.
 * <p>
 * A set is exported as XML, written with XMLWriter, that importQueryRuleSet reads back:
 * <pre>
 * &lt;queryRuleSet name="..." description="..."&gt;
 *   &lt;macro name="..."&gt;definition&lt;/macro&gt;                    (with the global macros)
 *   &lt;group name="..."&gt;
 *     &lt;group name="..."&gt;...&lt;/group&gt;
 *     &lt;rule name="..."&gt;
 *       &lt;pattern enabled="true" language="en" group="" weight="100"&gt;text&lt;/pattern&gt;
 *       &lt;action enabled="true" language="en"&gt;text&lt;/action&gt;
 *     &lt;/rule&gt;
 *   &lt;/group&gt;
 * &lt;/queryRuleSet&gt;
 * </pre>
 */
public class QueryRuleService extends GenericService {

  private final Map<String, QueryRuleSet> mQueryRuleSets = new ConcurrentHashMap<String, QueryRuleSet>();
  private final Map<String, QueryRuleGroup> mQueryRuleGroups = new ConcurrentHashMap<String, QueryRuleGroup>();
  private final Map<String, QueryRule> mQueryRules = new ConcurrentHashMap<String, QueryRule>();
  private final Map<String, GlobalQueryRuleSetMacro> mMacros = new ConcurrentHashMap<String, GlobalQueryRuleSetMacro>();
  private final AtomicLong mLastId = new AtomicLong();

  //-------------------------------------
  // property: contentService
  //-------------------------------------
  private ContentService mContentService;

  /**
   * @return the service that keeps which projects select a query rule set.
   */
  public ContentService getContentService() {
    return mContentService;
  }

  public void setContentService(ContentService pContentService) {
    mContentService = pContentService;
  }

  //-------------------------------------
  // finders
  //-------------------------------------

  /**
   * @return all query rule sets.
   */
  public Collection<QueryRuleSet> getAllQueryRuleSets() {
    return new ArrayList<QueryRuleSet>(mQueryRuleSets.values());
  }

  /**
   * @throws ItemNotFoundException if no set has the id.
   */
  public QueryRuleSet findQueryRuleSetById(String pId) throws ItemNotFoundException {
    return find(mQueryRuleSets, pId, RepositoryItemType.QueryRuleSet);
  }

  /**
   * @throws ItemNotFoundException if no group has the id.
   */
  public QueryRuleGroup findQueryRuleGroupById(String pId) throws ItemNotFoundException {
    return find(mQueryRuleGroups, pId, RepositoryItemType.QueryRuleGroup);
  }

  /**
   * @throws ItemNotFoundException if no rule has the id.
   */
  public QueryRule findQueryRuleById(String pId) throws ItemNotFoundException {
    return find(mQueryRules, pId, RepositoryItemType.QueryRule);
  }

  //-------------------------------------
  // query rule sets
  //-------------------------------------

  /**
   * @throws DuplicateItemNameException if another set has the name.
   */
  public synchronized QueryRuleSet createQueryRuleSet(String pName, String pDescription)
    throws DuplicateItemNameException {
    checkSetName(pName, null);
    QueryRuleSet set = newSet(pName, pDescription);
    mQueryRuleSets.put(set.getId(), set);
    return set;
  }

  /**
   * @throws DuplicateItemNameException if another set has the name.
   * @throws ItemNotFoundException if no set has the id.
   */
  public QueryRuleSet renameQueryRuleSet(String pId, String pName)
    throws DuplicateItemNameException, ItemNotFoundException {
    return updateQueryRuleSet(pId, pName, findQueryRuleSetById(pId).getDescription());
  }

  /**
   * @throws DuplicateItemNameException if another set has the name.
   * @throws ItemNotFoundException if no set has the id.
   */
  public synchronized QueryRuleSet updateQueryRuleSet(String pId, String pName, String pDescription)
    throws DuplicateItemNameException, ItemNotFoundException {
    QueryRuleSet set = findQueryRuleSetById(pId);
    checkSetName(pName, set);
    set.setName(pName);
    set.setDescription(pDescription);
    set.setLastModified(new Date());
    return set;
  }

  /**
   * Copies a set with its tree, naming the copy by the copy templates (see CopyUtil) with the first
   * name that no set has.
   *
   * @throws ItemNotFoundException if no set has the id.
   */
  public synchronized QueryRuleSet copyQueryRuleSet(String pId, String pFirstCopyTemplate, String pCopyTemplate)
    throws DuplicateItemNameException, ItemNotFoundException {
    QueryRuleSet source = findQueryRuleSetById(pId);
    String name = CopyUtil.getFreeCopyItemName(source.getName(), pFirstCopyTemplate, pCopyTemplate,
                                               pName -> findSet(pName) != null);
    QueryRuleSet set = newSet(name, source.getDescription());
    for (QueryRuleGroup group : source.getChildQueryRuleGroups()) {
      register(copyGroup(group, group.getName(), set, -1));
    }
    mQueryRuleSets.put(set.getId(), set);
    return set;
  }

  /**
   * Deletes a set with its tree and drops it from the selections of the projects.
   *
   * @return the name of the deleted set.
   * @throws RemoveException if no set has the id.
   */
  public synchronized String deleteQueryRuleSet(String pId) throws RemoveException {
    QueryRuleSet set = mQueryRuleSets.remove(String.valueOf(pId));
    if (set == null) {
      throw new RemoveException("No query rule set with id '" + pId + "'");
    }
    for (QueryRuleGroup group : set.getChildQueryRuleGroups()) {
      unregister(group);
    }
    try {
      getContentService().updateProjectCustomizationDataSelections(CustomizationType.QUERY_RULES, pId, new String[0]);
    } catch (FinderException | CreateException | ObjectNotFoundException | PersistenceException e) {
      throw new RemoveException(e.getMessage());
    }
    return set.getName();
  }

  /**
   * Writes a set as XML in the format that importQueryRuleSet reads.
   *
   * @param pIncludeGlobalMacros - true to write the global query rule macros too.
   * @param pPrettyPrint - true to start each element on a line of its own.
   * @throws ItemNotFoundException if no set has the id.
   */
  public String exportQueryRuleSetToString(String pId, boolean pIncludeGlobalMacros, boolean pPrettyPrint)
    throws ItemNotFoundException, IOException {
    QueryRuleSet set = findQueryRuleSetById(pId);
    StringWriter out = new StringWriter();
    XMLWriter writer = new XMLWriter();
    writer.setWriter(out);
    writer.setPrettyPrint(pPrettyPrint);
    writer.writeXMLDeclaration();
    writer.writeStartTag("queryRuleSet", "name", set.getName(), "description", set.getDescription());
    if (pIncludeGlobalMacros) {
      for (GlobalQueryRuleSetMacro macro : mMacros.values()) {
        writer.writeShortTag("macro", macro.getDefinition(), "name", macro.getName());
      }
    }
    for (QueryRuleGroup group : set.getChildQueryRuleGroups()) {
      writeGroup(writer, group);
    }
    writer.writeEndTag("queryRuleSet");
    return out.toString();
  }

  /**
   * Creates a set from a file that exportQueryRuleSetToString wrote, under the given name and
   * description.
   *
   * @param pFileName - the name of the file, for the messages.
   * @param pEnableMacrosOption - 0 leaves the global macros of the file out; any other value
   *          imports them: a macro of a new name is created, one whose name is in use takes the
   *          definition of the file.
   * @throws DuplicateItemNameException if another set has the name.
   * @throws ImportFileFormatException if the file is not such XML, or it names no group, rule or
   *           macro, or gives two groups of one parent, two rules of one group or two patterns of
   *           one rule the same name.
   * @throws ImportFilePathException if no file is given.
   */
  public synchronized QueryRuleSet importQueryRuleSet(InputStream pIn, String pFileName, String pName,
                                                      String pDescription, int pEnableMacrosOption)
    throws DuplicateItemNameException, ImportFilePathException, ImportFileFormatException {
    if (pIn == null) {
      throw new ImportFilePathException(null, RepositoryItemType.QueryRuleSet, null, pFileName);
    }
    Element root = XMLReader.read(pIn, pFileName, RepositoryItemType.QueryRuleSet, "queryRuleSet");
    checkSetName(pName, null);
    QueryRuleSet set = newSet(pName, pDescription);
    List<GlobalQueryRuleSetMacro> macros = new ArrayList<GlobalQueryRuleSetMacro>();
    try {
      readGroups(root, set);
      for (Element element : XMLReader.children(root, "macro")) {
        GlobalQueryRuleSetMacro macro = new GlobalQueryRuleSetMacro();
        macro.setName(required(element.getAttribute("name")));
        macro.setDefinition(element.getTextContent());
        macros.add(macro);
      }
    } catch (DuplicateItemNameException | DuplicateItemNamesException | IllegalArgumentException e) {
      throw new ImportFileFormatException(null, RepositoryItemType.QueryRuleSet, e, pFileName);
    }
    for (QueryRuleGroup group : set.getChildQueryRuleGroups()) {
      register(group);
    }
    mQueryRuleSets.put(set.getId(), set);
    for (int i = 0; pEnableMacrosOption != 0 && i < macros.size(); i++) {
      GlobalQueryRuleSetMacro macro = findMacro(macros.get(i).getName(), null);
      if (macro == null) {
        createGlobalQueryRuleSetMacro(macros.get(i).getName(), macros.get(i).getDefinition());
      } else {
        macro.setDefinition(macros.get(i).getDefinition());
      }
    }
    return set;
  }

  //-------------------------------------
  // query rule groups
  //-------------------------------------

  /**
   * Adds groups of the names, in order, after the groups of a set or a group.
   *
   * @throws DuplicateItemNamesException with the names that the parent's groups have or that are
   *           given twice; then no group is created.
   * @throws ItemNotFoundException if no set or group has the id.
   */
  public synchronized QueryRuleGroup[] createQueryRuleGroups(String pParentId, String[] pNames)
    throws DuplicateItemNamesException, ItemNotFoundException {
    QueryParentNode parent = findParent(pParentId);
    List<String> duplicates = new ArrayList<String>();
    Set<String> names = new HashSet<String>();
    for (String name : pNames) {
      if (findGroup(parent, name) != null || !names.add(name.toLowerCase())) {
        duplicates.add(name);
      }
    }
    if (!duplicates.isEmpty()) {
      throw new DuplicateItemNamesException(duplicates, RepositoryItemType.QueryRuleGroup);
    }
    QueryRuleGroup[] groups = new QueryRuleGroup[pNames.length];
    for (int i = 0; i < pNames.length; i++) {
      groups[i] = newGroup(pNames[i], parent);
      parent.getChildQueryRuleGroups().add(groups[i]);
      register(groups[i]);
    }
    modified(parent);
    return groups;
  }

  /**
   * @throws DuplicateItemNameException if another group of the parent has the name.
   * @throws ItemNotFoundException if no group has the id.
   */
  public synchronized QueryRuleGroup renameQueryRuleGroup(String pId, String pName)
    throws ItemNotFoundException, DuplicateItemNameException {
    QueryRuleGroup group = findQueryRuleGroupById(pId);
    checkGroupName(group.getParentNode(), pName, group);
    group.setName(pName);
    modified(group);
    return group;
  }

  /**
   * Copies a group with its groups and rules right after it, naming the copy by the copy templates
   * (see CopyUtil) with the first name that no group of the parent has.
   *
   * @throws ItemNotFoundException if no group has the id.
   */
  public synchronized QueryRuleGroup copyQueryRuleGroup(String pId, String pFirstCopyTemplate, String pCopyTemplate)
    throws ItemNotFoundException, DuplicateItemNameException {
    QueryRuleGroup source = findQueryRuleGroupById(pId);
    String name = CopyUtil.getFreeCopyItemName(source.getName(), pFirstCopyTemplate, pCopyTemplate,
                                               pName -> findGroup(source.getParentNode(), pName) != null);
    QueryRuleGroup copy = copyGroup(source, name, source.getParentNode(), source.getSeq() + 1);
    register(copy);
    modified(copy);
    return copy;
  }

  /**
   * Copies a group with its groups and rules under a set or a group.
   *
   * @param pIndex - the position of the copy among the parent's groups; -1 for the last.
   * @throws DuplicateItemNameException if a group of the parent has the name.
   * @throws ItemNotFoundException if no group or no parent has the id.
   */
  public synchronized QueryRuleGroup copyQueryRuleGroup(String pId, String pParentId, int pIndex)
    throws DuplicateItemNameException, ItemNotFoundException {
    QueryRuleGroup source = findQueryRuleGroupById(pId);
    QueryParentNode parent = findParent(pParentId);
    checkGroupName(parent, source.getName(), null);
    QueryRuleGroup copy = copyGroup(source, source.getName(), parent, pIndex);
    register(copy);
    modified(copy);
    return copy;
  }

  /**
   * Moves a group with its groups and rules under a set or a group.
   *
   * @param pIndex - the position of the group among the parent's groups; -1 for the last.
   * @throws DuplicateItemNameException if another group of the parent has the name.
   * @throws ItemNotFoundException if no group or no parent has the id.
   * @throws CreateException if the parent is the group or lies under it.
   */
  public synchronized QueryRuleGroup transferQueryRuleGroup(String pId, String pParentId, int pIndex)
    throws ItemNotFoundException, DuplicateItemNameException, CreateException {
    QueryRuleGroup group = findQueryRuleGroupById(pId);
    QueryParentNode parent = findParent(pParentId);
    for (QueryParentNode node = parent; node instanceof QueryRuleGroup; node = ((QueryRuleGroup) node).getParentNode()) {
      if (node == group) {
        throw new CreateException("Query rule group '" + group.getName() + "' cannot be moved under itself");
      }
    }
    checkGroupName(parent, group.getName(), group);
    modified(group);
    group.getParentNode().getChildQueryRuleGroups().remove(group);
    group.setParentNode(parent);
    insert(parent.getChildQueryRuleGroups(), group, pIndex);
    modified(group);
    return group;
  }

  /**
   * Deletes a group with its groups and rules.
   *
   * @return the name of the deleted group.
   * @throws RemoveException if no group has the id.
   */
  public synchronized String deleteQueryRuleGroup(String pId) throws RemoveException {
    QueryRuleGroup group = mQueryRuleGroups.get(String.valueOf(pId));
    if (group == null) {
      throw new RemoveException("No query rule group with id '" + pId + "'");
    }
    unregister(group);
    group.getParentNode().getChildQueryRuleGroups().remove(group);
    modified(group.getParentNode());
    return group.getName();
  }

  //-------------------------------------
  // query rules
  //-------------------------------------

  /**
   * Adds a rule after the rules of a group. The arrays are the columns of the pattern and action
   * rows; a row with an empty pattern or action is left out.
   *
   * @param pPatternWeight - the weights; null for a pattern without weight.
   * @throws DuplicateItemNameException if another rule of the group has the name.
   * @throws DuplicateItemNamesException with the patterns given twice.
   * @throws ItemNotFoundException if no group has the id.
   */
  public synchronized QueryRule createQueryRule(String pGroupId, String pName, String[] pPattern,
                                                boolean[] pPatternEnabled, String[] pPatternLanguage,
                                                String[] pPatternGroup, Integer[] pPatternWeight, String[] pAction,
                                                boolean[] pActionEnabled, String[] pActionLanguage)
    throws DuplicateItemNameException, ItemNotFoundException, DuplicateItemNamesException {
    QueryRuleGroup group = findQueryRuleGroupById(pGroupId);
    checkRuleName(group, pName, null);
    QueryRule rule = newRule(pName, group);
    setRows(rule, pPattern, pPatternEnabled, pPatternLanguage, pPatternGroup, pPatternWeight, pAction, pActionEnabled,
            pActionLanguage);
    mQueryRules.put(rule.getId(), rule);
    group.getChildQueryRules().add(rule);
    modified(group);
    return rule;
  }

  /**
   * Renames a rule and replaces its patterns and actions by the rows of the arrays (see
   * createQueryRule).
   *
   * @throws DuplicateItemNameException if another rule of the group has the name.
   * @throws DuplicateItemNamesException with the patterns given twice.
   * @throws ItemNotFoundException if no rule has the id.
   */
  public synchronized QueryRule updateQueryRule(String pId, String pName, String[] pPattern,
                                                boolean[] pPatternEnabled, String[] pPatternLanguage,
                                                String[] pPatternGroup, Integer[] pPatternWeight, String[] pAction,
                                                boolean[] pActionEnabled, String[] pActionLanguage)
    throws DuplicateItemNameException, ItemNotFoundException, DuplicateItemNamesException {
    QueryRule rule = findQueryRuleById(pId);
    checkRuleName(rule.getQueryRuleGroup(), pName, rule);
    setRows(rule, pPattern, pPatternEnabled, pPatternLanguage, pPatternGroup, pPatternWeight, pAction, pActionEnabled,
            pActionLanguage);
    rule.setName(pName);
    modified(rule.getQueryRuleGroup());
    return rule;
  }

  /**
   * Adds a rule without patterns and actions after the rules of a group.
   *
   * @throws DuplicateItemNameException if another rule of the group has the name.
   * @throws ItemNotFoundException if no group has the id.
   */
  public QueryRule createQueryRule(String pParentGroupId, String pName)
    throws DuplicateItemNameException, ItemNotFoundException {
    try {
      return createQueryRule(pParentGroupId, pName, new String[0], null, null, null, null, new String[0], null, null);
    } catch (DuplicateItemNamesException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * @throws DuplicateItemNameException if another rule of the group has the name.
   * @throws ItemNotFoundException if no rule has the id.
   */
  public synchronized QueryRule renameQueryRule(String pId, String pName)
    throws DuplicateItemNameException, ItemNotFoundException {
    QueryRule rule = findQueryRuleById(pId);
    checkRuleName(rule.getQueryRuleGroup(), pName, rule);
    rule.setName(pName);
    modified(rule.getQueryRuleGroup());
    return rule;
  }

  /**
   * Copies a rule with its patterns and actions into a group.
   *
   * @param pIndex - the position of the copy among the group's rules; -1 for the last.
   * @throws DuplicateItemNameException if a rule of the group has the name.
   * @throws ItemNotFoundException if no rule or no group has the id.
   */
  public synchronized QueryRule copyQueryRule(String pId, String pParentId, int pIndex)
    throws DuplicateItemNameException, ItemNotFoundException {
    QueryRule source = findQueryRuleById(pId);
    QueryRuleGroup group = findQueryRuleGroupById(pParentId);
    checkRuleName(group, source.getName(), null);
    QueryRule copy = copyRule(source, group, pIndex);
    mQueryRules.put(copy.getId(), copy);
    modified(group);
    return copy;
  }

  /**
   * Moves a rule into a group.
   *
   * @param pIndex - the position of the rule among the group's rules; -1 for the last.
   * @throws DuplicateItemNameException if another rule of the group has the name.
   * @throws ItemNotFoundException if no rule or no group has the id.
   */
  public synchronized QueryRule transferQueryRule(String pId, String pParentId, int pIndex)
    throws DuplicateItemNameException, ItemNotFoundException {
    QueryRule rule = findQueryRuleById(pId);
    QueryRuleGroup group = findQueryRuleGroupById(pParentId);
    checkRuleName(group, rule.getName(), rule);
    modified(rule.getQueryRuleGroup());
    rule.getQueryRuleGroup().getChildQueryRules().remove(rule);
    rule.setQueryRuleGroup(group);
    insert(group.getChildQueryRules(), rule, pIndex);
    modified(group);
    return rule;
  }

  /**
   * @return the name of the deleted rule.
   * @throws RemoveException if no rule has the id.
   */
  public synchronized String deleteQueryRule(String pId) throws RemoveException {
    QueryRule rule = mQueryRules.remove(String.valueOf(pId));
    if (rule == null) {
      throw new RemoveException("No query rule with id '" + pId + "'");
    }
    rule.getQueryRuleGroup().getChildQueryRules().remove(rule);
    modified(rule.getQueryRuleGroup());
    return rule.getName();
  }

  //-------------------------------------
  // global query rule macros
  //-------------------------------------

  /**
   * @return all global query rule macros.
   */
  public Collection<GlobalQueryRuleSetMacro> getAllGlobalQueryRuleSetMacros() {
    return new ArrayList<GlobalQueryRuleSetMacro>(mMacros.values());
  }

  /**
   * @return a copy of the macro, whose changes writeInstance stores.
   * @throws ItemNotFoundException if no macro has the id.
   */
  public GlobalQueryRuleSetMacro findGlobalQueryRuleSetMacroById(String pId) throws ItemNotFoundException {
    GlobalQueryRuleSetMacro macro = find(mMacros, pId, RepositoryItemType.QueryRuleMacro);
    GlobalQueryRuleSetMacro copy = new GlobalQueryRuleSetMacro();
    copy.setId(macro.getId());
    copy.setName(macro.getName());
    copy.setDefinition(macro.getDefinition());
    copy.setQueryRuleService(this);
    return copy;
  }

  /**
   * @throws DuplicateItemNameException if another macro has the name.
   */
  public synchronized GlobalQueryRuleSetMacro createGlobalQueryRuleSetMacro(String pName, String pDefinition)
    throws DuplicateItemNameException {
    if (findMacro(pName, null) != null) {
      throw new DuplicateItemNameException(pName, RepositoryItemType.QueryRuleMacro);
    }
    GlobalQueryRuleSetMacro macro = new GlobalQueryRuleSetMacro();
    macro.setId("qrm" + mLastId.incrementAndGet());
    macro.setName(pName);
    macro.setDefinition(pDefinition);
    mMacros.put(macro.getId(), macro);
    return macro;
  }

  /**
   * Stores the name and definition of a macro copy (see findGlobalQueryRuleSetMacroById).
   *
   * @throws DuplicateItemNameException if another macro has the name.
   * @throws ItemNotFoundException if no macro has the copy's id.
   */
  public synchronized void writeGlobalQueryRuleSetMacro(GlobalQueryRuleSetMacro pMacro)
    throws DuplicateItemNameException, ItemNotFoundException {
    GlobalQueryRuleSetMacro macro = find(mMacros, pMacro.getId(), RepositoryItemType.QueryRuleMacro);
    if (findMacro(pMacro.getName(), macro) != null) {
      throw new DuplicateItemNameException(pMacro.getName(), RepositoryItemType.QueryRuleMacro);
    }
    macro.setName(pMacro.getName());
    macro.setDefinition(pMacro.getDefinition());
  }

  /**
   * @throws ItemNotFoundException if no macro has the id.
   */
  public void deleteGlobalQueryRuleSetMacro(String pId) throws ItemNotFoundException, TransactionDemarcationException {
    if (pId == null || mMacros.remove(pId) == null) {
      throw new ItemNotFoundException(pId, RepositoryItemType.QueryRuleMacro, null);
    }
  }

  //-------------------------------------
  // tree building
  //-------------------------------------

  private QueryRuleSet newSet(String pName, String pDescription) {
    QueryRuleSet set = new QueryRuleSet();
    set.setId("qrs" + mLastId.incrementAndGet());
    set.setName(pName);
    set.setDescription(pDescription);
    set.setLastModified(new Date());
    return set;
  }

  /**
   * @return a new group of the parent; the caller places and registers it.
   */
  private QueryRuleGroup newGroup(String pName, QueryParentNode pParent) {
    QueryRuleGroup group = new QueryRuleGroup();
    group.setId("qrg" + mLastId.incrementAndGet());
    group.setName(pName);
    group.setParentNode(pParent);
    return group;
  }

  /**
   * @return a new rule of the group; the caller places and registers it.
   */
  private QueryRule newRule(String pName, QueryRuleGroup pGroup) {
    QueryRule rule = new QueryRule();
    rule.setId("qr" + mLastId.incrementAndGet());
    rule.setName(pName);
    rule.setQueryRuleGroup(pGroup);
    return rule;
  }

  /**
   * @return an unregistered copy of a group, with copies of its groups and rules, placed under the
   *         parent once complete (so a group copied under itself is copied as it was).
   */
  private QueryRuleGroup copyGroup(QueryRuleGroup pSource, String pName, QueryParentNode pParent, int pIndex) {
    QueryRuleGroup copy = newGroup(pName, pParent);
    for (QueryRuleGroup group : pSource.getChildQueryRuleGroups()) {
      copyGroup(group, group.getName(), copy, -1);
    }
    for (QueryRule rule : pSource.getChildQueryRules()) {
      copyRule(rule, copy, -1);
    }
    insert(pParent.getChildQueryRuleGroups(), copy, pIndex);
    return copy;
  }

  /**
   * @return an unregistered copy of a rule, placed in the group.
   */
  private QueryRule copyRule(QueryRule pSource, QueryRuleGroup pGroup, int pIndex) {
    QueryRule copy = newRule(pSource.getName(), pGroup);
    for (QueryRulePattern source : pSource.getRulePatterns()) {
      copy.getRulePatterns().add(newPattern(source.getPattern(), source.isEnabled(), source.getLanguage(),
                                            source.getGroup(), source.getHasWeight() ? source.getWeight() : null));
    }
    for (QueryRuleAction source : pSource.getRuleActions()) {
      copy.getRuleActions().add(newAction(source.getAction(), source.isEnabled(), source.getLanguage()));
    }
    insert(pGroup.getChildQueryRules(), copy, pIndex);
    return copy;
  }

  private QueryRulePattern newPattern(String pPattern, boolean pEnabled, String pLanguage, String pGroup,
                                      Integer pWeight) {
    QueryRulePattern pattern = new QueryRulePattern();
    pattern.setId("qrp" + mLastId.incrementAndGet());
    pattern.setPattern(pPattern);
    pattern.setEnabled(pEnabled);
    pattern.setLanguage(pLanguage);
    pattern.setGroup(pGroup);
    pattern.setWeight(pWeight);
    return pattern;
  }

  private QueryRuleAction newAction(String pAction, boolean pEnabled, String pLanguage) {
    QueryRuleAction action = new QueryRuleAction();
    action.setId("qra" + mLastId.incrementAndGet());
    action.setAction(pAction);
    action.setEnabled(pEnabled);
    action.setLanguage(pLanguage);
    return action;
  }

  /**
   * Replaces the patterns and actions of a rule by the rows of the columns whose pattern or action
   * is not empty.
   *
   * @throws DuplicateItemNamesException with the patterns given twice; the rule is left as it was.
   */
  private void setRows(QueryRule pRule, String[] pPattern, boolean[] pPatternEnabled, String[] pPatternLanguage,
                       String[] pPatternGroup, Integer[] pPatternWeight, String[] pAction, boolean[] pActionEnabled,
                       String[] pActionLanguage) throws DuplicateItemNamesException {
    List<QueryRulePattern> patterns = new ArrayList<QueryRulePattern>();
    List<String> duplicates = new ArrayList<String>();
    Set<String> texts = new HashSet<String>();
    for (int i = 0; i < pPattern.length; i++) {
      if (pPattern[i] != null && pPattern[i].length() > 0) {
        if (!texts.add(pPattern[i].toLowerCase())) {
          duplicates.add(pPattern[i]);
        }
        patterns.add(newPattern(pPattern[i], pPatternEnabled[i], pPatternLanguage[i], pPatternGroup[i],
                                pPatternWeight[i]));
      }
    }
    if (!duplicates.isEmpty()) {
      throw new DuplicateItemNamesException(duplicates, RepositoryItemType.QueryRulePattern);
    }
    List<QueryRuleAction> actions = new ArrayList<QueryRuleAction>();
    for (int i = 0; i < pAction.length; i++) {
      if (pAction[i] != null && pAction[i].length() > 0) {
        actions.add(newAction(pAction[i], pActionEnabled[i], pActionLanguage[i]));
      }
    }
    pRule.setRulePatterns(patterns);
    pRule.setRuleActions(actions);
  }

  /** Puts a group, its groups and rules into the maps. */
  private void register(QueryRuleGroup pGroup) {
    mQueryRuleGroups.put(pGroup.getId(), pGroup);
    for (QueryRuleGroup group : pGroup.getChildQueryRuleGroups()) {
      register(group);
    }
    for (QueryRule rule : pGroup.getChildQueryRules()) {
      mQueryRules.put(rule.getId(), rule);
    }
  }

  /** Takes a group, its groups and rules out of the maps. */
  private void unregister(QueryRuleGroup pGroup) {
    mQueryRuleGroups.remove(pGroup.getId());
    for (QueryRuleGroup group : pGroup.getChildQueryRuleGroups()) {
      unregister(group);
    }
    for (QueryRule rule : pGroup.getChildQueryRules()) {
      mQueryRules.remove(rule.getId());
    }
  }

  /** Sets the lastModified date of the set that holds the node. */
  private static void modified(QueryParentNode pNode) {
    QueryParentNode node = pNode;
    while (node instanceof QueryRuleGroup) {
      node = ((QueryRuleGroup) node).getParentNode();
    }
    ((QueryRuleSet) node).setLastModified(new Date());
  }

  private static <T> void insert(List<T> pList, T pItem, int pIndex) {
    pList.add(pIndex < 0 || pIndex > pList.size() ? pList.size() : pIndex, pItem);
  }

  //-------------------------------------
  // export and import
  //-------------------------------------

  private static void writeGroup(XMLWriter pWriter, QueryRuleGroup pGroup) throws IOException {
    pWriter.writeStartTag("group", "name", pGroup.getName());
    for (QueryRuleGroup group : pGroup.getChildQueryRuleGroups()) {
      writeGroup(pWriter, group);
    }
    for (QueryRule rule : pGroup.getChildQueryRules()) {
      pWriter.writeStartTag("rule", "name", rule.getName());
      for (QueryRulePattern pattern : rule.getRulePatterns()) {
        pWriter.writeShortTag("pattern", pattern.getPattern(), "enabled", String.valueOf(pattern.isEnabled()),
                              "language", pattern.getLanguage(), "group", pattern.getGroup(),
                              "weight", pattern.getHasWeight() ? String.valueOf(pattern.getWeight()) : null);
      }
      for (QueryRuleAction action : rule.getRuleActions()) {
        pWriter.writeShortTag("action", action.getAction(), "enabled", String.valueOf(action.isEnabled()),
                              "language", action.getLanguage());
      }
      pWriter.writeEndTag("rule");
    }
    pWriter.writeEndTag("group");
  }

  /**
   * Builds the groups that the element holds under the parent, unregistered.
   *
   * @throws IllegalArgumentException if a name is missing or a weight is not a number.
   */
  private void readGroups(Element pElement, QueryParentNode pParent)
    throws DuplicateItemNameException, DuplicateItemNamesException {
    for (Element element : XMLReader.children(pElement, "group")) {
      checkGroupName(pParent, element.getAttribute("name"), null);
      QueryRuleGroup group = newGroup(required(element.getAttribute("name")), pParent);
      pParent.getChildQueryRuleGroups().add(group);
      readGroups(element, group);
      for (Element ruleElement : XMLReader.children(element, "rule")) {
        checkRuleName(group, ruleElement.getAttribute("name"), null);
        QueryRule rule = newRule(required(ruleElement.getAttribute("name")), group);
        List<Element> patterns = XMLReader.children(ruleElement, "pattern");
        List<Element> actions = XMLReader.children(ruleElement, "action");
        String[] pattern = new String[patterns.size()];
        boolean[] patternEnabled = new boolean[patterns.size()];
        String[] patternLanguage = new String[patterns.size()];
        String[] patternGroup = new String[patterns.size()];
        Integer[] patternWeight = new Integer[patterns.size()];
        for (int i = 0; i < pattern.length; i++) {
          Element patternElement = patterns.get(i);
          pattern[i] = required(patternElement.getTextContent());
          patternEnabled[i] = Boolean.parseBoolean(patternElement.getAttribute("enabled"));
          patternLanguage[i] = patternElement.getAttribute("language");
          patternGroup[i] = patternElement.getAttribute("group");
          String weight = patternElement.getAttribute("weight");
          patternWeight[i] = weight.length() == 0 ? null : Integer.valueOf(weight);
        }
        String[] action = new String[actions.size()];
        boolean[] actionEnabled = new boolean[actions.size()];
        String[] actionLanguage = new String[actions.size()];
        for (int i = 0; i < action.length; i++) {
          action[i] = required(actions.get(i).getTextContent());
          actionEnabled[i] = Boolean.parseBoolean(actions.get(i).getAttribute("enabled"));
          actionLanguage[i] = actions.get(i).getAttribute("language");
        }
        setRows(rule, pattern, patternEnabled, patternLanguage, patternGroup, patternWeight, action, actionEnabled,
                actionLanguage);
        group.getChildQueryRules().add(rule);
      }
    }
  }

  /**
   * @throws IllegalArgumentException if the text is empty.
   */
  private static String required(String pText) {
    if (pText.length() == 0) {
      throw new IllegalArgumentException("A name, pattern or action is missing");
    }
    return pText;
  }

  //-------------------------------------
  // lookups and name rules
  //-------------------------------------

  private static <T> T find(Map<String, T> pItems, String pId, RepositoryItemType pType) throws ItemNotFoundException {
    T item = pId == null ? null : pItems.get(pId);
    if (item == null) {
      throw new ItemNotFoundException(pId, pType, null);
    }
    return item;
  }

  /**
   * @throws ItemNotFoundException if no set or group has the id.
   */
  private QueryParentNode findParent(String pId) throws ItemNotFoundException {
    QueryParentNode parent = pId == null ? null : mQueryRuleSets.get(pId);
    return parent != null ? parent : findQueryRuleGroupById(pId);
  }

  private QueryRuleSet findSet(String pName) {
    for (QueryRuleSet set : mQueryRuleSets.values()) {
      if (set.getName().equalsIgnoreCase(pName)) {
        return set;
      }
    }
    return null;
  }

  private static QueryRuleGroup findGroup(QueryParentNode pParent, String pName) {
    for (QueryRuleGroup group : pParent.getChildQueryRuleGroups()) {
      if (group.getName().equalsIgnoreCase(pName)) {
        return group;
      }
    }
    return null;
  }

  /**
   * @return the macro other than pExcept that has the name, or null.
   */
  private GlobalQueryRuleSetMacro findMacro(String pName, GlobalQueryRuleSetMacro pExcept) {
    for (GlobalQueryRuleSetMacro macro : mMacros.values()) {
      if (macro != pExcept && macro.getName().equalsIgnoreCase(pName)) {
        return macro;
      }
    }
    return null;
  }

  private void checkSetName(String pName, QueryRuleSet pSet) throws DuplicateItemNameException {
    QueryRuleSet other = findSet(pName);
    if (other != null && other != pSet) {
      throw new DuplicateItemNameException(pName, RepositoryItemType.QueryRuleSet);
    }
  }

  private static void checkGroupName(QueryParentNode pParent, String pName, QueryRuleGroup pGroup)
    throws DuplicateItemNameException {
    QueryRuleGroup other = findGroup(pParent, pName);
    if (other != null && other != pGroup) {
      throw new DuplicateItemNameException(pName, RepositoryItemType.QueryRuleGroup);
    }
  }

  private static void checkRuleName(QueryRuleGroup pGroup, String pName, QueryRule pRule)
    throws DuplicateItemNameException {
    for (QueryRule rule : pGroup.getChildQueryRules()) {
      if (rule != pRule && rule.getName().equalsIgnoreCase(pName)) {
        throw new DuplicateItemNameException(pName, RepositoryItemType.QueryRule);
      }
    }
  }
}
