package oracle.spatial.network.lod;

import org.w3c.dom.Element;

/**
 * A plug-in set up from its parameter element in the LOD configuration.
 */
public interface XMLConfigurable {
  String getXMLSchema();

  void init(Element parameters);
}
