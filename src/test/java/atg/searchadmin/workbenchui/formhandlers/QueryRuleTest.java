/*
 * Drives the query rule pages of the search admin from end to end through a signed-in Browser.
 * Each test creates sets, groups, rules or macros by submitting their form handlers. It reads new
 * ids from the redirect location or from the set list, and it checks the followed page for the
 * confirmation or error text. The private helpers build a form page's path, pull one regex group
 * out of HTML or a URL, and assemble the flat property, value arrays that the forms take. Tests
 * share only the server's data, and each uses names no other test here uses, so taken-name checks
 * rest on creates made earlier in the same test.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;
import atg.searchadmin.adminui.formhandlers.ProjectTest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Query rule sets, their groups and rules, and the global macros, through their pages' forms. */
public class QueryRuleTest {
  /**
   * Prefix of the form handler components, joined both into page URLs and into full property names
   * such as FORMS + "NewProjectFormHandler.projectName" where a post bypasses submit.
   */
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";
  /**
   * Page whose table lists sets, groups and rules with each id cell just before the name cell;
   * idOf and the delete, import and download checks read it.
   */
  private static final String SETS = "/component.jsp?path=/atg/searchadmin/repository/service/QueryRuleService";

  /** Opens the page of a form with the parameters, then submits property, value, ... to it. */
  private static Browser submit(Browser pBrowser, String pForm, String pParams, String... pValues) throws Exception {
    // pParams is appended straight after the component path, so it must be empty or start with &,
    // as in "&parentId=" + setId.
    return ProjectTest.submit(pBrowser, pForm, "/component.jsp?path=" + FORMS + pForm + pParams, pValues);
  }

  /**
   * Returns capture group 1 of the first match, so every pattern passed in must hold exactly one
   * group; callers never get null, because a miss fails the test first.
   */
  private static String find(String pText, String pRegex) {
    Matcher matcher = Pattern.compile(pRegex).matcher(pText);
    // Asserting before group(1) turns a missing match into a test failure that names the regex,
    // instead of the IllegalStateException that Matcher.group throws after a failed find.
    assertTrue(pRegex, matcher.find());
    return matcher.group(1);
  }

  /** The id of the named group or rule, as the set list shows it. */
  private static String idOf(Browser pBrowser, String pName) throws Exception {
    // pName goes into the regex as is, so it must hold no regex metacharacters; the id cell
    // matches qr or qrg followed by digits, and the first row whose name cell equals pName wins.
    return find(pBrowser.get(SETS).body, "<td>(qrg?\\d+)</td><td>" + pName + "</td>");
  }

  /** Creates a set with groups of the names; returns the set's id. */
  private static String createSet(Browser pBrowser, String pName, String... pGroups) throws Exception {
    // No projectId is sent; the create button redirects to a URL carrying the new querySetId,
    // which is read from the location next.
    submit(pBrowser, "NewQueryRuleSetFormHandler", "", "querySetName", pName, "create", "create");
    String setId = find(pBrowser.location, "querySetId=(\\w+)");
    // Starting with parentId puts every group under the new set; each name then adds one groupName
    // pair.
    String[] values = {"parentId", setId};
    for (String group : pGroups) {
      values = concat(values, "groupName", group);
    }
    // A trailing empty groupName is sent, as on the page's own rows. For groups "Tree A" and "Tree
    // B" the pairs are parentId id, groupName Tree A, groupName Tree B, groupName empty,
    // createGroups x.
    submit(pBrowser, "QueryRuleGroupFormHandler", "&parentId=" + setId, concat(values, "groupName", "", "createGroups", "x"));
    return setId;
  }

  /**
   * Returns a new array of pFirst followed by pSecond without changing either; the helpers grow
   * their property, value lists with it, because the lists are plain arrays.
   */
  private static String[] concat(String[] pFirst, String... pSecond) {
    String[] all = new String[pFirst.length + pSecond.length];
    System.arraycopy(pFirst, 0, all, 0, pFirst.length);
    System.arraycopy(pSecond, 0, all, pFirst.length, pSecond.length);
    return all;
  }

