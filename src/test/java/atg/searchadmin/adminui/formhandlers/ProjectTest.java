/*
 * Drives the search admin's project, content set and global settings pages end to end through a
 * signed-in Browser. Each test posts form fields the way the pages do, then checks the redirect,
 * the confirmation or error paragraph, and the page rendered afterwards. submit is the shared
 * entry point: it loads the form's page, qualifies each short field name with the form handler's
 * path, and appends needInitialization=false. SearchEnvironmentTest reuses submit and
 * createProject. Tests give their projects distinct names because the duplicate checks compare
 * names ignoring case.
 */
package atg.searchadmin.adminui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Projects, their partitions (content sets) and the global settings, through their pages' forms. */
public class ProjectTest {
  /**
   * Component path prefix of every form handler; submit joins it with the handler name and a dot
   * to build full field names.
   */
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";
  /**
   * The project list page, which is the redirect target after a project deletion and the page
   * whose table the sort test reorders.
   */
  private static final String PROJECTS = "/component.jsp?path=/atg/searchadmin/repository/service/SearchProjectService";

  /** Opens a form's page, as a user does before submitting it, and submits name, value, ... to it. */
  public static Browser submit(Browser pBrowser, String pForm, String pPage, String... pValues) throws Exception {
    pBrowser.get(pPage);
    // Two extra slots hold the needInitialization pair. pValues must alternate name and value: an
    // odd length makes pValues[i + 1] read past the end.
    String[] values = new String[pValues.length + 2];
    for (int i = 0; i < pValues.length; i += 2) {
      // A name starting with "/" is already a full property path and is kept as is. Otherwise
      // "projectName" on NewProjectFormHandler becomes FORMS +
      // "NewProjectFormHandler.projectName".
      values[i] = (pValues[i].startsWith("/") ? "" : FORMS + pForm + ".") + pValues[i];
      values[i + 1] = pValues[i + 1];
    }
    // The pair goes after the caller's pairs, at indexes pValues.length and pValues.length + 1,
    // which the loop never writes.
    values[pValues.length] = FORMS + pForm + ".needInitialization";
    values[pValues.length + 1] = "false";
    return pBrowser.post(pPage, values);
  }

  /**
   * Creates a project whose first content set is named Main and returns its id, read from the end
   * of the redirect location. The partitionName field belongs to ManagePartitionFormHandler, so it
   * is given by its full path. The calling test fails if the answer is not a 302 or the location
   * does not end in projectId followed by word characters.
   */
  public static String createProject(Browser pBrowser, String pName) throws Exception {
    submit(pBrowser, "NewProjectFormHandler", "/component.jsp?path=" + FORMS + "NewProjectFormHandler&action=new",
           "projectName", pName, "projectDescription", "About " + pName,
           FORMS + "ManagePartitionFormHandler.partitionName", "Main", "create", "create");
    assertEquals(302, pBrowser.status);
    // Anchored at the end of the location, so a location ending in projectId=abc12 gives abc12.
    Matcher id = Pattern.compile("projectId=(\\w+)$").matcher(pBrowser.location);
    assertTrue(pBrowser.location, id.find());
    return id.group(1);
  }

  /**
   * The edit page of one project; the first test also expects this URL, escaped and prefixed with
   * /searchadmin, as the project's link in the tree.
   */
  private static String projectPage(String pId) {
    return "/component.jsp?path=" + FORMS + "ManageProjectFormHandler&action=edit&projectId=" + pId;
  }

  /** The saved content labels, as the global settings page lists them. */
  private static String labelBeans(String pBody) {
    // Cuts out only the labelBeans section so label checks cannot match the same text in the
    // target type rows. It needs labelBeans to come before needInitialization in the body;
    // otherwise, or if either header is missing, substring throws.
    return pBody.substring(pBody.indexOf("<th>labelBeans</th>"), pBody.indexOf("<th>needInitialization</th>"));
  }

  private static int count(String pText, String pPart) {
    // Pattern.quote makes the part literal, and limit -1 keeps trailing empty pieces, so n
    // occurrences always give n + 1 pieces. Example: "<td>a</td><td>a</td>" split on "<td>a</td>"
    // gives three empty pieces, hence 2.
    return pText.split(Pattern.quote(pPart), -1).length - 1;
  }

