/*
 * Drives the search admin's synchronization pages over HTTP with a signed-in Browser and checks
 * what each form post leaves in the pages that follow. Static helpers build a project from a fresh
 * temporary folder of files, post the manual task form, and read the history table once no run of
 * the project can still be cancelled. Runs end asynchronously, so tests poll a page in bounded 100
 * ms steps before asserting. Each test signs in anew and names its projects and rules distinctly,
 * which keeps apart the server state they all share.
 */
package atg.searchadmin.adminui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.ProjectTest.createProject;
import static atg.searchadmin.adminui.formhandlers.ProjectTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Synchronization of projects: manual tasks, the queue, cancel, through their pages' forms. */
public class SynchronizationTest {
  /**
   * Prefix of the form handler components: a field name is this prefix, the handler name, a dot
   * and the property.
   */
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";

  /**
   * The project id is appended unencoded, so it has to be URL-safe, as the word-character ids read
   * by projectWithFiles are.
   */
  static String manualPage(String pProjectId) {
    return "/component.jsp?path=" + FORMS + "SynchronizationManualFormHandler&projectId=" + pProjectId;
  }

  static String historyPage(String pProjectId) {
    return "/synchronizationHistory.jsp?projectId=" + pProjectId;
  }

  /** A project whose file system content set holds the files of the names; returns its id. */
  public static String projectWithFiles(Browser pBrowser, String pName, String... pFiles) throws Exception {
    // A new temporary folder per call means file names only need to differ within one call; each
    // file holds "text of " and its name, so none is empty.
    Path folder = Files.createTempDirectory("sync");
    for (String file : pFiles) {
      Files.write(folder.resolve(file), ("text of " + file).getBytes(StandardCharsets.UTF_8));
    }
    // The text returned for the partition has to contain projectId= followed by word characters,
    // or the assertion below fails.
    String partition = ContentSetTest.partition(pBrowser, pName);
    ContentSetTest.addFiles(pBrowser, partition, pName + " files", folder.toString());
    // The first match is taken; \w+ stops at the next & or quote, so only the id is captured.
    Matcher project = Pattern.compile("projectId=(\\w+)").matcher(partition);
    assertTrue(project.find());
    return project.group(1);
  }

  /** Starts a task of the manual page with name, value, ... */
  public static Browser synchronize(Browser pBrowser, String pProjectId, String... pValues) throws Exception {
    // The caller's pValues are alternating property names and values; the button pair goes last,
    // so the pressed button follows every field.
    return submit(pBrowser, "SynchronizationManualFormHandler", manualPage(pProjectId),
                  concat(pValues, "performSynchronization", "performSynchronization"));
  }

  /**
   * The history rows of the project (one a run, newest first) once every run of it has ended (none
   * can be cancelled), from a page asked for after that: a page may read a run as it ends.
   */
  public static String[] history(Browser pBrowser, String pProjectId) throws Exception {
    // Up to 100 checks 100 ms apart, about 10 s, while the page still offers a cancel button; a
    // timeout ends the loop quietly and the row assertions of the caller then fail instead.
    for (int i = 0; i < 100 && pBrowser.get(historyPage(pProjectId)).body.contains("SynchronizationCancelFormHandler.cancelProcess"); i++) {
      Thread.sleep(100);
    }
    String body = pBrowser.get(historyPage(pProjectId)).body;
    // Splitting from the history table at each row opening leaves the text before the first row as
    // element 0, so rows start at index 1 and n runs give length n + 1, e.g. one run gives 2; a
    // page without id="history" makes indexOf return -1 and substring throw.
    return body.substring(body.indexOf("id=\"history\"")).split("<tr><td><a ");
  }

  /**
   * Returns a new array, pValues then pMore, leaving both inputs unchanged; e.g. {"a", "1"} and
   * {"b", "2"} give {"a", "1", "b", "2"}.
   */
  private static String[] concat(String[] pValues, String... pMore) {
    String[] values = new String[pValues.length + pMore.length];
    System.arraycopy(pValues, 0, values, 0, pValues.length);
    System.arraycopy(pMore, 0, values, pValues.length, pMore.length);
    return values;
  }

