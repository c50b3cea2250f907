/*
 * Drives workbench pages through a signed-in browser and checks what they render. A project's
 * search analysis option sets are saved, refused under a taken name, copied under a "Copy of" name
 * and removed with their project. The active project picker lists environments with their
 * projects' names and stores the choice. A project made active with a synchronized index gives its
 * option sets the index's languages and dictionary adaptors, and a set that does not suit the
 * index is saved with a warning. Projects, dictionaries and environments come from the helpers of
 * the admin UI tests.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.ProjectTest.submit;
import static atg.searchadmin.workbenchui.formhandlers.OptionSetTest.id;
import static atg.searchadmin.workbenchui.formhandlers.OptionSetTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;
import atg.searchadmin.adminui.formhandlers.ProjectTest;
import atg.searchadmin.adminui.formhandlers.SearchEnvironmentTest;
import atg.searchadmin.adminui.formhandlers.SynchronizationTest;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The search analysis option sets of a project, and the active project and environment of the workbench. */
public class ActiveProjectTest {
  /**
   * Prefix of the form handler components, put in front of a form's name to build its page path
   * and its field names, such as FORMS + "NewTPOSetSaoFormHandler.projectId".
   */
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";
  /**
   * The active project picker's page, built with no id.
   */
  private static final String PICKER = page("ActiveSearchProjectFormHandler", null);
  /**
   * A page that lists the saved option sets; the tests look for the set names in its table cells.
   */
  private static final String SETS = "/component.jsp?path=/atg/searchadmin/repository/service/TextProcessingOptionsService";

  @Test
  public void projectsSaoSetIsSavedAndCopiedUnderFreeNamesAndLeavesWithTheProject() throws Exception {
    Browser browser = Browser.signedIn();
    String project = ProjectTest.createProject(browser, "Sao Project");
    // The page carries the project in its query, and the save also posts projectId as a field.
    String page = page("NewTPOSetSaoFormHandler", null) + "&projectId=" + project;
    submit(browser, "NewTPOSetSaoFormHandler", page, "TPOSetName", "Queries", "projectId", project, "save", "save");
    // The new set's id, which the copy below names.
    String id = id(browser);
    assertTrue(browser.follow().body.contains("The text processing option set &quot;Queries&quot; was created."));
    // "queries" differs from the saved "Queries" only in case, and it is still refused, so the
    // name check ignores case.
    submit(browser, "NewTPOSetSaoFormHandler", page, "TPOSetName", "queries", "projectId", project, "save", "save");
    assertTrue(browser.follow().body.contains("The name &quot;queries&quot; is already in use by another Search Analysis Options Set."));

    // The copy takes the source's name with "Copy of " in front: "Queries" becomes "Copy of
    // Queries".
    submit(browser, "CopyTPOSetSaoFormHandler", page("CopyTPOSetSaoFormHandler", id) + "&projectId=" + project, "projectId", project,
           "copy", "copy");
    assertTrue(browser.follow().body.contains("The text processing option set &quot;Copy of Queries&quot; was created."));
    // The copy is listed on the option sets page, not only named in the message.
    assertTrue(browser.get(SETS).body.contains("<td>Copy of Queries</td>"));
    // no set named and no active project whose default set could be copied
    browser.get(page("CopyTPOSetSaoFormHandler", "") + "&projectId=" + project).press(FORMS + "CopyTPOSetSaoFormHandler.copy");
    assertTrue(browser.follow().body.contains("Cannot copy the text processing option set: it no longer exists."));

    // The delete page carries the project as projectId, and the form posts it again as id.
    String delete = "/component.jsp?path=/atg/searchadmin/adminui/formhandlers/DeleteProjectFormHandler&projectId=" + project;
    submit(browser, "DeleteProjectFormHandler", delete, "id", project, "deleteProject", "delete");
    // "Queries</td>" matches both the "Queries" and the "Copy of Queries" cells, so this check
    // fails if either set outlives the project.
    assertFalse(browser.get(SETS).body.contains("Queries</td>"));
  }

  @Test
  public void newSaoSetTabWithoutAnActiveProjectGivesItsFormNoProject() throws Exception {
    Browser browser = Browser.signedIn().get(PICKER);
    // Captures the part of the tab's link after "/searchadmin", which is the path that the browser
    // requests.
    Matcher tab = Pattern.compile("href=\"/searchadmin([^\"]*)\">New Search Analysis Option Set<").matcher(browser.body);
    // The page body is the failure message, so a missing tab shows what the picker rendered.
    assertTrue(browser.body, tab.find());
    // The link is HTML-escaped, so "&amp;" is turned back into "&" before the request. With no
    // active project, the form's projectId field holds a single empty value.
    assertEquals(Arrays.asList(""), browser.get(tab.group(1).replace("&amp;", "&")).values(FORMS + "NewTPOSetSaoFormHandler.projectId"));
  }

  @Test
  public void pickerOffersTheProjectsAndTheEnvironmentsWithTheirProjectsNames() throws Exception {
    Browser browser = Browser.signedIn();
    String project = ProjectTest.createProject(browser, "Picked Books");
    String environment = SearchEnvironmentTest.environmentWithHost(browser, project, "Picked Staging", "1");
    browser.get(PICKER);
    // An environment's option shows its own name followed by its project's name in brackets.
    assertTrue(browser.body, browser.body.contains("<option value=\"" + environment + "\">Picked Staging (Picked Books)</option>"));
    // The press goes to the picker page loaded on the line above and posts both the project and
    // the environment.
    browser.press(FORMS + "ActiveSearchProjectFormHandler.selectProject", "selectedProjectId", project,
                  "selectedEnvironmentId", environment);
    assertTrue(browser.follow().body.contains("<th>environmentId</th><td>" + environment + "</td>"));
  }

