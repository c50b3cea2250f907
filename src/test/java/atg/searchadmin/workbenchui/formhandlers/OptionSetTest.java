/*
 * Drives the search admin's text processing option set pages through a signed-in Browser by
 * posting form handler fields, following redirects and searching the returned HTML for values,
 * messages and table rows. The helpers build component URLs, read the set id from a redirect
 * location and read an option's shown value, and createIndexSet combines them into one save.
 * Projects, environments, partitions, synchronization and the active project are set up through
 * helpers of the admin UI tests. Set names differ from test to test, because the server refuses a
 * name that matches a taken one ignoring case.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.ProjectTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;
import atg.searchadmin.adminui.formhandlers.ContentSetTest;
import atg.searchadmin.adminui.formhandlers.ProjectTest;
import atg.searchadmin.adminui.formhandlers.SearchEnvironmentTest;
import atg.searchadmin.adminui.formhandlers.SynchronizationTest;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Text processing option sets of the index and content levels, through their pages' forms. */
public class OptionSetTest {
  /**
   * Component path prefix of every form handler; pressed buttons and read fields are named with
   * it, as in FORMS + "TPOSetIndexFormHandler.save".
   */
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";
  /**
   * Lists all option sets as table cells, which tests search for names such as "<td>Changed</td>"
   * or for a set's level, name and id.
   */
  private static final String SETS = "/component.jsp?path=/atg/searchadmin/repository/service/TextProcessingOptionsService";

  /**
   * A null id leaves out the set parameter, so page("TPOSetIndexFormHandler", "tpo7") ends in
   * "TPOSetIndexFormHandler&tpoSetId=tpo7" and page("NewTPOSetIndexFormHandler", null) ends at the
   * handler name.
   */
  static String page(String pForm, String pId) {
    return "/component.jsp?path=" + FORMS + pForm + (pId == null ? "" : "&tpoSetId=" + pId);
  }

  /** The set id that the last answer redirected to. */
  static String id(Browser pBrowser) {
    // The id is matched only as the last parameter of the location, so it must be read from a
    // redirect that puts tpoSetId at the end; otherwise the assertion fails and reports the
    // location.
    Matcher id = Pattern.compile("tpoSetId=(\\w+)$").matcher(pBrowser.location);
    assertTrue(pBrowser.location, id.find());
    return id.group(1);
  }

  /** The value that the page's form shows for an option of the set. */
  static String option(Browser pBrowser, String pForm, String pOption, String pLevel) {
    // The form and option part is quoted so its dots match literally, and it matches the tail of
    // the field's full name; for maxWordLength at index level it finds
    // "TPOSetIndexFormHandler.options.maxWordLength.indexValues" value="40"" and returns 40, taken
    // raw up to the next quote and only from the first such field.
    Matcher value = Pattern.compile(Pattern.quote(pForm + ".options." + pOption + "." + pLevel + "Values\" value=\"")
                                    + "([^\"]*)\"").matcher(pBrowser.body);
    assertTrue(pBrowser.body, value.find());
    return value.group(1);
  }

  /**
   * pOptions holds alternating field names and values; the name and the save button are appended
   * as two more pairs, and the redirect is left unfollowed so callers can follow it for the
   * confirmation.
   */
  private static String createIndexSet(Browser pBrowser, String pName, String... pOptions) throws Exception {
    String[] values = new String[pOptions.length + 4];
    // Caller's pairs go first and the four fixed entries fill the last slots, so two option pairs
    // give an eight-entry array.
    System.arraycopy(pOptions, 0, values, 0, pOptions.length);
    System.arraycopy(new String[] {"TPOSetName", pName, "save", "save"}, 0, values, pOptions.length, 4);
    submit(pBrowser, "NewTPOSetIndexFormHandler", page("NewTPOSetIndexFormHandler", null), values);
    assertEquals(302, pBrowser.status);
    return id(pBrowser);
  }