  @Test
  public void manualTaskIndexesTheFilesOfTheContentSetsAndDeploysTheIndexToTheChosenEnvironment() throws Exception {
    Browser browser = Browser.signedIn();
    String project = projectWithFiles(browser, "Sync Manual", "a.txt", "b.html", "c.exe");
    String environment = SearchEnvironmentTest.environmentWithHost(browser, project, "Sync Manual Staging", "2");
    synchronize(browser, project, "searchEnvironmentsList", environment);
    // Submitting the manual form redirects to the project's history page.
    assertTrue(browser.location, browser.location.endsWith(historyPage(project)));
    String[] rows = history(browser, project);
    // Length 2 means exactly one run row, at index 1.
    assertEquals(2, rows.length);
    // the .exe file is left out; both others are indexed and the index is deployed
    assertTrue(rows[1], rows[1].contains("Full synchronization</a></td>\n<td>complete</td><td>succeeded</td>"));
    assertTrue(rows[1], rows[1].contains("<td>2</td><td>1</td><td>0</td>\n<td>Sync Manual Staging</td><td>true</td>"));
    assertTrue(rows[1].contains("content: succeeded, post_index_customizations: succeeded, deployment: succeeded"));

    String empty = createProject(browser, "Sync Empty");
    // The taskChange button only switches the form's task to deploy_only and redisplays it; no run
    // starts.
    submit(browser, "SynchronizationManualFormHandler", manualPage(empty), "task", "deploy_only", "contentSetsList", "",
           "taskChange", "taskChange");
    assertTrue(browser.follow().body.contains("<th>contentStep</th><td>null</td>"));
    // the empty element that was posted is no content set: none is shown chosen
    assertTrue(browser.values(FORMS + "SynchronizationManualFormHandler.contentSetsList").isEmpty());
    // Only the button is posted here, so the task chosen by the earlier taskChange post is the one
    // run, and a project that was never indexed has nothing to deploy.
    browser.post(manualPage(empty), FORMS + "SynchronizationManualFormHandler.performSynchronization", "performSynchronization");
    assertTrue(browser.follow().body.contains("<p class=\"error\">The project has no index to deploy: synchronize its content first.</p>"));
  }

  @Test
  public void fullTaskAfterASelectedOneIndexesEveryContentSet() throws Exception {
    Browser browser = Browser.signedIn();
    String project = projectWithFiles(browser, "Sync Selected", "a.txt");
    browser.get(manualPage(project)).press(FORMS + "SynchronizationManualFormHandler.taskChange", "task", "full_selected_content");
    browser.follow().press(FORMS + "SynchronizationManualFormHandler.performSynchronization");
    // Waiting for the first run to end keeps the second from being queued behind it.
    history(browser, project);
    // A freshly loaded page posts the form's default task, which the newest row, index 1, must
    // show as a complete full synchronization.
    browser.get(manualPage(project)).press(FORMS + "SynchronizationManualFormHandler.performSynchronization");
    String[] rows = history(browser, project);
    assertTrue(rows[1], rows[1].contains("Full synchronization</a></td>\n<td>complete</td>"));
    assertTrue(rows[1], rows[1].contains("</td>\n<td>1</td><td>"));
  }

