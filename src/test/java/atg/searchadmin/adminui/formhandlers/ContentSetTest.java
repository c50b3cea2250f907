/*
 * Drives the content-set pages end to end through a signed-in Browser: it posts their forms as a
 * user would, then checks the redirects, messages and table rows that come back. The helpers build
 * on one another. partition makes a project and returns the path of its partition page; link and
 * id find links and set ids on a page; send and addFiles submit a form read from a page. link and
 * id each GET the page they search, so afterwards Browser.body holds that page, and send with a
 * null page relies on whatever body the last call left. Each test makes its own project through
 * partition.
 */
package atg.searchadmin.adminui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The content sets of a project's partitions and their source types, through their pages' forms. */
public class ContentSetTest {
  /**
   * Field names on the pages are a component path, a dot, then the property; these prefixes build
   * them for the form handlers and for the two source-settings components.
   */
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";
  private static final String FILES = "/atg/searchadmin/adminui/navigation/FileSystemSourceSettings.";
  private static final String REPOSITORY = "/atg/searchadmin/adminui/navigation/RepositorySourceSettings.";

  /**
   * Opens a form's page (null: the page shown) and submits every input as the page shows it, with the
   * given name, value, ... instead (a name without a path is the form's property; the first of a
   * repeated name), by the button.
   */
  public static Browser send(Browser pBrowser, String pForm, String pPage, String pButton, String... pValues)
      throws Exception {
    // A null page reuses the body the browser already holds, such as the form with its errors
    // shown after follow().
    String page = pPage == null ? pBrowser.body : pBrowser.get(pPage).body;
    // Only the first form table of the page is read, up to the next closing form tag, so fields
    // outside it are never posted.
    String form = page.substring(page.indexOf("<table class=\"form\">"), page.indexOf("</form>", page.indexOf("<table class=\"form\">")));
    // Searches backward from the table for the nearest action starting with /searchadmin; 20 is
    // the length of action="/searchadmin, so the rest starts with the path, which is cut at its
    // closing quote when posting.
    String action = page.substring(page.lastIndexOf("action=\"/searchadmin", page.indexOf("<table class=\"form\">")) + 20);
    Map<String, String> values = new LinkedHashMap<String, String>();
    for (int i = 0; i < pValues.length; i += 2) {
      // Keys become full field names: a name without a leading slash gets this form's prefix, e.g.
      // contentName becomes FORMS + "NewContentFormHandler.contentName"; the LinkedHashMap keeps
      // the given order for the extras appended later.
      values.put((pValues[i].startsWith("/") ? "" : FORMS + pForm + ".") + pValues[i], pValues[i + 1]);
    }
    List<String> post = new ArrayList<String>();
    // Matches only inputs written with name then value, optionally after type="hidden", and
    // selects that carry just a name; any other markup, such as buttons, is not collected.
    Matcher field = Pattern.compile("<input (?:type=\"hidden\" )?name=\"([^\"]*)\" value=\"([^\"]*)\"|<select name=\"([^\"]*)\">(.*?)</select>").matcher(form);
    while (field.find()) {
      String name = (field.group(1) != null ? field.group(1) : field.group(3)).replace("&amp;", "&");
      // &amp; is unescaped last so that "&amp;quot;" yields "&quot;" rather than a quote. A select
      // is read as a boolean: "false" only when its selected option is false, else "true", as for
      // the repository's local choice.
      String value = field.group(1) != null ? field.group(2).replace("&quot;", "\"").replace("&amp;", "&")
          : String.valueOf(!field.group(4).contains("<option selected>false"));
      // Only the first field of a repeated name takes the given value; later ones keep what the
      // page shows. post alternates names and values and is searched as a whole.
      boolean first = !post.contains(name);
      post.add(name);
      post.add(first && values.containsKey(name) ? values.get(name) : value);
    }
    // Given names that the regex found no field for are still posted, after the page's own fields.
    for (Map.Entry<String, String> value : values.entrySet()) {
      if (!post.contains(value.getKey())) {
        post.add(value.getKey());
        post.add(value.getValue());
      }
    }
    post.add(FORMS + pForm + ".needInitialization");
    post.add("false");
    // The button's value comes from the form when a submit button of that name is there; otherwise
    // its own name stands as the value, as in update=update.
    Matcher button = Pattern.compile("<button type=\"submit\" name=\"" + Pattern.quote(FORMS + pForm + "." + pButton) + "\" value=\"([^\"]*)\"").matcher(form);
    post.add(FORMS + pForm + "." + pButton);
    post.add(button.find() ? button.group(1) : pButton);
    // The post goes to the form's action path, with &amp; turned back into & so its query
    // parameters arrive intact.
    return pBrowser.post(action.substring(0, action.indexOf('"')).replace("&amp;", "&"), post.toArray(new String[post.size()]));
  }