  /** The pattern and action rows of a rule, the last of each a new row left empty. */
  private static String[] rows(String pName, String... pPatterns) {
    // Each pattern adds five pairs. Its weight is its length, or 100 when it is empty, so
    // rows("First", "boots", "ankle boots", "") gives weights 5, 11 and 100, which the sort test
    // depends on.
    String[] values = {"queryRuleName", pName};
    for (String pattern : pPatterns) {
      values = concat(values, "pattern", pattern, "patternEnabled", "true", "patternLanguage", "en", "patternGroup", "",
                      "patternWeight", pattern.length() == 0 ? "100" : String.valueOf(pattern.length()));
    }
    // Two action rows follow, the redirect action named after the rule and then an empty one, with
    // actionEnabled and actionLanguage repeated once per row to keep the columns aligned.
    return concat(values, "action", "redirect " + pName, "action", "", "actionEnabled", "true", "actionEnabled", "true",
                  "actionLanguage", "en", "actionLanguage", "en");
  }

  @Test
  public void setIsCreatedWithItsProjectAndGroupsUnderItAndUnderAGroupWhileEmptyAndTakenNamesAreRefused()
      throws Exception {
    Browser browser = Browser.signedIn();
    String newProject = "/component.jsp?path=" + FORMS + "NewProjectFormHandler&action=new";
    // A project is made first so that the set can be created for it; the name is read back from
    // projectId in the redirect.
    browser.get(newProject).post(newProject, FORMS + "NewProjectFormHandler.projectName", "Rule Books",
        FORMS + "ManagePartitionFormHandler.partitionName", "Main", FORMS + "NewProjectFormHandler.create", "create");
    String projectId = find(browser.location, "projectId=(\\w+)");

    // createAddGroups, unlike create, redirects to the groups form of the new set, so the set id
    // is taken from the parentId that ends that location.
    submit(browser, "NewQueryRuleSetFormHandler", "&projectId=" + projectId, "querySetName", "Shoe Rules",
           "createAddGroups", "x");
    String setId = find(browser.location, "QueryRuleGroupFormHandler&parentId=(\\w+)$");
    assertTrue(browser.follow().body.contains("The query rule set &quot;Shoe Rules&quot; was created."));
    String setPage = "/component.jsp?path=" + FORMS + "QueryRuleSetFormHandler&querySetId=" + setId;
    // The set's page lists the project as a searchProjects value, which shows that the set was
    // attached to the project given.
    assertTrue(browser.get(setPage).body.contains("QueryRuleSetFormHandler.searchProjects\" value=\"" + projectId + "\""));

    String groups = "&parentId=" + setId;
    // Two named rows plus the empty trailing one create both groups in one submit.
    submit(browser, "QueryRuleGroupFormHandler", groups, "parentId", setId, "groupName", "Boots", "groupName", "Sandals",
           "groupName", "", "createGroups", "x");
    browser.follow();
    assertTrue(browser.body, browser.body.contains("The query rule group &quot;Boots&quot; was created."));
    assertTrue(browser.body.contains("The query rule group &quot;Sandals&quot; was created."));
    // a new visit starts with one empty row
    browser.get("/component.jsp?path=" + FORMS + "QueryRuleGroupFormHandler" + groups)
        .press(FORMS + "QueryRuleGroupFormHandler.createGroups", "groupName", "Clogs");
    assertTrue(browser.follow().body.contains("The query rule group &quot;Clogs&quot; was created."));
    String bootsId = idOf(browser, "Boots");
    // The form of the page of another parent shows that parent.
    assertTrue(browser.get("/component.jsp?path=" + FORMS + "QueryRuleGroupFormHandler&parentId=" + bootsId).body
        .contains("QueryRuleGroupFormHandler.parentId\" value=\"" + bootsId + "\""));
    // Giving Boots' id as parentId makes Winter a group inside a group, on the form page opened
    // for that parent.
    submit(browser, "QueryRuleGroupFormHandler", "&parentId=" + bootsId, "parentId", bootsId, "groupName", "Winter",
           "groupName", "", "createGroups", "x");
    assertTrue(browser.follow().body.contains("The query rule group &quot;Winter&quot; was created."));

    // boots differs from Boots only in case, and the refusal shows that group names are compared
    // without case within the set.
    submit(browser, "QueryRuleGroupFormHandler", groups, "parentId", setId, "groupName", "boots", "groupName", "",
           "createGroups", "x");
    assertTrue(browser.follow().body.contains("The name &quot;boots&quot; is already in use by another QueryRuleGroup."));
    // A submit whose rows are all empty yields the required error instead of creating anything.
    submit(browser, "QueryRuleGroupFormHandler", groups, "parentId", setId, "groupName", "", "groupName", "",
           "createGroups", "x");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Each query rule group name is required.</p>"));
    // Set names are compared without case too, against Shoe Rules made above.
    submit(browser, "NewQueryRuleSetFormHandler", "", "querySetName", "shoe rules", "create", "create");
    assertTrue(browser.follow().body.contains("The name &quot;shoe rules&quot; is already in use by another Query Rule Set."));
    submit(browser, "NewQueryRuleSetFormHandler", "", "querySetName", "", "create", "create");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Query rule set name is required.</p>"));
  }

