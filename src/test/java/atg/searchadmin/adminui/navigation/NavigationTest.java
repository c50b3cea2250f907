/*
 * Exercises sign-in, the page template, breadcrumbs, the back link, error reporting and sign-out
 * of the admin UI with a Browser, asserting status codes, redirect locations and page fragments.
 * Two helpers read the last page's body: link finds the target of an anchor by its exact text, and
 * crumbs walks the breadcrumb links, opening each. After crumbs the browser's last page is the
 * last crumb's page.
 */
package atg.searchadmin.adminui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Signing in, the main template, the navigation between pages and signing out. */
public class NavigationTest {
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";
  /**
   * Relative path to the service component pages, which get prepends to its base.
   */
  private static final String SERVICES = "/component.jsp?path=/atg/searchadmin/repository/service/";

  /** The page that the link of the text on the last page opens. */
  private static String link(Browser pBrowser, String pText) {
    // Pattern.quote matches the text literally; the /searchadmin prefix is left out of the group
    // so the result can be passed to get; the first match is taken.
    Matcher link = Pattern.compile("<a href=\"/searchadmin([^\"]*)\">" + Pattern.quote(pText) + "</a>").matcher(pBrowser.body);
    assertTrue(pBrowser.body, link.find());
    // Hrefs are HTML-escaped; get needs the plain ampersand.
    return link.group(1).replace("&amp;", "&");
  }

  /** Opens each breadcrumb of the last page below the areas, checking that it shows its page; returns their texts. */
  private static List<String> crumbs(Browser pBrowser) throws Exception {
    // The replacement keeps only the text between the breadcrumbs opening tag and the next closing
    // div; the path must be a slash and at least one more character, so the root crumb
    // "/searchadmin/" is skipped and not listed.
    Matcher crumb = Pattern.compile("<a href=\"/searchadmin(/[^\"]+)\">([^<]*)</a>")
        .matcher(pBrowser.body.replaceAll("(?s).*<div id=\"breadcrumbs\">|</div>.*", ""));
    List<String> texts = new ArrayList<String>();
    while (crumb.find()) {
      // The matcher works on the body captured before the loop, so loading each crumb does not
      // disturb the search.
      pBrowser.get(crumb.group(1).replace("&amp;", "&"));
      assertTrue(pBrowser.body, pBrowser.body.contains("<h1 id=\"title\">" + crumb.group(2) + "</h1>"));
      texts.add(crumb.group(2));
    }
    return texts;
  }

  @Test
  public void unsignedUserIsSentToSignInAndConfiguredUserLandsOnDefaultNode() throws Exception {
    Browser browser = new Browser().get("/");
    // Without a session the root redirects to the login page.
    assertEquals(302, browser.status);
    assertTrue(browser.location, browser.location.contains("/searchadmin/login"));

    browser.post("/login", "login", "nobody", "password", "admin");
    // A name that is not a known user is refused with 401.
    assertEquals(401, browser.status);
    assertTrue(browser.body.contains("Unknown user"));

    browser.post("/login", "login", "admin", "password", "admin");
    assertEquals(302, browser.status);
    browser.follow();
    assertEquals(200, browser.status);
    // The configured default node is the Configuration page.
    assertTrue(browser.body, browser.body.contains("<h1 id=\"title\">Configuration</h1>"));
    assertTrue(browser.body.contains("<div id=\"breadcrumbs\">\n<a href=\"/searchadmin/\">Search Administration</a>"));
    assertTrue(browser.body.contains("component.jsp?path=/atg/searchadmin/adminui/navigation/NavigationStateComponent\">Navigation State</a>"));
  }

  @Test
  public void userWithoutTheAccessRightIsSentToSignIn() throws Exception {
    Browser browser = new Browser().post("/login", "login", "guest", "password", "guest");
    assertEquals(302, browser.status);
    browser.follow();
    // Sign-in succeeds, but the next page redirects back to login since this user lacks the access
    // right.
    assertEquals(302, browser.status);
    assertTrue(browser.location, browser.location.contains("/searchadmin/login"));
  }

