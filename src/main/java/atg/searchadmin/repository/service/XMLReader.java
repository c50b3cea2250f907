package atg.searchadmin.repository.service;

import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the import files that XMLWriter's exports write.
 */
public class XMLReader {

  private XMLReader() {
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
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      root = factory.newDocumentBuilder().parse(pIn).getDocumentElement();
    } catch (Exception e) {
      throw new ImportFileFormatException(null, pItemType, e, pFileName);
    }
    if (!root.getTagName().equals(pRootName)) {
      throw new ImportFileFormatException(null, pItemType, null, pFileName);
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