  @Test
  public void groupIsMadeUnderAGroupFromItsTabAndAGroupFourLevelsDownIsLinkedFromTheList() throws Exception {
    Browser browser = Browser.signedIn();
    // page starts as the set's page and is replaced each pass by the page of the group just made.
    String page = "/component.jsp?path=" + FORMS + "QueryRuleSetFormHandler&querySetId=" + createSet(browser, "Reach Rules");
    String group = null;
    // Each pass follows the New Query Rule Groups link on the current page, so Plum goes under the
    // set, Damson under Plum, and so on, leaving Soft four levels down.
    for (String name : new String[] {"Reach Plum", "Reach Damson", "Reach Ripe", "Reach Soft"}) {
      // The href is HTML-escaped and starts with /searchadmin, so the captured rest has &amp;
      // turned back into & before it is fetched.
      browser.get(find(browser.get(page).body, "href=\"/searchadmin([^\"]*)\">New Query Rule Groups</a>").replace("&amp;", "&"));
      browser.press(FORMS + "QueryRuleGroupFormHandler.createGroups", "groupName#0", name);
      page = "/component.jsp?path=" + FORMS + "EditQueryRuleGroupFormHandler&queryGroupId=" + (group = idOf(browser, name));
    }
    // group holds Soft's id after the loop, so the list must link even the deepest group by its
    // queryGroupId.
    assertTrue(browser.get(SETS).body.contains("queryGroupId=" + group + "\">"));
  }

