/*
 * Tests content inspection, document view and retrieval, index audit and the refresh forms against
 * a project whose files, written to a temporary folder, are indexed and synchronized to one
 * staging environment. indexedProject builds that fixture and stores the folder and environment id
 * in static fields that write and the later view, html and audit steps read, so each test calls it
 * first. inspect posts ContentInspectionFormHandler fields and returns the result titles from the
 * page it is redirected to. pausedRun starts a synchronization that stops for input and returns
 * its task page. Each test drives one Browser, and its last body decides where the next inspection
 * starts.
 */
package atg.searchadmin.adminui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.ProjectTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The inspection of a project's index: content inspection, document view, index audit. */
public class IndexInspectionTest {
  /**
   * Path prefix of the form handlers, joined with a handler name and a dot to make field names.
   */
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";

  /** The folder of the indexed files and the id of the environment that serves their index. */
  static Path sFolder;
  /**
   * Both fields are overwritten on each indexedProject call and hold only the latest fixture's
   * values.
   */
  static String sEnvironment;

  /** A project whose files are indexed and deployed to environment "<name> Staging"; returns its id. */
  static String indexedProject(Browser pBrowser, String pName) throws Exception {
    // A new folder for each call, so one fixture's files never mix with another's.
    sFolder = Files.createTempDirectory("inspect");
    // The texts are chosen for the term tests: "fox" only here, "foxes" and "dogs" in notes.txt,
    // and "dogs" inside tags in dogs.html.
    write("fox.txt", "The quick brown fox jumps");
    write("dogs.html", "<p>Lazy dogs sleep</p>");
    write("notes.txt", "Running notes about foxes and dogs");
    String partition = ContentSetTest.partition(pBrowser, pName);
    ContentSetTest.addFiles(pBrowser, partition, pName + " files", sFolder.toString());
    // The project id is taken from the partition link's projectId parameter.
    Matcher project = Pattern.compile("projectId=(\\w+)").matcher(partition);
    assertTrue(project.find());
    // The environment is named pName plus " Staging"; the document view tests pass that name in
    // their environment parameter.
    sEnvironment = SearchEnvironmentTest.environmentWithHost(pBrowser, project.group(1), pName + " Staging", "1");
    // The tests below expect the index to be searchable once these two calls return.
    SynchronizationTest.synchronize(pBrowser, project.group(1), "searchEnvironmentsList", sEnvironment);
    SynchronizationTest.history(pBrowser, project.group(1));
    return project.group(1);
  }

  private static void write(String pFile, String pText) throws Exception {
    // Files.write creates or truncates the file, so rewriting one replaces its text; sFolder must
    // already be set by indexedProject.
    Files.write(sFolder.resolve(pFile), pText.getBytes(StandardCharsets.UTF_8));
  }

  /** Submits the content inspection page with name, value, ...; returns the titles of the results it then shows. */
  private static String inspect(Browser pBrowser, String pProject, String... pValues) throws Exception {
    String page = "/component.jsp?path=" + FORMS + "ContentInspectionFormHandler&projectId=" + pProject;
    // a search starts on the page that the last one came back to, with its values
    String[] values = new String[pValues.length + 2];
    // Even positions are names and get the handler prefix, odd positions are values and pass
    // unchanged; ("term", "Fox") becomes [FORMS+"ContentInspectionFormHandler.term", "Fox"].
    for (int i = 0; i < pValues.length; i++) {
      values[i] = (i % 2 == 0 ? FORMS + "ContentInspectionFormHandler." : "") + pValues[i];
    }
    // Sent as false on every call. Later calls in the tests post only the changed fields and
    // expect the earlier ones to persist.
    values[pValues.length] = FORMS + "ContentInspectionFormHandler.needInitialization";
    values[pValues.length + 1] = "false";
    (pBrowser.body.contains("ContentInspectionFormHandler.search\"") ? pBrowser : pBrowser.get(page)).post(page, values);
    StringBuilder titles = new StringBuilder();
    // A result is a row whose second cell starts with a file: URL. Titles are joined by single
    // spaces, so no results give "".
    Matcher title = Pattern.compile("<tr><td>([^<]*)</td><td>file:").matcher(pBrowser.follow().body);
    while (title.find()) {
      titles.append(titles.length() == 0 ? "" : " ").append(title.group(1));
    }
    return titles.toString();
  }

