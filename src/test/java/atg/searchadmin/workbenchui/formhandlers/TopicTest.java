/*
 * Exercises topic sets, their topic trees, per-topic macros and global macros end to end through a
 * signed-in Browser. Each test posts a form and follows the redirect to read the message or fields
 * the next page shows. submit builds a form handler's page URL and hands it to ProjectTest.submit.
 * find takes the first regex group out of a page or location and fails the test when there is
 * none. createSet and createTopics post the create forms and take the new ids from the redirect
 * location before following it, so after either call the browser holds the result page. One test
 * also reads a copied set straight from the topic service, to check names below its top level.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;
import atg.searchadmin.adminui.formhandlers.ProjectTest;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.service.TopicServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Topic sets, their topics, the topic and global macros, through their pages' forms. */
public class TopicTest {
  /**
   * Prefix of every form handler path; the pages name their inputs as this prefix, the handler, a
   * dot and the property.
   */
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";
  /**
   * List page of all topic sets and their topics, read to check what was saved, renamed or left
   * out.
   */
  private static final String SETS = "/component.jsp?path=/atg/searchadmin/repository/service/TopicService";
  /** The new topic set page, as the navigation opens it: without the initialization that reads a set. */
  private static final String NEW_SET = "&" + FORMS + "NewTopicSetFormHandler.needInitialization=false";

  /** Opens the page of a form with the parameters, then submits property, value, ... to it. */
  private static Browser submit(Browser pBrowser, String pForm, String pParams, String... pValues) throws Exception {
    // pParams is appended straight after the handler name, so it must start with & or be empty.
    return ProjectTest.submit(pBrowser, pForm, "/component.jsp?path=" + FORMS + pForm + pParams, pValues);
  }

  /**
   * Returns group 1 of the first match; a missing match fails the test, with the regex as its
   * message, rather than returning null.
   */
  private static String find(String pText, String pRegex) {
    Matcher matcher = Pattern.compile(pRegex).matcher(pText);
    assertTrue(pRegex, matcher.find());
    return matcher.group(1);
  }

  private static String createSet(Browser pBrowser, String pName) throws Exception {
    // The id is read from the redirect location before follow moves on, so the caller ends on the
    // new set's page.
    submit(pBrowser, "NewTopicSetFormHandler", NEW_SET, "topicSetName", pName, "create", "x");
    String id = find(pBrowser.location, "topicSetId=(\\w+)");
    pBrowser.follow();
    return id;
  }

  /** Creates topics of the names under a topic set or topic; returns the first one's id, or null. The answer is read. */
  private static String createTopics(Browser pBrowser, String pParentId, String... pNames) throws Exception {
    List<String> values = new ArrayList<String>();
    // Each name becomes one row of three values: the name, the display name as the name in upper
    // case, and an empty description. Every caller ends its names with "", the form's blank row.
    for (String name : pNames) {
      values.add("topicName");
      values.add(name);
      values.add("displayName");
      values.add(name.toUpperCase());
      values.add("description");
      values.add("");
    }
    // The parent may be a topic set id or a topic id; the tests pass both.
    values.add("parentTopicId");
    values.add(pParentId);
    values.add("createTopics");
    values.add("x");
    submit(pBrowser, "TopicsFormHandler", "", values.toArray(new String[values.size()]));
    // A refused post redirects without a topicId, which gives null. On success the location names
    // the first created topic, so with Create Football and Create Tennis the id is Create
    // Football's.
    String id = pBrowser.location.contains("topicId=") ? find(pBrowser.location, "topicId=(\\w+)") : null;
    pBrowser.follow();
    return id;
  }

  private static String topicPage(String pTopicId) {
    return "/component.jsp?path=" + FORMS + "ManageTopicFormHandler&topicId=" + pTopicId;
  }