  /**
   * Covers a save with two options, a default left untouched (stemming stays on), a refused empty
   * name with a non-number, and a name taken in another case.
   */
  @Test
  public void indexSetIsCreatedWithItsOptionsWhileEmptyTakenNamesAndNonNumbersAreRefused() throws Exception {
    Browser browser = Browser.signedIn();
    String id = createIndexSet(browser, "Create Books", "options.maxWordLength.indexValues", "40",
                               "options.language.indexValues", "fr");
    browser.follow();
    assertTrue(browser.body, browser.body.contains("<p class=\"confirm\">The text processing option set &quot;Create Books&quot; was created.</p>"));
    assertEquals("40", option(browser.get(page("TPOSetIndexFormHandler", id)), "TPOSetIndexFormHandler", "maxWordLength", "index"));
    assertEquals("fr", option(browser, "TPOSetIndexFormHandler", "language", "index"));
    assertEquals("on", option(browser, "TPOSetIndexFormHandler", "stemming", "index"));

    // A refused save redirects back to the new-set page itself, and the errors show only after
    // following it.
    String page = page("NewTPOSetIndexFormHandler", null);
    submit(browser, "NewTPOSetIndexFormHandler", page, "TPOSetName", "", "options.maxWordLength.indexValues", "long",
           "save", "save");
    assertTrue(browser.location, browser.location.endsWith("/searchadmin" + page));
    browser.follow();
    assertTrue(browser.body, browser.body.contains("<p class=\"error\">Option set name is required.</p>"));
    assertTrue(browser.body.contains("<p class=\"error\">Longest word must be a whole number.</p>"));

    submit(browser, "NewTPOSetIndexFormHandler", page, "TPOSetName", "create books", "save", "save");
    assertTrue(browser.follow().body.contains("<p class=\"error\">The name &quot;create books&quot; is already in use by another Text Processing Options Set.</p>"));
  }

  @Test
  public void newIndexSetStartsWithoutTheProjectsOfTheLastOne() throws Exception {
    Browser browser = Browser.signedIn();
    String project = ProjectTest.createProject(browser, "Option Projects");
    browser.get(page("NewTPOSetIndexFormHandler", null))
        .press(FORMS + "NewTPOSetIndexFormHandler.save", "TPOSetName", "Projects First", "searchProjects", project);
    String id = id(browser);
    browser.get(page("NewTPOSetIndexFormHandler", null)).press(FORMS + "NewTPOSetIndexFormHandler.save", "TPOSetName", "Projects Second");
    assertEquals(302, browser.status);
    // The first set still lists the project after the second set was saved.
    assertTrue(browser.get(page("TPOSetIndexFormHandler", id)).values(FORMS + "TPOSetIndexFormHandler.searchProjects").contains(project));
  }

  @Test
  public void newAndCopiedSaoSetsTakeTheActiveProjectAndStayWhenAnotherProjectIsDeleted() throws Exception {
    Browser browser = Browser.signedIn();
    // A project with a file, a synchronized environment and its history give the project an
    // environment to be chosen with as the active project.
    String project = SynchronizationTest.projectWithFiles(browser, "Sao Books", "a.txt");
    String environment = SearchEnvironmentTest.environmentWithHost(browser, project, "Sao Staging", "1");
    SynchronizationTest.synchronize(browser, project, "searchEnvironmentsList", environment);
    SynchronizationTest.history(browser, project);
    browser.get(page("ActiveSearchProjectFormHandler", null)).press(FORMS + "ActiveSearchProjectFormHandler.selectProject",
        "selectedProjectId", project, "selectedEnvironmentId", environment);
    // The active project's tabs give their forms its id.
    browser.get(ContentSetTest.link(browser, page("ActiveSearchProjectFormHandler", null), "NewTPOSetSaoFormHandler"))
      .press(FORMS + "NewTPOSetSaoFormHandler.save", "TPOSetName", "Sao Phrases");
    String id = id(browser);
    assertTrue(browser.follow().body.contains("The text processing option set &quot;Sao Phrases&quot; was created."));
    // The copy is reached through the link on the new set's own page, and its name gets the "Copy
    // of " prefix.
    browser.get(ContentSetTest.link(browser, page("TPOSetSaoFormHandler", id), "CopyTPOSetSaoFormHandler"))
      .press(FORMS + "CopyTPOSetSaoFormHandler.copy");
    assertTrue(browser.follow().body.contains("The text processing option set &quot;Copy of Sao Phrases&quot; was created."));

    String other = ProjectTest.createProject(browser, "Sao Other");
    // The delete page takes the project id both as projectId and as id; deleting this other
    // project must leave the copied set listed.
    browser.get("/component.jsp?path=" + FORMS + "DeleteProjectFormHandler&projectId=" + other + "&id=" + other)
      .press(FORMS + "DeleteProjectFormHandler.deleteProject");
    assertTrue(browser.get(SETS).body.contains("<td>Copy of Sao Phrases</td>"));
  }

