/*
 * Creates a project through the signed-in browser and a query rule set through the customizations
 * service, then selects the set for the project through ContentService. It deletes the project
 * through its form and checks that the set's selection no longer lists the project.
 */
package atg.searchadmin.repository.service;

import static atg.searchadmin.adminui.formhandlers.ProjectTest.createProject;
import static atg.searchadmin.adminui.formhandlers.ProjectTest.submit;
import static org.junit.Assert.assertEquals;

import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.Browser;

import java.util.Collections;

import org.junit.Test;

/** What the ContentService keeps of the projects. */
public class ContentServiceTest {

  @Test
  public void deletedProjectTakesItsCustomizationSelections() throws Exception {
    Browser browser = Browser.signedIn();
    String project = createProject(browser, "Delete Customized");
    String set = CustomizationsServiceFactory.getInstance().getQueryRuleService().createQueryRuleSet("Delete Rules", null).getId();
    ContentService contents = ServiceFactory.getInstance().getContentService();
    contents.updateProjectCustomizationDataSelections(CustomizationType.QUERY_RULES, set, new String[] {project});
    // Before the delete, the lookup by the string type and the source "local" finds the selection
    // that was made through the enum, so the empty set afterwards comes from the delete.
    assertEquals(Collections.singleton(project), contents.findProjectIdsBySelectedItem("QUERY_RULES", "local", set));
    submit(browser, "DeleteProjectFormHandler", "/component.jsp?path=/atg/searchadmin/adminui/formhandlers/DeleteProjectFormHandler",
           "id", project, "deleteProject", "delete");
    assertEquals(Collections.emptySet(), contents.findProjectIdsBySelectedItem("QUERY_RULES", "local", set));
  }
}