  /** The adaptors that the SAO set page offers. */
  private static String adaptors(Browser pBrowser) {
    // Cuts the body at the saoOptions element, so any adaptors row that comes before it is not
    // matched. The pattern takes the adaptors enum row's value as either a bare null cell or a
    // whole nested table. The lazy .*? stops at the first "</table>", which suits the single-level
    // table these tests expect.
    String options = pBrowser.body.substring(pBrowser.body.indexOf("id=\"saoOptions\""));
    Matcher adaptors = Pattern.compile("<td>adaptors</td><td>enum</td>(<td>null</td>|<td><table.*?</table></td>)").matcher(options);
    assertTrue(options, adaptors.find());
    return adaptors.group(1);
  }

  @Test
  public void activeProjectGivesItsSaoSetsTheIndexLanguagesAndAdaptorsUntilItIsTakenAway() throws Exception {
    Browser browser = Browser.signedIn();
    // The project gets a file, so that its synchronization below builds an index to read languages
    // from.
    String project = SynchronizationTest.projectWithFiles(browser, "Active Books", "a.txt");
    // The dictionary is English with the adapter name "colors" and is chosen for the project. The
    // second, empty searchProject value posts a blank row as the page would.
    submit(browser, "NewTermDictionaryFormHandler", page("NewTermDictionaryFormHandler", null) + "&" + FORMS
           + "NewTermDictionaryFormHandler.needInitialization=false", "dictionaryName", "Active Colors",
           "language", "english", "adapterName", "colors", "searchProject", project, "searchProject", "", "createDictionary", "create");
    // Synchronizing into the environment and waiting on its history leaves the index that the
    // active project reads.
    String environment = SearchEnvironmentTest.environmentWithHost(browser, project, "Active Staging", "1");
    SynchronizationTest.synchronize(browser, project, "searchEnvironmentsList", environment);
    SynchronizationTest.history(browser, project);
    submit(browser, "NewTopicSetFormHandler", page("NewTopicSetFormHandler", null) + "&" + FORMS
           + "NewTopicSetFormHandler.needInitialization=false", "topicSetName", "Active Topics", "searchProjects", project,
           "create", "create");
    // Makes the project and its indexed environment active, which fills the page shown after the
    // redirect.
    submit(browser, "ActiveSearchProjectFormHandler", PICKER, "selectedProjectId", project,
           "selectedEnvironmentId", environment, "selectProject", "select");
    browser.follow();
    assertTrue(browser.body, browser.body.contains("<th>activeProjectId</th><td>" + project + "</td>"));
    // The index's only language is "en", marked as the default.
    assertTrue(browser.body.contains("<th>languages</th><td><table class=\"list\"><tr><th>default</th><th>text</th></tr><tr><td>true</td><td>en</td></tr></table>"));
    // The project's default option set is named "Default options of " plus the project name.
    assertTrue(browser.body.contains("<th>name</th><td>Default options of Active Books</td>"));
    assertTrue(browser.get("/activeTopicSets.jsp").body.contains(">Active Topics</a></li>"));

    // The adaptors offered follow the language chosen.
    String page = page("NewTPOSetSaoFormHandler", null) + "&projectId=" + project;
    // "de" is not a language of the index, so no adaptors are offered and the row shows null. For
    // "en", the "colors" dictionary is offered, not as the default.
    submit(browser, "NewTPOSetSaoFormHandler", page, "options.language.indexValues", "de", "changeAdaptors", "change");
    assertEquals("<td>null</td>", adaptors(browser.follow()));
    submit(browser, "NewTPOSetSaoFormHandler", page, "options.language.indexValues", "en", "changeAdaptors", "change");
    assertEquals("<td><table class=\"list\"><tr><th>default</th><th>text</th></tr><tr><td>false</td><td>colors</td></tr></table></td>",
                 adaptors(browser.follow()));

    // "fr" and "shapes" both miss the index, and the set is still created. The warning names each
    // mismatch, joined by "; ".
    submit(browser, "NewTPOSetSaoFormHandler", page, "TPOSetName", "French", "projectId", project,
           "options.language.indexValues", "fr", "options.adaptors.indexValues", "shapes", "save", "save");
    browser.follow();
    assertTrue(browser.body, browser.body.contains("The text processing option set &quot;French&quot; was created."));
    assertTrue(browser.body.contains("<p class=\"error\">The search analysis options do not suit the index: "
                                     + "it has no language fr; its language has no dictionary adaptors shapes.</p>"));

    // The copy page gets no id, so the active project's default set is the one copied, as the
    // copy's name shows.
    submit(browser, "CopyTPOSetSaoFormHandler", page("CopyTPOSetSaoFormHandler", null), "projectId", project, "copy", "copy");
    assertTrue(browser.follow().body.contains("The text processing option set &quot;Copy of Default options of Active Books&quot; was created."));

    // an environment that serves no index yet
    String empty = SearchEnvironmentTest.environmentWithHost(browser, project, "Active Empty", "1");
    // Only the environment is posted, and the picker takes it on its own.
    browser.get(PICKER).press(FORMS + "ActiveSearchProjectFormHandler.selectProject", "selectedEnvironmentId", empty);
    assertTrue(browser.follow().body.contains("<th>environmentId</th><td>" + empty + "</td>"));
    // The delete button on the picker clears the active project, which then shows as null.
    submit(browser, "ActiveSearchProjectFormHandler", PICKER, "deleteProject", "delete");
    assertTrue(browser.follow().body.contains("<th>activeProjectId</th><td>null</td>"));
  }
}
