package atg.searchadmin.adminui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.ContentSetTest.link;
import static atg.searchadmin.adminui.formhandlers.ContentSetTest.send;
import static atg.searchadmin.adminui.formhandlers.ProjectTest.createProject;
import static atg.searchadmin.adminui.formhandlers.ProjectTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Search environments of projects and their hosts, through their pages' forms. */
public class SearchEnvironmentTest {
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";
  private static final String ENVIRONMENTS = "/component.jsp?path=/atg/search/routing/RoutingSystemService";
  private static final String PROJECTS = "/component.jsp?path=/atg/searchadmin/repository/service/SearchProjectService";

  private static String newEnvironmentPage(String pProjectId) {
    return "/component.jsp?path=" + FORMS + "NewSearchEnvironmentFormHandler&environmentId=&projectId=" + pProjectId;
  }

  private static String environmentPage(String pId) {
    return "/component.jsp?path=" + FORMS + "SearchEnvironmentFormHandler&environmentId=" + pId;
  }

  /** Creates an environment on the project's tab, as the page shows its form. */
  private static String createEnvironment(Browser pBrowser, String pProjectId, String pName) throws Exception {
    pBrowser.get(newEnvironmentPage(pProjectId)).press(FORMS + "NewSearchEnvironmentFormHandler.create", "searchEnvironmentName", pName);
    Matcher id = Pattern.compile("environmentId=(\\w+)$").matcher(pBrowser.location);
    assertTrue(pBrowser.location, id.find());
    return id.group(1);
  }

  /** Submits the environment page with name, value, ...; each host list ends with the empty new line. */
  private static Browser update(Browser pBrowser, String pId, String pName, String... pValues) throws Exception {
    String[] values = new String[pValues.length + 6];
    System.arraycopy(new String[] {"environmentId", pId, "searchEnvironmentName", pName, "update", "update"}, 0, values, 0, 6);
    System.arraycopy(pValues, 0, values, 6, pValues.length);
    return submit(pBrowser, "SearchEnvironmentFormHandler", environmentPage(pId), values).follow();
  }

  /**
   * Adds a host of pEngines engines to a new environment of the project, as its page does: a row,
   * then its host name and engines; returns the environment id.
   */
  public static String environmentWithHost(Browser pBrowser, String pProjectId, String pName, String pEngines)
    throws Exception {
    String id = createEnvironment(pBrowser, pProjectId, pName);
    send(pBrowser, "SearchEnvironmentFormHandler", environmentPage(id), "hostName");
    send(pBrowser, "SearchEnvironmentFormHandler", null, "update", "hostName", "localhost", "numEngine", pEngines);
    assertTrue(pBrowser.follow().body, pBrowser.body.contains("The search host &quot;localhost&quot; was created."));
    return id;
  }

  /** The environment page as a new visit shows it (the first visit after a submission shows the form as submitted). */
  private static String environment(Browser pBrowser, String pId) throws Exception {
    return pBrowser.get(environmentPage(pId)).get(environmentPage(pId)).body;
  }

  /**
   * The cells of a host's row in the environment page's host table: contentSetIds, contentSetNames,
   * cpuCount, currentUtilization, existHost, id, name, numEngines, potentialUtilization,
   * totalSearchEngines, totalSearchEnginesRunning.
   */
  private static String[] host(String pBody, String pHost) {
    String table = pBody.substring(pBody.indexOf("id=\"hostBeans\""), pBody.indexOf("<th>hostName</th>"));
    for (String row : table.split("<tr>")) {
      if (row.contains("<td>" + pHost + "</td>")) {
        return row.replaceAll("^<td>|</td></tr>.*$", "").split("</td><td>");
      }
    }
    return null;
  }

