/*
 * Sets up a project with a file, two English dictionaries and a synchronized environment, then
 * makes that project active so the inspection forms act on its index. Term lookup, text processing
 * and query analysis are each posted with a text, and the test matches the rows of the results
 * page. Term export is followed through its redirects to a prefilled new term form. A dictionary
 * that is first created and then deleted, and one chosen only on the project's languages page,
 * test which adaptors the index ends up with.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.ProjectTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.Browser;
import atg.searchadmin.adminui.formhandlers.SearchEnvironmentTest;
import atg.searchadmin.adminui.formhandlers.SynchronizationTest;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The dictionary inspection of the active project's index: term lookup, text processing, term export, query analysis. */
public class DictionaryInspectionTest {
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";
  /**
   * The component page of a form handler, completed by its name and any query parameters.
   */
  private static final String PAGE = "/component.jsp?path=" + FORMS;

  /** The flags of the rows of operators that the query analysis page shows. */
  private static String operatorRows(String pPage) {
    // Cuts the page at the showOperatorRows element, so that only that table's cells are read, up
    // to its first "</table>".
    String rows = pPage.substring(pPage.indexOf("id=\"showOperatorRows\""));
    // With (?s), each match lazily skips to the next cell holding a single word and captures that
    // word. When no such cell is left, the ".*" alternative swallows the rest with an empty group.
    // Each match becomes "$1 ", and trim drops the padding:
    // "<tr><td>true</td></tr><tr><td>false</td></tr>" gives "true false". Cells with spaces or
    // markup inside are skipped.
    return rows.substring(0, rows.indexOf("</table>")).replaceAll("(?s).*?<td>(\\w+)</td>|.*", "$1 ").trim();
  }

