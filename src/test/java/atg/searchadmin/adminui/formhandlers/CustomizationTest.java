/*
 * Tests, through a signed-in Browser, how a project's customization items are chosen on the items
 * pages, read back, listed, filtered, sorted and removed. Items are created directly through the
 * CustomizationsServiceFactory services, and projects through ProjectTest.createProject. The
 * helpers build each form post: choose turns item ids into "local_" checkbox values, and send
 * qualifies every name with the handler path and appends the checkbox list and update button.
 * After each post the tests fetch the page again and check its markup with checked and listed.
 */
package atg.searchadmin.adminui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.ProjectTest.createProject;
import static atg.searchadmin.adminui.formhandlers.ProjectTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The customizations of a project: the items of each type that it uses, through their pages' forms. */
public class CustomizationTest {
  /**
   * Path prefix of the form handlers; each posted field name is this prefix, the handler name, a
   * dot and the property.
   */
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";

  /**
   * Parameters are joined as given, without URL encoding.
   */
  private static String itemsPage(String pForm, String pType, String pProjectId) {
    return "/customizationItems.jsp?form=" + pForm + "&customizationType=" + pType + "&projectId=" + pProjectId;
  }

  /** Submits an items page as its form does: name, value, ... and the list of checkboxes. */
  private static Browser send(Browser pBrowser, String pForm, String pPage, String... pNamesAndValues) throws Exception {
    // The four extra slots hold two trailing pairs, the "_D:" entry with an empty value and the
    // update button. For example, the pair (selectedItemIds, local_x) on handler H gives six
    // values: FORMS+"H.selectedItemIds", "local_x", "_D:"+FORMS+"H.selectedItemIds", "",
    // FORMS+"H.update", "update".
    String[] values = new String[pNamesAndValues.length + 4];
    // Steps over name/value pairs, so it needs an even count; an odd count throws
    // ArrayIndexOutOfBoundsException when it reads the missing last value.
    for (int i = 0; i < pNamesAndValues.length; i += 2) {
      values[i] = FORMS + pForm + "." + pNamesAndValues[i];
      values[i + 1] = pNamesAndValues[i + 1];
    }
    // The "_D:" entry is sent even when no names are given, so a call with no items still submits
    // the checkbox list, empty; the tests use this to clear a selection.
    System.arraycopy(new String[] {"_D:" + FORMS + pForm + ".selectedItemIds", "", FORMS + pForm + ".update", "update"},
                     0, values, pNamesAndValues.length, 4);
    return pBrowser.get(pPage).post(pPage, values);
  }

  /** Chooses the items of a type that the project uses. */
  private static Browser choose(Browser pBrowser, String pType, String pProjectId, String... pItemIds) throws Exception {
    // Each id becomes a repeated selectedItemIds pair with the "local_" prefix the page's
    // checkboxes use, so ids {a, b} give [selectedItemIds, local_a, selectedItemIds, local_b]; no
    // ids give an empty array.
    String[] values = new String[pItemIds.length * 2];
    for (int i = 0; i < pItemIds.length; i++) {
      values[i * 2] = "selectedItemIds";
      values[i * 2 + 1] = "local_" + pItemIds[i];
    }
    // All types chosen here go through CustomizationsOtherFormHandler; languages and text
    // processing option sets are posted to their own handlers in the tests below.
    return send(pBrowser, "CustomizationsOtherFormHandler", itemsPage("CustomizationsOtherFormHandler", pType, pProjectId),
                values);
  }

  private static String querySet(String pName) throws Exception {
    // Made through the service rather than a page, so the test has the id to post.
    return CustomizationsServiceFactory.getInstance().getQueryRuleService().createQueryRuleSet(pName, null).getId();
  }

  private static boolean checked(String pBody, String pItemId) {
    // Matches the exact markup, with value followed by one space and "checked"; any other
    // attribute order reads as unchecked.
    return pBody.contains("value=\"local_" + pItemId + "\" checked");
  }