  @Test
  public void ruleIsCreatedEditedSortedAndUpdatedBeforeTheNextOneOpens() throws Exception {
    Browser browser = Browser.signedIn();
    createSet(browser, "Rule Set", "Rule Group");
    String newRule = "&queryGroupId=" + idOf(browser, "Rule Group");
    // createAddNew keeps the same group, so the location ends in the empty new-rule form of that
    // group and the next check finds queryRuleName blank.
    submit(browser, "NewQueryRuleFormHandler", newRule, concat(rows("First", "boots", "ankle boots", ""), "createAddNew", "x"));
    assertTrue(browser.location, browser.location.endsWith("NewQueryRuleFormHandler" + newRule));
    browser.follow();
    assertTrue(browser.body, browser.body.contains("The query rule &quot;First&quot; was created."));
    assertTrue(browser.body.contains("NewQueryRuleFormHandler.queryRuleName\" value=\"\""));
    // Second is made with plain create; both ids are then read from the set list.
    submit(browser, "NewQueryRuleFormHandler", newRule, concat(rows("Second", "sandals", ""), "create", "x"));
    String firstId = idOf(browser, "First");
    String secondId = idOf(browser, "Second");

    String page = "&queryRuleId=" + firstId;
    String body = browser.get("/component.jsp?path=" + FORMS + "QueryRuleFormHandler" + page).body;
    // Before any sort, ankle boots with weight 11 is shown ahead of boots with weight 5.
    assertTrue(body.indexOf("value=\"ankle boots\"") < body.indexOf("value=\"boots\""));
    assertTrue(body.contains("QueryRuleFormHandler.patternWeight\" value=\"11\""));
    // Sorting by patternWeight ascending puts boots, 5, ahead of ankle boots, 11.
    submit(browser, "QueryRuleFormHandler", page, "patternSortColumn", "patternWeight", "patternSortDirection", "asc",
           "sortPatterns", "x");
    body = browser.follow().body;
    assertTrue(body.indexOf("value=\"boots\"") < body.indexOf("value=\"ankle boots\""));

    String next = "/component.jsp?path=" + FORMS + "QueryRuleFormHandler&queryRuleId=" + secondId;
    // successAlternativeURL is sent back as the page gave it; with updateEditNext the handler
    // redirects to the page of the next rule, Second, after saving the rename.
    String shown = browser.values(FORMS + "QueryRuleFormHandler.successAlternativeURL").get(0);
    submit(browser, "QueryRuleFormHandler", page,
           concat(rows("First Renamed", "boots", ""), "successAlternativeURL", shown, "updateEditNext", "x"));
    assertTrue(browser.follow().location, browser.location.endsWith(next));
    browser.follow();
    assertTrue(browser.body.contains("The query rule &quot;First Renamed&quot; was updated."));
    assertTrue(browser.body.contains("QueryRuleFormHandler.queryRuleName\" value=\"Second\""));

    // boots and Boots as two patterns of one rule clash without regard to case.
    submit(browser, "QueryRuleFormHandler", page, concat(rows("First", "boots", "Boots", ""), "update", "x"));
    assertTrue(browser.follow().body.contains("The name &quot;Boots&quot; is already in use by another QueryRulePattern."));
    // Renaming First to second clashes with the existing rule Second in the same group.
    submit(browser, "QueryRuleFormHandler", page, concat(rows("second", "boots", ""), "update", "x"));
    assertTrue(browser.follow().body.contains("The name &quot;second&quot; is already in use by another query rule."));
  }

