package oracle.spatial.network.lod.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads values from configuration elements.
 */
public class XMLUtility {
  private XMLUtility() {
  }

  /**
   * Returns the trimmed text of the first child element with the given local name (and namespace,
   * when one is given), or null when there is none.
   */
  public static String getFirstChildElementValue(Element parent, String namespace,
                                                 String localName) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
      if (localName.equals(name) &&
          (namespace == null || namespace.equals(n.getNamespaceURI()))) {
        return n.getTextContent().trim();
      }
    }
    return null;
  }
}
