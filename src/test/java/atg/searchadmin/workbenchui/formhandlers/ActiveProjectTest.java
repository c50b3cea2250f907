package atg.searchadmin.workbenchui.formhandlers;

import static atg.searchadmin.workbenchui.formhandlers.OptionSetTest.id;
import static atg.searchadmin.workbenchui.formhandlers.OptionSetTest.page;
import static atg.searchadmin.workbenchui.formhandlers.OptionSetTest.submit;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;
import atg.searchadmin.adminui.formhandlers.ProjectTest;

import org.junit.Test;

/** The search analysis option sets of a project, and the active project and environment of the workbench. */
public class ActiveProjectTest {
  private static final String SETS = "/component.jsp?path=/atg/searchadmin/repository/service/TextProcessingOptionsService";

  @Test
  public void projectsSaoSetIsSavedAndCopiedUnderFreeNamesAndLeavesWithTheProject() throws Exception {
    Browser browser = Browser.signedIn();
    String project = ProjectTest.createProject(browser, "Sao Project");
    String page = page("NewTPOSetSaoFormHandler", null);
    submit(browser, "NewTPOSetSaoFormHandler", page, "TPOSetName", "Queries", "projectId", project, "save", "save");
    String id = id(browser);
    assertTrue(browser.follow().body.contains("The text processing option set &quot;Queries&quot; was created."));
    submit(browser, "NewTPOSetSaoFormHandler", page, "TPOSetName", "queries", "projectId", project, "save", "save");
    assertTrue(browser.follow().body.contains("The name &quot;queries&quot; is already in use by another Search Analysis Options Set."));

    submit(browser, "CopyTPOSetSaoFormHandler", page("CopyTPOSetSaoFormHandler", id), "TPOSetId", id, "projectId", project,
           "copy", "copy");
    assertTrue(browser.follow().body.contains("The text processing option set &quot;Copy of Queries&quot; was created."));
    assertTrue(browser.get(SETS).body.contains("<td>Copy of Queries</td>"));

    String delete = "/component.jsp?path=/atg/searchadmin/adminui/formhandlers/DeleteProjectFormHandler&projectId=" + project;
    submit(browser, "DeleteProjectFormHandler", delete, "id", project, "deleteProject", "delete");
    assertFalse(browser.get(SETS).body.contains("Queries</td>"));
  }
}