  @Test
  public void groupsAndRulesAreRenamedCopiedAndMovedInTheTreeAndASetIsCopied() throws Exception {
    Browser browser = Browser.signedIn();
    String setId = createSet(browser, "Tree Set", "Tree A", "Tree B", "Tree C");
    String a = idOf(browser, "Tree A");
    String b = idOf(browser, "Tree B");
    String c = idOf(browser, "Tree C");
    // The tree handler is posted with no page parameters; every id comes in the values.
    String tree = "QueryRuleTreeFormHandler";
    submit(browser, tree, "", "queryGroupId", a, "queryGroupName", "Tree Alpha", "rename", "x");
    assertTrue(browser.follow().body.contains("The query rule group &quot;Tree Alpha&quot; was updated."));
    // Creating under group a redirects with the new rule's queryRuleId.
    submit(browser, tree, "", "parentId", a, "queryRuleName", "Tree Rule", "create", "x");
    String rule = find(browser.location, "queryRuleId=(\\w+)");
    submit(browser, tree, "", "queryRuleId", rule, "queryRuleName", "Tree Rule 1", "update", "x");
    assertTrue(browser.follow().body.contains("The query rule &quot;Tree Rule 1&quot; was updated."));

    // A copy leaves the rule in a and puts one under b, so the move to b next is refused for the
    // name, while the move to c then succeeds.
    submit(browser, tree, "", "queryRuleId", rule, "parentId", b, "copyQueryRule", "x");
    assertTrue(browser.follow().body.contains("The query rule &quot;Tree Rule 1&quot; was copied."));
    submit(browser, tree, "", "queryRuleId", rule, "parentId", b, "index", "0", "transferQueryRule", "x");
    assertTrue(browser.follow().body.contains("The name &quot;Tree Rule 1&quot; is already in use by another query rule."));
    submit(browser, tree, "", "queryRuleId", rule, "parentId", c, "index", "0", "transferQueryRule", "x");
    assertTrue(browser.follow().body.contains("The query rule &quot;Tree Rule 1&quot; was moved."));
    // The rule's page now names c as its queryGroupId, which confirms the move.
    assertTrue(browser.get("/component.jsp?path=" + FORMS + "QueryRuleFormHandler&queryRuleId=" + rule).body
        .contains("QueryRuleFormHandler.queryGroupId\" value=\"" + c + "\""));

    // Once B sits under A, copying B under A clashes with B itself, while copying it to the set is
    // accepted.
    submit(browser, tree, "", "queryGroupId", b, "parentId", a, "index", "0", "transferQueryRuleGroup", "x");
    assertTrue(browser.follow().body.contains("The query rule group &quot;Tree B&quot; was moved."));
    submit(browser, tree, "", "queryGroupId", b, "parentId", a, "index", "-1", "copyQueryRuleGroup", "x");
    assertTrue(browser.follow().body.contains("The name &quot;Tree B&quot; is already in use by another query rule group."));
    submit(browser, tree, "", "queryGroupId", b, "parentId", setId, "index", "-1", "copyQueryRuleGroup", "x");
    assertTrue(browser.follow().body.contains("The query rule group &quot;Tree B&quot; was copied."));
    // Only the group is given; the copy is named Copy of plus the group's current name, Tree Alpha
    // after the rename.
    submit(browser, tree, "", "queryGroupId", a, "copyToNewQueryRuleGroup", "x");
    assertTrue(browser.follow().body.contains("The query rule group &quot;Copy of Tree Alpha&quot; was created."));
    // A group copied from its page with an id that no longer exists.
    String group = "&queryGroupId=" + a;
    // The failed copy redirects back to the page of group a, which then shows the error.
    submit(browser, "EditQueryRuleGroupFormHandler", group, "copyQueryRuleGroupId", "qrg0", "copyQueryRuleGroup", "x");
    assertTrue(browser.location, browser.location.endsWith("EditQueryRuleGroupFormHandler" + group));
    assertTrue(browser.follow().body.contains("Cannot create the query rule group: it no longer exists."));

    // Copying a set redirects with the copy's querySetId.
    submit(browser, "QuerySetsFormHandler", "&querySetId=" + setId, "querySetId", setId, "copyQueryRuleSet", "x");
    String copyId = find(browser.location, "querySetId=(\\w+)");
    assertTrue(browser.follow().body.contains("The query rule set &quot;Copy of Tree Set&quot; was created."));
    // The copy already holds its own Tree Alpha, so this refusal shows that the groups came along
    // with the set.
    submit(browser, "QueryRuleGroupFormHandler", "&parentId=" + copyId, "parentId", copyId, "groupName", "Tree Alpha",
           "groupName", "", "createGroups", "x");
    assertTrue(browser.follow().body.contains("The name &quot;Tree Alpha&quot; is already in use by another QueryRuleGroup."));
  }

  @Test
  public void macrosAreCreatedUpdatedAndDeletedWhileTakenNamesAreRefused() throws Exception {
    Browser browser = Browser.signedIn();
    String macros = "QueryRulePatternMacrosFormHandler";
    // The last row of each column is the page's template row.
    submit(browser, macros, "", "macroId", "", "macroId", "", "macroId", "", "macroName", "Macro Color", "macroName",
           "Macro Size", "macroName", "", "macroDefinition", "red|blue", "macroDefinition", "s|m", "macroDefinition", "",
           "saveMacros", "x");
    assertTrue(browser.follow().body.contains("The macro &quot;Macro Color&quot; was created."));
    // The macro table puts the id cell right after the definition cell, so each id is found by its
    // definition, with | escaped in the regex.
    String body = browser.get("/component.jsp?path=" + FORMS + macros).body;
    String color = find(body, "<td>red\\|blue</td><td>(\\w+)</td>");
    String size = find(body, "<td>s\\|m</td><td>(\\w+)</td>");

    // In one save, Macro Color is renamed to Macro Colour while Macro Size is renamed to macro
    // colour; the first succeeds, and the second is refused as a case-insensitive clash within the
    // same submit.
    submit(browser, macros, "", "macroId", color, "macroId", size, "macroId", "", "macroName", "Macro Colour", "macroName",
           "macro colour", "macroName", "", "macroDefinition", "red", "macroDefinition", "s", "macroDefinition", "",
           "saveMacros", "x");
    body = browser.follow().body;
    assertTrue(body.contains("The macro &quot;Macro Colour&quot; was updated."));
    assertTrue(body.contains("The name &quot;macro colour&quot; is already in use by another macro."));
    // deletedIds removes Macro Size even though its row is still sent; the page then shows no
    // error at all.
    submit(browser, macros, "", "macroId", color, "macroId", size, "macroId", "", "macroName", "Macro Colour", "macroName",
           "Macro Size", "macroName", "", "macroDefinition", "red", "macroDefinition", "s", "macroDefinition", "",
           "deletedIds", size, "saveMacros", "x");
    body = browser.follow().body;
    assertTrue(body.contains("The macro &quot;Macro Size&quot; was deleted."));
    assertFalse(body, body.contains("<p class=\"error\">"));
    body = browser.get("/component.jsp?path=" + FORMS + macros).body;
    // The table cells run definition, id, name, so this proves both the new definition and the
    // rename were kept.
    assertTrue(body.contains("<td>red</td><td>" + color + "</td><td>Macro Colour</td>"));
    assertFalse(body.contains("<td>" + size + "</td>"));
  }