  @Test
  public void createdProjectOpensAndIsListedInTheTreeWhileEmptyAndTakenNamesAreRefused() throws Exception {
    Browser browser = Browser.signedIn();
    String id = createProject(browser, "Create Books");
    browser.follow();
    assertTrue(browser.body, browser.body.contains("<h1 id=\"title\">Project Create Books</h1>"));
    assertTrue(browser.body.contains("<p class=\"confirm\">The project &quot;Create Books&quot; was created.</p>"));
    // The tree link is the edit URL with & escaped as &amp; in the HTML.
    assertTrue(browser.body.contains("<a href=\"/searchadmin" + projectPage(id).replace("&", "&amp;") + "\">Project Create Books</a>"));

    String page = "/component.jsp?path=" + FORMS + "NewProjectFormHandler&action=new";
    assertTrue(ContentSetTest.link(browser, PROJECTS, "NewProjectFormHandler").contains("action=new"));
    submit(browser, "NewProjectFormHandler", page, "projectName", "", "create", "create");
    // A refused create redirects back to the form's own page, not to a project.
    assertTrue(browser.location, browser.location.endsWith("/searchadmin" + page));
    assertTrue(browser.follow().body.contains("<p class=\"error\">Project name is required.</p>"));

    // Only the case differs from the existing "Create Books", yet the name is refused, so the name
    // check ignores case.
    submit(browser, "NewProjectFormHandler", page, "projectName", "create books", "create", "create");
    assertTrue(browser.follow().body.contains("<p class=\"error\">A project named &quot;create books&quot; already exists.</p>"));

    // Two projects of one target type cannot share a content label.
    submit(browser, "NewProjectFormHandler", page, "projectName", "Create Labelled",
           FORMS + "ManagePartitionFormHandler.contentLabel", "create-label", "create", "create");
    // The first labelled project is created; this second one reuses create-label under the same
    // default target type and is refused.
    submit(browser, "NewProjectFormHandler", page, "projectName", "Create Labelled Too",
           FORMS + "ManagePartitionFormHandler.contentLabel", "create-label", "create", "create");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Another project already uses this target type and content label.</p>"));
  }

  @Test
  public void editedProjectShowsItsNewName() throws Exception {
    Browser browser = Browser.signedIn();
    String id = createProject(browser, "Edit Old");
    submit(browser, "ManageProjectFormHandler", projectPage(id), "projectName", "Edit New", "projectDescription", "Renamed",
           "update", "update");
    assertEquals(302, browser.status);
    browser.follow();
    assertTrue(browser.body, browser.body.contains("The project &quot;Edit New&quot; was updated."));
    // A fresh get of the edit page confirms that the stored name and description changed, not only
    // the message.
    assertTrue(browser.get(projectPage(id)).body.contains("<h1 id=\"title\">Project Edit New</h1>"));
    assertTrue(browser.body.contains("value=\"Renamed\""));
  }

  @Test
  public void copyIsOfferedACopyNameAndCreatedUnderTheNewName() throws Exception {
    Browser browser = Browser.signedIn();
    String id = createProject(browser, "Copy Source");
    String page = "/component.jsp?path=" + FORMS + "CopyProjectFormHandler&action=copy&projectId=" + id;
    // The copy page proposes "Copy of " followed by the source project's name.
    assertTrue(browser.get(page).body.contains("CopyProjectFormHandler.projectName\" value=\"Copy of Copy Source\""));
    submit(browser, "CopyProjectFormHandler", page, "projectName", "Copy Target", "targetType", "copies",
           "copyProject", "copy");
    assertEquals(302, browser.status);
    browser.follow();
    assertTrue(browser.body, browser.body.contains("The project &quot;Copy Target&quot; was created."));
    assertTrue(browser.body.contains(">Project Copy Source</a>"));
    assertTrue(browser.body.contains(">Project Copy Target</a>"));

    submit(browser, "NewProjectFormHandler", "/component.jsp?path=" + FORMS + "NewProjectFormHandler&action=new",
           "projectName", "Copy Labelled", FORMS + "ManagePartitionFormHandler.contentLabel", "copy-label", "create", "create");
    // Drops everything up to and including projectId= from the redirect location, leaving the new
    // project's id.
    String labelled = browser.location.replaceAll(".*projectId=", "");
    // The labelled project is copied with no field changed, so the copy would share the source's
    // target type and content label and is refused.
    ContentSetTest.send(browser, "CopyProjectFormHandler", page.replace(id, labelled), "copyProject");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Another project already uses this target type and content label.</p>"));
  }