  @Test
  public void taskOfABusyProjectIsQueuedUntilTheRunningOneEndsAndRunningAndQueuedTasksCanBeStopped() throws Exception {
    Browser browser = Browser.signedIn();
    String project = projectWithFiles(browser, "Sync Queue", "a.txt");
    // a paused task waits for the user: it runs until it is cancelled
    synchronize(browser, project, "pauseIndexingProcess", "true");
    // The paused run keeps the project busy, so this task goes to the queue and the post redirects
    // to the queue page.
    synchronize(browser, project, "pauseIndexingProcess", "false", "task", "incremental");
    assertTrue(browser.location, browser.location.endsWith("/indexingQueue.jsp"));
    synchronize(browser, project, "pauseIndexingProcess", "false", "task", "complete");
    String queue = browser.follow().body;
    assertTrue(queue.contains("<p class=\"warning\">Another task of the project is running: the task was queued.</p>"));
    // Queued tasks are listed in the order they were submitted: the incremental one before the
    // full one.
    assertTrue(queue, queue.indexOf("<td>Incremental synchronization</td>") < queue.indexOf("<td>Full synchronization</td>"));
    // The first queue id on the page belongs to the first listed task, the incremental one, as the
    // deletion message below confirms.
    Matcher queued = Pattern.compile("IndexingQueueFormHandler.id\" value=\"(\\w+)\"").matcher(queue);
    assertTrue(queued.find());
    browser.post("/indexingQueue.jsp", FORMS + "IndexingQueueFormHandler.id", queued.group(1),
                 FORMS + "IndexingQueueFormHandler.deleteQueuedTask", "delete");
    queue = browser.follow().body;
    assertTrue(queue.contains("The queued task &quot;Incremental synchronization&quot; was deleted."));
    assertFalse(queue.contains("<td>Incremental synchronization</td>"));

    // Polls up to 50 times, 100 ms apart, for the paused content step to reach its waiting state.
    for (int i = 0; i < 50 && !browser.get(historyPage(project)).body.contains("content: waiting_on_user_input"); i++) {
      Thread.sleep(100);
    }
    // browser.body is the history page fetched last by the loop.
    Matcher running = Pattern.compile("SynchronizationCancelFormHandler.syncTaskId\" value=\"(\\w+)\"").matcher(browser.body);
    assertTrue(running.find());
    // Checked again because the loop also ends on timeout.
    assertTrue(browser.body.contains("content: waiting_on_user_input"));
    browser.post(historyPage(project), FORMS + "SynchronizationCancelFormHandler.syncTaskId", running.group(1),
                 FORMS + "SynchronizationCancelFormHandler.cancelProcess", "cancel");
    // the cancelled run keeps no index; the queued task then runs
    String[] rows = history(browser, project);
    // Three elements are two runs: the cancelled paused one, older at index 2, and the queued full
    // task that ran after it, at index 1.
    assertEquals(3, rows.length);
    assertTrue(rows[2], rows[2].contains("<td>cancelled</td>"));
    assertTrue(rows[2].contains("content: cancelled, post_index_customizations: not_started"));
    assertTrue(rows[1], rows[1].contains("<td>succeeded</td>"));
    // The project no longer appears in the queue once its queued task has run.
    assertFalse(browser.get("/indexingQueue.jsp").body.contains("<td>Sync Queue</td>"));
  }

