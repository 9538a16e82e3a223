// Stand-in for the vendor XML parser: a Xerces DOM parser that builds XMLDocument/XMLElement
// nodes.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.Reader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DOMParser {

    private final org.apache.xerces.parsers.DOMParser parser = new org.apache.xerces.parsers.DOMParser();

    public DOMParser() {
        try {
            parser.setProperty("http://apache.org/xml/properties/dom/document-class-name", XMLDocument.class.getName());
            parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
            // errors reach the caller as exceptions only, without a report on the console
            parser.setErrorHandler(new org.xml.sax.helpers.DefaultHandler() {
                public void error(org.xml.sax.SAXParseException e) throws SAXException {
                    throw e;
                }

                public void fatalError(org.xml.sax.SAXParseException e) throws SAXException {
                    throw e;
                }
            });
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 0 parses without validation; any other mode validates against the document's DTD.
     */
    public void setValidationMode(int mode) {
        try {
            parser.setFeature("http://xml.org/sax/features/validation", mode != 0);
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setEntityResolver(EntityResolver resolver) {
        parser.setEntityResolver(resolver);
    }

    public void parse(Reader in) throws SAXException, IOException {
        parser.parse(new InputSource(in));
    }

    public XMLDocument getDocument() {
        return (XMLDocument) parser.getDocument();
    }
}
