package atg.searchadmin.workbenchui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.ProjectTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Term dictionaries and their terms, through their pages' forms. */
public class TermDictionaryTest {
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";
  private static final String PAGE = "/component.jsp?path=" + FORMS;
  private static final String LIST = "/component.jsp?path=/atg/searchadmin/repository/service/TermDictionaryService";
  private static final String IMPORT = FORMS + "ImportDictionaryFormHandler";
  private static final String NEW_DICTIONARY =
    PAGE + "NewTermDictionaryFormHandler&" + FORMS + "NewTermDictionaryFormHandler.needInitialization=false";

  /** The id that the last answer redirects to under the parameter, or null. */
  private static String id(Browser pBrowser, String pParameter) {
    Matcher id = Pattern.compile(pParameter + "=(\\w+)$").matcher(String.valueOf(pBrowser.location));
    return id.find() ? id.group(1) : null;
  }

  private static String createDictionary(Browser pBrowser, String pName, String... pValues) throws Exception {
    String[] values = new String[pValues.length + 4];
    System.arraycopy(pValues, 0, values, 0, pValues.length);
    System.arraycopy(new String[] {"dictionaryName", pName, "createDictionary", "create"}, 0, values, pValues.length, 4);
    submit(pBrowser, "NewTermDictionaryFormHandler", NEW_DICTIONARY, values);
    return id(pBrowser, "dictId");
  }

  private static String createTerm(Browser pBrowser, String pParentId, String... pValues) throws Exception {
    String[] values = new String[pValues.length + 2];
    System.arraycopy(pValues, 0, values, 0, pValues.length);
    values[pValues.length] = "createTerm";
    values[pValues.length + 1] = "create";
    submit(pBrowser, "NewTermFormHandler", PAGE + "NewTermFormHandler&parentId=" + pParentId, values);
    return id(pBrowser, "termId");
  }

  private static String dictionaryPage(String pId) {
    return PAGE + "TermDictsFormHandler&dictId=" + pId;
  }

  private static String termPage(String pId) {
    return PAGE + "TermFormHandler&termId=" + pId;
  }

  /** The dictionary as DownloadServlet exports it. */
  private static String export(String pId) throws Exception {
    return Browser.signedIn().get("/download?itemType=dictionary&itemId=" + pId).body;
  }

  @Test
  public void dictionaryIsCreatedForItsProjectsInTheTreeEditedAndRenamedWhileEmptyAndTakenNamesAreRefused()
      throws Exception {
    Browser browser = Browser.signedIn();
    submit(browser, "NewProjectFormHandler", PAGE + "NewProjectFormHandler&action=new", "projectName", "Dictionary Project",
           FORMS + "ManagePartitionFormHandler.partitionName", "Main", "create", "create");
    String project = id(browser, "projectId");
    String id = createDictionary(browser, "Create Colors", "language", "english", "searchProject", project,
                                 "searchProject", "");
    browser.follow();
    assertTrue(browser.body, browser.body.contains("<h1 id=\"title\">Term Dictionary Create Colors</h1>"));
    assertTrue(browser.body.contains("The term dictionary &quot;Create Colors&quot; was created."));
    assertTrue(browser.body.contains("\">Term Dictionary Create Colors</a>"));
    assertTrue(browser.body.contains("<tr><td>" + project + "</td></tr>"));

    createDictionary(browser, "");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Term dictionary name is required.</p>"));
    createDictionary(browser, "create colors");
    assertTrue(browser.follow().body.contains("The name &quot;create colors&quot; is already in use by another Term Dictionary."));

    submit(browser, "TermDictsFormHandler", dictionaryPage(id), "dictionaryName", "Edit Colors", "description", "Shades",
           "searchProject", "", "updateDictionary", "update");
    assertTrue(browser.location, browser.location.endsWith(dictionaryPage(id)));
    browser.follow();
    assertTrue(browser.body, browser.body.contains("<h1 id=\"title\">Term Dictionary Edit Colors</h1>"));
    assertTrue(browser.body.contains("value=\"Shades\""));
    assertFalse(browser.body.contains("<tr><td>" + project + "</td></tr>"));
    submit(browser, "TermDictsFormHandler", dictionaryPage(id), "dictionaryName", "Renamed Colors",
           "updateDictionaryName", "rename");
    assertTrue(browser.follow().body.contains("<h1 id=\"title\">Term Dictionary Renamed Colors</h1>"));
  }