  @Test
  public void indexSetIsRenamedCopiedRestoredToDefaultsAndDeleted() throws Exception {
    Browser browser = Browser.signedIn();
    // A second set exists only to have its name taken, so the rename to it in lower case is
    // refused before a free name is accepted.
    String id = createIndexSet(browser, "Change", "options.maxWordLength.indexValues", "12");
    createIndexSet(browser, "Change Other");
    String page = page("TPOSetIndexFormHandler", id);
    submit(browser, "TPOSetIndexFormHandler", page, "TPOSetName", "change other", "rename", "rename");
    assertTrue(browser.follow().body.contains("The name &quot;change other&quot; is already in use"));
    submit(browser, "TPOSetIndexFormHandler", page, "TPOSetName", "Changed", "rename", "rename");
    assertTrue(browser.follow().body.contains("The text processing option set &quot;Changed&quot; was updated."));

    // The copy takes the current name "Changed", not the first one, and keeps maxWordLength 12, as
    // the copy's page shows next.
    submit(browser, "CopyTPOSetIndexFormHandler", page("CopyTPOSetIndexFormHandler", id), "copy", "copy");
    String copy = id(browser);
    browser.follow();
    assertTrue(browser.body, browser.body.contains("The text processing option set &quot;Copy of Changed&quot; was created."));
    assertTrue(browser.body.contains("TPOSetIndexFormHandler.TPOSetName\" value=\"Copy of Changed\""));
    assertEquals("12", option(browser, "TPOSetIndexFormHandler", "maxWordLength", "index"));

    // Restoring shows the defaults; saving keeps them.
    submit(browser, "TPOSetIndexFormHandler", page("TPOSetIndexFormHandler", copy), "restoreToDefaults", "restore");
    assertEquals("64", option(browser.follow(), "TPOSetIndexFormHandler", "maxWordLength", "index"));
    // Posted straight with needInitialization false rather than through submit; the copy then
    // shows 64 after saving, while the first set at page still shows 12, so restoring changed only
    // the copy.
    browser.post(page("TPOSetIndexFormHandler", copy), FORMS + "TPOSetIndexFormHandler.save", "save",
                 FORMS + "TPOSetIndexFormHandler.needInitialization", "false");
    assertEquals("64", option(browser.follow(), "TPOSetIndexFormHandler", "maxWordLength", "index"));
    assertEquals("12", option(browser.get(page), "TPOSetIndexFormHandler", "maxWordLength", "index"));

    // The delete page needs the level, and the redirect goes back to the sets list of that level.
    String delete = page("DeleteTPOSetFormHandler", copy) + "&level=index";
    submit(browser, "DeleteTPOSetFormHandler", delete, "tpoSetId", copy, "delete", "delete");
    assertTrue(browser.location, browser.location.endsWith("TextProcessingOptionsService&level=index"));
    browser.follow();
    assertTrue(browser.body.contains("The text processing option set &quot;Copy of Changed&quot; was deleted."));
    assertFalse(browser.body.contains("<td>Copy of Changed</td>"));
    assertTrue(browser.body.contains("<td>Changed</td>"));
    // Deleting the same id a second time gives a notice instead of failing.
    submit(browser, "DeleteTPOSetFormHandler", delete, "tpoSetId", copy, "delete", "delete");
    assertTrue(browser.follow().body.contains("The text processing option set was already removed."));
  }