  @Test
  public void dictionaryInspectionLooksUpTermsSplitsTextsExportsATermAndAnalysesQueries() throws Exception {
    Browser browser = Browser.signedIn();
    String project = SynchronizationTest.projectWithFiles(browser, "Inspect Words", "a.txt");
    // a deleted dictionary that the project chose first leaves the adaptors of the others
    String newDictionary = PAGE + "NewTermDictionaryFormHandler&/atg/searchadmin/adminui/formhandlers/NewTermDictionaryFormHandler.needInitialization=false";
    submit(browser, "NewTermDictionaryFormHandler", newDictionary, "dictionaryName", "Plants",
           "language", "english", "adapterName", "plants", "searchProject", project, "searchProject", "",
           "createDictionary", "create");
    // The new dictionary's id is read from the redirect location: 7 is the length of "dictId=", so
    // the id is everything after it.
    submit(browser, "DeleteTermDictFormHandler", PAGE + "DeleteTermDictFormHandler", "dictionaryId",
           browser.location.substring(browser.location.indexOf("dictId=") + 7), "deleteDictionary", "delete");
    // as its page renders it, without an adapter name: its adaptor is its id
    browser.get(newDictionary).press(FORMS + "NewTermDictionaryFormHandler.createDictionary", "dictionaryName", "Animals",
                                     "language", "english", "searchProject", project);
    // The dictionary id is the last word of the redirect location.
    Matcher dictionary = Pattern.compile("dictId=(\\w+)$").matcher(browser.location);
    assertTrue(browser.location, dictionary.find());
    // Fox gets the synonym "vixen". The empty synonym and the two empty weights stand for the
    // blank rows the page posts.
    submit(browser, "NewTermFormHandler", PAGE + "NewTermFormHandler&parentId=" + dictionary.group(1), "term", "Fox",
           "synonymName", "vixen", "synonymName", "", "weight", "", "weight", "", "createTerm", "create");
    // a dictionary that the project chooses for English on its languages page alone
    String botany = CustomizationsServiceFactory.getInstance().getTermDictionaryService()
        .createTermDictionary("Inspect Botany", "english", null, 0, null, "botany").getId();
    browser.get(PAGE + "NewTermFormHandler&parentId=" + botany).press(FORMS + "NewTermFormHandler.createTerm", "term", "Rose");
    // The languages page selects the local English item and gives it the botany dictionary as its
    // dictionary for "en".
    browser.get("/customizationItems.jsp?form=CustomizationsLanguageFormHandler&customizationType=languages&projectId=" + project)
        .press(FORMS + "CustomizationsLanguageFormHandler.update", "selectedItemIds", "local_en", "dictionaries(en)", botany);
    String environment = SearchEnvironmentTest.environmentWithHost(browser, project, "Inspect Words Staging", "1");
    SynchronizationTest.synchronize(browser, project, "searchEnvironmentsList", environment);
    SynchronizationTest.history(browser, project);
    // The lookup, processing, export and analysis forms all act on the project and environment
    // made active here.
    submit(browser, "ActiveSearchProjectFormHandler", PAGE + "ActiveSearchProjectFormHandler", "selectedProjectId", project,
           "selectedEnvironmentId", environment, "selectProject", "select");

    String lookup = PAGE + "TermDictionaryInspectionTermLookupFormHandler";
    // The text holds the synonym "vixen" and the lowercase "rose", and the results show Fox and
    // Rose from their dictionaries.
    submit(browser, "TermDictionaryInspectionTermLookupFormHandler", lookup, "text", "A vixen ran by a rose", "lookup", "lookup");
    // The Animals dictionary was created without an adapter name, so its id is the adaptor shown.
    assertTrue(browser.follow().body.contains("<td>" + dictionary.group(1) + "</td>"));
    assertTrue(browser.body.contains("<td>botany</td>") && browser.body.contains("<td>Rose</td>"));
    assertTrue(browser.body.contains("<td>true</td><td>noun</td><td>false</td><td>...</td><td>Fox</td>"));
    String processing = PAGE + "TermDictionaryInspectionTextProcessingFormHandler";
    submit(browser, "TermDictionaryInspectionTextProcessingFormHandler", processing, "text", "Running FOXES", "textProcessing", "go");
    // "FOXES" is reported as upper case and stemmed to "fox".
    assertTrue(browser.follow().body.contains("<td>UPPER</td><td>NONE</td><td>null</td><td>fox</td><td>FOXES</td>"));

    String export = PAGE + "TermDictionaryInspectionTermExportFormHandler";
    // The lowercase "fox" still finds the term "Fox". An empty part of speech is posted as the
    // page would post it.
    submit(browser, "TermDictionaryInspectionTermExportFormHandler", export, "term", "fox", "partSpeech", "",
           "parentId", dictionary.group(1), "exportTerm", "export");
    assertTrue(browser.location.endsWith("/exportedTerm.jsp?parentDictId=" + dictionary.group(1)));
    // Two redirects lead from the export to the new term form, which is filled with the term and
    // its synonym.
    String term = browser.follow().follow().body;
    assertTrue(term.contains("NewTermFormHandler.term\" value=\"Fox\"") && term.contains("<td>vixen</td>"));

    // a query by the project's default search analysis options, then by a set whose language the index lacks
    String analysis = PAGE + "TermDictionaryInspectionTextAnalysisFormHandler";
    // The query mixes a required term, a negated phrase and an "or" with an uppercase word. The
    // rows below give, for each word, its case and its role.
    submit(browser, "TermDictionaryInspectionTextAnalysisFormHandler", analysis, "text", "+Fox --\"red dog\" cat|DOG",
           "textAnalysis", "analyse");
    String page = browser.follow().body;
    assertTrue(page.contains("<td>MIXED</td><td>REQUIRED</td><td>null</td><td>fox</td><td>Fox</td>"));
    assertTrue(page.contains("<td>LOWER</td><td>DOC_NEGATIVE</td><td>begin</td><td>red</td><td>red</td>"));
    assertTrue(page.contains("<td>UPPER</td><td>DOC_REQ_DISJ</td><td>null</td><td>dog</td><td>DOG</td>"));
    // Each of the five operator rows is true for the query above, while the plain query "cat"
    // leaves only the last row true.
    assertEquals("true true true true true", operatorRows(page));
    submit(browser, "TermDictionaryInspectionTextAnalysisFormHandler", analysis, "text", "cat", "textAnalysis", "analyse");
    assertEquals("false false false false true", operatorRows(browser.follow().body));
    submit(browser, "NewTPOSetSaoFormHandler", PAGE + "NewTPOSetSaoFormHandler", "TPOSetName", "French", "projectId", project,
           "options.language.indexValues", "fr", "save", "save");
    // The saved French set's id comes from the tpoSetId in the redirect location.
    Matcher french = Pattern.compile("tpoSetId=(\\w+)").matcher(browser.location);
    assertTrue(browser.location, french.find());
    // Analysing with the French set fails, because the index has no "fr" language.
    submit(browser, "TermDictionaryInspectionTextAnalysisFormHandler", analysis, "selectedSAOId", french.group(1),
           "textAnalysis", "analyse");
    assertTrue(browser.follow().body.contains("<p class=\"error\">The search analysis options cannot analyse the queries of this index: "
                                               + "it has no language fr.</p>"));
  }
}