  @Test
  public void contentInspectionFindsTheDocumentsThatMeetAllCriteria() throws Exception {
    Browser browser = Browser.signedIn();
    String project = indexedProject(browser, "Inspect");
    // With all word forms off, "Fox" matches only fox.txt, whatever its case; turning them on at
    // the next call adds notes.txt through "foxes".
    assertEquals("fox.txt", inspect(browser, project, "term", "Fox", "termEnabled", "true", "termAllForms", "false", "search", "search"));
    // The result table's columns are listed in name order.
    assertTrue(browser.body.contains("<td>lastModified</td></tr><tr><td>size</td></tr><tr><td>title</td>"));
    assertEquals("fox.txt notes.txt", inspect(browser, project, "termAllForms", "true", "search", "search"));
    // a term in the text, in the properties (title) or both
    assertEquals("dogs.html notes.txt", inspect(browser, project, "term", "dogs", "contentType", "text", "search", "search"));
    // "dogs" matches notes.txt in its text only, and dogs.html also in its title, so searching the
    // properties alone leaves dogs.html.
    assertEquals("dogs.html", inspect(browser, project, "contentType", "meta", "search", "search"));
    // 22 is the byte length of "<p>Lazy dogs sleep</p>" (3 + 15 + 4), so only dogs.html has that
    // size.
    assertEquals("dogs.html", inspect(browser, project, "contentType", "both", "termEnabled", "false",
                                       "property", "size", "propertyValue", "22", "search", "search"));
    // The title is notes.txt, so the match ignores case here.
    assertEquals("notes.txt", inspect(browser, project, "property", "title", "propertyValue", "Notes.TXT", "search", "search"));
    // The content set is named "Inspect content"; the lowercase name still matches, and "/fox."
    // narrows the URL to fox.txt.
    assertEquals("fox.txt", inspect(browser, project, "propertyEnabled", "false", "docset", "inspect content", "url", "/fox.",
                                    "search", "search"));
    assertEquals("dogs.html", inspect(browser, project, "urlEnabled", "false", "docFormat", "html", "language", "en", "search", "search"));
    // No file is French, so the result is empty but the results table is still shown with a total
    // of 0.
    assertEquals("", inspect(browser, project, "language", "fr", "search", "search"));
    assertTrue(browser.body.contains("<th>totalItems</th><td>0</td>"));
    assertTrue(browser.body.contains("id=\"results\""));
    // "Main" is not this project's content set, so nothing matches.
    assertEquals("", inspect(browser, project, "language", "en", "docset", "Main", "search", "search"));
  }