  @Test
  public void anotherNodeOpensInItsTemplateAndBackReturnsToThePreviousPage() throws Exception {
    Browser browser = Browser.signedIn().get("/component.jsp?path=/atg/searchadmin/adminui/navigation/NavigationStateComponent");
    assertEquals(200, browser.status);
    assertTrue(browser.body, browser.body.contains("<h1 id=\"title\">Navigation State</h1>"));
    assertTrue(browser.body.contains("Configuration</a> &gt; <a href=\"/searchadmin/component.jsp?path="
        + "/atg/searchadmin/adminui/navigation/NavigationStateComponent\">Navigation State</a>\n</div>"));

    browser.get("/back");
    assertEquals(302, browser.status);
    assertTrue(browser.location, browser.location.endsWith("/searchadmin/component.jsp?path=/atg/searchadmin/adminui/Configuration"));
    // Back redirects to the page shown before the current one.
    assertTrue(browser.follow().body.contains("<h1 id=\"title\">Configuration</h1>"));
  }

  @Test
  public void failuresAreReportedOnceOnTheNextPage() throws Exception {
    String error = "<p class=\"error\">An unexpected error occurred.</p>";
    // A failure inside a page of the navigation is kept for the next request.
    Browser browser = Browser.signedIn().post("/dojoTree", "action", "submit", "data",
        "{\"requestData\":{\"formHandler\":\"/atg/searchadmin/adminui/Configuration\",\"handlerMethod\":\"handleNothing\"},"
        + "\"handlerFields\":{}}");
    assertEquals(200, browser.status);
    // Splitting with limit -1 keeps trailing parts, so length minus one counts the error message:
    // exactly once.
    assertEquals(1, browser.get("/").body.split(error, -1).length - 1);
    // A second load shows an empty message area: the error was reported only once.
    assertTrue(browser.get("/").body.contains("<div id=\"messages\">\n\n</div>"));

    // A value that cannot be set goes to the error page, which redirects to the page above.
    browser.post("/component.jsp?path=/atg/searchadmin/adminui/navigation/NavigationStateComponent",
        "/atg/searchadmin/adminui/Configuration.ajaxTimeout", "soon");
    // Posting a value the property cannot take redirects.
    assertEquals(302, browser.status);
    assertTrue(browser.location, browser.location.endsWith("/searchadmin/component.jsp?path=/atg/searchadmin/adminui/Configuration"));
    assertEquals(1, browser.follow().body.split(error, -1).length - 1);
  }

  @Test
  public void pageOfAGoneItemGoesToThePageAboveWithTheErrorAndTheHomePageShowsAgain() throws Exception {
    Browser browser = Browser.signedIn();
    browser.get(link(browser.get(SERVICES + "TopicService"), "New Topic Set"))
        .press(FORMS + "NewTopicSetFormHandler.create", "topicSetName", "Gone");
    String page = browser.location.substring(browser.location.indexOf("/component.jsp"));
    // Deletes the set just created, so its remembered page now points at a gone item.
    browser.get(link(browser.follow(), "Delete Topic Set")).press(FORMS + "DeleteTopicSetFormHandler.delete");
    browser.follow().get(page);
    assertEquals(302, browser.status);
    assertTrue(browser.location, browser.location.endsWith("/searchadmin" + SERVICES + "TopicService"));
    assertEquals(1, browser.follow().body.split("<p class=\"error\">An unexpected error occurred.</p>", -1).length - 1);
    // The root then shows the page shown last, the topic sets list.
    assertTrue(browser.get("/").body, browser.body.contains("<h1 id=\"title\">Topic Sets</h1>"));
  }