  @Test
  public void ruleSavedFromTheManualTaskRunsWhenDueAndIsEditedDisabledRunNowAndDeleted() throws Exception {
    Browser browser = Browser.signedIn();
    String project = projectWithFiles(browser, "Sync Rules", "a.txt");
    submit(browser, "SynchronizationManualFormHandler", manualPage(project), "saveAsAutoSyncRule", "saveAsAutoSyncRule");
    // The post redirects to the new rule page; the absolute location is cut to the path that get
    // and submit take.
    String newRule = browser.location.substring(browser.location.indexOf("/component.jsp"));
    // The new rule's name field starts with the name of the task chosen on the manual page.
    assertTrue(browser.get(newRule).body.contains("NewSynchronizationRuleFormHandler.subName\" value=\"Full synchronization\""));
    submit(browser, "NewSynchronizationRuleFormHandler", newRule, "subName", "", "createRule", "createRule");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Rule name is required.</p>"));
    // every day from now: due at once
    submit(browser, "NewSynchronizationRuleFormHandler", newRule, "subName", "Daily", "syncTaskScheduleBean.scheduleValue", "2",
           "createRule", "createRule");
    assertTrue(browser.follow().body.contains("The synchronization rule &quot;Daily&quot; was created."));
    // Polls up to 5 s for a run started by the rule named Daily to reach the history.
    for (int i = 0; i < 50 && !browser.get(historyPage(project)).body.contains(">Daily</a>"); i++) {
      Thread.sleep(100);
    }
    // Exactly one run row: the rule has run once.
    assertEquals(2, history(browser, project).length);
    // weekly on Wednesdays from Monday 01/04/2100, and one that ends before its first Wednesday
    String[] weekly = {"syncTaskScheduleBean.scheduleValue", "3", "syncTaskScheduleBean.startDate", "01/04/2100",
                       "syncTaskScheduleBean.startTime", "9:30 AM", "syncTaskScheduleBean.daysOfWeek", "4",
                       "syncTaskScheduleBean.afterEndDate", "01/05/2100", "syncTaskScheduleBean.afterEndTime", "9:30 AM"};
    submit(browser, "NewSynchronizationRuleFormHandler", newRule, concat(weekly, "subName", "Weekly", "createRule", "createRule"));
    submit(browser, "NewSynchronizationRuleFormHandler", newRule,
           concat(weekly, "subName", "Ended", "syncTaskScheduleBean.endSchedule", "2", "createRule", "createRule"));
    String rules = browser.get("/synchronizationRules.jsp?projectId=" + project).body;
    // Starting Monday 01/04/2100, the first Wednesday is two days later, so the next run shows as
    // 01/06/2100 9:30 AM; the empty cell is the description and true the status.
    assertTrue(rules, rules.contains(">Weekly</a></td>\n<td></td><td>true</td><td>01/06/2100 9:30 AM</td>"));
    // This rule ends on 01/05/2100, before its first Wednesday, so it has no next run and the cell
    // stays empty.
    assertTrue(rules.contains(">Ended</a></td>\n<td></td><td>true</td><td></td>"));

    browser.post("/synchronizationRules.jsp?projectId=" + project, FORMS + "SynchronizationAutomaticFormHandler.projectId", project,
                 FORMS + "SynchronizationAutomaticFormHandler.setAllSyncRuleToDisabled", "disable all");
    // Splitting and subtracting one counts the false cells: three, one for each rule Daily, Weekly
    // and Ended.
    assertEquals(3, browser.follow().body.split("<td>false</td>").length - 1);
    // The rule id is read from the link of the Daily row; [^"]* skips the rest of its href.
    Matcher daily = Pattern.compile("syncTaskDefinitionId=(\\w+)[^\"]*\">Daily</a>").matcher(browser.body);
    assertTrue(daily.find());
    String rule = "/component.jsp?path=" + FORMS + "SynchronizationRuleFormHandler&projectId=" + project
                  + "&syncTaskDefinitionId=" + daily.group(1);
    // The edit page shows the status left by disable all.
    assertTrue(browser.get(rule).body.contains("SynchronizationRuleFormHandler.status\"><option>true</option><option selected>false"));
    submit(browser, "SynchronizationRuleFormHandler", rule, "subName", "Daily renamed", "description", "each day", "saveRule", "saveRule");
    assertTrue(browser.follow().body.contains("The synchronization rule &quot;Daily renamed&quot; was updated."));
    // the edited rule keeps its last run: its next run is a day after its start
    Matcher next = Pattern.compile(">Daily renamed</a></td>\n<td>each day</td><td>false</td><td>([^<]+)<").matcher(browser.body);
    assertTrue(browser.body, next.find());
    // Parsed with the date pattern the rules page uses.
    assertTrue(new SimpleDateFormat("MM/dd/yyyy h:mm a").parse(next.group(1)).after(new Date()));

    // Run now starts the rule although it is disabled, and its run is named after the rule's new
    // name.
    browser.post("/synchronizationRules.jsp?projectId=" + project, FORMS + "SynchronizationAutomaticFormHandler.syncRuleId",
                 daily.group(1), FORMS + "SynchronizationAutomaticFormHandler.performSyncTask", "run now");
    assertTrue(history(browser, project)[1].contains(">Daily renamed</a>"));
    // The rules page is loaded before the delete is posted to it.
    browser.get("/synchronizationRules.jsp?projectId=" + project).post("/synchronizationRules.jsp?projectId=" + project, FORMS + "DeleteSynchronizationRuleFormHandler.syncRuleId",
                 daily.group(1), FORMS + "DeleteSynchronizationRuleFormHandler.deleteSyncRule", "delete");
    rules = browser.follow().body;
    assertTrue(rules.contains("The synchronization rule &quot;Daily renamed&quot; was deleted."));
    assertFalse(rules.contains(">Daily renamed</a>"));
  }

  @Test
  public void manualPageOffersTheProjectsEnvironmentsContentSetsAndTasksAndPostsTheChosenOnesOnly() throws Exception {
    Browser browser = Browser.signedIn();
    String project = projectWithFiles(browser, "Sync Chosen", "a.txt");
    String environment = SearchEnvironmentTest.environmentWithHost(browser, project, "Sync Chosen Staging", "1");
    String other = projectWithFiles(browser, "Sync Chosen Other", "b.txt");
    String form = FORMS + "SynchronizationManualFormHandler.";
    // Only the environment of this project is offered, not those of other projects.
    assertEquals(java.util.Arrays.asList(environment), browser.get(manualPage(project)).values(form + "searchEnvironmentsList"));
    // the other project has no environment: the first one's is not deployed to
    browser.get(manualPage(other)).press(form + "performSynchronization");
    // The empty cell and false show a run with no environment and no deployment.
    assertTrue(history(browser, other)[1].contains("<td></td><td>false</td>"));
    browser.get(manualPage(other)).press(form + "taskChange", "task", "full_selected_content");
    assertTrue(browser.follow().body.contains("selected>Full synchronization of selected content</option>"));
    // The page shown after taskChange has the selected-content task and no content set chosen, so
    // the run is refused.
    browser.press(form + "performSynchronization");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Select at least one content set.</p>"));
  }