  /** The names in the project's customization list, in order. */
  private static String listed(Browser pBrowser, String pProjectId) throws Exception {
    // Collects the first cell's text of each row, skipping an opening link tag, with ';' after
    // each name; two rows named A and B give "A;B;" and no rows give "".
    String body = pBrowser.get("/projectCustomizations.jsp?projectId=" + pProjectId).body;
    Matcher name = Pattern.compile("<tr><td>(?:<a [^>]*>)?([^<]*)").matcher(body);
    StringBuilder names = new StringBuilder();
    while (name.find()) {
      names.append(name.group(1)).append(';');
    }
    return names.toString();
  }

  @Test
  public void itemsOfATypeAreListedWithTheChosenOnesMarkedAndAreChosenAgainOrNone() throws Exception {
    Browser browser = Browser.signedIn();
    String project = createProject(browser, "Choose Items");
    String first = querySet("Choose First");
    String second = querySet("Choose Second");
    choose(browser, "queryRuleSets", project, first, second);
    // A 302 means the update redirected instead of showing the form again.
    assertEquals(302, browser.status);
    String body = browser.get(itemsPage("CustomizationsOtherFormHandler", "queryRuleSets", project)).body;
    assertTrue(body, body.contains("<p class=\"confirm\">The query rule sets of the project were updated.</p>"));
    assertTrue(body.contains("<td>Choose First</td>") && checked(body, first) && checked(body, second));

    // Choosing only the second one replaces the selection; it does not add to it.
    choose(browser, "queryRuleSets", project, second);
    body = browser.get(itemsPage("CustomizationsOtherFormHandler", "queryRuleSets", project)).body;
    assertFalse(checked(body, first));
    assertTrue(checked(body, second));
    // None chosen takes the last one off too.
    choose(browser, "queryRuleSets", project);
    assertFalse(checked(browser.get(itemsPage("CustomizationsOtherFormHandler", "queryRuleSets", project)).body, second));
  }

  @Test
  public void projectTakesOneTextProcessingOptionSetOrNone() throws Exception {
    Browser browser = Browser.signedIn();
    String project = createProject(browser, "Choose Options");
    submit(browser, "NewTPOSetIndexFormHandler", "/component.jsp?path=" + FORMS + "NewTPOSetIndexFormHandler",
           "TPOSetName", "Choose Options Set", "save", "save");
    // The saved set's id is the run of word characters at the end of the redirect location.
    Matcher set = Pattern.compile("tpoSetId=(\\w+)$").matcher(browser.location);
    assertTrue(browser.location, set.find());
    String page = itemsPage("CustomizationsTPOFormHandler", "tpoSets", project);
    // This handler takes one selectedItemId, not the repeated selectedItemIds of the other pages.
    submit(browser, "CustomizationsTPOFormHandler", page, "selectedItemId", "local_" + set.group(1), "update", "update");
    assertTrue(checked(browser.get(page).body, set.group(1)));
    // browser.body still holds the page fetched on the line above, so the empty "none" option must
    // not be the checked one.
    assertFalse(browser.body.contains("value=\"\" checked"));
    // An empty id chooses none, after which the empty option becomes the checked one.
    submit(browser, "CustomizationsTPOFormHandler", page, "selectedItemId", "", "update", "update");
    assertFalse(checked(browser.get(page).body, set.group(1)));
    assertTrue(browser.body.contains("value=\"\" checked"));
  }

  @Test
  public void projectTakesLanguagesWithADictionaryEachAndLosesThemAll() throws Exception {
    Browser browser = Browser.signedIn();
    String project = createProject(browser, "Choose Languages");
    String dictionary = CustomizationsServiceFactory.getInstance().getTermDictionaryService()
        .createTermDictionary("Choose Words", "english", null, 0, null, null).getId();
    String page = itemsPage("CustomizationsLanguageFormHandler", "languages", project);
    // Dictionaries are keyed by language code; French is chosen with an empty value, meaning no
    // dictionary.
    send(browser, "CustomizationsLanguageFormHandler", page, "selectedItemIds", "local_en", "selectedItemIds", "local_fr",
         "dictionaries(en)", dictionary, "dictionaries(fr)", "");
    String body = browser.get(page).body;
    assertTrue(body, body.contains("<p class=\"confirm\">The languages of the project were updated.</p>"));
    assertTrue(checked(body, "en") && checked(body, "fr") && !checked(body, "de"));
    assertTrue(body.contains("<option value=\"" + dictionary + "\" selected>Choose Words</option>"));
    // A language's own page names it and shows its row alone.
    body = browser.get(page + "&language=fr").body;
    assertTrue(body.contains("<h1 id=\"title\">Language French</h1>"));
    // Splitting on "<tr>\n" gives one more piece than there are rows, so exactly one row leaves 1.
    assertEquals(1, body.split("<tr>\n").length - 1);

    // No pairs at all: only the empty checkbox list and the update button are posted, which drops
    // every language.
    send(browser, "CustomizationsLanguageFormHandler", page);
    body = browser.get(page).body;
    assertFalse(checked(body, "en") || checked(body, "fr"));
    assertTrue(listed(browser, project).isEmpty());
  }

