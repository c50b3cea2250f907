/*
 * Creates, edits, copies, moves, imports and deletes facet sets and facets by posting their forms
 * through a signed-in browser. Ids come from the redirect location after each post, and checks
 * match the HTML of the page that the redirect leads to. The helpers put a form's name and button
 * in front of the caller's extra field pairs, and read inputs and list rows back out of page
 * bodies with regular expressions. The facet set list page, sorted through RefConfigFormHandler,
 * shows the sets and facets, so the tests confirm copies, renames and deletes there.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.ProjectTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Facet sets and their facets, through their pages' forms. */
public class FacetTest {
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";
  /** The new facet set page, which does not start its form. */
  private static final String NEW_SET =
    "/component.jsp?path=" + FORMS + "NewFacetSetFormHandler&" + FORMS + "NewFacetSetFormHandler.needInitialization=false";
  /**
   * The facet set list, which also has a row for each facet and takes its sort from
   * RefConfigFormHandler.
   */
  private static final String LIST =
    "/component.jsp?path=/atg/searchadmin/repository/service/RefinementConfigService&sortForm=" + FORMS + "RefConfigFormHandler";

  /**
   * A form's component page, with an id parameter only when pId is not null; pParameter is then
   * ignored. For example, page("FacetFormHandler", "facetId", "fc1") gives
   * "/component.jsp?path=/atg/searchadmin/adminui/formhandlers/FacetFormHandler&facetId=fc1".
   */
  private static String page(String pForm, String pParameter, String pId) {
    return "/component.jsp?path=" + FORMS + pForm + (pId == null ? "" : "&" + pParameter + "=" + pId);
  }

  private static String id(Browser pBrowser, String pParameter) {
    // \w+ stops at the next "&", so only the parameter's own value is taken from the redirect
    // location.
    Matcher id = Pattern.compile(pParameter + "=(\\w+)").matcher(pBrowser.location);
    // The location is the failure message, so an unexpected redirect shows where it went.
    assertTrue(pBrowser.location, id.find());
    return id.group(1);
  }

  private static String createFacetSet(Browser pBrowser, String pName, String... pValues) throws Exception {
    // Four slots hold the name and the create button, followed by the caller's values, which must
    // come as name and value pairs.
    String[] values = new String[pValues.length + 4];
    System.arraycopy(new String[] {"facetSetName", pName, "create", "create"}, 0, values, 0, 4);
    System.arraycopy(pValues, 0, values, 4, pValues.length);
    submit(pBrowser, "NewFacetSetFormHandler", NEW_SET, values);
    // The id is read from the redirect after the create, and follow() then leaves the browser on
    // the page with the confirmation that the tests check.
    String id = id(pBrowser, "facetSetId");
    pBrowser.follow();
    return id;
  }

  /** Submits a new facet of a string property, whose values are offered one at a time, under a set or facet. */
  private static Browser submitFacet(Browser pBrowser, String pBaseId, String pName, String... pValues) throws Exception {
    // The first value of a field is the one taken.
    String[] values = new String[pValues.length + 12];
    // The caller's pairs go first, so a pair such as "facetDisplayMethod", "ranges" beats the
    // default "oneSelection" that follows it. The 12 slots hold six default pairs, and the
    // property is the lowercased name: "Brand" becomes "brand".
    System.arraycopy(pValues, 0, values, 0, pValues.length);
    System.arraycopy(new String[] {"facetName", pName, "facetProperty", pName.toLowerCase(), "facetPropertyType", "string",
                                   "facetSorting", "valueCount", "facetDisplayMethod", "oneSelection", "create", "create"},
                     0, values, pValues.length, 12);
    // pBaseId can be a set or a facet, and the new facet goes under it.
    return submit(pBrowser, "NewFacetFormHandler", page("NewFacetFormHandler", "baseFacetId", pBaseId), values);
  }

  private static String createFacet(Browser pBrowser, String pBaseId, String pName, String... pValues) throws Exception {
    // Unlike submitFacet, the id is read from the redirect and the browser then follows it, so a
    // refused create would fail here.
    String id = id(submitFacet(pBrowser, pBaseId, pName, pValues), "facetId");
    pBrowser.follow();
    return id;
  }