  @Test
  public void copiesAreNamedByTheTemplatesWithTheTermsAndADeletedDictionaryLeavesTheTree() throws Exception {
    Browser browser = Browser.signedIn();
    String id = createDictionary(browser, "Copied");
    createTerm(browser, id, "term", "Alpha");
    String page = PAGE + "ManageTermDictionaryFormHandler&dictId=" + id;
    submit(browser, "ManageTermDictionaryFormHandler", page, "dictId", id, "copy", "copy");
    String copy = id(browser, "dictId");
    assertTrue(browser.follow().body.contains("The term dictionary &quot;Copy of Copied&quot; was created."));
    assertTrue(export(copy).contains("<term name=\"Alpha\""));
    submit(browser, "ManageTermDictionaryFormHandler", page, "dictId", id, "copy", "copy");
    assertTrue(browser.follow().body.contains("The term dictionary &quot;Copy (2) of Copied&quot; was created."));

    submit(browser, "DeleteTermDictFormHandler", PAGE + "DeleteTermDictFormHandler&dictId=" + copy, "dictionaryId", copy,
           "deleteDictionary", "delete");
    browser.follow();
    assertTrue(browser.body, browser.body.contains("The term dictionary &quot;Copy of Copied&quot; was deleted."));
    assertFalse(browser.body.contains(">Term Dictionary Copy of Copied</a>"));
    assertTrue(browser.body.contains(">Term Dictionary Copy (2) of Copied</a>"));
  }

  @Test
  public void termsFormATreeWithSynonymsAndWeightsThatAreEditedAndRenamed() throws Exception {
    Browser browser = Browser.signedIn();
    String dictionary = createDictionary(browser, "Terms", "language", "english");
    String red = createTerm(browser, dictionary, "term", "Red", "enableWeight", "true", "termWeight", "5",
                            "synonymName", "crimson", "synonymName", "scarlet", "synonymName", "",
                            "weight", "3", "weight", "", "weight", "");
    browser.follow();
    assertTrue(browser.body, browser.body.contains("The term &quot;Red&quot; was created."));
    assertTrue(browser.body.contains("<th>top</th><td>true</td>"));
    // A synonym takes the dictionary's language and the term's part of speech; an empty weight is none.
    assertTrue(browser.body.contains("<td>english</td><td>noun</td><td>true</td><td>normal</td><td>crimson</td><td>3</td>"));
    String row = "</td><td>english</td><td>noun</td><td>true</td><td>normal</td><td>";
    Matcher crimson = Pattern.compile("<td>(s\\d+)" + row + "crimson</td><td>3</td>").matcher(browser.body);
    Matcher scarlet = Pattern.compile("<td>(s\\d+)" + row + "scarlet</td><td></td>").matcher(browser.body);
    assertTrue(crimson.find() && scarlet.find());
    // the page's inputs hold the saved synonyms, so that the page sends them back
    assertTrue(browser.body.contains("TermFormHandler.synonymName\" value=\"crimson\"> <input name=\""
                                     + FORMS + "TermFormHandler.synonymName\" value=\"scarlet\">"));

    String dark = createTerm(browser, red, "term", "Dark");
    assertTrue(browser.follow().body.contains("<th>path</th><td>Red &gt; </td>"));
    createTerm(browser, red, "term", "dark");
    assertTrue(browser.follow().body.contains("The name &quot;dark&quot; is already in use by another Term."));
    createTerm(browser, dictionary, "term", "Dark");
    createTerm(browser, dictionary, "term", "");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Term is required.</p>"));
    createTerm(browser, dictionary, "term", "Heavy", "enableWeight", "true", "termWeight", "32768");
    assertTrue(browser.follow().body.contains("<p class=\"error\">Term weight must be a whole number from -32768 to 32767.</p>"));

    // The synonyms given replace the term's; one named by its id keeps it, on each edit of the page.
    submit(browser, "TermFormHandler", termPage(red), "synonymName", "crimson", "synonymName", "scarlet",
           "synonymName", "", "id", crimson.group(1), "id", scarlet.group(1), "id", "", "updateTerm", "update");
    submit(browser, "TermFormHandler", termPage(red), "synonymName", "scarlet", "synonymName", "",
           "id", scarlet.group(1), "id", "", "weight", "", "weight", "", "updateTerm", "update");
    assertTrue(browser.location, browser.location.endsWith(termPage(red)));
    browser.follow();
    assertTrue(browser.body, browser.body.contains("<td>" + scarlet.group(1) + row + "scarlet</td>"));
    assertFalse(browser.body.contains("<td>crimson</td>"));

    submit(browser, "TermFormHandler", termPage(dark), "term", "Deep", "renameTermSimple", "rename");
    assertTrue(browser.follow().body.contains("The term &quot;Deep&quot; was updated."));
    assertTrue(browser.body.contains("<th>term</th><td>Deep</td>"));
  }