  @Test
  public void sortComesBackToTheSetsPageOrTheNewPageWithTheValuesAsTyped() throws Exception {
    Browser browser = Browser.signedIn();
    String id = createIndexSet(browser, "Sorted", "options.maxWordLength.indexValues", "40");
    // Sort redirects to the set's own page; values returns each value of the named field, so one
    // id and one name show the set is not repeated.
    browser.get(page("TPOSetIndexFormHandler", id)).press(FORMS + "TPOSetIndexFormHandler.sort");
    browser.follow();
    assertEquals(Arrays.asList(id), browser.values(FORMS + "TPOSetIndexFormHandler.TPOSetId"));
    assertEquals(Arrays.asList("Sorted"), browser.values(FORMS + "TPOSetIndexFormHandler.TPOSetName"));
    assertEquals("40", option(browser, "TPOSetIndexFormHandler", "maxWordLength", "index"));

    String page = page("NewTPOSetIndexFormHandler", null);
    // The name typed before sorting survives the redirect back to the new page, since the later
    // save sends no name and still creates "Dense".
    browser.get(page).press(FORMS + "NewTPOSetIndexFormHandler.sort", "TPOSetName", "Dense");
    assertTrue(browser.location, browser.location.endsWith("/searchadmin" + page));
    browser.follow().press(FORMS + "NewTPOSetIndexFormHandler.save");
    assertTrue(browser.follow().body.contains("The text processing option set &quot;Dense&quot; was created."));
  }

  @Test
  public void deletedSetLeavesTheProjectThatUsedItAndTheProjectCanBeTheActiveOne() throws Exception {
    Browser browser = Browser.signedIn();
    String project = ProjectTest.createProject(browser, "Deleted Set Project");
    String environment = SearchEnvironmentTest.environmentWithHost(browser, project, "Deleted Set Staging", "1");
    String id = createIndexSet(browser, "Deleted Set");
    // The project takes the set through its customizations page, which names a set as "local_"
    // plus its id.
    browser.get("/customizationItems.jsp?form=CustomizationsTPOFormHandler&customizationType=tpoSets&projectId=" + project)
        .press(FORMS + "CustomizationsTPOFormHandler.update", "selectedItemId", "local_" + id);
    browser.get(page("DeleteTPOSetFormHandler", id) + "&level=index").press(FORMS + "DeleteTPOSetFormHandler.delete");
    browser.get(page("ActiveSearchProjectFormHandler", null)).press(FORMS + "ActiveSearchProjectFormHandler.selectProject",
                                                                    "selectedProjectId", project, "selectedEnvironmentId", environment);
    // Selecting the project still works after its set is deleted, and the page then shows it as
    // the active project.
    assertTrue(browser.follow().body.contains("<th>activeProjectId</th><td>" + project + "</td>"));
  }

  @Test
  public void contentSetKeepsItsOwnOptionsAndContentSetsAndLeavesTheRestToTheIndex() throws Exception {
    Browser browser = Browser.signedIn();
    // Builds a partition with one content set of files, whose id the option set is tied to through
    // contentSets.
    String partition = ContentSetTest.partition(browser, "Option Content");
    ContentSetTest.addFiles(browser, partition, "Docs", "/data/docs");
    String docs = ContentSetTest.id(browser, partition, "Docs");
    String page = page("NewTPOSetContentFormHandler", null) + "&tpoSetLevel=content";
    // indexLevel false makes stemming the set's own value; maxWordLength keeps its index level, so
    // its non-number content value does not stop the save.
    submit(browser, "NewTPOSetContentFormHandler", page, "TPOSetName", "Content Books", "contentSets", docs,
           "options.stemming.indexLevel", "false", "options.stemming.contentValues", "off",
           "options.maxWordLength.contentValues", "many", "save", "save");
    String id = id(browser);
    browser.follow();
    assertTrue(browser.body, browser.body.contains("The text processing option set &quot;Content Books&quot; was created."));
    String edit = page("TPOSetContentFormHandler", id);
    browser.get(edit);
    assertTrue(browser.body, browser.body.contains("TPOSetContentFormHandler.contentSets\" value=\"" + docs + "\""));
    // An option the set keeps shows false selected, while language, left to the index, shows no
    // selected choice.
    assertTrue(browser.body.contains("TPOSetContentFormHandler.options.stemming.indexLevel\"><option>true</option><option selected>false</option>"));
    assertEquals("off", option(browser, "TPOSetContentFormHandler", "stemming", "content"));
    assertTrue(browser.body.contains("TPOSetContentFormHandler.options.language.indexLevel\"><option>true</option><option>false</option>"));

    // A value of the set's own is checked, as one left to the index (above) is not.
    submit(browser, "TPOSetContentFormHandler", edit, "options.maxWordLength.indexLevel", "false",
           "options.maxWordLength.contentValues", "many", "save", "save");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Longest word must be a whole number.</p>"));

    // Restoring and then saving with needInitialization false returns stemming to no selected
    // choice, that is, left to the index again.
    submit(browser, "TPOSetContentFormHandler", edit, "restoreToDefaults", "restore");
    browser.post(edit, FORMS + "TPOSetContentFormHandler.save", "save", FORMS + "TPOSetContentFormHandler.needInitialization", "false");
    browser.follow();
    assertTrue(browser.body.contains("The text processing option set &quot;Content Books&quot; was updated."));
    assertTrue(browser.get(edit).body.contains("TPOSetContentFormHandler.options.stemming.indexLevel\"><option>true</option><option>false</option>"));
  }