  /**
   * A new project with a partition named "<project> content"; returns the page of the partition's
   * content, by its link on the project's tab of content sets.
   */
  public static String partition(Browser pBrowser, String pProject) throws Exception {
    // The returned id serves as projectId both for the partition form and for the project's edit
    // page.
    String id = ProjectTest.createProject(pBrowser, pProject);
    ProjectTest.submit(pBrowser, "ManagePartitionFormHandler", "/component.jsp?path=" + FORMS + "ManagePartitionFormHandler&projectId=" + id,
                       "projectId", id, "partitionName", pProject + " content", "update", "update");
    // The project's edit page links to its content-set tab; the first link containing
    // /partitionContent.jsp is taken.
    String tab = link(pBrowser, "/component.jsp?path=" + FORMS + "ManageProjectFormHandler&action=edit&projectId=" + id,
                      "/partitionContent.jsp");
    // On that tab the partition is found by its link text, e.g. "Files content" for project
    // "Files"; its href after /searchadmin is the page path all later helpers use.
    Matcher content = Pattern.compile("href=\"/searchadmin([^\"]*)\">" + Pattern.quote(pProject) + " content</a>")
                             .matcher(pBrowser.get(tab).body);
    assertTrue(pBrowser.body, content.find());
    return content.group(1).replace("&amp;", "&");
  }

  /** The page of the first link on the page that holds the part. */
  public static String link(Browser pBrowser, String pPartition, String pPart) throws Exception {
    // The part is searched as HTML writes it, with & as &amp;, and only hrefs starting with
    // /searchadmin count; pPartition may be any page path.
    Matcher link = Pattern.compile("href=\"/searchadmin([^\"]*" + Pattern.quote(pPart.replace("&", "&amp;")) + "[^\"]*)\"").matcher(pBrowser.get(pPartition).body);
    assertTrue(pBrowser.body, link.find());
    return link.group(1).replace("&amp;", "&");
  }

  /** The page of a content set's form (ManageContentFormHandler or CopyContentFormHandler), by its link. */
  private static String link(Browser pBrowser, String pPartition, String pForm, String pName) throws Exception {
    // The link must hold both the set's id and the form's path, e.g. "setId=<id>&" + FORMS +
    // "CopyContentFormHandler", which tells a set's edit and copy links apart.
    return link(pBrowser, pPartition, "setId=" + id(pBrowser, pPartition, pName) + "&" + FORMS + pForm);
  }

  public static Browser addFiles(Browser pBrowser, String pPartition, String pName, String pPath) throws Exception {
    // The settings are full FileSystemSourceSettings names, so they go unprefixed; the answer is
    // not followed, leaving status and location to the caller.
    return send(pBrowser, "NewContentFormHandler", link(pBrowser, pPartition, "NewContentFormHandler"), "create",
                "contentName", pName, FILES + "baseFilePath", pPath, FILES + "defaultEncoding", "UTF-8");
  }

  /** The id of the content set of the name, from its link on the partition's page. */
  public static String id(Browser pBrowser, String pPartition, String pName) throws Exception {
    // The first link whose text is exactly the name gives the id; \w+ ends the id at its first
    // non-word character.
    Matcher link = Pattern.compile("setId=(\\w+)[^\"]*\">" + Pattern.quote(pName) + "</a>").matcher(pBrowser.get(pPartition).body);
    assertTrue(pBrowser.body, link.find());
    return link.group(1);
  }

