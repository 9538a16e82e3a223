// Stand-in for the vendor XML parser's DOM document: a Xerces document whose elements are
// XMLElement, with XPath selection through javax.xml.xpath and printing through an identity
// transform.
package oracle.xml.parser.v2;

import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDocument extends DocumentImpl {

    @Override
    public Element createElement(String tagName) {
        return new XMLElement(this, null, tagName);
    }

    @Override
    public Element createElementNS(String namespaceURI, String qualifiedName) {
        return new XMLElement(this, namespaceURI, qualifiedName);
    }

    @Override
    public Element createElementNS(String namespaceURI, String qualifiedName, String localName) {
        // The local name argument is ignored, so the element takes its local name from the
        // qualified name, whereas the Xerces method uses the given one.
        return new XMLElement(this, namespaceURI, qualifiedName);
    }

    public Node selectSingleNode(String xpath) throws XSLException {
        return (Node) select(this, xpath, XPathConstants.NODE);
    }

    public NodeList selectNodes(String xpath) throws XSLException {
        return (NodeList) select(this, xpath, XPathConstants.NODESET);
    }

    /**
     * Writes the document with its XML declaration and flushes the writer.
     */
    public void print(Writer out) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(this), new StreamResult(out));
            out.flush();
        } catch (Exception e) {
            throw new IllegalStateException("cannot print XML document", e);
        }
    }

    static Object select(Node context, String xpath, javax.xml.namespace.QName type) throws XSLException {
        try {
            return XPathFactory.newInstance().newXPath().evaluate(xpath, context, type);
        } catch (XPathExpressionException e) {
            throw new XSLException("cannot evaluate XPath " + xpath, e);
        }
    }
}
