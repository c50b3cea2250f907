/*
 * Drives the workbench's term weight set pages end to end through a signed-in Browser. Each test
 * posts a form, follows the redirect, and checks the message and rows that the resulting page
 * shows. form builds the posted property and value pairs. create posts them to the new-set page
 * and takes the new set's id from the redirect location. rows reads the term and weight cells back
 * out of a set page. The manage, copy, delete and import handlers are then posted against the ids
 * this yields, and each test picks set names that no other test uses.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.ProjectTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Term weight sets, through the workbench's term weight pages. */
public class TermWeightSetTest {
  /**
   * Shared prefix of the form handler paths; the pages also name their inputs as this prefix, the
   * handler, a dot and the property, as the input checks in editedRowsAreSavedAndARenameKeepsThem
   * show.
   */
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";
  /**
   * New-set page, with the handler's needInitialization flag turned off in the URL; create and the
   * tests post the new-set form against this page.
   */
  private static final String NEW = "/component.jsp?path=" + FORMS + "NewTermWeightSetFormHandler&" + FORMS
                                    + "NewTermWeightSetFormHandler.needInitialization=false";
  /**
   * Page listing the saved sets; the tests read it to confirm that refused forms saved nothing and
   * to find an imported set's id.
   */
  private static final String LIST = "/component.jsp?path=/atg/searchadmin/repository/service/TermWeightsService";
  private static final String IMPORT = "/component.jsp?path=" + FORMS + "ImportTermWeightSetFormHandler";

  /**
   * Manage page of the set with id pId; the update, updateName, sort and project posts below all
   * go through it.
   */
  private static String page(String pId) {
    return "/component.jsp?path=" + FORMS + "ManageTermWeightSetFormHandler&termWeightSetId=" + pId;
  }

  /**
   * The values of a set's form: name, language, then the rows (term, weight, term, weight ...)
   * with the form's empty new row last, then the button.
   */
  private static String[] form(String pName, String pButton, String... pRows) {
    // Worked example: form("Create Fruit", "create", "apple", "3", "pear", "7") gives termName,
    // Create Fruit, language, en, then the rows apple/3 and pear/7, then a blank term with weight
    // 5, then create, create. Language is always en, so every set made here shares it.
    List<String> values = new ArrayList<String>(Arrays.asList("termName", pName, "language", "en"));
    // The loop runs one step past the last pair: i takes 0, 2, ... up to pRows.length, and that
    // final pass writes the blank row instead of reading pRows. pRows must hold whole term and
    // weight pairs, since with an odd count the pass before the end reads pRows[i + 1] past the
    // array.
    for (int i = 0; i <= pRows.length; i += 2) {
      boolean last = i == pRows.length;
      // Each row posts terms, termIds and weights in that order, with termIds always empty.
      values.addAll(Arrays.asList("terms", last ? "" : pRows[i], "termIds", "", "weights", last ? "5" : pRows[i + 1]));
    }
    // The button goes last, as both its property name and its value, and it picks the action:
    // create, update or sort.
    values.addAll(Arrays.asList(pButton, pButton));
    return values.toArray(new String[0]);
  }

  private static String create(Browser pBrowser, String pName, String... pRows) throws Exception {
    // Only the post is made; the redirect is left unfollowed, so callers call follow themselves to
    // reach the result page.
    submit(pBrowser, "NewTermWeightSetFormHandler", NEW, form(pName, "create", pRows));
    // The id must end the location because the regex is anchored with $, so a redirect carrying
    // more parameters after the id fails the assertion, whose message is the location itself.
    Matcher id = Pattern.compile("termWeightSetId=(\\w+)$").matcher(pBrowser.location);
    assertTrue(pBrowser.location, id.find());
    return id.group(1);
  }

  /** The rows of a set page's table, as "term=weight". */
  private static List<String> rows(String pBody) {
    // Reading starts at the termWeights table and stops at the first </table> after it, so rows of
    // other tables are not counted. A page without that table makes indexOf return -1, and
    // substring then throws.
    String table = pBody.substring(pBody.indexOf("id=\"termWeights\""));
    // Each row has three plain-text cells; the middle one is skipped, so "apple" and "3" in the
    // first and third cells come out as "apple=3". Rows whose cells hold markup do not match.
    Matcher row = Pattern.compile("<tr><td>([^<]*)</td><td>[^<]*</td><td>([^<]*)</td></tr>")
                         .matcher(table.substring(0, table.indexOf("</table>")));
    List<String> rows = new ArrayList<String>();
    while (row.find()) {
      rows.add(row.group(1) + "=" + row.group(2));
    }
    return rows;
  }