  @Test
  public void fileSystemContentSetIsAddedWithItsLocationAndNeedsAFreeNameAndABasePath() throws Exception {
    Browser browser = Browser.signedIn();
    String partition = partition(browser, "Files");
    addFiles(browser, partition, "Docs", "/data/docs");
    // A created set answers with a redirect, and the message shows on the partition page.
    assertEquals(302, browser.status);
    assertTrue(browser.get(partition).body, browser.body.contains("The content set &quot;Docs&quot; was created."));
    // The row shows the source type with its base path, then the content kind, unstructured for a
    // file system source.
    assertTrue(browser.body.contains("<td>File System - /data/docs</td>\n<td>unstructured</td>"));

    addFiles(browser, partition, "Docs", "/data/other");
    assertTrue(browser.follow().body, browser.body.contains("A content set named &quot;Docs&quot; already exists in this project."));
    // A base path of one space counts as missing; both errors, name first, show on the add page
    // the redirect leads back to.
    addFiles(browser, partition, "", " ");
    assertTrue(browser.location, browser.location.contains("NewContentFormHandler&action=add"));
    assertTrue(browser.follow().body.contains("<p class=\"error\">Content set name is required.</p><p class=\"error\">Base path is required.</p>"));
  }

  @Test
  public void repositoryContentSetIsLocalOrOnAHostAndPort() throws Exception {
    Browser browser = Browser.signedIn();
    String partition = partition(browser, "Repositories");
    String add = link(browser, partition, "NewContentFormHandler");
    // the type is chosen in a form of its own, by change type: create cannot post it with another type's settings
    boolean typed = true;
    // press throws AssertionError when the create button's form offers no contentSourceType field
    // with that value; the test expects exactly that.
    try {
      browser.get(add).press(FORMS + "NewContentFormHandler.create", "contentSourceType", "repository");
    } catch (AssertionError e) {
      typed = false;
    }
    assertFalse(typed);
    // Switching to repository returns to the add page with repository settings: item type
    // default_struct, the RepositorySourceSettings heading and no base path.
    browser.get(add).press(FORMS + "NewContentFormHandler.changeContentType", "contentSourceType", "repository").follow();
    assertTrue(browser.body.contains("NewContentFormHandler.contentItemType\" value=\"default_struct\""));
    assertTrue(browser.body.contains("<th colspan=\"2\">/atg/searchadmin/adminui/navigation/RepositorySourceSettings</th>"));
    assertFalse(browser.body.contains(FILES + "baseFilePath"));

    // With a null page the repository form just shown is posted, local left as its select shows
    // it.
    send(browser, "NewContentFormHandler", null, "create", "contentName", "Local", REPOSITORY + "indexingOutputConfigPath", "/cfg/Out");
    send(browser, "NewContentFormHandler", add, "changeContentType", "contentSourceType", "repository").follow();
    send(browser, "NewContentFormHandler", null, "create", "contentName", "Remote", REPOSITORY + "local", "false",
         REPOSITORY + "rmiPort", "port");
    // A host is needed when local is false, and the port must parse as a whole number; both errors
    // come back together.
    assertTrue(browser.follow().body, browser.body.contains("<p class=\"error\">Host is required.</p><p class=\"error\">Port must be a whole number.</p>"));
    // Sent from the error page that follow() left in body, so values that page kept are posted
    // again.
    send(browser, "NewContentFormHandler", null, "create", "contentName", "Remote", REPOSITORY + "local", "false",
         REPOSITORY + "hostMachine", "shop", REPOSITORY + "rmiPort", "8860");
    // Rows show Local for a local source and host:port otherwise; Remote never posts
    // indexingOutputConfigPath, so its /cfg/Out comes from the value the form showed.
    assertTrue(browser.get(partition).body.contains("<td>ATGRepository - Local - /cfg/Out</td>\n<td>structured</td>"));
    assertTrue(browser.body, browser.body.contains("<td>ATGRepository - shop:8860 - /cfg/Out</td>"));
  }

