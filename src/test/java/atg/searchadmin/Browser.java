package atg.searchadmin;

import atg.nucleus.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;

/**
 * A user of the program started as README starts it: keeps its session cookie and sends GET and
 * POST requests without following redirects.
 */
public class Browser {
  private static final String BOUNDARY = "form-boundary";
  private static Server sServer;

  private static final Pattern FORM = Pattern.compile("<form\\b([^>]*)>|</form>");
  private static final Pattern CONTROL = Pattern.compile(
      "<input\\b([^>]*)>|<(button|select|textarea)\\b([^>]*)>(.*?)</\\2>", Pattern.DOTALL);
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+)))?");
  private static final Pattern OPTION = Pattern.compile("<option\\b([^>]*)>([^<]*)");

  private String mCookie;
  private String mPath;
  public int status;
  public String location;
  /** The Content-disposition header of the last answer: the file name of a download. */
  public String attachment;
  public String body;
  /** Whether requests ask for a JSON answer, as the pages' scripts do. */
  public boolean ajax;

  public static synchronized String base() throws Exception {
    if (sServer == null) {
      sServer = Launcher.start(0);
    }
    return "http://localhost:" + Launcher.getPort(sServer) + "/searchadmin";
  }

  /** A browser whose user has signed in with the configured administrator. */
  public static Browser signedIn() throws Exception {
    Browser browser = new Browser();
    browser.post("/login", "login", "admin", "password", "admin");
    return browser;
  }

  public Browser get(String pPath) throws Exception {
    return send(pPath, null, null);
  }

  /** Posts name, value, name, value ... as a form. */
  public Browser post(String pPath, String... pNamesAndValues) throws Exception {
    StringBuilder form = new StringBuilder();
    for (int i = 0; i < pNamesAndValues.length; i += 2) {
      form.append(i == 0 ? "" : "&").append(URLEncoder.encode(pNamesAndValues[i], "UTF-8"))
          .append('=').append(URLEncoder.encode(pNamesAndValues[i + 1], "UTF-8"));
    }
    return send(pPath, form.toString(), "application/x-www-form-urlencoded");
  }

  /** Posts a file, as the field pFileField, and name, value, ... as a multipart form. */
  public Browser postFile(String pPath, String pFileField, String pFileName, String pContent, String... pNamesAndValues)
      throws Exception {
    StringBuilder form = new StringBuilder();
    for (int i = 0; i < pNamesAndValues.length; i += 2) {
      form.append("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"").append(pNamesAndValues[i])
          .append("\"\r\n\r\n").append(pNamesAndValues[i + 1]).append("\r\n");
    }
    form.append("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"").append(pFileField)
        .append("\"; filename=\"").append(pFileName).append("\"\r\nContent-Type: text/xml\r\n\r\n")
        .append(pContent).append("\r\n--" + BOUNDARY + "--\r\n");
    return send(pPath, form.toString(), "multipart/form-data; boundary=" + BOUNDARY);
  }

  /** Follows the redirect of the last answer. */
  public Browser follow() throws Exception {
    return get(location.substring(location.indexOf("/searchadmin") + "/searchadmin".length()));
  }

  /**
   * Posts the form of the last page that holds the button pButton (its name, or "name=value" where
   * buttons share a name) as the page renders it: each input with the value it shows, the checked
   * boxes, each select's chosen option, with the changes name, value, ... and the button pressed.
   * A change's name without a leading "/" is a property of the button's component; "name#i" is the
   * i-th field of that name (from 0; -1 is the last); a change of a checkbox or radio checks the one
   * of that value ("" unchecks them all), and one of a select chooses that option, which it must offer.
   */
  public Browser press(String pButton, String... pChanges) throws Exception {
    String component = component(pButton.split("=")[0]);
    List<String[]> fields = null;
    String action = null;
    for (String[] form : forms()) {
      for (String[] field : fields(form[1])) {
        if (isButton(field) && (pButton.equals(field[1]) || pButton.equals(field[1] + "=" + field[2]))) {
          fields = fields(form[1]);
          action = form[0];
        }
      }
    }
    if (fields == null) {
      throw new AssertionError("No button " + pButton + " on the page:\n" + body);
    }
    for (int i = 0; i < pChanges.length; i += 2) {
      String[] name = (pChanges[i].startsWith("/") ? pChanges[i] : component + "." + pChanges[i]).split("#");
      List<String[]> named = new ArrayList<String[]>();
      for (String[] field : fields) {
        if (field[1].equals(name[0]) && !isButton(field)) {
          named.add(field);
        }
      }
      int index = name.length == 1 ? 0 : Integer.parseInt(name[1]) < 0 ? named.size() + Integer.parseInt(name[1])
          : Integer.parseInt(name[1]);
      if (index >= named.size() || index < 0) {
        throw new AssertionError("No field " + pChanges[i] + " on the page:\n" + body);
      }
      String type = named.get(index)[0];
      if ("checkbox".equals(type) || "radio".equals(type)) {
        for (String[] field : named) {
          boolean keep = "checkbox".equals(type) && field[3] != null && !pChanges[i + 1].isEmpty();
          field[3] = keep || field[2].equals(pChanges[i + 1]) ? "checked" : null;
        }
      } else if ("select".equals(type) && !named.get(index)[4].contains("\n" + pChanges[i + 1] + "\n")) {
        throw new AssertionError("No option " + pChanges[i + 1] + " of " + pChanges[i] + " on the page:\n" + body);
      } else {
        named.get(index)[2] = pChanges[i + 1];
      }
    }
    List<String> values = new ArrayList<String>();
    for (String[] field : fields) {
      boolean box = "checkbox".equals(field[0]) || "radio".equals(field[0]);
      if (isButton(field) ? pButton.equals(field[1]) || pButton.equals(field[1] + "=" + field[2])
          : !"file".equals(field[0]) && (!box || field[3] != null)) {
        values.add(field[1]);
        values.add(field[2]);
      }
    }
    String path = action.isEmpty() ? mPath : action.substring(action.indexOf("/searchadmin") + "/searchadmin".length());
    return post(path, values.toArray(new String[values.size()]));
  }

  /** The values of the fields named pName on the last page (of a checkbox or radio, the checked ones). */
  public List<String> values(String pName) {
    List<String> values = new ArrayList<String>();
    for (String[] field : fields(body)) {
      if (field[1].equals(pName) && !isButton(field) && (!"checkbox".equals(field[0]) && !"radio".equals(field[0]) || field[3] != null)) {
        values.add(field[2]);
      }
    }
    return values;
  }

  /** The component path of a field's name "<component path>.<property>". */
  private static String component(String pName) {
    int dot = pName.indexOf('.', pName.lastIndexOf('/') + 1);
    return dot < 0 ? pName : pName.substring(0, dot);
  }

  private static boolean isButton(String[] pField) {
    return "submit".equals(pField[0]) || "button".equals(pField[0]) || "image".equals(pField[0]);
  }

  /** The forms of the last page: action and the HTML of its fields (with those that name it by its id). */
  private List<String[]> forms() {
    List<String[]> forms = new ArrayList<String[]>();
    Matcher tag = FORM.matcher(body);
    while (tag.find()) {
      if (tag.group(1) != null) {
        String attributes = tag.group(1);
        int start = tag.end();
        String html = tag.find() ? body.substring(start, tag.start()) : body.substring(start);
        String id = attribute(attributes, "id");
        if (id != null) {
          Matcher outside = CONTROL.matcher(body.substring(0, start) + body.substring(start + html.length()));
          while (outside.find()) {
            String owner = attribute(outside.group(1) != null ? outside.group(1) : outside.group(3), "form");
            html += id.equals(owner) ? outside.group() : "";
          }
        }
        String action = attribute(attributes, "action");
        forms.add(new String[] {action == null ? "" : action, html});
      }
    }
    return forms;
  }

  /**
   * The fields of the HTML: type, name, value, "checked" for a checked box or radio, else null, and
   * the values of a select's options, each between new lines.
   */
  private static List<String[]> fields(String pHtml) {
    List<String[]> fields = new ArrayList<String[]>();
    Matcher control = CONTROL.matcher(pHtml);
    while (control.find()) {
      String attributes = control.group(1) != null ? control.group(1) : control.group(3);
      String name = attribute(attributes, "name");
      if (name == null || attribute(attributes, "disabled") != null) {
        continue;
      }
      String type = attribute(attributes, "type");
      type = control.group(1) != null ? type == null ? "text" : type.toLowerCase()
          : "button".equals(control.group(2)) ? type == null ? "submit" : type.toLowerCase() : control.group(2);
      String value = attribute(attributes, "value");
      String options = "\n";
      if ("select".equals(type)) {
        Matcher option = OPTION.matcher(control.group(4));
        while (option.find()) {
          String optionValue = attribute(option.group(1), "value");
          optionValue = optionValue == null ? unescape(option.group(2).trim()) : optionValue;
          value = value == null || attribute(option.group(1), "selected") != null ? optionValue : value;
          options += optionValue + "\n";
        }
      } else if ("textarea".equals(type)) {
        value = unescape(control.group(4));
      }
      fields.add(new String[] {type, name, value == null ? "checkbox".equals(type) ? "on" : "" : value,
                               attribute(attributes, "checked") != null ? "checked" : null, options});
    }
    return fields;
  }

  private static String attribute(String pAttributes, String pName) {
    Matcher attribute = ATTRIBUTE.matcher(pAttributes);
    while (attribute.find()) {
      if (attribute.group(1).equalsIgnoreCase(pName)) {
        String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3) != null ? attribute.group(3)
            : attribute.group(4) != null ? attribute.group(4) : "";
        return unescape(value);
      }
    }
    return null;
  }

  private static String unescape(String pText) {
    return pText.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
  }

  private Browser send(String pPath, String pForm, String pContentType) throws Exception {
    mPath = pPath;
    HttpURLConnection connection = (HttpURLConnection) new URL(base() + pPath).openConnection();
    connection.setInstanceFollowRedirects(false);
    if (mCookie != null) {
      connection.setRequestProperty("Cookie", mCookie);
    }
    if (ajax) {
      connection.setRequestProperty("Accept", "application/json");
    }
    if (pForm != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", pContentType);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(pForm.getBytes(StandardCharsets.UTF_8));
      }
    }
    status = connection.getResponseCode();
    location = connection.getHeaderField("Location");
    attachment = connection.getHeaderField("Content-disposition");
    String cookie = connection.getHeaderField("Set-Cookie");
    if (cookie != null) {
      mCookie = cookie.substring(0, cookie.indexOf(';'));
    }
    body = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
    return this;
  }

  private static String read(InputStream pIn) throws IOException {
    if (pIn == null) {
      return "";
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = pIn.read(buffer)) > 0; ) {
      bytes.write(buffer, 0, n);
    }
    pIn.close();
    return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
  }
}