  @Test
  public void newChildTabsFollowTheirOwnItemInTheBreadcrumbs() throws Exception {
    Browser browser = Browser.signedIn();
    browser.get(link(browser.get(SERVICES + "TermDictionaryService"), "New Term Dictionary"))
        .press(FORMS + "NewTermDictionaryFormHandler.createDictionary", "dictionaryName", "Crumbs");
    browser.get(link(browser.follow(), "New Term"));
    // The root crumb is skipped by crumbs, so the list starts below it.
    assertEquals(Arrays.asList("Term Dictionaries", "Term Dictionary Crumbs", "New Term"), crumbs(browser));
    browser.press(FORMS + "NewTermFormHandler.createTerm", "term", "crumb");
    browser.get(link(browser.follow(), "New Term"));
    // Once the term is created, the New Term page's crumbs follow the term, not its dictionary.
    assertEquals(Arrays.asList("Term Dictionaries", "Term", "New Term"), crumbs(browser));

    browser.get(link(browser.get(SERVICES + "QueryRuleService"), "New Query Rule Set"))
        .press(FORMS + "NewQueryRuleSetFormHandler.create", "querySetName", "Crumb Rules");
    browser.get(link(browser.follow(), "New Query Rule Groups")).press(FORMS + "QueryRuleGroupFormHandler.createGroups", "groupName", "Crumb Boots");
    Matcher group = Pattern.compile("<td>(qrg\\d+)</td><td>Crumb Boots</td>").matcher(browser.follow().body);
    assertTrue(browser.body, group.find());
    // Opens the group page by its id link, then its New Query Rule Groups tab.
    browser.get(link(browser.get(link(browser, group.group(1))), "New Query Rule Groups"));
    assertEquals(Arrays.asList("Query Rule Sets", "Query Rule Group", "New Query Rule Groups"), crumbs(browser));
  }

  @Test
  public void logoutRedirectsToConfiguredLogoutUrl() throws Exception {
    Browser browser = Browser.signedIn().get("/logout");
    assertEquals(302, browser.status);
    assertTrue(browser.location, browser.location.endsWith("/searchadmin/login?logout=true"));
    browser.follow().get("/");
    // After sign-out the root redirects again, since the session no longer signs the user in.
    assertEquals(302, browser.status);
  }

  @Test
  public void componentPageShowsConfigurationProperties() throws Exception {
    Browser browser = Browser.signedIn().get("/component.jsp?path=/atg/searchadmin/adminui/Configuration");
    assertEquals(200, browser.status);
    assertTrue(browser.body, browser.body.contains("<tr><th>BCCLogoutURL</th><td>/searchadmin/login?logout=true</td></tr>"));
  }

  @Test
  public void itemPageIsLinkedFromItsListAndItsCopyAndExportAreItsTabs() throws Exception {
    Browser browser = Browser.signedIn();
    String form = "/atg/searchadmin/adminui/formhandlers/NewTopicSetFormHandler";
    String newSet = "/component.jsp?path=" + form + "&" + form + ".needInitialization=false";
    // the root (a breadcrumb) shows the page shown last, here a New page whose link says false
    assertTrue(browser.get(newSet).get("/").body.contains("<h1 id=\"title\">New Topic Set</h1>"));
    browser.get(newSet).post(newSet, form + ".topicSetName", "Linked Sports", form + ".create", "create");
    // Everything before the id in the redirect location is removed.
    String id = browser.location.replaceAll(".*topicSetId=", "");
    // The list links each item by its id as the link text.
    String page = link(browser.get("/component.jsp?path=/atg/searchadmin/repository/service/TopicService"), id);
    assertTrue(browser.get(page).body, browser.body.contains("ManageTopicSetFormHandler.topicSetName\" value=\"Linked Sports\""));

    browser.get(link(browser, "Copy Topic Set"));
    assertTrue(browser.body, browser.body.contains("<h1 id=\"title\">Copy Topic Set</h1>"));
    assertTrue(browser.body.contains("TopicTopicSetsFormHandler.topicSetId\" value=\"" + id + "\""));
    browser.get(link(browser.get(page), "Export"));
    // The export is sent as an attachment whose file name carries the set's name with its space as
    // an underscore.
    assertEquals("attachment;filename=topic_Linked_Sports.xml", browser.attachment);
    assertTrue(browser.body, browser.body.contains("Linked Sports"));
  }
}
