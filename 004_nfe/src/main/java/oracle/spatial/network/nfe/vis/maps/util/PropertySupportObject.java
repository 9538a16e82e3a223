package oracle.spatial.network.nfe.vis.maps.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Named string properties with defaults, written to and read from XML as
 * {@code <properties class=".."><property name=".." value=".."/>...</properties>}.
 */
public class PropertySupportObject {

    private final Class<?> owner;
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private final Map<String, String> defaults = new LinkedHashMap<String, String>();

    /**
     * @param owner the class whose properties these are
     */
    public PropertySupportObject(Class<?> owner) {
        this.owner = owner;
    }

    public synchronized void setProperty(String name, String value) {
        values.put(name, value);
    }

    public synchronized void setDefaultProperty(String name, String value) {
        defaults.put(name, value);
    }

    /**
     * Returns the value set, else the default, else null.
     */
    public synchronized String getProperty(String name) {
        String v = values.get(name);
        return v != null ? v : defaults.get(name);
    }

    /**
     * Writes the properties set, not the defaults.
     */
    public synchronized Element toXMLElement() throws ParserConfigurationException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("properties");
        root.setAttribute("class", owner.getName());
        for (Map.Entry<String, String> e : values.entrySet()) {
            Element p = doc.createElement("property");
            p.setAttribute("name", e.getKey());
            p.setAttribute("value", e.getValue());
            root.appendChild(p);
        }
        doc.appendChild(root);
        return root;
    }

    /**
     * Sets the properties found in the element or in its properties child, over the ones there.
     */
    public synchronized void fromXMLElement(Element element) {
        NodeList list = element.getElementsByTagName("property");
        for (int i = 0; i < list.getLength(); i++) {
            Element p = (Element) list.item(i);
            values.put(p.getAttribute("name"), p.getAttribute("value"));
        }
    }
}