  @Test
  public void createdEnvironmentIsListedUnderItsProjectWhileEmptyAndTakenNamesAreRefused() throws Exception {
    Browser browser = Browser.signedIn();
    String project = createProject(browser, "Environments Create");
    assertTrue(browser.get(newEnvironmentPage(project)).body
        .contains("NewSearchEnvironmentFormHandler.searchEnvironmentName\" value=\"Search Environment "));
    createEnvironment(browser, project, "Create Staging");
    browser.follow();
    assertTrue(browser.body, browser.body.contains("<h1 id=\"title\">Search Environment Create Staging</h1>"));
    assertTrue(browser.body.contains("<p class=\"confirm\">The search environment &quot;Create Staging&quot; was created.</p>"));
    String projects = browser.get(PROJECTS).body;
    assertTrue(projects.indexOf("<td>Environments Create</td>") < projects.indexOf("<td>Create Staging</td>"));

    submit(browser, "NewSearchEnvironmentFormHandler", newEnvironmentPage(project), "action", "2", "projectId", project,
           "searchEnvironmentName", "", "create", "create");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Search environment name is required.</p>"));
    submit(browser, "NewSearchEnvironmentFormHandler", newEnvironmentPage(project), "action", "2", "projectId", project,
           "searchEnvironmentName", "Create Staging", "create", "create");
    assertTrue(browser.follow().body.contains("<p class=\"error\">A search environment named &quot;Create Staging&quot; already exists.</p>"));
  }

  @Test
  public void environmentIsRenamedAndItsHostsAddedReservedAndResized() throws Exception {
    Browser browser = Browser.signedIn();
    String project = createProject(browser, "Environments Edit");
    String partitions = "/component.jsp?path=" + FORMS + "ManagePartitionFormHandler&projectId=" + project;
    submit(browser, "ManagePartitionFormHandler", partitions, "projectId", project, "partitionName", "Reserved",
           "update", "update");
    Matcher partition = Pattern.compile("<th>partitionId</th><td>(\\w+)</td>").matcher(browser.follow().body);
    assertTrue(partition.find());
    String id = createEnvironment(browser, project, "Edit Old");
    // The page's form carries the id of the environment it shows.
    assertTrue(environment(browser, id).contains("name=\"" + FORMS + "SearchEnvironmentFormHandler.environmentId\" value=\"" + id + "\""));

    update(browser, id, "Edit New", "rollbackPolicy", "strict", "hostName", "localhost", "hostName", "",
           "numEngine", "3", "numEngine", "", "cpuCount", "", "cpuCount", "", "contentSetIds", partition.group(1),
           "contentSetIds", "");
    assertTrue(browser.body, browser.body.contains("The search host &quot;localhost&quot; was created."));
    assertTrue(browser.body.contains("<h1 id=\"title\">Search Environment Edit New</h1>"));
    String body = environment(browser, id);
    assertTrue(body.contains("<th>rollbackPolicy</th><td>strict</td>"));
    String[] host = host(body, "localhost");
    assertEquals("Reserved", host[1]);
    assertEquals("3", host[7]);

    update(browser, id, "Edit New", "hostName", "localhost", "hostName", "", "numEngine", "1", "numEngine", "",
           "cpuCount", "64", "cpuCount", "", "contentSetIds", "", "contentSetIds", "");
    assertTrue(browser.body, browser.body.contains("The search host &quot;localhost&quot; was updated."));
    host = host(environment(browser, id), "localhost");
    assertEquals("", host[1]);
    assertEquals("64", host[2]);
    assertEquals("1", host[7]);
    // The page that comes back shows the saved count, and a rename from it keeps the count.
    browser.press(FORMS + "SearchEnvironmentFormHandler.update", "cpuCount#0", "13");
    assertEquals("13", browser.follow().values(FORMS + "SearchEnvironmentFormHandler.cpuCount").get(0));
    browser.press(FORMS + "SearchEnvironmentFormHandler.update", "searchEnvironmentName", "Edit Renamed");
    assertEquals("13", host(environment(browser, id), "localhost")[2]);

    // A row for a machine that the environment has, under another spelling of its name.
    update(browser, id, "Edit New", "hostName", "localhost", "hostName", "LocalHost", "hostName", "",
           "numEngine", "1", "numEngine", "1", "numEngine", "", "cpuCount", "64", "cpuCount", "", "cpuCount", "");
    assertTrue(browser.body.contains("<p class=\"error\">The host LocalHost is already in this search environment.</p>"));
    update(browser, id, "Edit New", "hostName", "localhost", "hostName", "elsewhere.invalid", "hostName", "",
           "numEngine", "1", "numEngine", "1", "numEngine", "", "cpuCount", "64", "cpuCount", "", "cpuCount", "");
    assertTrue(browser.body.contains("<p class=\"error\">Unable to access the host elsewhere.invalid.</p>"));
    update(browser, id, "Edit New", "hostName", "localhost", "hostName", "", "numEngine", "two", "numEngine", "",
           "cpuCount", "64", "cpuCount", "");
    assertTrue(browser.body.contains("<p class=\"error\">Each number of engines is not valid.</p>"));
  }