  /** The ids of the facets of a name, as the facet sets list shows them. */
  private static Set<String> facetIds(Browser pBrowser, String pName) throws Exception {
    // Matches a facet row: its "fc" id cell, two cells of any text, then the name cell. The name
    // goes into the pattern as given.
    Matcher ids = Pattern.compile("<td>(fc\\d+)</td><td>[^<]*</td><td>[^<]*</td><td>" + pName + "</td>")
      .matcher(pBrowser.get(LIST).body);
    // A set, so a facet that appears in more than one row is counted once.
    Set<String> found = new HashSet<String>();
    while (ids.find()) {
      found.add(ids.group(1));
    }
    return found;
  }

  /** The value of a form's input as its page shows it. */
  private static String input(Browser pBrowser, String pForm, String pProperty) {
    // The form, property and attribute text are quoted, so their dots and quotes match literally.
    // The first such input on the page wins, and its value is taken up to the closing quote.
    Matcher value = Pattern.compile(Pattern.quote(pForm + "." + pProperty + "\" value=\"") + "([^\"]*)").matcher(pBrowser.body);
    assertTrue(pProperty, value.find());
    return value.group(1);
  }

  @Test
  public void facetSetIsCreatedForItsProjectsAndTakenOrEmptyNamesAreRefused() throws Exception {
    Browser browser = Browser.signedIn();
    // The project is created with a partition named Main, and the redirect location gives its
    // projectId.
    submit(browser, "NewProjectFormHandler", "/component.jsp?path=" + FORMS + "NewProjectFormHandler&action=new",
           "projectName", "Facet Shop", FORMS + "ManagePartitionFormHandler.partitionName", "Main", "create", "create");
    String projectId = id(browser, "projectId");
    // The set is created with a mapping and for the new project, and both show on the set's page.
    String id = createFacetSet(browser, "Create Shop", "facetSetMappings", "cat/shoes", "searchProjects", projectId);
    assertTrue(browser.body, browser.body.contains("<p class=\"confirm\">The facet set &quot;Create Shop&quot; was created.</p>"));
    assertEquals(java.util.Arrays.asList(projectId), browser.values(FORMS + "ManageFacetSetFormHandler.searchProjects"));
    assertEquals("cat/shoes", input(browser, "ManageFacetSetFormHandler", "facetSetMappings"));

    String page = page("ManageFacetSetFormHandler", "facetSetId", id);
    // An empty name is refused on rename.
    submit(browser, "ManageFacetSetFormHandler", page, "facetSetName", "", "rename", "rename");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Facet set name is required.</p>"));
    // The taken name is refused on create, before any other field is checked.
    submit(browser, "NewFacetSetFormHandler", NEW_SET, "facetSetName", "Create Shop",
           "create", "create");
    assertTrue(browser.follow().body.contains("The name &quot;Create Shop&quot; is already in use by another Facet Set."));
  }

  @Test
  public void facetSetIsRenamedUpdatedAndDeleted() throws Exception {
    Browser browser = Browser.signedIn();
    String id = createFacetSet(browser, "Update Old", "facetSetMappings", "cat/old");
    String other = createFacetSet(browser, "Update Other", "facetSetMappings", "");
    String page = page("ManageFacetSetFormHandler", "facetSetId", id);
    // The rename button takes only the name: the description posted with it is not saved, as the
    // empty input below shows.
    submit(browser, "ManageFacetSetFormHandler", page, "facetSetName", "Update Renamed", "facetSetDescription", "ignored",
           "rename", "rename");
    assertTrue(browser.follow().body.contains("The facet set &quot;Update Renamed&quot; was updated."));
    assertEquals("", input(browser.get(page), "ManageFacetSetFormHandler", "facetSetDescription"));
    // The update button saves the name, description and mappings together.
    submit(browser, "ManageFacetSetFormHandler", page, "facetSetName", "Update New", "facetSetDescription", "About shoes",
           "facetSetMappings", "cat/new", "update", "update").follow();
    assertTrue(browser.get(page).body.contains("value=\"About shoes\""));
    assertEquals("cat/new", input(browser, "ManageFacetSetFormHandler", "facetSetMappings"));
    // A set without mappings shows none.
    browser.get(page("ManageFacetSetFormHandler", "facetSetId", other));
    assertEquals("", input(browser, "ManageFacetSetFormHandler", "facetSetMappings"));

    // The set is deleted under its last name, "Update New", which the confirmation shows.
    submit(browser, "DeleteFacetSetFormHandler", page("DeleteFacetSetFormHandler", "facetSetId", id), "facetSetId", id,
           "deleteFacetSet", "delete");
    assertTrue(browser.follow().body.contains("The facet set &quot;Update New&quot; was deleted."));
    assertFalse(browser.get(LIST).body.contains("<td>Update New</td>"));
  }