  @Test
  public void contentInspectionPagesEditsItsRowsChangesTheEnvironmentAndClears() throws Exception {
    Browser browser = Browser.signedIn();
    String project = indexedProject(browser, "Inspect Pages");
    // With two per page, the first page holds the first two titles in order and the total is two
    // pages.
    assertEquals("dogs.html fox.txt", inspect(browser, project, "itemsPerPage", "2", "search", "search"));
    assertTrue(browser.body.contains("<th>totalPages</th><td>2</td>"));
    // currentPage 1 shows the second page, so this form counts pages from 0.
    assertEquals("notes.txt", inspect(browser, project, "currentPage", "1", "paging", "paging"));
    inspect(browser, project, "addTerm", "addTerm");
    // After addTerm the form has two term fields.
    assertEquals(2, browser.body.split("ContentInspectionFormHandler.term\"").length - 1);
    // Repeated names fill both term rows, and every criterion must hold, so only notes.txt has
    // both "dogs" and "notes".
    assertEquals("notes.txt", inspect(browser, project, "term", "dogs", "term", "notes", "termEnabled", "true",
                                      "termEnabled", "true", "termAllForms", "false", "termAllForms", "false", "search", "search"));
    // Removes the row at index 1, the "notes" term, leaving "dogs" alone.
    inspect(browser, project, "deleteIndex", "1", "deleteTerm", "deleteTerm");
    assertEquals("dogs.html notes.txt", inspect(browser, project, "search", "search"));

    SearchEnvironmentTest.environmentWithHost(browser, project, "Inspect Pages Other", "1");
    inspect(browser, project, "environmentName", "Inspect Pages Other", "changeEnvironment", "changeEnvironment");
    // Changing the environment drops the previous results.
    assertFalse(browser.body.contains("id=\"results\""));
    assertEquals("", inspect(browser, project, "search", "search"));
    assertTrue(browser.body.contains("<td>Search environment 'Inspect Pages Other' serves no index</td>"));
    // An environment name that does not exist produces the generic error.
    inspect(browser, project, "environmentName", "Nowhere", "search", "search");
    assertTrue(browser.body.contains("<p class=\"error\">An unexpected error occurred.</p>"));

    // Clear restores the project's staging environment and a single empty term row.
    inspect(browser, project, "clear", "clear");
    String page = browser.get("/component.jsp?path=" + FORMS + "ContentInspectionFormHandler&projectId=" + project).body;
    assertTrue(page.contains("<th>environmentName</th><td>Inspect Pages Staging</td>"));
    assertEquals(1, page.split("ContentInspectionFormHandler.term\" value=\"\"").length - 1);
  }

  @Test
  public void contentInspectionSearchesAgainAfterClear() throws Exception {
    Browser browser = Browser.signedIn();
    String project = indexedProject(browser, "Inspect Clear");
    String form = FORMS + "ContentInspectionFormHandler.";
    browser.get("/component.jsp?path=" + FORMS + "ContentInspectionFormHandler&projectId=" + project)
        .press(form + "search", "term", "dogs", "termAllForms", "false").follow().press(form + "clear").follow();
    assertTrue(browser.body.contains("<th>environmentName</th><td>Inspect Clear Staging</td>"));
    String page = browser.press(form + "search", "term", "dogs", "termAllForms", "false").follow().body;
    assertTrue(page, page.contains("<tr><td>dogs.html</td><td>file:") && page.contains("<tr><td>notes.txt</td><td>file:"));
  }

  @Test
  public void documentIsViewedFromTheIndexAndRetrievedFromItsUrl() throws Exception {
    Browser browser = Browser.signedIn();
    String project = indexedProject(browser, "Inspect View");
    // The document is identified by its file URI, URL-encoded for the query string.
    String url = URLEncoder.encode(sFolder.resolve("fox.txt").toFile().toURI().toString(), "UTF-8");
    String page = browser.get("/document.jsp?docUrl=" + url + "&environment=Inspect+View+Staging").body;
    assertTrue(page, page.contains("<tr><th>content set</th><td>Inspect View content</td></tr>"));
    assertTrue(page.contains("<tr><th>title</th><td>fox.txt</td></tr>"));
    assertTrue(page.contains("<pre class=\"text\">The quick brown fox jumps</pre>"));
    String retrieve = ContentSetTest.link(browser, "/document.jsp?docUrl=" + url + "&environment=Inspect+View+Staging", "/documentRetriever");
    assertEquals("The quick brown fox jumps", browser.get(retrieve).body);
    // through the staging environments of the active project, one of which serves no index
    SearchEnvironmentTest.environmentWithHost(browser, project, "Inspect View Other", "1");
    // Makes the project and its staging environment active, so the document page below needs no
    // environment parameter.
    submit(browser, "ActiveSearchProjectFormHandler", "/component.jsp?path=" + FORMS + "ActiveSearchProjectFormHandler",
           "selectedProjectId", project, "selectedEnvironmentId", sEnvironment, "selectProject", "select");
    page = browser.get("/document.jsp?docUrl=" + url).body;
    assertTrue(page, page.contains("<tr><th>format</th><td>text</td></tr>"));
    assertTrue(page.contains("<pre class=\"text\">The quick brown fox jumps</pre>"));
    // A URL that no index holds yields an error naming the environment's index.
    page = browser.get("/document.jsp?docUrl=file:/gone.txt&environment=Inspect+View+Staging").body;
    assertTrue(page, page.contains("<p class=\"error\">The document cannot be shown: The index of search environment"));

    assertEquals("The quick brown fox jumps", browser.get("/documentRetriever?docUrl=" + url).body);
    browser.get("/documentRetriever?docUrl=" + url.replace("fox", "gone"));
    assertTrue(browser.follow().body.contains("<p class=\"error\">The document cannot be retrieved.</p>"));
    // a file that no index holds
    write("later.txt", "Written after the synchronization");
    browser.get("/documentRetriever?docUrl=" + URLEncoder.encode(sFolder.resolve("later.txt").toFile().toURI().toString(), "UTF-8"));
    assertTrue(browser.follow().body.contains("<p class=\"error\">The document cannot be retrieved.</p>"));
  }

