/*
 * Reads proxy settings from the first proxy element found anywhere under the given XML element: a
 * required host, a port that defaults to 80, an optional user and an optional password. A password
 * starting with '!' is taken as plain text: the rest is encrypted when loaded and the flag is set;
 * any other value is stored as given. Agent.sendRequest builds its HTTP proxy from the host and
 * port and decrypts the stored password for Basic proxy authentication.
 */
package oracle.spatial.elocation.dispatcher;

import oracle.spatial.elocation.admin.KeyObfuscation;
import oracle.spatial.elocation.common.LBSException;
import oracle.spatial.elocation.util.Logger;
import oracle.spatial.elocation.util.XMLUtil;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Node;

public class ProxyInformation {
    private String proxyURL;
    private int proxyPort;
    private String username;
    private String password;
    private boolean passwordInPlainText = false;

    private static Logger logger = Logger.getLogger(ProxyInformation.class.getName());

    public ProxyInformation(XMLElement doc) throws LBSException {
        readProxyInfo(doc);
    }

    private void readProxyInfo(XMLElement doc) throws LBSException {
        Node tmpNode;

        // Without a proxyURL attribute no object is created: the error is logged and an
        // LBSException is thrown.
        if (XMLUtil.getFirstNode(doc, "descendant::proxy/@proxyURL") == null) {
            logger.error("No Proxy URL information found!");
            throw new LBSException("No Proxy URL information found!");
        } else
            proxyURL = XMLUtil.getFirstNode(doc, "descendant::proxy/@proxyURL").getTextContent().trim();

        // The port stays 80 when the attribute is absent, blank or unparsable; parsing uses the
        // untrimmed text, so " 8080" logs a warning and keeps 80.
        this.proxyPort = 80;
        tmpNode = XMLUtil.getFirstNode(doc, "descendant::proxy/@proxyPort");
        if (tmpNode != null && tmpNode.getTextContent().trim().length() > 0) {
            try {
                this.proxyPort = Integer.parseInt(tmpNode.getTextContent());
            } catch (Exception e) {
                logger.warn("Error parsing proxy port: " + tmpNode.getTextContent());
            }
        }
        // The username is trimmed, and a blank value leaves it null, which makes sendRequest skip
        // proxy authentication.
        tmpNode = XMLUtil.getFirstNode(doc, "descendant::proxy/@proxyUser");
        if (tmpNode != null && tmpNode.getTextContent().trim().length() > 0) {
            username = tmpNode.getTextContent().trim();
        }

        tmpNode = XMLUtil.getFirstNode(doc, "descendant::proxy/@proxyPassword");
        if (tmpNode != null && tmpNode.getTextContent().trim().length() > 0) {
            // The '!' test looks at the untrimmed text, so "!abc" encrypts "abc", while a value
            // with a leading space is stored as written, after trimming. If encryption fails, the
            // password stays null with the flag set.
            if (tmpNode.getTextContent().charAt(0) == '!') {
                // A leading exclamation mark marks a plain-text password; it is encrypted here.
                passwordInPlainText = true;
                try {
                    password = KeyObfuscation.encrypt(tmpNode.getTextContent().trim().substring(1));
                } catch (Exception e) {
                    logger.error("Error encrypting proxy password!");
                }
            } else {
                password = tmpNode.getTextContent().trim();
            }
        }
    }

    // whether the configured password was given in plain text
    public boolean isPasswordInPlainText() {
        return passwordInPlainText;
    }

    /**
     * Gives only host and port, for example "h:8080", leaving the credentials out of log lines.
     */
    @Override
    public String toString() {
        return proxyURL + ":" + proxyPort;
    }

    public String getProxyURL() {
        return proxyURL;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

}