  @Test
  public void createdSetShowsItsRowsWhileTakenNamesDuplicateTermsAndWrongWeightsAreRefused() throws Exception {
    Browser browser = Browser.signedIn();
    // Creates a set of two rows; the page after the redirect must be the set's own page, with the
    // creation message and the rows apple=3 then pear=7.
    String id = create(browser, "Create Fruit", "apple", "3", "pear", "7");
    browser.follow();
    assertTrue(browser.body, browser.body.contains("<h1 id=\"title\">Term Weight Set</h1>"));
    assertTrue(browser.body.contains("The term weight set &quot;Create Fruit&quot; was created."));
    assertEquals(Arrays.asList("apple=3", "pear=7"), rows(browser.body));
    // Fetching the manage page by the returned id shows the same set's name, so the id read from
    // the location is this set's.
    assertTrue(browser.get(page(id)).body.contains("<td>Create Fruit</td>"));

    // Each refused post below is followed to read its message: a name already taken, the same term
    // twice in one set, a weight that is not a number, and -32769, one below the lowest allowed
    // weight.
    submit(browser, "NewTermWeightSetFormHandler", NEW, form("Create Fruit", "create"));
    assertTrue(browser.follow().body.contains("The name &quot;Create Fruit&quot; is already in use by another Term Weight Set."));
    submit(browser, "NewTermWeightSetFormHandler", NEW, form("Create Twice", "create", "fig", "1", "fig", "2"));
    assertTrue(browser.follow().body.contains("The name &quot;fig&quot; is already in use by another Term."));
    submit(browser, "NewTermWeightSetFormHandler", NEW, form("Create Heavy", "create", "fig", "heavy"));
    assertTrue(browser.follow().body.contains("<p class=\"error\">Each weight must be a whole number.</p>"));
    submit(browser, "NewTermWeightSetFormHandler", NEW, form("Create Heavy", "create", "fig", "-32769"));
    assertTrue(browser.follow().body.contains("<p class=\"error\">Each weight must be a whole number from -32768 to 32767.</p>"));
    // Neither Create Heavy post saved a set, so the list does not name it.
    assertFalse(browser.get(LIST).body.contains("Create Heavy"));
  }

  @Test
  public void editedRowsAreSavedAndARenameKeepsThem() throws Exception {
    Browser browser = Browser.signedIn();
    String id = create(browser, "Edit Old", "a", "1", "b", "2");
    // Updating replaces the rows: a is dropped, b goes from 2 to 4 and c is added.
    submit(browser, "ManageTermWeightSetFormHandler", page(id), form("Edit Old", "update", "b", "4", "c", "6"));
    assertTrue(browser.follow().body.contains("The term weight set &quot;Edit Old&quot; was updated."));
    assertEquals(Arrays.asList("b=4", "c=6"), rows(browser.body));
    // the page's inputs hold the saved rows, so that the page sends them back
    String input = "<input name=\"" + FORMS + "ManageTermWeightSetFormHandler.";
    assertTrue(browser.body.contains(input + "terms\" value=\"b\"> " + input + "terms\" value=\"c\"> "));
    assertTrue(browser.body.contains(input + "weights\" value=\"4\"> " + input + "weights\" value=\"6\"> "));

    // Only the name and the updateName button are posted, with no rows, yet the rows stay b=4 and
    // c=6.
    submit(browser, "ManageTermWeightSetFormHandler", page(id), "termName", "Edit New", "updateName", "updateName");
    assertTrue(browser.follow().body.contains("The term weight set &quot;Edit New&quot; was updated."));
    assertEquals(Arrays.asList("b=4", "c=6"), rows(browser.get(page(id)).body));
    assertTrue(browser.body.contains("<td>Edit New</td>"));
  }