  @Test
  public void setIsCreatedWithItsProjectAndTopicsUnderItAndUnderATopicWhileEmptyAndTakenNamesAreRefused()
      throws Exception {
    Browser browser = Browser.signedIn();
    // A project is made first so that the new set can be linked to it through searchProjects; the
    // set page then shows that project selected.
    String newProject = "/component.jsp?path=" + FORMS + "NewProjectFormHandler&action=new";
    browser.get(newProject).post(newProject, FORMS + "NewProjectFormHandler.projectName", "Topic Books",
        FORMS + "ManagePartitionFormHandler.partitionName", "Main", FORMS + "NewProjectFormHandler.create", "create");
    String projectId = find(browser.location, "projectId=(\\w+)");
    submit(browser, "NewTopicSetFormHandler", NEW_SET, "topicSetName", "Create Sports", "searchProjects", projectId,
           "create", "x");
    // The anchored regex requires the redirect to end at the new set's manage page.
    String setId = find(browser.location, "ManageTopicSetFormHandler&topicSetId=(\\w+)$");
    assertTrue(browser.follow().body.contains("The topic set &quot;Create Sports&quot; was created."));
    assertTrue(browser.body.contains("ManageTopicSetFormHandler.searchProjects\" value=\"" + projectId + "\""));

    // Two topics and the blank row go in one post. The page after it shows both creation messages
    // and the first topic's fields, with the display name upper-cased by createTopics.
    String football = createTopics(browser, setId, "Create Football", "Create Tennis", "");
    assertTrue(browser.body, browser.body.contains("The topic &quot;Create Football&quot; was created."));
    assertTrue(browser.body.contains("The topic &quot;Create Tennis&quot; was created."));
    assertTrue(browser.body.contains("ManageTopicFormHandler.topicDisplayName\" value=\"CREATE FOOTBALL\""));
    // The single new-topic form posts one name and a blank row under a topic, and lands on the new
    // topic's own page.
    submit(browser, "NewTopicFormHandler", "", "parentId", football, "topicName", "Create League", "topicName", "",
           "simpleCreateTopics", "x");
    assertTrue(browser.follow().body.contains("<h1 id=\"title\">Topic</h1>"));
    assertTrue(browser.body.contains("ManageTopicFormHandler.topicName\" value=\"Create League\""));

    // A top-level topic's name is taken in every set, another topic's among its siblings only.
    submit(browser, "NewTopicSetFormHandler", NEW_SET, "topicSetName", "Create Other", "createAndAddNew", "x");
    // createAndAddNew redirects to the new-topic page with the new set's id as parentId, read here
    // as otherSet.
    String otherSet = find(browser.location, "NewTopicFormHandler&parentId=(\\w+)$");
    assertTrue(browser.follow().body.contains("NewTopicFormHandler.parentId\" value=\"" + otherSet + "\""));
    // Create Tennis is a top-level topic of Create Sports, so create tennis, differing only in
    // case, is refused at the top of another set, and no topicId comes back.
    assertEquals(null, createTopics(browser, otherSet, "create tennis", ""));
    assertTrue(browser.body.contains("A top-level topic named &quot;create tennis&quot; already exists."));
    // Under Create Football, a topic rather than a set, the same name Create Tennis is accepted.
    assertTrue(createTopics(browser, football, "Create Tennis", "") != null);
    // Create League is already a child of Create Football, so its lower-case form is refused among
    // those siblings.
    createTopics(browser, football, "create league", "");
    assertTrue(browser.body.contains("The name &quot;create league&quot; is already in use by another Topic."));
    // Two names in one post that differ only in case clash with each other; the list check further
    // down shows that Create Golf was not saved either.
    createTopics(browser, otherSet, "Create Golf", "create golf", "");
    assertTrue(browser.body.contains("The name &quot;create golf&quot; is already in use by another Topic."));
    // Only blank rows are posted, so no name is given and the form reports the name as required.
    createTopics(browser, otherSet, "", "");
    assertTrue(browser.body.contains("<p class=\"error\">Topic name is required.</p>"));
    createTopics(browser, otherSet, "Create/Golf", "");
    assertTrue(browser.body.contains("<p class=\"error\">Topic name is not valid.</p>"));
    // None of the refused posts under Create Other left a Golf topic behind.
    assertFalse(browser.get(SETS).body.contains("Golf"));
    // Set names are compared without regard to case as well.
    submit(browser, "NewTopicSetFormHandler", NEW_SET, "topicSetName", "create sports", "create", "x");
    assertTrue(browser.follow().body.contains("The name &quot;create sports&quot; is already in use by another topic set."));
    submit(browser, "NewTopicSetFormHandler", NEW_SET, "topicSetName", "", "create", "x");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Topic set name is required.</p>"));
  }

