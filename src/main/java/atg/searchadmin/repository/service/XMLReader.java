package atg.searchadmin.repository.service;

import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the import files that XMLWriter's exports write.
 */
public class XMLReader {

  private XMLReader() {
  }

  /**
   * @return a parser factory that reads no external entity, DTD or included file.
   */
  private static DocumentBuilderFactory newFactory() throws ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    factory.setXIncludeAware(false);
    factory.setExpandEntityReferences(false);
    return factory;
  }

  /**
   * @param pFileName - the name of the import file, for the exception.
   * @param pItemType - the type of the item being imported, for the exception.
   * @param pRootName - the name that the root element must have.
   * @return the root element of the file.
   * @throws ImportFileFormatException if the file is not XML or its root element has another name.
   */
  public static Element read(InputStream pIn, String pFileName, RepositoryItemType pItemType, String pRootName)
    throws ImportFileFormatException {
    Element root;
    try {
      root = newFactory().newDocumentBuilder().parse(pIn).getDocumentElement();
    } catch (Exception e) {
      throw new ImportFileFormatException(null, pItemType, e, pFileName);
    }
    if (!root.getTagName().equals(pRootName)) {
      throw new ImportFileFormatException(null, pItemType, null, pFileName);
    }
    return root;
  }

  /**
   * @param pRootName - the name that the root element must have.
   * @return the root element of the XML document that the reader gives.
   * @throws SAXException if the document is not XML or its root element has another name.
   */
  public static Element read(Reader pIn, String pRootName) throws SAXException, IOException {
    Element root;
    try {
      root = newFactory().newDocumentBuilder().parse(new InputSource(pIn)).getDocumentElement();
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
    if (!root.getTagName().equals(pRootName)) {
      throw new SAXException("The root element is " + root.getTagName() + ", not " + pRootName);
    }
    return root;
  }

  /**
   * @return the child elements of pParent that have the name, in document order.
   */
  public static List<Element> children(Element pParent, String pName) {
    List<Element> children = new ArrayList<Element>();
    for (Node node = pParent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element && ((Element) node).getTagName().equals(pName)) {
        children.add((Element) node);
      }
    }
    return children;
  }
}