  @Test
  public void editedContentSetShowsItsOwnStoredSettingsAndCopyGetsTheCopyName() throws Exception {
    Browser browser = Browser.signedIn();
    String partition = partition(browser, "Edits");
    addFiles(browser, partition, "Docs", "/data/docs");
    String add = link(browser, partition, "NewContentFormHandler");
    send(browser, "NewContentFormHandler", add, "changeContentType", "contentSourceType", "repository").follow();
    send(browser, "NewContentFormHandler", null, "create", "contentName", "Items", REPOSITORY + "indexingOutputConfigPath", "/cfg/Out",
         REPOSITORY + "local", "true");
    String docs = link(browser, partition, "ManageContentFormHandler", "Docs");
    // A set of another type opened before must not lend its settings.
    browser.get(link(browser, partition, "ManageContentFormHandler", "Items"));
    // Items's own page shows its output path.
    assertTrue(browser.body.contains(REPOSITORY + "indexingOutputConfigPath\" value=\"/cfg/Out\""));
    // the page of the link that starts the form comes back with the type changed
    browser.press(FORMS + "ManageContentFormHandler.changeContentType", "contentSourceType", "fileSystem").follow();
    assertTrue(browser.body.contains(FILES + "baseFilePath"));
    // After the form was switched to file system, Docs's page still shows its stored base path and
    // its empty advanced settings.
    assertTrue(browser.get(docs).body.contains(FILES + "baseFilePath\" value=\"/data/docs\""));
    assertTrue(browser.body.contains("ManageContentFormHandler.advancedSettings\" value=\"\""));

    // Full paths address the settings components; contentName and advancedSettings are the form's
    // own properties and take its prefix.
    send(browser, "ManageContentFormHandler", docs, "update", "contentName", "Manuals", FILES + "baseFilePath", "/data/manuals",
         FILES + "fileExtensionsByType(html)", "htm,html,xhtml", "advancedSettings", "depth=3", FILES + "indexOnlyMetaTagsName", "author");
    assertTrue(browser.follow().body, browser.body.contains("The content set &quot;Manuals&quot; was updated."));
    browser.get(docs);
    assertTrue(browser.body.contains("<h1 id=\"title\">Content Set Manuals</h1>"));
    assertTrue(browser.body.contains(FILES + "fileExtensionsByType(html)\" value=\"htm,html,xhtml\""));
    // The stored advanced settings come back as properties text, each entry ended by a line end.
    assertTrue(browser.body.contains("advancedSettings\" value=\"depth=3\r\n\""));
    assertTrue(browser.body.contains(FILES + "indexOnlyMetaTagsName\" value=\"author\""));

    String copy = link(browser, partition, "CopyContentFormHandler", "Manuals");
    assertTrue(browser.get(copy).body.contains("CopyContentFormHandler.contentName\" value=\"Copy of Manuals\""));
    // With no changes, send posts the proposed name "Copy of Manuals".
    send(browser, "CopyContentFormHandler", copy, "create");
    assertTrue(browser.get(partition).body.contains(">Copy of Manuals</a></td>\n<td>File System - /data/manuals</td>"));
    // The next copy takes the next free copy name.
    browser.get(link(browser, partition, "CopyContentFormHandler", "Manuals")).press(FORMS + "CopyContentFormHandler.create");
    // With "Copy of Manuals" taken, the next copy gets the following name in the sequence.
    assertTrue(browser.get(partition).body, browser.body.contains(">Copy (2) of Manuals</a>"));
  }