  @Test
  public void topicIsMadeUnderATopicFromItsTabAndATopicFourLevelsDownIsLinkedFromTheList() throws Exception {
    Browser browser = Browser.signedIn();
    String topic = createTopics(browser, createSet(browser, "Reach Fruit"), "Reach Plum", "");
    // Each pass opens the current topic's page, follows its New Topics link, creates one child
    // there and moves down to it. After three passes Reach Soft is four levels below the set:
    // Plum, Damson, Ripe, Soft.
    for (String name : new String[] {"Reach Damson", "Reach Ripe", "Reach Soft"}) {
      // The link's href starts with /searchadmin, which the regex drops, and its &amp; is
      // unescaped before the get.
      browser.get(find(browser.get(topicPage(topic)).body, "href=\"/searchadmin([^\"]*)\">New Topics</a>").replace("&amp;", "&"));
      browser.press(FORMS + "TopicsFormHandler.createTopics", "topicName#0", name);
      topic = find(browser.location, "topicId=(\\w+)");
    }
    assertTrue(browser.follow().body.contains("The topic &quot;Reach Soft&quot; was created."));
    // The list links the fourth-level topic by its id.
    assertTrue(browser.get(SETS).body.contains("ManageTopicFormHandler&amp;topicId=" + topic + "\">"));
  }

  @Test
  public void updateAndEditNextOpensTheNextTopic() throws Exception {
    Browser browser = Browser.signedIn();
    String setId = createSet(browser, "Next Sports");
    String chess = createTopics(browser, setId, "Next Chess", "");
    String polo = createTopics(browser, setId, "Next Polo", "");
    // Chess and Polo are siblings created in that order; Chess is updated with a new display name
    // through the update-and-edit-next button.
    browser.get(topicPage(chess)).press(FORMS + "ManageTopicFormHandler.updateEditNext", "topicDisplayName", "Links");
    // After one follow the location points at Polo's manage page, and the next follow shows
    // Chess's update message.
    assertTrue(browser.follow().location, browser.location.endsWith(topicPage(polo)));
    assertTrue(browser.follow().body.contains("The topic &quot;Next Chess&quot; was updated."));
  }

