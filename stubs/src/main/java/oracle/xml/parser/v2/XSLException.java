// Stand-in for the vendor XML parser's XPath exception: thrown when an XPath expression cannot be
// evaluated.
package oracle.xml.parser.v2;

public class XSLException extends Exception {

    public XSLException(String message, Throwable cause) {
        super(message, cause);
    }
}