  @Test
  public void partitionIsAddedRenamedAndDeleted() throws Exception {
    Browser browser = Browser.signedIn();
    String id = createProject(browser, "Partitions");
    String page = "/component.jsp?path=" + FORMS + "ManagePartitionFormHandler&projectId=" + id;
    // Without a partitionId the page is for a new content set, named "Content Set 1" by default.
    assertTrue(browser.get(page).body.contains("ManagePartitionFormHandler.partitionName\" value=\"Content Set 1\""));
    submit(browser, "ManagePartitionFormHandler", page, "projectId", id, "partitionName", "Extra", "update", "update");
    browser.follow();
    assertTrue(browser.body, browser.body.contains("The content set &quot;Extra&quot; was created."));
    // The first partitionId row of the confirmation page is taken as the new set's id.
    Matcher partition = Pattern.compile("<th>partitionId</th><td>(\\w+)</td>").matcher(browser.body);
    assertTrue(partition.find());

    String edit = page + "&partitionId=" + partition.group(1);
    // "main" clashes with the project's first set "Main", so set names are compared ignoring case
    // within a project.
    submit(browser, "ManagePartitionFormHandler", edit, "partitionName", "main", "update", "update");
    assertTrue(browser.follow().body.contains("A content set named &quot;main&quot; already exists in this project."));
    submit(browser, "ManagePartitionFormHandler", edit, "partitionName", "Extra docs", "update", "update");
    assertTrue(browser.follow().body.contains("<h1 id=\"title\">Content Set Extra docs</h1>"));

    String delete = "/component.jsp?path=" + FORMS + "DeletePartitionFormHandler&projectId=" + id
                    + "&logicalPartitionId=" + partition.group(1);
    submit(browser, "DeletePartitionFormHandler", delete, "projectId", id, "logicalPartitionId", partition.group(1),
           "delete", "delete");
    assertTrue(browser.follow().body.contains("The content set &quot;Extra docs&quot; was deleted."));
    // Deleting the same id again gives its own message instead of failing.
    submit(browser, "DeletePartitionFormHandler", delete, "projectId", id, "logicalPartitionId", partition.group(1),
           "delete", "delete");
    assertTrue(browser.follow().body.contains("The content set was already removed."));
  }

  @Test
  public void lastPartitionOfAProjectIsKeptWithAMessageOnItsDeletePage() throws Exception {
    Browser browser = Browser.signedIn();
    String id = createProject(browser, "Last Partition");
    browser.get(ContentSetTest.link(browser, "/partitionContent.jsp?projectId=" + id, "DeletePartitionFormHandler"));
    // The project has only its Main set, so this delete must be refused.
    browser.press(FORMS + "DeletePartitionFormHandler.delete").follow();
    assertTrue(browser.body, browser.body.contains("<p class=\"error\">The last content set of a project cannot be deleted.</p>"));
    // on the delete page of that set
    assertFalse(browser.values(FORMS + "DeletePartitionFormHandler.logicalPartitionId").get(0).isEmpty());
    // Main is still listed on the project's content tab.
    assertTrue(browser.get("/partitionContent.jsp?projectId=" + id).body.contains(">Main</a>"));
  }

  @Test
  public void contentLabelsAndTargetTypesAreSavedAndDeleted() throws Exception {
    Browser browser = Browser.signedIn();
    String page = "/component.jsp?path=" + FORMS + "GlobalSettingsFormHandler";
    // The last value of each list is the empty input for a new one.
    submit(browser, "GlobalSettingsFormHandler", page, "contentLabel", "Labels News", "contentLabel", "labels news",
           "contentLabel", "", "targetType", "production", "targetType", "Labels Staging", "targetType", "", "save", "save");
    browser.follow();
    assertTrue(browser.body, browser.body.contains("<p class=\"confirm\">The global settings were updated.</p>"));
    // A new visit of the page shows the saved settings.
    String labels = labelBeans(browser.get(page).body);
    // "labels news" differs only in case from "Labels News", and the label is stored once.
    assertEquals(1, count(labels, "<td>Labels News</td>"));
    assertFalse(labels.contains("<td>labels news</td>"));
    assertTrue(browser.body.contains("<td>Labels Staging</td>"));

    // The page as another session renders it saves them again.
    Browser other = ContentSetTest.send(Browser.signedIn(), "GlobalSettingsFormHandler", page, "save");
    assertTrue(labelBeans(other.follow().body).contains("<td>Labels News</td>"));

    String delete = "/component.jsp?path=" + FORMS + "DeleteGlobalSettingsFormHandler";
    // type selects which list the deleted value belongs to: content labels, not target types.
    submit(browser, "DeleteGlobalSettingsFormHandler", delete, "globalSetting", "Labels News", "type", "contentLabel",
           "delete", "delete");
    assertTrue(browser.follow().body.contains("The content label &quot;Labels News&quot; was deleted."));
    assertFalse(labelBeans(browser.get(page).body).contains("<td>Labels News</td>"));
    // Deleting the content label leaves the target types untouched.
    assertTrue(browser.body.contains("<td>Labels Staging</td>"));

    // A label of only a space counts as empty and is refused.
    submit(browser, "GlobalSettingsFormHandler", page, "contentLabel", " ", "contentLabel", "", "save", "save");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Each content label is required.</p>"));
  }