  @Test
  public void topicIsEditedRenamedCopiedMovedAndDeleted() throws Exception {
    Browser browser = Browser.signedIn();
    String setId = createSet(browser, "Edit Sports");
    String football = createTopics(browser, setId, "Edit Football", "");
    String tennis = createTopics(browser, setId, "Edit Tennis", "");
    String league = createTopics(browser, football, "Edit League", "");

    String page = "&topicId=" + football;
    // The rows go as parallel lists, one entry per row for patterns, patternIds, weights, groups,
    // languages and patternEnabled; the second entry of each is the form's blank row. The first
    // row is goal, weight 5, group g1, language fr, not enabled.
    submit(browser, "ManageTopicFormHandler", page, "topicName", "Edit Football", "topicDisplayName", "Soccer",
           "topicDescription", "The game", "patterns", "goal", "patterns", "", "patternIds", "", "patternIds", "",
           "weights", "5", "weights", "", "groups", "g1", "groups", "", "languages", "fr", "languages", "en",
           "patternEnabled", "false", "patternEnabled", "true", "update", "x");
    String body = browser.follow().body;
    assertTrue(body, body.contains("The topic &quot;Edit Football&quot; was updated."));
    assertTrue(body.contains("ManageTopicFormHandler.topicDisplayName\" value=\"Soccer\""));
    assertTrue(body.contains("ManageTopicFormHandler.patterns\" value=\"goal\""));
    assertTrue(body.contains("ManageTopicFormHandler.weights\" value=\"5\""));
    assertTrue(body.contains("ManageTopicFormHandler.languages\" value=\"fr\""));
    // patternEnabled false shows as the selected option of its select.
    assertTrue(body.contains("ManageTopicFormHandler.patternEnabled\"><option>true</option><option selected>false</option>"));
    // A weight written as a word is refused.
    submit(browser, "ManageTopicFormHandler", page, "weights", "five", "weights", "", "update", "x");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Each pattern weight must be a whole number.</p>"));

    // Renaming works on a nested topic. Renaming the top-level Edit Tennis to a lower-case form of
    // the top-level Edit Football is refused.
    submit(browser, "RenameTopicFormHandler", "&topicId=" + league, "topicId", league, "topicName", "Edit Cup", "rename", "x");
    assertTrue(browser.follow().body.contains("ManageTopicFormHandler.topicName\" value=\"Edit Cup\""));
    submit(browser, "RenameTopicFormHandler", "&topicId=" + tennis, "topicId", tennis, "topicName", "edit football", "rename", "x");
    assertTrue(browser.follow().body.contains("A top-level topic named &quot;edit football&quot; already exists."));

    // The copy takes the topic's subtree and patterns; a copy into its own subtree is refused.
    submit(browser, "CopyTopicFormHandler", page, "topicId", football, "parentId", tennis, "index", "0", "copyTopic", "x");
    // Edit Football is copied under Edit Tennis at index 0. The copy has a new id and keeps the
    // goal pattern, and Edit League, renamed Edit Cup above, comes along in its subtree.
    String copy = find(browser.location, "topicId=(\\w+)");
    assertTrue(browser.follow().body.contains("The topic &quot;Edit Football&quot; was copied."));
    assertTrue(browser.body.contains("ManageTopicFormHandler.patterns\" value=\"goal\""));
    assertFalse(copy.equals(football));
    // Edit League lies inside Edit Football's own subtree, so a copy under it is refused, with the
    // message the handler gives.
    submit(browser, "CopyTopicFormHandler", page, "topicId", football, "parentId", league, "index", "0", "copyTopic", "x");
    assertTrue(browser.follow().body.contains("Cannot copy the topic: it no longer exists."));

    // Edit Cup is moved under Edit Tennis with index -1. Moving it next under the copy fails
    // because the copy already holds a child named Edit Cup.
    submit(browser, "MoveTopicFormHandler", "&topicId=" + league, "topicId", league, "parentId", tennis, "index", "-1", "transferTopic", "x");
    assertTrue(browser.follow().body.contains("The topic &quot;Edit Cup&quot; was moved."));
    submit(browser, "MoveTopicFormHandler", "&topicId=" + league, "topicId", league, "parentId", copy, "index", "0", "transferTopic", "x");
    assertTrue(browser.follow().body.contains("The name &quot;Edit Cup&quot; is already in use by another Topic."));

    // Deleting the copy removes its row from the page it leads to, while Edit Cup, now under Edit
    // Tennis, keeps its row.
    submit(browser, "DeleteTopicFormHandler", "", "topicId", copy, "deleteTopic", "x");
    assertTrue(browser.follow().body.contains("The topic &quot;Edit Football&quot; was deleted."));
    assertFalse(browser.body.contains("<td>" + copy + "</td>"));
    assertTrue(browser.body.contains("<td>" + league + "</td>"));
  }

  @Test
  public void setIsRenamedUpdatedCopiedWithItsTopicsUnderCopyNamesAndDeleted() throws Exception {
    Browser browser = Browser.signedIn();
    String setId = createSet(browser, "Copy Sports");
    String football = createTopics(browser, setId, "Copy Football", "");
    createTopics(browser, football, "Copy League", "");
    String page = "&topicSetId=" + setId;
    // Rename posts only the name, while update posts name, description and language; the page then
    // shows language fr.
    submit(browser, "ManageTopicSetFormHandler", page, "topicSetId", setId, "topicSetName", "Copy Games", "rename", "x");
    assertTrue(browser.follow().body.contains("The topic set &quot;Copy Games&quot; was updated."));
    submit(browser, "ManageTopicSetFormHandler", page, "topicSetId", setId, "topicSetName", "Copy Games",
           "topicSetDescription", "Games", "topicSetLanguage", "fr", "update", "x");
    assertTrue(browser.follow().body.contains("ManageTopicSetFormHandler.topicSetLanguage\" value=\"fr\""));

    // Copy leads to the new set's page, whose id the anchored regex reads, and the copy keeps the
    // description.
    submit(browser, "TopicTopicSetsFormHandler", "", "topicSetId", setId, "copy", "x");
    String copy = find(browser.location, "topicSetId=(\\w+)$");
    assertTrue(browser.follow().body.contains("The topic set &quot;Copy of Copy Games&quot; was created."));
    assertTrue(browser.body.contains("ManageTopicSetFormHandler.topicSetDescription\" value=\"Games\""));
    // A second copy of the same set is named with Copy (2) of.
    submit(browser, "TopicTopicSetsFormHandler", "", "topicSetId", setId, "copy", "x");
    assertTrue(browser.follow().body.contains("The topic set &quot;Copy (2) of Copy Games&quot; was created."));
    // Top-level names are taken in every set, so those of a copy change; the names below stay.
    Topic top = TopicServiceFactory.getInstance().getTopicService().findTopicSetById(copy).getChildren().get(0);
    assertEquals("Copy of Copy Football", top.getName());
    assertEquals("Copy League", top.getChildren().get(0).getName());
    // The second copy's top-level topic got Copy (2) of, the same prefix as its set.
    assertTrue(browser.get(SETS).body.contains("<td>Copy (2) of Copy Football</td>"));

    // Deleting the first copy also removes its topics from the list.
    submit(browser, "DeleteTopicSetFormHandler", "", "topicSetId", copy, "delete", "x");
    assertTrue(browser.follow().body.contains("The topic set &quot;Copy of Copy Games&quot; was deleted."));
    assertFalse(browser.body.contains("<td>Copy of Copy Football</td>"));
  }