  @Test
  public void weeklyRuleIsCreatedAndEditedAsItsPagesShowIt() throws Exception {
    Browser browser = Browser.signedIn();
    String project = projectWithFiles(browser, "Sync Weekly", "a.txt");
    browser.get(manualPage(project)).press(FORMS + "SynchronizationManualFormHandler.saveAsAutoSyncRule");
    // One weekday given, with the other schedule fields left at their page defaults.
    browser.follow().press(FORMS + "NewSynchronizationRuleFormHandler.createRule", "subName", "Wednesdays",
                           "syncTaskScheduleBean.daysOfWeek", "4");
    assertTrue(browser.follow().body.contains("The synchronization rule &quot;Wednesdays&quot; was created."));
    String rule = ContentSetTest.link(browser, "/synchronizationRules.jsp?projectId=" + project, "syncTaskDefinitionId=");
    // Saving with only a new description keeps the chosen weekday.
    browser.get(rule).press(FORMS + "SynchronizationRuleFormHandler.saveRule", "description", "weekly");
    assertTrue(browser.follow().body.contains("The synchronization rule &quot;Wednesdays&quot; was updated."));
    String days = FORMS + "SynchronizationRuleFormHandler.syncTaskScheduleBean.daysOfWeek";
    assertEquals(java.util.Arrays.asList("4"), browser.get(rule).values(days));
    // Posting an empty weekday value clears the weekdays.
    browser.get(rule).press(FORMS + "SynchronizationRuleFormHandler.saveRule", days, "");
    // follow lands on the updated page; the rule page is then reloaded to read the stored value.
    assertTrue(browser.follow().get(rule).values(days).isEmpty());
    // a new rule's page after the weekly one starts from the default schedule
    browser.get(manualPage(project)).press(FORMS + "SynchronizationManualFormHandler.saveAsAutoSyncRule");
    // The new rule page starts from the defaults, not from the weekly rule just edited.
    assertTrue(browser.follow().values(FORMS + "NewSynchronizationRuleFormHandler.syncTaskScheduleBean.daysOfWeek").isEmpty());
    assertEquals(java.util.Arrays.asList("1"), browser.values(FORMS + "NewSynchronizationRuleFormHandler.afterNOccurrences"));
    browser.press(FORMS + "NewSynchronizationRuleFormHandler.createRule", "subName", "Wednesdays too");
    assertTrue(browser.follow().body.contains("The synchronization rule &quot;Wednesdays too&quot; was created."));
  }