  @Test
  public void termIsMadeUnderATermFromItsTabAndATermFourLevelsDownIsLinkedFromTheList() throws Exception {
    Browser browser = Browser.signedIn();
    String page = dictionaryPage(createDictionary(browser, "Reach Fruit"));
    String term = null;
    for (String name : new String[] {"Plum", "Damson", "Ripe", "Soft"}) {
      Matcher tab = Pattern.compile("href=\"/searchadmin([^\"]*)\">New Term</a>").matcher(browser.get(page).body);
      assertTrue(tab.find());
      browser.get(tab.group(1).replace("&amp;", "&")).press(FORMS + "NewTermFormHandler.createTerm", "term", name);
      page = termPage(term = id(browser, "termId"));
    }
    assertTrue(browser.get(LIST).body.contains("TermFormHandler&amp;termId=" + term + "\">"));
    // a new session opens it without an error in the log
    final List<LogRecord> errors = new ArrayList<LogRecord>();
    Handler handler = new Handler() {
      public void publish(LogRecord pRecord) { if (pRecord.getLevel() == Level.SEVERE) errors.add(pRecord); }
      public void flush() {}
      public void close() {}
    };
    Logger logger = Logger.getLogger(FORMS + "TermFormHandler");
    logger.addHandler(handler);
    assertTrue(Browser.signedIn().get(termPage(term)).body.contains("<th>term</th><td>Soft</td>"));
    logger.removeHandler(handler);
    assertTrue(errors.toString(), errors.isEmpty());
  }

  @Test
  public void termIsCopiedWithItsTermsMovedToAPositionAndDeleted() throws Exception {
    Browser browser = Browser.signedIn();
    String dictionary = createDictionary(browser, "Moves");
    String a = createTerm(browser, dictionary, "term", "A");
    String b = createTerm(browser, dictionary, "term", "B");
    String child = createTerm(browser, a, "term", "Child");

    submit(browser, "TermFormHandler", termPage(a), "parentId", b, "copyTerm", "copy");
    assertTrue(browser.follow().body.contains("The term &quot;A&quot; was copied."));
    String xml = export(dictionary);
    assertTrue(xml, xml.contains("\n  <term name=\"B\"") && xml.contains("\n    <term name=\"A\"")
                    && xml.contains("\n      <term name=\"Child\""));
    submit(browser, "TermFormHandler", termPage(a), "parentId", dictionary, "copyTerm", "copy");
    assertTrue(browser.follow().body.contains("The name &quot;A&quot; is already in use by another Term."));

    // A term does not move under a term of its own.
    browser.get(termPage(a)).press(FORMS + "TermFormHandler.transferTerm", "parentId", child);
    assertTrue(browser.follow().body.contains("<p class=\"error\">Cannot transfer the term or term dictionary: it no longer exists.</p>"));
    submit(browser, "TermFormHandler", termPage(child), "parentId", dictionary, "index", "0", "transferTerm", "move");
    assertTrue(browser.follow().body.contains("The term &quot;Child&quot; was moved."));
    assertTrue(browser.body.contains("<th>top</th><td>true</td>"));
    assertTrue(export(dictionary).contains("\">\n  <term name=\"Child\""));

    submit(browser, "DeleteTermFormHandler", PAGE + "DeleteTermFormHandler&termId=" + b, "termId", b, "deleteTerm", "delete");
    assertTrue(browser.follow().body.contains("The term &quot;B&quot; was deleted."));
    assertFalse(export(dictionary).contains("<term name=\"B\"") || export(dictionary).contains("\n    <term name=\"A\""));
  }