  @Test
  public void macrosAreSavedSortedAndDeletedWhileAMacroWithoutANameIsRefused() throws Exception {
    Browser browser = Browser.signedIn();
    String topic = createTopics(browser, createSet(browser, "Macro Sports"), "Macro Football", "");
    String page = "&topicId=" + topic;
    // Three rows of names and definitions, the last one blank, are saved together; a wholly blank
    // row causes no error.
    submit(browser, "TopicMacrosFormHandler", page, "macroName", "zeta", "macroName", "alpha", "macroName", "",
           "macroDefinition", "z+", "macroDefinition", "a*", "macroDefinition", "", "saveMacros", "x");
    assertTrue(browser.follow().body.contains("Macro: the changes were saved."));
    String body = browser.get("/component.jsp?path=" + FORMS + "TopicMacrosFormHandler" + page).body;
    // On a fresh visit alpha comes before zeta, although zeta was posted first.
    assertTrue(body.indexOf("<td>alpha</td>") < body.indexOf("<td>zeta</td>"));
    // sortDirection desc, posted with sort, reverses that order.
    submit(browser, "TopicMacrosFormHandler", page, "sortDirection", "desc", "sort", "x");
    body = browser.follow().body;
    assertTrue(body.indexOf("<td>zeta</td>") < body.indexOf("<td>alpha</td>"));
    // A row with a definition but no name is refused; the other row is wholly blank.
    submit(browser, "TopicMacrosFormHandler", page, "macroName", "", "macroName", "", "macroDefinition", "q",
           "macroDefinition", "", "saveMacros", "x");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Each macro name is required.</p>"));
    // Another visit shows the saved rows in the form, not the ones that it posted last.
    assertTrue(browser.get("/component.jsp?path=" + FORMS + "TopicMacrosFormHandler" + page).body
        .contains("TopicMacrosFormHandler.macroName\" value=\"alpha\""));

    String global = "GlobalMacrosFormHandler";
    // Global macros get ids of gm followed by digits, each found from its definition cell, which
    // comes just before the id cell.
    submit(browser, global, "", "macroName", "Global City", "macroName", "Global Team", "macroName", "",
           "macroDefinition", "london", "macroDefinition", "united", "macroDefinition", "", "saveMacros", "x");
    body = browser.follow().body;
    String city = find(body, "<td>london</td><td>(gm\\d+)</td>");
    String team = find(body, "<td>united</td><td>(gm\\d+)</td>");
    // The page posts the deleted macro's row too: it is left out of the save.
    submit(browser, global, "", "deletedIds", city, "macroId", city, "macroId", team, "macroId", "", "macroName",
           "Global City", "macroName", "Global Team", "macroName", "", "macroDefinition", "london", "macroDefinition",
           "fc", "macroDefinition", "", "saveMacros", "x");
    body = browser.follow().body;
    // Team keeps its id while its definition changed from united to fc in the same save.
    assertTrue(body.contains("<td>fc</td><td>" + team + "</td><td>Global Team</td>"));
    // The deleted city macro's id appears nowhere on the page after the save.
    assertFalse(body.contains(city));
  }