  @Test
  public void copiesTakeTheNextCopyNameAndTheListIsSortedByTheChosenColumn() throws Exception {
    Browser browser = Browser.signedIn();
    String id = createFacetSet(browser, "Sort Copied");
    createFacet(browser, id, "Brand");
    String copy = page("RefConfigFormHandler", "refConfigId", id);
    // The first copy is named "Copy of " plus the name, and the second is "Copy (2) of " plus the
    // name, because the first name is taken.
    submit(browser, "RefConfigFormHandler", copy, "refConfigId", id, "copy", "copy");
    assertTrue(browser.follow().body, browser.body.contains("The facet set &quot;Copy of Sort Copied&quot; was created."));
    submit(browser, "RefConfigFormHandler", copy, "refConfigId", id, "copy", "copy");
    String body = browser.follow().body;
    assertTrue(body.contains("The facet set &quot;Copy (2) of Sort Copied&quot; was created."));
    // The copies hold copies of the facets.
    assertEquals(3, facetIds(browser, "Brand").size());
    // A facet's row names its facet set.
    assertTrue(browser.body.contains("<td>Brand</td><td>null</td><td>null</td><td>Copy of Sort Copied</td>"));

    // Descending by name puts "Sort Copied" before "Copy of Sort Copied", since S comes after C;
    // ascending reverses them.
    browser.post(LIST, FORMS + "RefConfigFormHandler.sort", "name desc");
    body = browser.follow().body;
    assertTrue(body.indexOf(">Sort Copied<") < body.indexOf(">Copy of Sort Copied<"));
    browser.post(LIST, FORMS + "RefConfigFormHandler.sort", "name asc");
    body = browser.follow().body;
    assertTrue(body.indexOf(">Copy of Sort Copied<") < body.indexOf(">Sort Copied<"));
  }

  @Test
  public void facetIsCreatedAndAnotherAddedWhileTakenNamesAndRangesWithoutOptionAreRefused() throws Exception {
    Browser browser = Browser.signedIn();
    String set = createFacetSet(browser, "Create Facets");
    String page = page("NewFacetFormHandler", "baseFacetId", set);
    // createAddAnother redirects back to the new facet page for the same set, with the name input
    // emptied.
    submit(browser, "NewFacetFormHandler", page, "facetName", "Color", "facetProperty", "color", "facetPropertyType", "string",
           "facetSorting", "valueCount", "facetDisplayMethod", "oneSelection", "specifiedFacetValue", "red",
           "specifiedFacetValue", "", "createAddAnother", "create");
    assertTrue(browser.location, browser.location.contains("baseFacetId=" + set));
    assertTrue(browser.follow().body.contains("The facet &quot;Color&quot; was created."));
    assertEquals("", input(browser, "NewFacetFormHandler", "facetName"));

    // createFacet lands on the created facet's own page, which shows its name.
    String facet = createFacet(browser, set, "Size");
    assertTrue(browser.body.contains("The facet &quot;Size&quot; was created."));
    assertEquals("Size", input(browser, "FacetFormHandler", "facetName"));
    // A facet under a facet
    createFacet(browser, facet, "Color");

    // A second top-level "Color" in the set is refused.
    submitFacet(browser, set, "Color");
    assertTrue(browser.follow().body.contains("A Facet named &quot;Color&quot; already exists in this Facet Set."));
    // Ranges are chosen with no selection option, which is refused, and the message names the
    // facet.
    submitFacet(browser, set, "Price", "facetDisplayMethod", "ranges");
    assertTrue(browser.follow().body.contains("Choose a selection option for the ranges of Facet &quot;Price&quot;."));
  }

