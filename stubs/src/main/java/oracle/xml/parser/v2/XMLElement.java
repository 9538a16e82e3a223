// Stand-in for the vendor XML parser's DOM element: a Xerces element with direct-child lookup by
// name and XPath selection with the element as context.
package oracle.xml.parser.v2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.apache.xerces.dom.ElementNSImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLElement extends ElementNSImpl {

    XMLElement(XMLDocument owner, String namespaceURI, String qualifiedName) {
        super(owner, namespaceURI, qualifiedName);
    }

    /**
     * Direct child elements with the given tag name, in document order.
     */
    public NodeList getChildrenByTagName(String name) {
        final List<Node> found = new ArrayList<Node>();
        for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName()))
                found.add(n);
        }
        return new NodeList() {
            public Node item(int index) {
                return index >= 0 && index < found.size() ? found.get(index) : null;
            }

            public int getLength() {
                return found.size();
            }
        };
    }

    public NodeList selectNodes(String xpath) throws XSLException {
        return (NodeList) XMLDocument.select(this, xpath, XPathConstants.NODESET);
    }
}