  @Test
  public void languagesPageShowsTheDictionariesOfItsOwnProject() throws Exception {
    Browser browser = Browser.signedIn();
    String chosen = createProject(browser, "Languages Chosen");
    String other = createProject(browser, "Languages Other");
    String dictionary = CustomizationsServiceFactory.getInstance().getTermDictionaryService()
        .createTermDictionary("Languages Botany", "english", null, 0, null, null).getId();
    String form = FORMS + "CustomizationsLanguageFormHandler.";
    browser.get(itemsPage("CustomizationsLanguageFormHandler", "languages", chosen))
        .press(form + "update", "selectedItemIds", "local_en", "dictionaries(en)", dictionary);
    browser.get(itemsPage("CustomizationsLanguageFormHandler", "languages", other)).press(form + "update", "selectedItemIds", "local_en");
    // The other project chose English with no dictionary, so its field holds a single empty value
    // and shows none of the first project's choice.
    assertEquals(Arrays.asList(""), browser.get(itemsPage("CustomizationsLanguageFormHandler", "languages", other))
                 .values(form + "dictionaries(en)"));
  }

  @Test
  public void projectListIsFilteredByTypeAndSortedByNameAndLeavesOutDeletedItems() throws Exception {
    Browser browser = Browser.signedIn();
    String project = createProject(browser, "List Items");
    choose(browser, "queryRuleSets", project, querySet("List A"), querySet("List B"));
    String dictionary = CustomizationsServiceFactory.getInstance().getTermDictionaryService()
        .createTermDictionary("List Words", "english", null, 0, null, null).getId();
    choose(browser, "dictionaries", project, dictionary);
    // Items of both types appear together, sorted by name.
    assertEquals("List A;List B;List Words;", listed(browser, project));

    String page = "/projectCustomizations.jsp?projectId=" + project;
    // Restricted to query rule sets and sorted by name descending, so the dictionary drops out and
    // B comes before A.
    submit(browser, "FilteringCustomizationFormHandler", page, "successURL", page, "type", "queryRuleSets",
           "sorting", "name desc", "sort", "sort");
    assertTrue(browser.location, browser.location.endsWith(page));
    assertEquals("List B;List A;", listed(browser, project));
    // Clears the type filter and sorts ascending again before the delete below is checked.
    submit(browser, "FilteringCustomizationFormHandler", page, "type", "", "sorting", "name asc", "filter", "filter");
    // A deleted dictionary stays among the project's selected ids, but the list shows existing items only.
    CustomizationsServiceFactory.getInstance().getTermDictionaryService().deleteTermDictionary(dictionary);
    assertEquals("List A;List B;", listed(browser, project));
  }

  @Test
  public void oneItemIsRemovedFromTheProject() throws Exception {
    Browser browser = Browser.signedIn();
    String project = createProject(browser, "Remove Items");
    String kept = querySet("Remove Kept");
    String removed = querySet("Remove Gone");
    choose(browser, "queryRuleSets", project, kept, removed);
    String page = "/projectCustomizations.jsp?projectId=" + project;
    // customItemId carries the same "local_" prefix as the checkbox values.
    submit(browser, "RemoveCustomItemFormHandler", page, "projectId", project, "type", "queryRuleSets",
           "customItemId", "local_" + removed, "remove", "remove");
    assertTrue(browser.follow().body.contains("<p class=\"confirm\">The query rule set was removed from the project.</p>"));
    assertEquals("Remove Kept;", listed(browser, project));
  }
}