  @Test
  public void facetIsSavedWithItsValuesAndTheNextOneIsEdited() throws Exception {
    Browser browser = Browser.signedIn();
    String set = createFacetSet(browser, "Save Facets");
    // The trailing empty value stands for the page's blank row.
    String first = createFacet(browser, set, "Color", "specifiedFacetValue", "red", "specifiedFacetValue", "");
    String next = createFacet(browser, set, "Size");
    String page = page("FacetFormHandler", "facetId", first);
    browser.get(page);
    // The first facet's page names the facet created after it as the next one.
    assertEquals(next, input(browser, "FacetFormHandler", "nextFacetId"));
    // The page sends the values it shows back, with the new one, and the page of the next facet.
    browser.post(page, FORMS + "FacetFormHandler.facetName", "Colour", FORMS + "FacetFormHandler.specifiedFacetValue",
                 input(browser, "FacetFormHandler", "specifiedFacetValue"), FORMS + "FacetFormHandler.specifiedFacetValue",
                 "blue", FORMS + "FacetFormHandler.specifiedFacetValue", "", FORMS + "FacetFormHandler.successAlternativeURL",
                 browser.values(FORMS + "FacetFormHandler.successAlternativeURL").get(0),
                 FORMS + "FacetFormHandler.needInitialization", "false", FORMS + "FacetFormHandler.saveEditNext", "saveEditNext");
    // The first redirect leads to the next facet's page, which the following redirect shows with
    // the confirmation of the rename.
    assertTrue(browser.follow().location, browser.location.endsWith(page("FacetFormHandler", "facetId", next)));
    assertTrue(browser.follow().body.contains("The facet &quot;Colour&quot; was updated."));
    assertEquals("Size", input(browser, "FacetFormHandler", "facetName"));
    // Back on the first facet, both red and blue are saved, and the blank value is dropped.
    assertTrue(browser.get(page).body, browser.body.contains("specifiedFacetValue\" value=\"red\"> <input name=\""
                                                              + FORMS + "FacetFormHandler.specifiedFacetValue\" value=\"blue\">"));

    // Renaming the first facet to "Size" clashes with the next facet in the same set.
    submit(browser, "FacetFormHandler", page, "facetName", "Size", "save", "save");
    assertTrue(browser.follow().body.contains("A Facet named &quot;Size&quot; already exists in this Facet Set."));
  }