  @Test
  public void editNextOpensTheNextTermAndDeletedTermsAndDictionariesGoToTheList() throws Exception {
    Browser browser = Browser.signedIn();
    String dictionary = createDictionary(browser, "Next Terms");
    String red = createTerm(browser, dictionary, "term", "Red");
    String blue = createTerm(browser, dictionary, "term", "Blue");
    browser.get(termPage(red)).press(FORMS + "TermFormHandler.updateEditTerm", "term", "Reds");
    assertTrue(browser.follow().location, browser.location.endsWith(termPage(blue)));
    assertTrue(browser.follow().body.contains("The term &quot;Reds&quot; was updated."));
    assertTrue(browser.body.contains("<th>term</th><td>Blue</td>"));

    browser.get(PAGE + "DeleteTermFormHandler&termId=" + red).press(FORMS + "DeleteTermFormHandler.deleteTerm");
    assertTrue(browser.location, browser.location.endsWith(LIST));
    assertTrue(browser.follow().body.contains("The term &quot;Reds&quot; was deleted."));
    browser.get(PAGE + "DeleteTermDictFormHandler&dictId=" + dictionary + "&dictionaryId=" + dictionary)
      .press(FORMS + "DeleteTermDictFormHandler.deleteDictionary");
    assertTrue(browser.location, browser.location.endsWith(LIST));
    assertTrue(browser.follow().body.contains("The term dictionary &quot;Next Terms&quot; was deleted."));
  }

  @Test
  public void exportedDictionaryIsImportedAsANewOneWithItsTermsAndBadFilesAreRefused() throws Exception {
    Browser browser = Browser.signedIn();
    String dictionary = createDictionary(browser, "Export Me", "language", "english", "termExpansion", "2");
    String red = createTerm(browser, dictionary, "term", "Red", "enableWeight", "true", "termWeight", "5",
                            "synonymName", "crimson", "synonymName", "", "weight", "3", "weight", "",
                            "relationship", "equivalent", "relationship", "");
    createTerm(browser, red, "term", "Dark", "propagate", "true");
    String xml = browser.get("/download?itemType=dictionary&itemId=" + dictionary).body;
    assertEquals("attachment;filename=dictionary_Export_Me.xml", browser.attachment);
    String page = PAGE + "ImportDictionaryFormHandler";

    browser.get(page).postFile(page, IMPORT + ".dictionaryFile", "dictionary_Export_Me.xml", xml,
                             IMPORT + ".dictionaryName", "Imported", IMPORT + ".import", "import");
    assertTrue(browser.body, browser.body.contains("The term dictionary \\\"Imported\\\" was imported."));
    Matcher imported = Pattern.compile("dictId=(\\w+)\">Term Dictionary Imported<").matcher(browser.get(LIST).body);
    assertTrue(imported.find());
    assertEquals(xml.replace("name=\"Export Me\"", "name=\"Imported\""), export(imported.group(1)));

    browser.postFile(page, IMPORT + ".dictionaryFile", "again.xml", xml, IMPORT + ".dictionaryName", "imported",
                   IMPORT + ".import", "import");
    assertTrue(browser.body.contains("The name \\\"imported\\\" is already in use by another term dictionary."));
    browser.postFile(page, IMPORT + ".dictionaryFile", "empty.xml", "", IMPORT + ".dictionaryName", "Empty",
                   IMPORT + ".import", "import");
    assertTrue(browser.body, browser.body.contains("The file empty.xml is not a valid term dictionary file."));
    browser.postFile(page, IMPORT + ".dictionaryFile", "", "", IMPORT + ".dictionaryName", "Empty", IMPORT + ".import", "import");
    assertTrue(browser.body.contains("The file is required."));

    browser.get("/download?itemType=dictionary&itemId=none");
    assertEquals("attachment;filename=ERROR_dictionary.xml", browser.attachment);
    assertTrue(browser.body, browser.body.contains("ItemNotFoundException: TermDictionary with id 'none' was not found."
                                                   + " See more info in application server log.</export_error>"));
  }
}