  @Test
  public void startedEnvironmentRunsItsEnginesUntilStopped() throws Exception {
    Browser browser = Browser.signedIn();
    String project = createProject(browser, "Environments Start");
    String empty = createEnvironment(browser, project, "Start Empty");
    submit(browser, "SearchEnvironmentFormHandler", environmentPage(empty), "environmentId", empty,
           "startEnvironment", "start");
    assertTrue(browser.follow().body.contains("<p class=\"error\">The search environment has no search engine to start.</p>"));

    String id = environmentWithHost(browser, project, "Start Two", "2");
    submit(browser, "SearchEnvironmentFormHandler", environmentPage(id), "environmentId", id, "startEnvironment", "start");
    assertEquals("2", host(environment(browser, id), "localhost")[10]);
    submit(browser, "SearchEnvironmentFormHandler", environmentPage(id), "environmentId", id, "stopEnvironment", "stop");
    assertEquals("0", host(environment(browser, id), "localhost")[10]);
  }

  @Test
  public void hostSettingsAreSavedAndCheckedAsNumbers() throws Exception {
    Browser browser = Browser.signedIn();
    String id = environmentWithHost(browser, createProject(browser, "Environments Host"), "Host Settings", "1");
    String hostId = host(environment(browser, id), "localhost")[5];
    String page = "/component.jsp?path=" + FORMS + "SearchHostFormHandler&environmentId=" + id + "&hostId=" + hostId;
    assertTrue(browser.get(page).body.contains("<h1 id=\"title\">Search Host localhost</h1>"));
    assertTrue(browser.body.contains("<th>defaultPortNumbers</th><td>true</td>"));
    submit(browser, "SearchHostFormHandler", page, "hostId", hostId, "defaultWorkingDirectory", "false",
           "workingDirectoryPath", "/srv/engines", "defaultPortNumbers", "false", "portRangeFrom", "7000",
           "portRangeTo", "7100", "maximumSearchEngines", "4", "defaultLaunchServicePort", "false",
           "launchServicePort", "7001", "save", "save");
    assertTrue(browser.follow().body.contains("The search host &quot;localhost&quot; was updated."));
    String body = browser.get(page).get(page).body;
    assertTrue(body.contains("<th>workingDirectoryPath</th><td>/srv/engines</td>"));
    assertTrue(body.contains("<th>portRangeFrom</th><td>7000</td>"));
    assertTrue(body.contains("<th>defaultPortNumbers</th><td>false</td>"));
    assertTrue(body.contains("<th>launchServicePort</th><td>7001</td>"));
    assertEquals("4", host(environment(browser, id), "localhost")[7]);

    submit(browser, "SearchHostFormHandler", page, "hostId", hostId, "defaultPortNumbers", "false",
           "portRangeFrom", "low", "maximumSearchEngines", "4", "save", "save");
    assertTrue(browser.follow().body.contains("<p class=\"error\">First port must be a whole number.</p>"));
  }