  @Test
  public void exportedSetIsImportedWithItsIdsAndMacrosWhileTakenPathsAndMalformedFilesAreRefused() throws Exception {
    Browser browser = Browser.signedIn();
    String setId = createSet(browser, "Export Sports");
    String football = createTopics(browser, setId, "Export Football", "");
    createTopics(browser, football, "Export League", "");
    // Football gets a pattern goal with weight 7 and language de, then a topic macro, and a
    // separate global macro with angle brackets; all of them are expected back after the export
    // and import.
    submit(browser, "ManageTopicFormHandler", "&topicId=" + football, "topicName", "Export Football", "patterns", "goal",
           "patterns", "", "patternIds", "", "patternIds", "", "weights", "7", "weights", "", "groups", "", "groups", "",
           "languages", "de", "languages", "", "patternEnabled", "true", "patternEnabled", "true", "update", "x").follow();
    submit(browser, "TopicMacrosFormHandler", "&topicId=" + football, "macroName", "Export Team", "macroName", "",
           "macroDefinition", "fc|united", "macroDefinition", "", "saveMacros", "x").follow();
    submit(browser, "GlobalMacrosFormHandler", "", "macroName", "Export Global", "macroName", "", "macroDefinition",
           "<city>", "macroDefinition", "", "saveMacros", "x");
    String global = find(browser.follow().body, "<td>(gm\\d+)</td><td>Export Global");
    // includeMacros=TRUE asks the export to carry the macros; the attachment name holds the set
    // name with its space replaced by an underscore.
    String file = browser.get("/download?itemType=topic&includeMacros=TRUE&itemId=" + setId).body;
    assertEquals("attachment;filename=topic_Export_Sports.xml", browser.attachment);
    // The global macro is deleted after the export, so the later check shows that the import
    // restores it from the file.
    submit(browser, "GlobalMacrosFormHandler", "", "deletedIds", global, "saveMacros", "x");

    String page = "/component.jsp?path=" + FORMS + "ImportTopicSetFormHandler";
    String form = FORMS + "ImportTopicSetFormHandler.";
    // With the original set still present, importing without its ids is refused because Export
    // Football is a top-level name already in use.
    browser.get(page).postFile(page, form + "topicFile", "topic.xml", file, form + "topicSetName", "Imported Sports",
                               form + "importTopicIds", "false", form + "needInitialization", "false", form + "import", "x");
    assertTrue(browser.body, browser.body.contains("The name \\\"Export Football\\\" is already in use by another Topic."));
    // The original set is deleted, freeing its ids and top-level names for the import that
    // follows.
    submit(browser, "DeleteTopicSetFormHandler", "", "topicSetId", setId, "delete", "x");
    browser.get(page).postFile(page, form + "topicFile", "topic.xml", file, form + "topicSetName", "Imported Sports",
                               form + "importTopicIds", "true", form + "enableMacrosOption", "1", form + "needInitialization", "false", form + "import", "x");
    // With importTopicIds true and enableMacrosOption 1 the old ids are kept, so
    // topicPage(football) finds the imported topic with its pattern, weight and language, and both
    // macros are back.
    assertTrue(browser.body, browser.body.contains("The topic set \\\"Imported Sports\\\" was imported."));
    String body = browser.get(topicPage(football)).body;
    assertTrue(body.contains("ManageTopicFormHandler.patterns\" value=\"goal\""));
    assertTrue(body.contains("ManageTopicFormHandler.weights\" value=\"7\""));
    assertTrue(body.contains("ManageTopicFormHandler.languages\" value=\"de\""));
    assertTrue(browser.get(SETS).body.contains("<td>Export League</td>"));
    assertTrue(browser.get("/component.jsp?path=" + FORMS + "TopicMacrosFormHandler&topicId=" + football).body
        .contains("<td>fc|united</td>"));
    // The global macro's definition comes back HTML-escaped in its cell.
    assertTrue(browser.get("/component.jsp?path=" + FORMS + "GlobalMacrosFormHandler").body.contains("<td>&lt;city&gt;</td>"));

    // A further import of the same file is refused because Export Football's id is now in use by
    // Imported Sports.
    browser.get(page).postFile(page, form + "topicFile", "topic.xml", file, form + "topicSetName", "Imported Again",
                               form + "needInitialization", "false", form + "import", "x");
    assertTrue(browser.body, browser.body.contains("The topic id \\\"" + football + "\\\" is already in use."));
    // An unclosed XML document and a topic name with a slash are each refused as whole files.
    browser.postFile(page, form + "topicFile", "bad.xml", "<topicSet><topic name=\"x\">", form + "topicSetName",
                     "Bad Sports", form + "needInitialization", "false", form + "import", "x");
    assertTrue(browser.body, browser.body.contains("The file bad.xml is not a valid topic set file."));
    browser.postFile(page, form + "topicFile", "slash.xml", "<topicSet><topic name=\"a/b\"/></topicSet>",
                     form + "topicSetName", "Bad Sports", form + "needInitialization", "false", form + "import", "x");
    assertTrue(browser.body, browser.body.contains("The file slash.xml holds a topic whose name"));
    // Both operands read the list page fetched here, so neither a refused file nor the repeated
    // import left a set behind.
    assertFalse(browser.get(SETS).body.contains("Bad Sports") || browser.body.contains("Imported Again"));
  }