  @Test
  public void contentSetsMoveToAnotherPartitionOrANewOneAndOneMustBeChosen() throws Exception {
    Browser browser = Browser.signedIn();
    String partition = partition(browser, "Moves");
    addFiles(browser, partition, "A", "/a");
    addFiles(browser, partition, "B", "/b");
    String move = FORMS + "MoveContentSetFormHandler.";
    // from takes everything after logicalPartitionId=, so that parameter must end the partition
    // path.
    String projectId = partition.replaceAll(".*projectId=(\\w+).*", "$1");
    String from = partition.replaceAll(".*logicalPartitionId=", "");
    // The move is posted straight to the partition page with no set chosen, targeting a new
    // partition.
    browser.post(partition, move + "projectId", projectId, move + "fromPartitionId", from, move + "toPartitionId", "new", move + "move", "move");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Select at least one content set.</p>"));

    browser.post(partition, move + "projectId", projectId, move + "fromPartitionId", from, move + "toPartitionId", "new",
                 move + "contentSetId", id(browser, partition, "A"), move + "move", "move");
    // The partition made by the move is offered as option "Content Set 1", whose value is its id.
    Matcher created = Pattern.compile("<option value=\"(\\w+)\">Content Set 1</option>").matcher(browser.follow().body);
    assertTrue(browser.body, created.find());
    assertFalse(browser.body.contains(">A</a>"));
    // The new partition's page is the same path with that id swapped in.
    String other = partition.replaceAll("logicalPartitionId=\\w+", "logicalPartitionId=" + created.group(1));
    assertTrue(browser.get(other).body.contains(">A</a>"));
    browser.post(other, move + "projectId", projectId, move + "fromPartitionId", created.group(1), move + "toPartitionId", from,
                 move + "contentSetId", id(browser, other, "A"), move + "move", "move");
    assertTrue(browser.get(partition).body.contains(">A</a>"));
    assertTrue(browser.body.contains(">B</a>"));
  }

  @Test
  public void deletedContentSetLeavesItsPartition() throws Exception {
    Browser browser = Browser.signedIn();
    String partition = partition(browser, "Deletes");
    addFiles(browser, partition, "Gone", "/gone");
    String delete = FORMS + "DeleteContentSetFormHandler.";
    browser.post(partition, delete + "contentSetId", id(browser, partition, "Gone"), delete + "deleteContentSources", "true",
                 delete + "delete", "delete");
    assertTrue(browser.follow().body.contains("The content set &quot;Gone&quot; was deleted."));
    assertFalse(browser.body.contains(">Gone</a>"));
  }

  @Test
  public void projectWithACopyIsDeletedAndTheCopyKeepsItsContentUnlinked() throws Exception {
    Browser browser = Browser.signedIn();
    String partition = partition(browser, "Original");
    addFiles(browser, partition, "Docs", "/data/docs");
    String id = partition.replaceAll(".*projectId=(\\w+).*", "$1");
    ProjectTest.submit(browser, "CopyProjectFormHandler", "/component.jsp?path=" + FORMS + "CopyProjectFormHandler&action=copy&projectId=" + id,
                       "projectName", "Original Copy", "targetType", "copies", "copyProject", "copy");
    Matcher copy = Pattern.compile("projectId=(\\w+)\">Project Original Copy<").matcher(browser.follow().body);
    assertTrue(copy.find());

    // Docs's id is read while the partition page still lists it.
    String docs = id(browser, partition, "Docs");
    ProjectTest.submit(browser, "DeleteProjectFormHandler", "/component.jsp?path=" + FORMS + "DeleteProjectFormHandler&projectId=" + id
                       + "&id=" + id, "id", id, "deleteProject", "delete");
    assertTrue(browser.follow().body, browser.body.contains("The project &quot;Original&quot; was deleted."));
    // Its content sources stay, as the delete was not asked to delete them.
    ServiceFactory.getInstance().getSearchProjectService().getContentById(docs);
    browser.get("/component.jsp?path=" + FORMS + "ManageProjectFormHandler&action=edit&projectId=" + copy.group(1));
    assertTrue(browser.body.contains("<th>parentProject</th><td>null</td>"));
    String copied = browser.get("/component.jsp?path=/atg/searchadmin/repository/service/SearchProjectService").body;
    // The service's component page lists partitions by id and name; the first "Original content"
    // row is taken as the copy's.
    Matcher partitions = Pattern.compile("<td>(\\w+)</td><td>Original content</td>").matcher(copied);
    assertTrue(partitions.find());
    // The copy's partition still lists Docs with its base path.
    assertTrue(browser.get("/partitionContent.jsp?projectId=" + copy.group(1) + "&logicalPartitionId=" + partitions.group(1)).body
               .contains(">Docs</a></td>\n<td>File System - /data/docs</td>"));
  }
}