  @Test
  public void primaryEnvironmentTakesTheTargetTypeFromThePreviousOne() throws Exception {
    Browser browser = Browser.signedIn();
    String project = createProject(browser, "Environments Primary");
    String first = createEnvironment(browser, project, "Primary First");
    String second = createEnvironment(browser, project, "Primary Second");
    String page = "/component.jsp?path=" + FORMS + "ManageProjectFormHandler&action=edit&projectId=" + project;
    submit(browser, "ManageProjectFormHandler", page, "projectId", project, "primaryEnvironmentId", first,
           "setPrimaryEnvironment", "set");
    assertTrue(browser.follow().body.contains("The project &quot;Environments Primary&quot; was updated."));
    assertTrue(browser.get(page).get(page).body.contains("<th>primaryEnvironmentId</th><td>" + first + "</td>"));
    // The project's primary environment is the one with the target type: the first one no longer has it.
    submit(browser, "ManageProjectFormHandler", page, "projectId", project, "primaryEnvironmentId", second,
           "setPrimaryEnvironment", "set");
    String body = browser.get(page).get(page).body;
    assertTrue(body.contains("<th>primaryEnvironmentId</th><td>" + second + "</td>"));
    assertTrue(body.contains("<th>targetType</th><td>production</td>"));
  }

  @Test
  public void environmentAttachedToAnotherProjectLeavesItsFirstProject() throws Exception {
    Browser browser = Browser.signedIn();
    String first = createProject(browser, "Environments Moved From");
    String id = createEnvironment(browser, first, "Moved");
    String second = createProject(browser, "Environments Moved To");
    // the page offers the other project's environment to attach
    assertTrue(browser.get(newEnvironmentPage(second)).body.contains("<option value=\"" + id + "\">Moved</option>"));
    browser.press(FORMS + "NewSearchEnvironmentFormHandler.create", "action", "1", "environmentId", id);
    assertTrue(browser.follow().body.contains("The search environment &quot;Moved&quot; was attached."));
    assertFalse(browser.get("/partitionContent.jsp?projectId=" + first).body.contains("environmentId=" + id));
    assertTrue(browser.get("/partitionContent.jsp?projectId=" + second).body.contains("environmentId=" + id));
    // nor its own environment
    assertFalse(browser.get(newEnvironmentPage(second)).body.contains("<option value=\"" + id + "\""));
  }

  @Test
  public void lastHostIsKeptAndEnvironmentIsDetachedAttachedAndDeleted() throws Exception {
    Browser browser = Browser.signedIn();
    String project = createProject(browser, "Environments Delete");
    String id = environmentWithHost(browser, project, "Delete Hosts", "1");
    String local = InetAddress.getLocalHost().getHostName().toLowerCase();
    update(browser, id, "Delete Hosts", "hostName", "localhost", "hostName", local, "hostName", "", "numEngine", "1",
           "numEngine", "2", "numEngine", "", "cpuCount", "", "cpuCount", "", "cpuCount", "");
    // The host table sorts by the fields of the hosts' comparator.
    assertTrue(environment(browser, id).contains("value=\"host_count asc\""));
    browser.post(environmentPage(id), FORMS + "SortFormHandler.sort", "", FORMS + "SortFormHandler.sortTables(hostBeans)", "host_count desc");
    String hosts = browser.follow().body.substring(browser.body.indexOf("id=\"hostBeans\""));
    assertTrue(hosts.indexOf("<td>" + local + "</td>") < hosts.indexOf("<td>localhost</td>"));

    // The project's tab links the delete pages, which pass their host or environment on to the form.
    String tab = link(browser, "/component.jsp?path=" + FORMS + "ManageProjectFormHandler&action=edit&projectId=" + project,
                      "/partitionContent.jsp");
    String deleteHost = "DeleteSearchHostFormHandler&environmentId=" + id + "&hostId=";
    send(browser, "DeleteSearchHostFormHandler", link(browser, tab, deleteHost + host(environment(browser, id), local)[5]),
         "delete");
    // A deletion goes back to the page that linked it.
    assertTrue(browser.location, browser.location.endsWith(tab));
    assertTrue(browser.follow().body.contains("The search host &quot;" + local + "&quot; was deleted."));
    send(browser, "DeleteSearchHostFormHandler", link(browser, tab, deleteHost + host(environment(browser, id), "localhost")[5]),
         "delete");
    assertTrue(browser.follow().body.contains("<p class=\"error\">A search environment keeps at least one search host.</p>"));

    String delete = "DeleteSearchEnvironmentFormHandler&environmentId=" + id;
    send(browser, "DeleteSearchEnvironmentFormHandler", link(browser, tab, delete), "delete", "action", "detach");
    assertTrue(browser.follow().body.contains("The search environment &quot;Delete Hosts&quot; was detached."));
    assertFalse(browser.get(PROJECTS).body.contains("<td>Delete Hosts</td>"));
    String other = createProject(browser, "Environments Attached");
    // the new environment page lists the detached environments that it may attach
    assertTrue(browser.get(newEnvironmentPage(other)).body.contains("<option value=\"" + id + "\">Delete Hosts</option>"));
    browser.press(FORMS + "NewSearchEnvironmentFormHandler.create", "action", "1", "environmentId", id);
    assertTrue(browser.follow().body.contains("The search environment &quot;Delete Hosts&quot; was attached."));
    String projects = browser.get(PROJECTS).body;
    assertTrue(projects.indexOf("<td>Environments Attached</td>") < projects.indexOf("<td>Delete Hosts</td>"));
    // the new and delete pages start again from their own action, not the last one
    browser.get(newEnvironmentPage(other)).press(FORMS + "NewSearchEnvironmentFormHandler.create", "searchEnvironmentName", "Spare");
    assertTrue(browser.follow().body.contains("The search environment &quot;Spare&quot; was created."));

    browser.get(link(browser, tab.replace(project, other), delete)).press(FORMS + "DeleteSearchEnvironmentFormHandler.delete");
    assertTrue(browser.location, browser.location.endsWith(tab.replace(project, other)));
    assertTrue(browser.follow().body.contains("The search environment &quot;Delete Hosts&quot; was deleted."));
    assertFalse(browser.get(ENVIRONMENTS).body.contains("<td>Delete Hosts</td>"));
    assertFalse(browser.get(PROJECTS).body.contains("<td>Delete Hosts</td>"));
  }