  @Test
  public void facetIsRenamedCopiedTransferredAndDeleted() throws Exception {
    Browser browser = Browser.signedIn();
    String set = createFacetSet(browser, "Move From");
    String other = createFacetSet(browser, "Move To");
    String id = createFacet(browser, set, "Shape");
    String page = page("FacetFormHandler", "facetId", id);
    submit(browser, "FacetFormHandler", page, "facetName", "Form", "rename", "rename");
    assertTrue(browser.follow().body.contains("The facet &quot;Form&quot; was updated."));
    // copyFacetTable copies the facet under the name "Copy of Form".
    submit(browser, "FacetFormHandler", page, "refConfigId", id, "copyFacetTable", "copy");
    assertTrue(browser.follow().body.contains("The facet &quot;Copy of Form&quot; was copied."));
    // copyFacet copies under the name and parent posted; the other set has no Form yet, so this
    // copy is accepted and the next one is refused.
    submit(browser, "FacetFormHandler", page, "facetName", "Form", "parentId", other, "copyFacet", "copy");
    String copy = id(browser, "facetId");
    assertTrue(browser.follow().body.contains("The facet &quot;Form&quot; was copied."));
    submit(browser, "FacetFormHandler", page, "facetName", "Form", "parentId", other, "copyFacet", "copy");
    assertTrue(browser.follow().body.contains("Cannot copy: a Facet named &quot;Form&quot; already exists in this Facet Set."));
    // The parent is the facet itself, so the copy goes under the facet it was copied from.
    submit(browser, "FacetFormHandler", page, "facetName", "Inner Form", "parentId", id, "copyFacet", "copy");
    assertTrue(browser.follow().body.contains("The facet &quot;Inner Form&quot; was copied."));

    // A transfer renames and moves in one post; the facet keeps its id.
    submit(browser, "FacetFormHandler", page, "facetName", "Form moved", "parentId", other, "transferFacet", "transfer");
    assertTrue(browser.follow().body.contains("The facet &quot;Form moved&quot; was moved."));
    // It follows the copy in the other set.
    assertEquals(id, input(browser.get(page("FacetFormHandler", "facetId", copy)), "FacetFormHandler", "nextFacetId"));
    // "none" is not an existing parent, so the transfer fails with the error shown in the messages
    // block.
    submit(browser, "FacetFormHandler", page, "parentId", "none", "transferFacet", "transfer");
    browser.follow();
    assertTrue(browser.body.contains("<div id=\"messages\">\n<p class=\"error\">Cannot transfer the facet set or facet: it no longer exists.</p>\n</div>"));

    submit(browser, "DeleteFacetFormHandler", page("DeleteFacetFormHandler", "facetId", id), "facetId", id,
           "deleteFacet", "delete");
    assertTrue(browser.follow().body.contains("The facet &quot;Form moved&quot; was deleted."));
    assertFalse(browser.get(LIST).body.contains("<td>Form moved</td>"));
  }

  @Test
  public void deletedFacetAndFacetSetGoToTheFacetSetList() throws Exception {
    Browser browser = Browser.signedIn();
    String set = createFacetSet(browser, "Delete Shop");
    String facet = createFacet(browser, set, "Weight");
    // Deleting a facet, and then its set, both redirect to the facet set list.
    browser.get(page("DeleteFacetFormHandler", "facetId", facet)).press(FORMS + "DeleteFacetFormHandler.deleteFacet");
    assertTrue(browser.location, browser.location.endsWith(LIST));
    assertTrue(browser.follow().body.contains("The facet &quot;Weight&quot; was deleted."));
    browser.get(page("DeleteFacetSetFormHandler", "facetSetId", set)).press(FORMS + "DeleteFacetSetFormHandler.deleteFacetSet");
    assertTrue(browser.location, browser.location.endsWith(LIST));
    assertTrue(browser.follow().body.contains("The facet set &quot;Delete Shop&quot; was deleted."));
  }

  @Test
  public void rangePointsAreAddedInNumericOrderOnceDeletedAndSorted() throws Exception {
    Browser browser = Browser.signedIn();
    String set = createFacetSet(browser, "Range Facets");
    String page = page("NewFacetFormHandler", "baseFacetId", set);
    // An integer Price facet with explicit ranges gets its first point, 100, by the add button and
    // not by create.
    submit(browser, "NewFacetFormHandler", page, "facetName", "Price", "facetProperty", "price", "facetPropertyType",
           "integer", "facetSorting", "rangeOrder", "facetDisplayMethod", "ranges", "selectionOption", "explicit",
           "rangePoint", "100", "addRangePoint", "add");
    // "9" is added twice, and "ten" is not a number, so its error is the message of the last page.
    for (String point : new String[] {"9", "20", "9", "ten"}) {
      browser.post(page, FORMS + "NewFacetFormHandler.rangePoint", point, FORMS + "NewFacetFormHandler.addRangePoint", "add",
                   FORMS + "NewFacetFormHandler.needInitialization", "false");
    }
    assertTrue(browser.follow().body.contains("<p class=\"error\">Range point must be a number.</p>"));
    // The points show as 9, 20, 100: numeric order, where string order would put 100 before 20 and
    // 9. The repeated 9 shows once.
    assertTrue(browser.body, browser.body.contains("<td>9</td></tr><tr><td>20</td></tr><tr><td>100</td>"));
    // The page sends the points it shows back.
    String ranges = FORMS + "NewFacetFormHandler.specifiedFacetRanges";
    // The page's three points are posted back with a blank row. Index 1 is the second point, 20,
    // so 9 and 100 remain.
    browser.post(page, ranges, "9", ranges, "20", ranges, "100", ranges, "", FORMS + "NewFacetFormHandler.deleteRangePointIndex",
                 "1", FORMS + "NewFacetFormHandler.deleteRangePoint", "delete", FORMS + "NewFacetFormHandler.needInitialization", "false");
    assertTrue(browser.follow().body.contains("<tr><td>9</td></tr><tr><td>100</td></tr></table>"));
    // Points posted out of order as 100, 9 come back sorted as 9, 100.
    browser.post(page, ranges, "100", ranges, "9", ranges, "", FORMS + "NewFacetFormHandler.sortRangePoints", "sort",
                 FORMS + "NewFacetFormHandler.needInitialization", "false");
    assertTrue(browser.follow().body.contains("<td>9</td></tr><tr><td>100</td>"));
    // Create keeps the points the form holds, without posting them again.
    browser.post(page, FORMS + "NewFacetFormHandler.create", "create", FORMS + "NewFacetFormHandler.needInitialization", "false");
    assertTrue(browser.follow().body.contains("The facet &quot;Price&quot; was created."));
    assertTrue(browser.body.contains("<td>9</td></tr><tr><td>100</td></tr></table>"));
  }