  @Test
  public void ruleGroupAndSetAreDeleted() throws Exception {
    Browser browser = Browser.signedIn();
    String setId = createSet(browser, "Delete Set", "Delete Group", "Delete Kept");
    String group = idOf(browser, "Delete Group");
    // The rule is made through the tree handler, whose redirect carries its queryRuleId.
    submit(browser, "QueryRuleTreeFormHandler", "", "parentId", group, "queryRuleName", "Delete Rule", "create", "x");
    String rule = find(browser.location, "queryRuleId=(\\w+)");

    submit(browser, "DeleteQueryRuleFormHandler", "&queryRuleId=" + rule, "queryRuleId", rule, "delete", "x");
    assertTrue(browser.follow().body.contains("The query rule &quot;Delete Rule&quot; was deleted."));
    submit(browser, "DeleteQueryRuleGroupFormHandler", "&queryRuleGroupId=" + group, "queryRuleGroupId", group,
           "delete", "x");
    assertTrue(browser.follow().body.contains("The query rule group &quot;Delete Group&quot; was deleted."));
    // Deleting a group removes only it; its sibling Delete Kept stays listed.
    String body = browser.get(SETS).body;
    assertFalse(body.contains(">Delete Group<"));
    assertTrue(body.contains(">Delete Kept<"));
    submit(browser, "DeleteQuerySetFormHandler", "&querySetId=" + setId, "querySetId", setId, "delete", "x");
    assertTrue(browser.follow().body.contains("The query rule set &quot;Delete Set&quot; was deleted."));
    // Deleting the set also takes its remaining group out of the list.
    assertFalse(browser.get(SETS).body.contains(">Delete Kept<"));
  }