  @Test
  public void rowsAddedOnThePagesAreSavedInStepWhileAnEmptyWeightIsRefused() throws Exception {
    Browser browser = Browser.signedIn();
    String form = FORMS + "NewTermWeightSetFormHandler";
    // The new-set page is opened and its add-row button pressed before anything is saved; the next
    // press fills that row and creates the set.
    browser.get(NEW).press(form + ".weights=");
    browser.press(form + ".create", "termName", "Add Fruit", "language", "en", "terms", "strawberry", "weights", "3");
    assertEquals(Arrays.asList("strawberry=3"), rows(browser.follow().body));
    form = FORMS + "ManageTermWeightSetFormHandler";
    // On the manage page a second row is added and filled as terms#1 and weights#1. The table then
    // lists grapefruit before strawberry, although strawberry was saved first.
    browser.press(form + ".weights=").press(form + ".update", "terms#1", "grapefruit", "weights#1", "2");
    assertEquals(Arrays.asList("grapefruit=2", "strawberry=3"), rows(browser.follow().body));
    // A third row gets a term but no weight, so the update is refused for the missing weight, not
    // for a weight that is not a number.
    browser.press(form + ".terms=").press(form + ".update", "terms#2", "kumquat");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Each weight is required.</p>"));
    // the New page opened again by its tab starts empty, and a row added there is saved
    form = FORMS + "NewTermWeightSetFormHandler";
    assertEquals(Arrays.asList(""), browser.get(NEW).values(form + ".termName"));
    browser.press(form + ".weights=").press(form + ".create", "termName", "Add Berries", "language", "en", "terms", "blueberry",
                                            "weights", "4");
    assertEquals(Arrays.asList("blueberry=4"), rows(browser.follow().body));
  }

  @Test
  public void sortShowsTheRowsInTheChosenOrderBeforeTheyAreSaved() throws Exception {
    Browser browser = Browser.signedIn();
    // The set holds a=1 and b=2. The sort post adds an unsaved row c=8 and asks the sort handler
    // to order the termWeights table by weight, descending.
    String id = create(browser, "Sort Me", "a", "1", "b", "2");
    List<String> values = new ArrayList<String>(Arrays.asList(form("Sort Me", "sort", "a", "1", "b", "2", "c", "8")));
    values.addAll(Arrays.asList(FORMS + "SortFormHandler.sortTables(termWeights)", "weight desc"));
    submit(browser, "ManageTermWeightSetFormHandler", page(id), values.toArray(new String[0]));
    // c=8 comes first, so the sort covered the posted row as well as the saved ones.
    assertEquals(Arrays.asList("c=8", "b=2", "a=1"), rows(browser.follow().body));
  }

  @Test
  public void sortKeepsARowWithoutANumberAndARenameAfterARefusedUpdateRenames() throws Exception {
    Browser browser = Browser.signedIn();
    String form = FORMS + "ManageTermWeightSetFormHandler";
    browser.get(page(create(browser, "Blank Weight", "apple", "3")));
    // A row pear with an empty weight is added and sorted without being saved.
    browser.press(form + ".weights=").press(form + ".sort", "terms#1", "pear", "weights#1", "");
    // After the sort the empty-weight pear row is still there, between apple and the form's blank
    // new row.
    assertEquals(Arrays.asList("apple", "pear", ""), browser.follow().values(form + ".terms"));
    assertEquals(Arrays.asList("3", "", ""), browser.values(form + ".weights"));
    // The update then gives pear the weight heavy and is refused. The rename below still goes
    // through, so the refused update leaves updateName working.
    browser.press(form + ".update", "weights#1", "heavy");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Each weight must be a whole number.</p>"));
    browser.press(form + ".updateName", "termName", "Blank Renamed");
    assertTrue(browser.follow().body.contains("The term weight set &quot;Blank Renamed&quot; was updated."));
  }

  @Test
  public void aProjectUsesOneSetPerLanguage() throws Exception {
    Browser browser = Browser.signedIn();
    browser.get("/component.jsp?path=" + FORMS + "NewProjectFormHandler&action=new");
    browser.post("/component.jsp?path=" + FORMS + "NewProjectFormHandler&action=new", FORMS + "NewProjectFormHandler.projectName",
                 "Weighted", FORMS + "ManagePartitionFormHandler.partitionName", "Main", FORMS + "NewProjectFormHandler.create", "create");
    // Takes the rest of the location after "projectId=", whose ten characters the + 10 skips.
    String project = browser.location.substring(browser.location.indexOf("projectId=") + 10);
    // Both sets get language en from form, so the second set to take the project shares the first
    // one's language.
    String first = create(browser.follow(), "Language First");
    submit(browser, "ManageTermWeightSetFormHandler", page(first), "projectsIds", project, "update", "update");
    String second = create(browser.follow(), "Language Second");
    submit(browser, "ManageTermWeightSetFormHandler", page(second), "projectsIds", project, "update", "update");
    String selected = "ManageTermWeightSetFormHandler.projectsIds\" value=\"" + project + "\"";
    // After the second set takes the project, the second set's page shows it selected and the
    // first set's page no longer does.
    assertTrue(browser.follow().body.contains(selected));
    assertFalse(browser.get(page(first)).body.contains(selected));
  }