  @Test
  public void importedFacetSetHoldsTheFacetsOfTheFileAndAMalformedFileIsRefused() throws Exception {
    Browser browser = Browser.signedIn();
    String page = page("ImportFacetSetFormHandler", null, null);
    // A set with one mapping and a float price facet with two range points. A string author facet
    // sits inside the price facet, with a value and an excluded value.
    String file = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<facetSet name=\"Exported\">\n  <mapping>cat/books</mapping>\n"
      + "  <facet name=\"Book price\" property=\"price\" propertyType=\"float\" sortType=\"rangeOrder\""
      + " selectionType=\"specifiedRangeSelection\" case=\"false\" filter=\"true\" precision=\"2\">\n"
      + "    <rangePoint>10</rangePoint>\n    <rangePoint>50</rangePoint>\n"
      + "    <facet name=\"Book author\" property=\"author\" propertyType=\"string\" sortType=\"valueCount\""
      + " selectionType=\"oneSelection\" case=\"true\" filter=\"false\">\n"
      + "      <value>Ann</value>\n      <excludedValue>Anon</excludedValue>\n    </facet>\n  </facet>\n</facetSet>";
    // The form page is loaded before the file post, as it is again before the broken file below.
    browser.get(page);
    browser.postFile(page, FORMS + "ImportFacetSetFormHandler.facetSetFile", "facet_Exported.xml", file,
                   FORMS + "ImportFacetSetFormHandler.facetSetName", "Imported books",
                   FORMS + "ImportFacetSetFormHandler.needInitialization", "false", FORMS + "ImportFacetSetFormHandler.import", "import");
    // The confirmation shows the name with backslash-escaped quotes.
    assertTrue(browser.body, browser.body.contains("The facet set \\\"Imported books\\\" was imported."));
    // The Book price facet's id is taken from its row in the facet set list.
    String price = facetIds(browser, "Book price").iterator().next();
    browser.get(page("FacetFormHandler", "facetId", price));
    // The file's range points 10 and 50 show as two inputs, in the file's order.
    assertTrue(browser.body, browser.body.contains("specifiedFacetRanges\" value=\"10\"> <input name=\"" + FORMS
                                                   + "FacetFormHandler.specifiedFacetRanges\" value=\"50\">"));
    browser.get(page("FacetFormHandler", "facetId", facetIds(browser, "Book author").iterator().next()));
    assertEquals("Ann", input(browser, "FacetFormHandler", "specifiedFacetValue"));
    assertEquals("Anon", input(browser, "FacetFormHandler", "excludedFacetValue"));
    assertTrue(browser.body.contains("caseSensitive\"><option>true</option><option>false</option>"));
    // filter="false" in the file shows as the selected false option.
    assertTrue(browser.body.contains("filterActive\"><option>true</option><option selected>false</option>"));
    // The author facet is under the price facet.
    submitFacet(browser, price, "Book author");
    assertTrue(browser.follow().body.contains("A Facet named &quot;Book author&quot; already exists in this Facet Set."));
    // The list shows the file's mapping next to the name posted with the file, not the file's own
    // name "Exported".
    assertTrue(browser.get(LIST).body.contains("<table class=\"list\"><tr><th>mapping</th></tr><tr><td>cat/books</td></tr>"
                                               + "</table></td><td>Imported books</td>"));

    browser.get(page);
    // The first 80 characters of the file are not a complete document, so the import is refused
    // and its message names the file.
    browser.postFile(page, FORMS + "ImportFacetSetFormHandler.facetSetFile", "broken.xml", file.substring(0, 80),
                   FORMS + "ImportFacetSetFormHandler.facetSetName", "Broken",
                   FORMS + "ImportFacetSetFormHandler.needInitialization", "false", FORMS + "ImportFacetSetFormHandler.import", "import");
    assertTrue(browser.body, browser.body.contains("The file broken.xml is not a valid facet set file."));
  }