  @Test
  public void projectTableIsSortedByTheChosenColumn() throws Exception {
    Browser browser = Browser.signedIn();
    createProject(browser, "Sort A");
    createProject(browser, "Sort B");
    String body = browser.get(PROJECTS).body;
    // Before any sort is chosen, Sort A comes before Sort B.
    assertTrue(body.indexOf(">Sort A<") < body.indexOf(">Sort B<"));
    // sortTables(searchProjects) carries the column and direction for the project table; the sort
    // button itself is posted empty.
    browser.post(PROJECTS, FORMS + "SortFormHandler.sort", "", FORMS + "SortFormHandler.sortTables(searchProjects)", "name desc");
    assertEquals(302, browser.status);
    body = browser.follow().body;
    assertTrue(body.indexOf(">Sort B<") < body.indexOf(">Sort A<"));
  }

  @Test
  public void deletedProjectLeavesTheTreeAndCannotBeDeletedAgain() throws Exception {
    Browser browser = Browser.signedIn();
    String id = createProject(browser, "Delete Me");
    // The project's tab passes the project on to the form as the page shows it.
    String page = ContentSetTest.link(browser, projectPage(id), "DeleteProjectFormHandler");
    ContentSetTest.send(browser, "DeleteProjectFormHandler", page, "deleteProject");
    // A project deletion redirects to the project list.
    assertTrue(browser.location, browser.location.endsWith("/component.jsp?path=/atg/searchadmin/repository/service/SearchProjectService"));
    browser.follow();
    assertTrue(browser.body, browser.body.contains("The project &quot;Delete Me&quot; was deleted."));
    assertFalse(browser.body.contains(">Project Delete Me</a>"));
    // The same delete posted again reports that the project is already gone.
    ContentSetTest.send(browser, "DeleteProjectFormHandler", page, "deleteProject");
    assertTrue(browser.follow().body.contains("The project was already removed."));
  }

  @Test
  public void treeControllerSubmitsAFormAndAnswersAjaxWithJson() throws Exception {
    // /dojoTree with action=submit takes JSON naming the form handler and its handle method, plus
    // handlerFields with short field names.
    Browser browser = Browser.signedIn().post("/dojoTree", "action", "submit", "data",
        "{\"requestData\":{\"formHandler\":\"" + FORMS + "NewProjectFormHandler\",\"handlerMethod\":\"handleCreate\"},"
        + "\"handlerFields\":{\"projectName\":\"Tree Project\",\"managePartitionFormHandler.partitionName\":\"First\"}}");
    // Without the ajax flag, the tree answers like a form post, with a redirect to the new
    // project.
    assertEquals(302, browser.status);
    assertTrue(browser.follow().body.contains("<h1 id=\"title\">Project Tree Project</h1>"));

    // With the ajax flag, the same now-refused request answers 200 with a JSON message in place of
    // a redirect.
    browser.ajax = true;
    browser.post("/dojoTree", "action", "submit", "data",
        "{\"requestData\":{\"formHandler\":\"" + FORMS + "NewProjectFormHandler\",\"handlerMethod\":\"handleCreate\"},"
        + "\"handlerFields\":{\"projectName\":\"Tree Project\"}}");
    assertEquals(200, browser.status);
    // The Java literal expects \"Tree Project\" inside the JSON string, that is, quotes escaped by
    // JSON rather than as the &quot; used in HTML.
    assertTrue(browser.body, browser.body.contains("{\"type\":\"error\",\"message\":\"A project named \\\"Tree Project\\\" already exists.\"}"));
  }
}