  @Test
  public void historyIsPagedAndSortedAndKeepsTheIndexCleanUpRulesOfEachProject() throws Exception {
    Browser browser = Browser.signedIn();
    String first = projectWithFiles(browser, "Sync Pages", "a.txt");
    // Each run except the last is awaited, so every task runs instead of queueing; the last one is
    // awaited by the history call after paging.
    synchronize(browser, first);
    history(browser, first);
    synchronize(browser, first, "task", "incremental");
    history(browser, first);
    synchronize(browser, first, "task", "deploy_only");
    String form = FORMS + "SynchronizationHistoryFormHandler.";
    // Two items a page, page 2, leaves one row: the oldest run, the full one.
    browser.post(historyPage(first), form + "itemsPerPage", "2", form + "currentPage", "2", form + "paging", "paging");
    String[] rows = history(browser, first);
    assertEquals(2, rows.length);
    assertTrue(browser.body.contains("<p>Page 2 of 2, 3 synchronizations</p>"));
    assertTrue(rows[1], rows[1].contains(">Full synchronization</a>"));
    // Sorting goes back to page 1; by task name ascending the first two rows are Deployment only
    // and Full synchronization.
    browser.post(historyPage(first), form + "sortValue", "task_name asc", form + "sort", "sort");
    rows = history(browser, first);
    assertTrue(browser.body.contains("<p>Page 1 of 2, 3 synchronizations</p>"));
    assertTrue(rows[1].contains(">Deployment only</a>") && rows[2].contains(">Full synchronization</a>"));
    // A field that the comparator does not know leaves the order; each field has its button.
    browser.press(form + "sort", "sortValue", "start asc");
    rows = history(browser, first);
    // With the unknown field the rows keep the default newest-first order: Deployment only, then
    // Incremental.
    assertTrue(rows[1].contains(">Deployment only</a>") && rows[2].contains(">Incremental synchronization</a>"));
    // The button's name carries the sort value, so pressing it alone sorts oldest first.
    browser.press(form + "sortValue=task_start asc");
    rows = history(browser, first);
    assertTrue(rows[1].contains(">Full synchronization</a>") && rows[2].contains(">Incremental synchronization</a>"));

    // Saving the clean-up rules for the first project only.
    browser.post(historyPage(first), form + "projectId", first, form + "minInactiveIndexes", "2", form + "NMostRecentlySync", "5",
                 form + "NMostRecentlySyncCheckBox", "true", form + "saveIndexCleanupRules", "save");
    String second = createProject(browser, "Sync Pages Other");
    // A new project starts with its own default rules, not the first project's.
    assertTrue(browser.get(historyPage(second)).body.contains(form + "minInactiveIndexes\" value=\"0\""));
    browser.post(historyPage(second), form + "syncLastnDays", "7", form + "syncLastnDaysCheckBox", "true",
                 form + "saveIndexCleanupRules", "save");
    browser.get(historyPage(first));
    String page = browser.get(historyPage(first)).body;
    assertTrue(page, page.contains(form + "minInactiveIndexes\" value=\"2\""));
    assertTrue(page.contains(form + "NMostRecentlySync\" value=\"5\""));
    // The value saved for the second project does not reach the first one.
    assertTrue(page.contains(form + "syncLastnDays\" value=\"0\""));
    browser.get(historyPage(second));
    assertTrue(browser.get(historyPage(second)).body.contains(form + "syncLastnDays\" value=\"7\""));
  }

  @Test
  public void deletedHistoryEntryTakesItsIndexAndStepErrorsArePaged() throws Exception {
    Browser browser = Browser.signedIn();
    String project = projectWithFiles(browser, "Sync Delete", "a.txt");
    String environment = SearchEnvironmentTest.environmentWithHost(browser, project, "Sync Delete Staging", "1");
    synchronize(browser, project, "searchEnvironmentsList", environment);
    String[] rows = history(browser, project);
    // The run deployed its index to the staging environment.
    assertTrue(rows[1].contains("<td>Sync Delete Staging</td><td>true</td>"));
    Matcher entry = Pattern.compile("DeleteSynchronizationIndexFormHandler.syncHistoryEntryId\" value=\"(\\w+)\"").matcher(browser.body);
    assertTrue(entry.find());
    browser.post(historyPage(project), FORMS + "DeleteSynchronizationIndexFormHandler.syncHistoryEntryId", entry.group(1),
                 FORMS + "DeleteSynchronizationIndexFormHandler.deleteHistoryEntry", "true",
                 FORMS + "DeleteSynchronizationIndexFormHandler.deleteIndex", "delete");
    // Length 1 means no rows: the entry is gone.
    assertEquals(1, history(browser, project).length);
    // the project has no index left to deploy
    synchronize(browser, project, "task", "deploy_only");
    assertTrue(browser.follow().body.contains("The project has no index to deploy"));

    // Both content sets point at folders that do not exist, so the run ends with an error per set.
    String partition = ContentSetTest.partition(browser, "Sync Errors");
    ContentSetTest.addFiles(browser, partition, "Missing one", "/no/such/folder/one");
    ContentSetTest.addFiles(browser, partition, "Missing two", "/no/such/folder/two");
    Matcher errors = Pattern.compile("projectId=(\\w+)").matcher(partition);
    assertTrue(errors.find());
    synchronize(browser, errors.group(1));
    rows = history(browser, errors.group(1));
    assertTrue(rows[1], rows[1].contains("<td>finished_with_error</td>"));
    // The task page link runs from its path to the end of the href attribute.
    String task = rows[1].substring(rows[1].indexOf("/synchronizationTask.jsp"), rows[1].indexOf("\">"));
    // The href is HTML-escaped; get needs the plain ampersand.
    task = task.replace("&amp;", "&");
    String paging = FORMS + "SyncStepErrorFormHandler.";
    // One error a page, page 2, shows only the second error.
    browser.get(task).post(task, paging + "itemsPerPage", "1", paging + "currentPage", "2", paging + "paging", "paging");
    String page = browser.follow().body;
    assertTrue(page, page.contains("<p>Errors 2 to 2 of 2</p>"));
    // The backreference makes the folder in the message match the set's own name; length 2 means
    // exactly one such error on this page.
    assertEquals(page, 2, page.split("</td><td>Content set Missing (one|two): Base path /no/such/folder/\\1 is not a folder").length);
  }