  @Test
  public void htmlDocumentIsIndexedByItsTextWithoutTagsAndTitledByItsTitle() throws Exception {
    Browser browser = Browser.signedIn();
    String project = indexedProject(browser, "Inspect Html");
    // Rewritten with a title and tags, then synchronized again so the index holds the new version.
    write("dogs.html", "<html><head><title>Dogs</title></head>\n<body><p>Lazy dogs sleep</p></body></html>");
    browser.get(SynchronizationTest.manualPage(project)).press(FORMS + "SynchronizationManualFormHandler.performSynchronization",
                                                               "searchEnvironmentsList", sEnvironment);
    SynchronizationTest.history(browser, project);
    String page = "/component.jsp?path=" + FORMS + "ContentInspectionFormHandler&projectId=" + project;
    browser.get(page).press(FORMS + "ContentInspectionFormHandler.search", "term", "body", "termAllForms", "false");
    // "body" appears only as a tag, so the search finds no rows.
    assertFalse(Pattern.compile("<tr><td>[^<]*</td><td>file:").matcher(browser.follow().body).find());
    String url = URLEncoder.encode(sFolder.resolve("dogs.html").toFile().toURI().toString(), "UTF-8");
    page = browser.get("/document.jsp?docUrl=" + url + "&environment=Inspect+Html+Staging").body;
    assertTrue(page, page.contains("<tr><th>title</th><td>Dogs</td></tr>"));
    // The indexed text is the title's text followed by the body's text, with the tags removed and
    // joined by one space.
    assertTrue(page.contains("<pre class=\"text\">Dogs Lazy dogs sleep</pre>"));
  }

  @Test
  public void indexAuditPagesTheProjectsIndexesAndComparesTheCurrentOneWithTheChosenOne() throws Exception {
    Browser browser = Browser.signedIn();
    String project = indexedProject(browser, "Inspect Audit");
    // Changes fox.txt, adds cat.txt and removes dogs.html, so the resynchronization gives a second
    // index that differs from the first in each way.
    write("fox.txt", "The slow brown fox");
    write("cat.txt", "A cat");
    Files.delete(sFolder.resolve("dogs.html"));
    SynchronizationTest.synchronize(browser, project, "searchEnvironmentsList", sEnvironment);
    SynchronizationTest.history(browser, project);
    String page = "/indexAudit.jsp?projectId=" + project;
    // One index per page; page 2 of the two indexes holds the older one.
    submit(browser, "IndexAuditSelectFormHandler", page, "itemsPerPage", "1", "currentPage", "2", "paging", "paging");
    assertTrue(browser.follow().body.contains("<p>Page 2 of 2, 2 indexes</p>"));
    // The first row's id on that page is the older index, compared with the current one below.
    Matcher older = Pattern.compile("<tr><td>(\\w+)</td>").matcher(browser.body);
    assertTrue(older.find());
    submit(browser, "IndexAuditSelectFormHandler", page, "compareToIndexId", older.group(1), "successURL", page, "select", "compare");
    assertTrue(browser.location, browser.location.endsWith(page + "&compareToIndexId=" + older.group(1)));
    String audit = browser.follow().body;
    assertTrue(audit, audit.contains("/cat.txt</td><td>added</td>"));
    assertTrue(audit.contains("/dogs.html</td><td>removed</td>") && audit.contains("/fox.txt</td><td>changed</td>"));
    assertTrue(audit.contains("/notes.txt</td><td>unchanged</td>"));
    // With showChangesOnly set, the unchanged notes.txt is left out.
    submit(browser, "IndexAuditSelectFormHandler", page, "showChangesOnly", "true", "paging", "paging");
    assertFalse(browser.get(browser.location.substring(browser.location.indexOf("/indexAudit")) + "&compareToIndexId="
                            + older.group(1)).body.contains("/notes.txt"));
  }