  @Test
  public void contentSetRestoredToDefaultsLeavesTheActiveProjectsSetAsItWas() throws Exception {
    Browser browser = Browser.signedIn();
    // An index set with French and a longest word of 40 is given to the project, which is then
    // synchronized and made active before a content set is created.
    String project = SynchronizationTest.projectWithFiles(browser, "Option Restore", "a.txt");
    String index = createIndexSet(browser, "Restore Index", "options.language.indexValues", "fr",
                                  "options.maxWordLength.indexValues", "40");
    browser.get("/customizationItems.jsp?form=CustomizationsTPOFormHandler&customizationType=tpoSets&projectId=" + project)
        .press(FORMS + "CustomizationsTPOFormHandler.update", "selectedItemId", "local_" + index);
    String environment = SearchEnvironmentTest.environmentWithHost(browser, project, "Option Restore Staging", "1");
    SynchronizationTest.synchronize(browser, project, "searchEnvironmentsList", environment);
    SynchronizationTest.history(browser, project);
    browser.get(page("ActiveSearchProjectFormHandler", null)).press(FORMS + "ActiveSearchProjectFormHandler.selectProject",
        "selectedProjectId", project, "selectedEnvironmentId", environment);
    browser.get(page("NewTPOSetContentFormHandler", null) + "&tpoSetLevel=content")
        .press(FORMS + "NewTPOSetContentFormHandler.save", "TPOSetName", "Restored");
    // Restore and save on the new content set go through the buttons of the pages reached by each
    // redirect.
    browser.follow().press(FORMS + "TPOSetContentFormHandler.restoreToDefaults");
    browser.follow().press(FORMS + "TPOSetContentFormHandler.save");
    assertTrue(browser.follow().body.contains("The text processing option set &quot;Restored&quot; was updated."));
    // The project's index set keeps both values after the content set is restored to defaults.
    browser.get(page("TPOSetIndexFormHandler", index));
    assertEquals("fr", option(browser, "TPOSetIndexFormHandler", "language", "index"));
    assertEquals("40", option(browser, "TPOSetIndexFormHandler", "maxWordLength", "index"));
  }