  @Test
  public void indexCleanUpDeletesTheInactiveIndexesThatTheProjectsRulesDoNotKeep() throws Exception {
    Browser browser = Browser.signedIn();
    String project = projectWithFiles(browser, "Sync Clean", "a.txt");
    String form = FORMS + "SynchronizationHistoryFormHandler.";
    // Keeps only the single most recent run's index among inactive ones.
    browser.get(historyPage(project)).post(historyPage(project), form + "NMostRecentlySync", "1",
                                           form + "NMostRecentlySyncCheckBox", "true", form + "saveIndexCleanupRules", "save");
    synchronize(browser, project);
    // The first run is awaited so the second runs after it rather than queueing.
    history(browser, project);
    synchronize(browser, project);
    String[] rows = history(browser, project);
    // the older run's index is no longer current and is not among the 1 most recent runs
    Matcher task = Pattern.compile("/synchronizationTask.jsp[^\"]*").matcher(rows[2]);
    assertTrue(task.find());
    // The older run's page shows an empty index cell after clean-up.
    assertTrue(browser.get(task.group().replace("&amp;", "&")).body.contains("<tr><th>index</th><td></td></tr>"));
    task = Pattern.compile("/synchronizationTask.jsp[^\"]*").matcher(rows[1]);
    assertTrue(task.find());
    // The newest run still holds its index.
    assertTrue(browser.get(task.group().replace("&amp;", "&")).body.contains("<tr><th>index</th><td>si"));
  }

  @Test
  public void indexHoldsTheFacetSetsOfItsProjectAsTheyWereWhenItWasBuilt() throws Exception {
    Browser browser = Browser.signedIn();
    String project = createProject(browser, "Sync Facets");
    String environment = SearchEnvironmentTest.environmentWithHost(browser, project, "Sync Facets Staging", "1");
    String environmentPage = "/component.jsp?path=" + FORMS + "SearchEnvironmentFormHandler&environmentId=" + environment;
    // Starts the engine of the environment so that the synchronization can deploy to it.
    submit(browser, "SearchEnvironmentFormHandler", environmentPage, "environmentId", environment, "startEnvironment", "x");
    String facetSet = "/component.jsp?path=" + FORMS + "NewFacetSetFormHandler";
    submit(browser, "NewFacetSetFormHandler", facetSet, "facetSetName", "Sync Shoes", "searchProjects", project, "create", "x");
    // "facetSetId=" is 11 characters, so adding 11 to its position starts the substring at the id.
    String id = browser.location.substring(browser.location.indexOf("facetSetId=") + 11);
    // The item id is the facet set name, with its space URL-encoded as %20, a dot and the id.
    String indexed = "/download?itemType=facetIndexed&projectId=" + project + "&itemId=Sync%20Shoes." + id;
    // the project has no index yet
    assertTrue(browser.get(indexed).body.contains("<export_error>Unexpected problem during exporting facetIndexed."));
    // Export of the facet set as it is now, before any index is built.
    String file = browser.get("/download?itemType=facet&itemId=" + id).body;

    synchronize(browser, project, "searchEnvironmentsList", environment);
    history(browser, project);
    // Renaming after the run must not change what the index holds.
    submit(browser, "ManageFacetSetFormHandler", "/component.jsp?path=" + FORMS + "ManageFacetSetFormHandler&facetSetId=" + id,
           "facetSetName", "Sync Boots", "rename", "x");
    assertEquals(file, browser.get(indexed).body);
    // The file name still carries the name at build time, with the space turned into an
    // underscore.
    assertEquals("attachment;filename=facetIndexed_Sync_Shoes" + id + ".xml", browser.attachment);
    // the other tests count the engines that run
    submit(browser, "SearchEnvironmentFormHandler", environmentPage, "environmentId", environment, "stopEnvironment", "x");
  }
}