  /** Starts a run of the project that pauses once its content is counted; returns the page of the run once it waits. */
  private static String pausedRun(Browser pBrowser, String pProject) throws Exception {
    SynchronizationTest.synchronize(pBrowser, pProject, "pauseIndexingProcess", "true");
    String history = SynchronizationTest.historyPage(pProject);
    // Polls up to 100 times, 100 ms apart (about 10 seconds); if the run never waits, the loop
    // ends and the find below fails the test.
    for (int i = 0; i < 100 && !pBrowser.get(history).body.contains("content: waiting_on_user_input"); i++) {
      Thread.sleep(100);
    }
    // The task id is read from the cancel form's hidden field on the last fetched history page.
    Matcher run = Pattern.compile("SynchronizationCancelFormHandler.syncTaskId\" value=\"(\\w+)\"").matcher(pBrowser.body);
    assertTrue(run.find());
    return "/synchronizationTask.jsp?projectId=" + pProject + "&syncTaskId=" + run.group(1);
  }

  @Test
  public void refreshFormsRecalculateContinueAndCancelARunningSynchronization() throws Exception {
    Browser browser = Browser.signedIn();
    String project = SynchronizationTest.projectWithFiles(browser, "Inspect Refresh", "a.txt");
    String run = pausedRun(browser, project);
    // Finds the partition whose row shows 0, 1 and 1 and captures its id.
    Matcher partition = Pattern.compile("<tr><td>(\\w+)</td><td>0</td>\n<td>1</td><td>1</td></tr>").matcher(browser.get(run).body);
    assertTrue(browser.body, partition.find());
    // After recalculating with 3, the row's last cell becomes 3.
    submit(browser, "RefreshFormHandler", run, "physicalPartitionId", partition.group(1), "physicalPartition", "3",
           "recalculate", "recalculate");
    assertTrue(browser.follow().body.contains("<td>1</td><td>3</td></tr>"));
    submit(browser, "RefreshFormHandler", run, "continueProcess", "continue");
    assertTrue(browser.location.endsWith(run));
    assertTrue(SynchronizationTest.history(browser, project)[1].contains("<td>succeeded</td>"));
    // A second paused run, this time cancelled instead of continued.
    run = pausedRun(browser, project);
    submit(browser, "RefreshFormHandler", run, "cancelProcess", "cancel");
    assertTrue(SynchronizationTest.history(browser, project)[1].contains("<td>cancelled</td>"));

    String querySet = "/component.jsp?path=" + FORMS + "RefreshQuerySetSyncFormHandler&querySetId=qs1";
    // Each refresh raises stateIndex by one, so two refreshes show 2.
    submit(browser, "RefreshQuerySetSyncFormHandler", querySet, "refresh", "refresh");
    submit(browser, "RefreshQuerySetSyncFormHandler", querySet, "refresh", "refresh");
    assertTrue(browser.follow().body.contains("<th>stateIndex</th><td>2</td>"));
  }
}