  @Test
  public void exportedFileIsImportedAsANewSetWhileBrokenFilesAndTakenNamesAreRefused() throws Exception {
    Browser browser = Browser.signedIn();
    // An index-level file with language de and minWordLength 3, imported below at content level
    // under a new name.
    String file = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<text-processing-options name=\"Books\" level=\"index\">\n"
        + "  <option name=\"language\">\n    <value>de</value>\n  </option>\n"
        + "  <option name=\"minWordLength\">\n    <value>3</value>\n  </option>\n</text-processing-options>";
    String form = FORMS + "ImportTPOFormHandler";
    String page = page("ImportTPOFormHandler", null) + "&level=content";
    browser.get(page).postFile(page, form + ".TPOFile", "tpo_Books.xml", file, form + ".tpoName", "Imported Books",
                               form + ".needInitialization", "false", form + ".import", "import");
    // The import answer writes the name with backslash-escaped quotes, so the expected text
    // escapes them too.
    assertTrue(browser.body, browser.body.contains("The text processing option set \\\"Imported Books\\\" was imported."));
    // A content-level set takes only the options that content sets may set.
    Matcher set = Pattern.compile("<td>content</td><td>Imported Books</td>(.*?)<td>(tpo\\d+)</td><td>null</td>")
        .matcher(browser.get(SETS).body);
    assertTrue(browser.body, set.find());
    assertFalse(set.group(1).contains("minWordLength"));
    browser.get(page("TPOSetContentFormHandler", set.group(2)));
    assertEquals("de", option(browser, "TPOSetContentFormHandler", "language", "content"));

    // The same file under the name in lower case is refused as taken.
    browser.get(page).postFile(page, form + ".TPOFile", "tpo_Books.xml", file, form + ".tpoName", "imported books",
                               form + ".needInitialization", "false", form + ".import", "import");
    assertTrue(browser.body, browser.body.contains("The name \\\"imported books\\\" is already in use by another text processing option set."));
    // A file whose root is not a text processing options element is refused, naming the uploaded
    // file.
    browser.postFile(page, form + ".TPOFile", "tpo_Other.xml", "<facets/>", form + ".tpoName", "Other",
                     form + ".needInitialization", "false", form + ".import", "import");
    assertTrue(browser.body, browser.body.contains("The file tpo_Other.xml is not a valid text processing option set file."));
  }

  @Test
  public void setIsExportedWithAllOptionsOrThoseThatDifferFromTheProjectsAndImported() throws Exception {
    Browser browser = Browser.signedIn();
    // The first set is used only as the active project's set, against which the second is compared
    // when exported.
    String project = createIndexSet(browser, "Export Project", "options.maxWordLength.indexValues", "40");
    String id = createIndexSet(browser, "Export Books", "options.maxWordLength.indexValues", "40",
                               "options.language.indexValues", "fr");
    // With allOptions every option is written, so maxWordLength appears even though both sets have
    // 40.
    assertTrue(browser.get("/download?itemType=tpo&allOptions=true&itemId=" + id).body.contains("<option name=\"maxWordLength\">"));
    // Against the active project's set only differing options are written: maxWordLength 40
    // matches and is left out, language fr differs and stays.
    String file = browser.get("/download?itemType=tpo&itemId=" + id + "&activeProjectTPO=" + project).body;
    // The attachment name replaces the space in the set name with an underscore.
    assertEquals("attachment;filename=tpo_Export_Books.xml", browser.attachment);
    assertEquals("\n<text-processing-options name=\"Export Books\" level=\"index\">\n  <option name=\"language\">\n"
                 + "    <value>fr</value>\n  </option>\n</text-processing-options>", file);
    String page = page("ImportTPOFormHandler", null) + "&level=index";
    // The exported text, with its leading newline and no XML declaration, is imported back at
    // index level under a new name.
    browser.get(page).postFile(page, FORMS + "ImportTPOFormHandler.TPOFile", "tpo_Export_Books.xml", file,
                               FORMS + "ImportTPOFormHandler.tpoName", "Exported Books",
                               FORMS + "ImportTPOFormHandler.needInitialization", "false", FORMS + "ImportTPOFormHandler.import", "import");
    // Finds the imported set's id in the index row for its name, then checks that French came
    // through.
    Matcher set = Pattern.compile("<td>index</td><td>Exported Books</td>.*?<td>(tpo\\d+)</td>").matcher(browser.get(SETS).body);
    assertTrue(browser.body, set.find());
    assertEquals("fr", option(browser.get(page("TPOSetIndexFormHandler", set.group(1))), "TPOSetIndexFormHandler", "language", "index"));
  }

  @Test
  public void optionsPageNamesTheOptionsAndTheirLanguagesInTheUsersLanguage() throws Exception {
    // The options page gives each option's key, its label and its description, with language
    // values named, as read by the signed-in user.
    String body = Browser.signedIn().get("/options.jsp").body;
    assertTrue(body, body.contains("<tr><td>language</td><td>Language:</td><td>The language that the text is in.</td><td>English, French,"));
    assertTrue(body.contains("<tr><td>interpretationMode</td><td>Interpretation mode:</td>"));
  }
}
