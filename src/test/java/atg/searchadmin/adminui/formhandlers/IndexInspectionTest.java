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
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";

  /** The folder of the indexed files and the id of the environment that serves their index. */
  static Path sFolder;
  static String sEnvironment;

  /** A project whose files are indexed and deployed to environment "<name> Staging"; returns its id. */
  static String indexedProject(Browser pBrowser, String pName) throws Exception {
    sFolder = Files.createTempDirectory("inspect");
    write("fox.txt", "The quick brown fox jumps");
    write("dogs.html", "<p>Lazy dogs sleep</p>");
    write("notes.txt", "Running notes about foxes and dogs");
    String partition = ContentSetTest.partition(pBrowser, pName);
    ContentSetTest.addFiles(pBrowser, partition, pName + " files", sFolder.toString());
    Matcher project = Pattern.compile("projectId=(\\w+)").matcher(partition);
    assertTrue(project.find());
    sEnvironment = SearchEnvironmentTest.environmentWithHost(pBrowser, project.group(1), pName + " Staging", "1");
    SynchronizationTest.synchronize(pBrowser, project.group(1), "searchEnvironmentsList", sEnvironment);
    SynchronizationTest.history(pBrowser, project.group(1));
    return project.group(1);
  }

  private static void write(String pFile, String pText) throws Exception {
    Files.write(sFolder.resolve(pFile), pText.getBytes(StandardCharsets.UTF_8));
  }

  /** Submits the content inspection page with name, value, ...; returns the titles of the results it then shows. */
  private static String inspect(Browser pBrowser, String pProject, String... pValues) throws Exception {
    String page = "/component.jsp?path=" + FORMS + "ContentInspectionFormHandler&projectId=" + pProject;
    submit(pBrowser, "ContentInspectionFormHandler", page, pValues);
    StringBuilder titles = new StringBuilder();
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
    assertEquals("fox.txt", inspect(browser, project, "term", "Fox", "termEnabled", "true", "termAllForms", "false", "search", "search"));
    assertTrue(browser.body.contains("<td>lastModified</td></tr><tr><td>size</td></tr><tr><td>title</td>"));
    assertEquals("fox.txt notes.txt", inspect(browser, project, "termAllForms", "true", "search", "search"));
    // a term in the text, in the properties (title) or both
    assertEquals("dogs.html notes.txt", inspect(browser, project, "term", "dogs", "contentType", "text", "search", "search"));
    assertEquals("dogs.html", inspect(browser, project, "contentType", "meta", "search", "search"));
    assertEquals("dogs.html", inspect(browser, project, "contentType", "both", "termEnabled", "false",
                                       "property", "size", "propertyValue", "22", "search", "search"));
    assertEquals("notes.txt", inspect(browser, project, "property", "title", "propertyValue", "Notes.TXT", "search", "search"));
    assertEquals("fox.txt", inspect(browser, project, "propertyEnabled", "false", "docset", "inspect content", "url", "/fox.",
                                    "search", "search"));
    assertEquals("dogs.html", inspect(browser, project, "urlEnabled", "false", "docFormat", "html", "language", "en", "search", "search"));
    assertEquals("", inspect(browser, project, "language", "fr", "search", "search"));
    assertTrue(browser.body.contains("<th>totalItems</th><td>0</td>"));
    assertTrue(browser.body.contains("id=\"results\""));
    assertEquals("", inspect(browser, project, "language", "en", "docset", "Main", "search", "search"));
  }

  @Test
  public void contentInspectionPagesEditsItsRowsChangesTheEnvironmentAndClears() throws Exception {
    Browser browser = Browser.signedIn();
    String project = indexedProject(browser, "Inspect Pages");
    assertEquals("dogs.html fox.txt", inspect(browser, project, "itemsPerPage", "2", "search", "search"));
    assertTrue(browser.body.contains("<th>totalPages</th><td>2</td>"));
    assertEquals("notes.txt", inspect(browser, project, "currentPage", "1", "paging", "paging"));
    inspect(browser, project, "addTerm", "addTerm");
    assertEquals(3, browser.body.split("ContentInspectionFormHandler.term\"").length - 1);
    assertEquals("notes.txt", inspect(browser, project, "term", "dogs", "term", "notes", "termEnabled", "true",
                                      "termEnabled", "true", "termAllForms", "false", "termAllForms", "false", "search", "search"));
    inspect(browser, project, "deleteIndex", "1", "deleteTerm", "deleteTerm");
    assertEquals("dogs.html notes.txt", inspect(browser, project, "search", "search"));

    SearchEnvironmentTest.environmentWithHost(browser, project, "Inspect Pages Other", "1");
    inspect(browser, project, "environmentName", "Inspect Pages Other", "changeEnvironment", "changeEnvironment");
    assertFalse(browser.body.contains("id=\"results\""));
    assertEquals("", inspect(browser, project, "search", "search"));
    assertTrue(browser.body.contains("<td>Search environment 'Inspect Pages Other' serves no index</td>"));
    inspect(browser, project, "environmentName", "Nowhere", "search", "search");
    assertTrue(browser.body.contains("<p class=\"error\">An unexpected error occurred.</p>"));

    inspect(browser, project, "clear", "clear");
    String page = browser.get("/component.jsp?path=" + FORMS + "ContentInspectionFormHandler&projectId=" + project).body;
    assertTrue(page.contains("<th>environmentName</th><td>Inspect Pages Staging</td>"));
    assertEquals(2, page.split("ContentInspectionFormHandler.term\" value=\"\"").length - 1);
  }

  @Test
  public void documentIsViewedFromTheIndexAndRetrievedFromItsUrl() throws Exception {
    Browser browser = Browser.signedIn();
    String project = indexedProject(browser, "Inspect View");
    String url = URLEncoder.encode(sFolder.resolve("fox.txt").toFile().toURI().toString(), "UTF-8");
    String page = browser.get("/document.jsp?docUrl=" + url + "&environment=Inspect+View+Staging").body;
    assertTrue(page, page.contains("<tr><th>content set</th><td>Inspect View content</td></tr>"));
    assertTrue(page.contains("<tr><th>title</th><td>fox.txt</td></tr>"));
    assertTrue(page.contains("<pre class=\"text\">The quick brown fox jumps</pre>"));
    // through the staging environments of the active project
    submit(browser, "ActiveSearchProjectFormHandler", "/component.jsp?path=" + FORMS + "ActiveSearchProjectFormHandler",
           "selectedProjectId", project, "selectedEnvironmentId", sEnvironment, "selectProject", "select");
    page = browser.get("/document.jsp?docUrl=" + url).body;
    assertTrue(page, page.contains("<tr><th>format</th><td>text</td></tr>"));
    assertTrue(page.contains("<pre class=\"text\">The quick brown fox jumps</pre>"));
    page = browser.get("/document.jsp?docUrl=file:/gone.txt&environment=Inspect+View+Staging").body;
    assertTrue(page, page.contains("<p class=\"error\">The document cannot be shown: The index of search environment"));

    assertEquals("The quick brown fox jumps", browser.get("/documentRetriever?docUrl=" + url).body);
    browser.get("/documentRetriever?docUrl=" + url.replace("fox", "gone"));
    assertTrue(browser.follow().body.contains("<p class=\"error\">The document cannot be retrieved.</p>"));
  }
}