  @Test
  public void exportedSetIsImportedWithItsMacrosWhileAMalformedFileIsRefused() throws Exception {
    Browser browser = Browser.signedIn();
    String page = "/component.jsp?path=" + FORMS + "ImportQuerySetFormHandler";
    String form = FORMS + "ImportQuerySetFormHandler.";
    // The file holds one macro, a group with an inner group, and a rule whose pattern names the
    // macro inside escaped angle brackets.
    String file = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<queryRuleSet name=\"Exported\">\n"
        + "  <macro name=\"Import Brand\">acme|zenith</macro>\n  <group name=\"Import Group\">\n    <group name=\"Inner\"/>\n"
        + "    <rule name=\"Import Rule\">\n"
        + "      <pattern enabled=\"true\" language=\"en\" group=\"\" weight=\"50\">cheap &lt;Import Brand&gt;</pattern>\n"
        + "      <action enabled=\"false\" language=\"en\">boost price</action>\n    </rule>\n  </group>\n</queryRuleSet>\n";
    browser.get(page).postFile(page, form + "queryFile", "rules.xml", file, form + "querySetName", "Imported Set",
                             form + "enableMacrosOption", "1", form + "needInitialization", "false", form + "import", "x");
    // Import messages come with backslash-escaped quotes, unlike the &quot; on other pages.
    assertTrue(browser.body, browser.body.contains("The query rule set \\\"Imported Set\\\" was imported."));
    String rule = "/component.jsp?path=" + FORMS + "QueryRuleFormHandler&queryRuleId=" + idOf(browser, "Import Rule");
    String body = browser.get(rule).body;
    assertTrue(body.contains("QueryRuleFormHandler.pattern\" value=\"cheap &lt;Import Brand&gt;\""));
    assertTrue(body.contains("QueryRuleFormHandler.patternWeight\" value=\"50\""));
    assertTrue(body.contains("QueryRuleFormHandler.action\" value=\"boost price\""));
    // idOf fails the test unless Inner is listed, so the nested group was imported too.
    idOf(browser, "Inner");
    browser.get("/component.jsp?path=" + FORMS + "QueryRulePatternMacrosFormHandler");
    assertTrue(browser.body.contains("<td>acme|zenith</td>"));

    // The bad file is posted from the result page, and no set named Bad Set may appear afterwards.
    browser.postFile(page, form + "queryFile", "bad.xml", "<queryRuleSet><group/></queryRuleSet>",
                   form + "querySetName", "Bad Set", form + "needInitialization", "false", form + "import", "x");
    assertTrue(browser.body, browser.body.contains("The file bad.xml is not a valid query rule set file."));
    assertEquals(-1, browser.get(SETS).body.indexOf(">Bad Set<"));
  }

  @Test
  public void setExportedWithTheGlobalMacrosIsImportedAsANewSet() throws Exception {
    Browser browser = Browser.signedIn();
    String setId = createSet(browser, "Download Rules", "Download Group");
    submit(browser, "NewQueryRuleFormHandler", "&queryGroupId=" + idOf(browser, "Download Group"),
           concat(rows("Download Rule", "cheap <Download Brand>", ""), "create", "x"));
    // The global macro is saved after the rule that names it.
    submit(browser, "QueryRulePatternMacrosFormHandler", "", "macroId", "", "macroId", "", "macroName", "Download Brand",
           "macroName", "", "macroDefinition", "acme|zenith", "macroDefinition", "", "saveMacros", "x");
    // includeMacros=true asks for the global macros inside the exported set.
    String file = browser.get("/download?itemType=query&includeMacros=true&itemId=" + setId).body;
    // The attachment name swaps the space in Download Rules for an underscore:
    // query_Download_Rules.xml.
    assertEquals("attachment;filename=query_Download_Rules.xml", browser.attachment);
    assertTrue(file, file.contains("<macro name=\"Download Brand\">acme|zenith</macro>"));
    String page = "/component.jsp?path=" + FORMS + "ImportQuerySetFormHandler";
    String form = FORMS + "ImportQuerySetFormHandler.";
    browser.get(page).postFile(page, form + "queryFile", "query_Download_Rules.xml", file, form + "querySetName",
                               "Downloaded Rules", form + "needInitialization", "false", form + "import", "x");
    assertTrue(browser.body, browser.body.contains("The query rule set \\\"Downloaded Rules\\\" was imported."));
    // Splitting on the rule's name cell gives three pieces only when Download Rule is listed
    // twice, once in the original set and once in the imported one.
    assertEquals(3, browser.get(SETS).body.split("</td><td>Download Rule</td>").length);
  }

  @Test
  public void macroSavedOnThePageIsChangedOnThePageThatComesBack() throws Exception {
    Browser browser = Browser.signedIn();
    String form = FORMS + "QueryRulePatternMacrosFormHandler";
    browser.get("/component.jsp?path=" + form).press(form + ".macroName=");
    browser.press(form + ".saveMacros", "macroName#-2", "Row Color", "macroDefinition#-2", "red").follow();
    // The saved row is found by the index of Row Color among the returned page's macroName values,
    // so the new definition lands on that macro's row and updates it.
    browser.press(form + ".saveMacros", "macroDefinition#" + browser.values(form + ".macroName").indexOf("Row Color"), "crimson");
    assertTrue(browser.follow().body.contains("The macro &quot;Row Color&quot; was updated."));
  }
}
