package oracle.spatial.network.lod;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.spatial.network.ds.DbDataSource;
import oracle.spatial.network.lod.util.XMLUtility;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds the LOD configuration: for each network, the user-data readers to run on its partitions.
 * The configuration reads:
 * <pre>
 * &lt;LODConfigs&gt;
 *   &lt;networkConfig&gt;
 *     &lt;networkName&gt;NET&lt;/networkName&gt;
 *     &lt;userDataIO&gt;
 *       &lt;categoryId&gt;1&lt;/categoryId&gt;
 *       &lt;className&gt;a.LODUserDataIO.Class&lt;/className&gt;
 *       &lt;parameters&gt;...handed to init(Element)...&lt;/parameters&gt;
 *     &lt;/userDataIO&gt;
 *   &lt;/networkConfig&gt;
 * &lt;/LODConfigs&gt;
 * </pre>
 */
public class ConfigManager {
  private final Map<String, List<Element>> userDataIOs = new HashMap<String, List<Element>>();

  ConfigManager() {
  }

  /**
   * Adds the networks of the configuration, replacing any earlier configuration of the same
   * network.
   */
  public synchronized void loadConfig(InputStream in) throws LODNetworkException {
    if (in == null) {
      throw new LODNetworkException("No LOD configuration to load");
    }
    Element root;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      root = factory.newDocumentBuilder().parse(in).getDocumentElement();
    } catch (Exception e) {
      throw new LODNetworkException("Cannot read the LOD configuration", e);
    }
    for (Element net : children(root, "networkConfig")) {
      String name = XMLUtility.getFirstChildElementValue(net, null, "networkName");
      if (name == null) {
        throw new LODNetworkException("networkConfig without networkName");
      }
      userDataIOs.put(name.toUpperCase(), children(net, "userDataIO"));
    }
  }

  /**
   * Creates the network's user-data readers: each with its no-arg constructor, then init with its
   * parameters element, its data source and its category.
   */
  synchronized List<LODUserDataIO> createUserDataIOs(String networkName, DbDataSource dataSource)
      throws LODNetworkException {
    List<LODUserDataIO> readers = new ArrayList<LODUserDataIO>();
    List<Element> configs = userDataIOs.get(networkName.toUpperCase());
    if (configs == null) {
      return readers;
    }
    for (Element config : configs) {
      String className = XMLUtility.getFirstChildElementValue(config, null, "className");
      try {
        LODUserDataIO reader = (LODUserDataIO) Class.forName(className)
                                                    .getDeclaredConstructor().newInstance();
        if (reader instanceof XMLConfigurable) {
          List<Element> parameters = children(config, "parameters");
          ((XMLConfigurable) reader).init(parameters.isEmpty() ? null : parameters.get(0));
        }
        reader.setDataSource(dataSource);
        reader.setCategoryId(Integer.parseInt(
            XMLUtility.getFirstChildElementValue(config, null, "categoryId")));
        readers.add(reader);
      } catch (Exception e) {
        throw new LODNetworkException("Cannot set up user-data reader " + className, e);
      }
    }
    return readers;
  }

  private static List<Element> children(Element parent, String name) {
    List<Element> list = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && name.equals(n.getLocalName())) {
        list.add((Element) n);
      }
    }
    return list;
  }
}