  @Test
  public void hostAndEnvironmentDeletedFromTheirOwnPagesGoBackPastTheirPages() throws Exception {
    Browser browser = Browser.signedIn();
    String project = createProject(browser, "Environments Own Delete");
    String id = environmentWithHost(browser, project, "Own Delete", "1");
    String local = InetAddress.getLocalHost().getHostName().toLowerCase();
    browser.get(environmentPage(id)).press(FORMS + "SearchEnvironmentFormHandler.hostName=");
    browser.press(FORMS + "SearchEnvironmentFormHandler.update", "hostName#1", local).follow();
    String host = "/component.jsp?path=" + FORMS + "SearchHostFormHandler&environmentId=" + id + "&hostId="
        + host(environment(browser, id), local)[5];
    browser.get(link(browser, host, "DeleteSearchHostFormHandler")).press(FORMS + "DeleteSearchHostFormHandler.delete");
    assertTrue(browser.location, browser.location.endsWith(environmentPage(id)));
    String tab = "/partitionContent.jsp?projectId=" + project;
    browser.follow().get(tab).get(link(browser, environmentPage(id), "DeleteSearchEnvironmentFormHandler"))
        .press(FORMS + "DeleteSearchEnvironmentFormHandler.delete");
    assertTrue(browser.location, browser.location.endsWith(tab));
    assertTrue(browser.follow().body.contains("The search environment &quot;Own Delete&quot; was deleted."));
    // nor does the history go back to them
    assertFalse(browser.get("/back").location.contains("environmentId=" + id));
  }

  @Test
  public void hostRowAddedOnThePageIsMadeOfTheTemplateRow() throws Exception {
    Browser browser = Browser.signedIn();
    String form = FORMS + "SearchEnvironmentFormHandler";
    browser.get(environmentPage(createEnvironment(browser, createProject(browser, "Row Hosts"), "Row Staging")));
    browser.press(form + ".hostName=");
    assertEquals("[1, 1]", browser.values(form + ".numEngine").toString());
    browser.press(form + ".update", "hostName", "localhost");
    assertTrue(browser.follow().body.contains("The search host &quot;localhost&quot; was created."));
  }
}
