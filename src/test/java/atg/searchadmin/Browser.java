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

import org.eclipse.jetty.server.Server;

/**
 * A user of the program started as README starts it: keeps its session cookie and sends GET and
 * POST requests without following redirects.
 */
public class Browser {
  private static final String BOUNDARY = "form-boundary";
  private static Server sServer;

  private String mCookie;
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

  private Browser send(String pPath, String pForm, String pContentType) throws Exception {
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