  @Test
  public void copyTakesTheNextFreeCopyNameAndDeleteRemovesTheSet() throws Exception {
    Browser browser = Browser.signedIn();
    String id = create(browser, "Copy Me", "a", "1");
    String copy = "/component.jsp?path=" + FORMS + "TermWeightSetsFormHandler&weightSetId=" + id;
    // Copy is posted with the original's id; the redirect leads to the new set's page, which holds
    // the same single row.
    submit(browser, "TermWeightSetsFormHandler", copy, "weightSetId", id, "copy", "copy");
    browser.follow();
    assertTrue(browser.body, browser.body.contains("The term weight set &quot;Copy of Copy Me&quot; was created."));
    assertEquals(Arrays.asList("a=1"), rows(browser.body));
    submit(browser, "TermWeightSetsFormHandler", copy, "weightSetId", id, "copy", "copy");
    // A second copy of the same set cannot reuse Copy of Copy Me, so its name gets a (2).
    assertTrue(browser.follow().body.contains("The term weight set &quot;Copy (2) of Copy Me&quot; was created."));
    // An id that names no set is answered with a message rather than a copy.
    submit(browser, "TermWeightSetsFormHandler", copy, "weightSetId", "none", "copy", "copy");
    assertTrue(browser.follow().body.contains("Cannot copy the term weight set: it no longer exists."));

    String delete = "/component.jsp?path=" + FORMS + "DeleteWeightSetFormHandler&weightSetId=" + id;
    // Deleting the original leaves its copies: the page after the delete lists Copy of Copy Me but
    // no longer Copy Me.
    submit(browser, "DeleteWeightSetFormHandler", delete, "weightSetId", id, "deleteWeightSet", "delete");
    browser.follow();
    assertTrue(browser.body, browser.body.contains("The term weight set &quot;Copy Me&quot; was deleted."));
    assertFalse(browser.body.contains("<td>Copy Me</td>"));
    assertTrue(browser.body.contains("<td>Copy of Copy Me</td>"));
  }

  @Test
  public void importedFileBecomesASetWithItsRowsUnlessItsNameIsTakenOrItIsNoExport() throws Exception {
    Browser browser = Browser.signedIn();
    // The file to import is the download of a new set holding an accented term and a negative
    // weight; the attachment header names it after the set.
    String file = browser.get("/download?itemType=termWeight&itemId=" + create(browser, "Fruit", "crème", "3", "poire", "-2")).body;
    assertEquals("attachment;filename=termWeight_Fruit.xml", browser.attachment);
    String field = FORMS + "ImportTermWeightSetFormHandler.";
    browser.get(IMPORT).postFile(IMPORT, field + "termWeightFile", "fruit.xml", file, field + "termWeightName", "Imported",
                               field + "import", "import");
    // The import answers with JSON rather than a redirect, so its message escapes the quotes with
    // backslashes instead of &quot;.
    assertTrue(browser.body, browser.body.contains("{\"type\":\"confirm\",\"message\":\"The term weight set \\\"Imported\\\" was imported.\"}"));
    // The new set's id is read from its row on the list page: id, language en, another cell, then
    // the name.
    Matcher id = Pattern.compile("<td>(\\w+)</td><td>en</td><td>[^<]*</td><td>Imported</td>").matcher(browser.get(LIST).body);
    assertTrue(browser.body, id.find());
    assertEquals(Arrays.asList("crème=3", "poire=-2"), rows(browser.get(page(id.group(1))).body));

    // Importing the same file under the same name again is refused, and so is a plain text file.
    browser.postFile(IMPORT, field + "termWeightFile", "fruit.xml", file, field + "termWeightName", "Imported", field + "import", "import");
    assertTrue(browser.body, browser.body.contains("The name \\\"Imported\\\" is already in use by another term weight set."));
    browser.postFile(IMPORT, field + "termWeightFile", "notes.txt", "pomme 3", field + "termWeightName", "Notes", field + "import", "import");
    assertTrue(browser.body, browser.body.contains("The file notes.txt is not a valid term weight set file."));
  }
}
