package atg.searchadmin.repository.service;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes an XML document element by element to a writer: the export files of the customization
 * items and the error file of a failed export. Text and attribute values are escaped. With pretty
 * printing, each element starts on a line of its own, indented by its depth.
 */
public class XMLWriter {

  private Writer mWriter;
  private boolean mPrettyPrint;
  private int mDepth;

  public void setWriter(Writer pWriter) {
    mWriter = pWriter;
  }

  public void setPrettyPrint(boolean pPrettyPrint) {
    mPrettyPrint = pPrettyPrint;
  }

  public void writeXMLDeclaration() throws IOException {
    mWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
  }

  /**
   * Opens an element.
   *
   * @param pAttributes - attribute name, value, name, value ...; an attribute whose value is null
   *          is left out.
   */
  public void writeStartTag(String pTagName, String... pAttributes) throws IOException {
    writeOpening(pTagName, pAttributes);
    mWriter.write('>');
    mDepth++;
  }

  /**
   * Closes the element that the last unclosed writeStartTag opened.
   */
  public void writeEndTag(String pTagName) throws IOException {
    mDepth--;
    newLine();
    mWriter.write("</" + pTagName + ">");
  }

  /**
   * Writes a whole element holding a text, or an empty element when the text is null.
   *
   * @param pAttributes - attribute name, value, ...; see writeStartTag.
   */
  public void writeShortTag(String pTagName, String pText, String... pAttributes) throws IOException {
    writeOpening(pTagName, pAttributes);
    if (pText == null) {
      mWriter.write("/>");
    } else {
      mWriter.write('>');
      mWriter.write(escape(pText));
      mWriter.write("</" + pTagName + ">");
    }
  }

  private void writeOpening(String pTagName, String[] pAttributes) throws IOException {
    newLine();
    mWriter.write('<');
    mWriter.write(pTagName);
    for (int i = 0; i + 1 < pAttributes.length; i += 2) {
      if (pAttributes[i + 1] != null) {
        mWriter.write(" " + pAttributes[i] + "=\"" + escape(pAttributes[i + 1]) + "\"");
      }
    }
  }

  private void newLine() throws IOException {
    if (mPrettyPrint) {
      mWriter.write('\n');
      for (int i = 0; i < mDepth; i++) {
        mWriter.write("  ");
      }
    }
  }

  private static String escape(String pText) {
    StringBuilder escaped = new StringBuilder(pText.length());
    for (char c : pText.toCharArray()) {
      switch (c) {
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '&': escaped.append("&amp;"); break;
        case '"': escaped.append("&quot;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }
}
