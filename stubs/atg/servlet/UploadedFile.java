// Host stand-in (application server): a file part of a multipart form submission.
package atg.servlet;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.Part;

public class UploadedFile {
  private final Part mPart;

  public UploadedFile(Part pPart) {
    mPart = pPart;
  }

  public String getFilename() {
    return mPart.getSubmittedFileName();
  }

  public InputStream getInputStream() throws IOException {
    return mPart.getInputStream();
  }
}