  @Test
  public void newTopicsPageCreatesATopicOfEachRowAsItShowsTheRows() throws Exception {
    Browser browser = Browser.signedIn();
    createSet(browser, "Rows Fruit");
    // The set page left by createSet links to the New Topics page; the href is made relative by
    // dropping /searchadmin and unescaping &amp;.
    String page = find(browser.body, "href=\"/searchadmin([^\"]*)\">New Topics</a>").replace("&amp;", "&");
    // The first visit creates Rows Apple from a single row.
    browser.get(page).press(FORMS + "TopicsFormHandler.createTopics", "topicName", "Rows Apple").follow();
    // a name in use comes back with the name posted; "add a row" adds a row to each list
    browser.get(page).press(FORMS + "TopicsFormHandler.createTopics", "topicName", "Rows Apple").follow();
    // On the page that came back, the topicName button is pressed before the two rows are filled
    // by index #0 and #1; Quince, in the added row, is created.
    browser.press(FORMS + "TopicsFormHandler.topicName")
           .press(FORMS + "TopicsFormHandler.createTopics", "topicName#0", "Rows Plum", "topicName#1", "Rows Quince");
    assertTrue(browser.follow().body.contains("The topic &quot;Rows Quince&quot; was created."));
  }

  @Test
  public void newTopicPageRequiresTheName() throws Exception {
    Browser browser = Browser.signedIn();
    // The new-topic page is opened with the set's id as parent and submitted with no name at all.
    browser.get("/component.jsp?path=" + FORMS + "NewTopicFormHandler&parentId=" + createSet(browser, "Named Fruit"))
           .press(FORMS + "NewTopicFormHandler.simpleCreateTopics");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Topic name is required.</p>"));
  }

  @Test
  public void patternAddedWithAWrongWeightIsSavedOnceTheWeightIsCorrected() throws Exception {
    Browser browser = Browser.signedIn();
    String form = FORMS + "ManageTopicFormHandler";
    browser.get(topicPage(createTopics(browser, createSet(browser, "Pattern Sports"), "Pattern Polo", "")));
    // Each update adds one pattern row by index: hole at 0, tee at 1, then golden at 2 with weight
    // abc, which is refused.
    browser.press(form + ".update", "patterns", "hole", "weights", "1").follow();
    browser.press(form + ".update", "patterns#1", "tee", "weights#1", "2").follow();
    browser.press(form + ".update", "patterns#2", "golden", "weights#2", "abc");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Each pattern weight must be a whole number.</p>"));
    // Only row 2's weight is corrected; golden is still in that row, so this update saves it.
    browser.press(form + ".update", "weights#2", "5");
    assertTrue(browser.follow().body.contains("The topic &quot;Pattern Polo&quot; was updated."));
    // Row 2 now reads golden 5.
    assertEquals("golden 5", browser.values(form + ".patterns").get(2) + " " + browser.values(form + ".weights").get(2));
    // one new row, the form's own, with the topic set's language
    assertEquals(Arrays.asList("en", "en", "en", "en"), browser.values(form + ".languages"));
  }

  @Test
  public void macroOfARowAddedAfterASaveIsSaved() throws Exception {
    Browser browser = Browser.signedIn();
    String form = FORMS + "TopicMacrosFormHandler";
    String topic = createTopics(browser, createSet(browser, "Row Macros"), "Row Football", "");
    // The add-row button is pressed before the first save and again after it; the row added after
    // the save is filled as #1 and is saved as well.
    browser.get("/component.jsp?path=" + form + "&topicId=" + topic).press(form + ".macroName=");
    browser.press(form + ".saveMacros", "macroName", "team", "macroDefinition", "fc").follow();
    browser.press(form + ".macroName=").press(form + ".saveMacros", "macroName#1", "city", "macroDefinition#1", "london");
    assertTrue(browser.follow().body.contains("<td>london</td>"));
  }
}