  @Test
  public void exportedFacetSetIsImportedAsANewSetWithItsFacets() throws Exception {
    Browser browser = Browser.signedIn();
    String id = createFacetSet(browser, "Download Shoes", "facetSetMappings", "cat/shoes");
    String brand = createFacet(browser, id, "Download Brand", "specifiedFacetValue", "acme", "specifiedFacetValue", "");
    // The download is served as an attachment named after the set, with its spaces replaced by
    // underscores.
    String file = browser.get("/download?itemType=facet&itemId=" + id).body;
    assertEquals("attachment;filename=facet_Download_Shoes.xml", browser.attachment);
    String page = page("ImportFacetSetFormHandler", null, null);
    browser.get(page).postFile(page, FORMS + "ImportFacetSetFormHandler.facetSetFile", "facet_Download_Shoes.xml", file,
                               FORMS + "ImportFacetSetFormHandler.facetSetName", "Downloaded Shoes",
                               FORMS + "ImportFacetSetFormHandler.needInitialization", "false",
                               FORMS + "ImportFacetSetFormHandler.import", "import");
    assertTrue(browser.body, browser.body.contains("The facet set \\\"Downloaded Shoes\\\" was imported."));
    assertTrue(browser.get(LIST).body.contains("<tr><td>cat/shoes</td></tr></table></td><td>Downloaded Shoes</td>"));
    Set<String> brands = facetIds(browser, "Download Brand");
    // Removing the original facet's id leaves only the imported copy's id.
    assertTrue(brands.remove(brand));
    browser.get(page("FacetFormHandler", "facetId", brands.iterator().next()));
    assertEquals("acme", input(browser, "FacetFormHandler", "specifiedFacetValue"));
  }

  @Test
  public void valuesOfRowsAddedOnTheNewAndTheFacetPageAreSaved() throws Exception {
    Browser browser = Browser.signedIn();
    String form = FORMS + "NewFacetFormHandler";
    // The press on "specifiedFacetValue=" adds a value row before the facet is created.
    browser.get(page("NewFacetFormHandler", "baseFacetId", createFacetSet(browser, "Row Facets"))).press(form + ".specifiedFacetValue=");
    browser.press(form + ".create", "facetName", "Shade", "facetProperty", "shade", "facetPropertyType", "string",
                  "facetSorting", "valueCount", "facetDisplayMethod", "oneSelection", "specifiedFacetValue", "red");
    String facet = id(browser, "facetId");
    form = FORMS + "FacetFormHandler";
    // of two rows added, the one left empty is not saved
    browser.follow().press(form + ".specifiedFacetValue=").press(form + ".specifiedFacetValue=")
           .press(form + ".save", "specifiedFacetValue#1", "green");
    // The saved page lists red, then green, then one empty value.
    assertEquals("[red, green, ]", browser.get(page("FacetFormHandler", "facetId", facet)).values(form + ".specifiedFacetValue").toString());
  }
}
