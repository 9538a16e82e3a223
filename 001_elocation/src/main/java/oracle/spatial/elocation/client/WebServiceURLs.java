package oracle.spatial.elocation.client;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

import oracle.spatial.elocation.util.Logger;
import oracle.spatial.elocation.util.XMLUtil;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebServiceURLs {

    /**
     * The service defaults are relative paths two levels up; the router and geocoder defaults end
     * in "/", matching the suffixes appended in reloadConfigFile, while the mapper path does not.
     */
    private final String DEFAULT_MAPPER = "../../mapviewer";
    private final String DEFAULT_ROUTER = "../../routeserver/";
    private final String DEFAULT_GEOCODER = "../../geocoder/";
    private final String DEFAULT_MAP_DATASOURCE = "elocation_mercator";
    private final String DEFAULT_POI_DATASOURCE = "gcus";
    private final String DEFAULT_BASEMAP_LAYER = "world_map";
    private final String DEFAULT_COPYRIGHT_MSG = "\u00A9 2016 Oracle Corp.";
    private final int DEFAULT_BATCH_REQUEST_SIZE = 20;
    private final int DEFAULT_SERVER_POOL_SIZE = 2;

    /**
     * Created on the first getInstance call and then shared by every caller, so a reload by one
     * caller changes what all others read.
     */
    private static WebServiceURLs singleton = null;

    /**
     * These fields hold the current values and are overwritten on every reload; until then the
     * getters return the defaults above.
     */
    private String mapper = DEFAULT_MAPPER;
    private String router = DEFAULT_ROUTER;
    private String geocoder = DEFAULT_GEOCODER;
    private String baseMapDatasource = DEFAULT_MAP_DATASOURCE;
    private String poiDatasource = DEFAULT_POI_DATASOURCE;
    private String baseMapLayer = DEFAULT_BASEMAP_LAYER;
    private String copyrightMsg = DEFAULT_COPYRIGHT_MSG;
    private int batchRequestSize = DEFAULT_BATCH_REQUEST_SIZE;
    private int serverPoolSize = DEFAULT_SERVER_POOL_SIZE;

    private static Logger logger = Logger.getLogger(WebServiceURLs.class.getName());

    private WebServiceURLs() {

    }

    public static WebServiceURLs getInstance() {

        if (singleton == null)
            singleton = new WebServiceURLs();

        return singleton;
    }

    /**
     * Reloads every setting from the named config file; settings absent from the file go back to
     * their defaults rather than keeping earlier values.
     */
    public void reloadConfigFile(String fname) {
        String val;
        readCopyrightMsg(fname);
        XMLElement doc = XMLUtil.parseXMLFile(new File(fname));
        if (doc != null) {
            val = getServiceURL(doc, "descendant::mapper");
            if (val == null)
                mapper = DEFAULT_MAPPER;
            else
                mapper = val + "/mapviewer";

            val = getServiceURL(doc, "descendant::router");
            if (val == null)
                router = DEFAULT_ROUTER;
            else
                router = val + "/routeserver/";

            val = getServiceURL(doc, "descendant::geocoder");
            if (val == null)
                geocoder = DEFAULT_GEOCODER;
            else
                geocoder = val + "/geocoder/";


            // A bare element name selects children of the root element only, unlike the
            // descendant:: paths used for the services; an element with no text child also falls
            // back to the default.
            XMLElement tmpNode = getFirstNode(doc, "base_map_datasource");
            if (tmpNode == null || tmpNode.getFirstChild() == null)
                baseMapDatasource = DEFAULT_MAP_DATASOURCE;
            else
                baseMapDatasource = tmpNode.getFirstChild().getNodeValue();

            tmpNode = getFirstNode(doc, "poi_datasource");
            if (tmpNode == null || tmpNode.getFirstChild() == null)
                poiDatasource = DEFAULT_POI_DATASOURCE;
            else
                poiDatasource = tmpNode.getFirstChild().getNodeValue();

            tmpNode = getFirstNode(doc, "map_layer");
            if (tmpNode == null || tmpNode.getFirstChild() == null)
                baseMapLayer = DEFAULT_BASEMAP_LAYER;
            else
                baseMapLayer = tmpNode.getFirstChild().getNodeValue();

            //get router cluster batch request size
            Node tmpNode2 = XMLUtil.getFirstNode(doc, "//router_cluster/@maxRoutesPerRequest");
            // The "//" path finds the attribute anywhere in the document; text that is not a plain
            // integer, such as "abc" or " 20" with a space, logs a warning and gives 20, while any
            // integer, including zero or negative, is kept as is.
            if (tmpNode2 == null)
                batchRequestSize = DEFAULT_BATCH_REQUEST_SIZE;
            else {
                try {
                    batchRequestSize = Integer.parseInt(tmpNode2.getTextContent());
                } catch (NumberFormatException x) {
                    logger.warn("Error parsing batch request size element.");
                    batchRequestSize = DEFAULT_BATCH_REQUEST_SIZE;
                }
            }

            //get router cluster server pool size
            tmpNode2 = XMLUtil.getFirstNode(doc, "//router_cluster/@serverPoolSize");
            // Same rule as the batch size: an absent attribute or non-numeric text gives the
            // default of 2.
            if (tmpNode2 == null)
                serverPoolSize = DEFAULT_SERVER_POOL_SIZE;
            else {
                try {
                    serverPoolSize = Integer.parseInt(tmpNode2.getTextContent());
                } catch (NumberFormatException x) {
                    logger.warn("Error parsing server pool size element.");
                    serverPoolSize = DEFAULT_SERVER_POOL_SIZE;
                }
            }
        } else {
            mapper = DEFAULT_MAPPER;
            router = DEFAULT_ROUTER;
            geocoder = DEFAULT_GEOCODER;
            baseMapDatasource = DEFAULT_MAP_DATASOURCE;
            poiDatasource = DEFAULT_POI_DATASOURCE;
            baseMapLayer = DEFAULT_BASEMAP_LAYER;
            batchRequestSize = DEFAULT_BATCH_REQUEST_SIZE;
            serverPoolSize = DEFAULT_SERVER_POOL_SIZE;
        }
    }

    private void readCopyrightMsg(String fname) {
        fname = fname.replaceAll("dispatchercfg\\.xml", "copyright\\.txt");
        try {
            File file = new File(fname);
            RandomAccessFile rfile = new RandomAccessFile(file, "r");
            // The buffer is sized to the whole file, and the bytes are decoded as ISO-8859-1, one
            // character per byte.
            byte[] data = new byte[(int) rfile.length()];
            rfile.read(data);
            copyrightMsg = new String(data, "ISO-8859-1");
            rfile.close();
        } catch (IOException e) {
            logger.error("Error reading file: " + fname);
        }
    }

    /**
     * Returns the url attribute of the first node matching the path, cut down to protocol, host
     * and optional port; returns null when nothing matches, and the raw attribute text when it
     * does not parse as a URL.
     */
    private String getServiceURL(XMLElement doc, String xpath) {
        XMLElement node;
        String url = null;
        node = getFirstNode(doc, xpath);
        if (node != null) {
            try {
                url = node.getAttribute("url");
                URL url2 = new URL(url);
                url = url2.getProtocol() + "://" + url2.getHost();
                // getPort returns -1 when the URL names no port, so the ":port" part appears only
                // when one was written explicitly.
                if (url2.getPort() > -1)
                    url += ":" + url2.getPort();
            } catch (MalformedURLException e) {
                logger.error("Error getting service URL for " + xpath);
            }
        }
        return url;
    }

    /**
     * Returns the first node the path selects, cast to an element, or null when nothing matches or
     * the path cannot be evaluated (the error is logged).
     */
    private XMLElement getFirstNode(XMLElement doc, String xpath) {
        try {
            NodeList nodes = doc.selectNodes(xpath);
            if (nodes != null && nodes.getLength() > 0) {
                return (XMLElement) nodes.item(0);
            }
        } catch (XSLException e) {
            logger.error("Error getting service URL for " + xpath);
        }
        return null;
    }

    /**
     * The three URL getters return either the relative default or a value built from the config,
     * with the path suffix already appended.
     */
    public String getMapperURL() {
        return mapper;
    }

    public String getRouterURL() {
        return router;
    }

    public String getGeocoderURL() {
        return geocoder;
    }


    /**
     * *************************** DEBUG METHOD **********************************
     */

    public static void main(String args[]) {
        // Debug entry point: loads a fixed config path into the shared object and prints nothing.
        String fname = "\\working\\101210\\elocation\\web\\WEB-INF\\config\\dispatchercfg.xml";
        WebServiceURLs urls = WebServiceURLs.getInstance();
        urls.reloadConfigFile(fname);
    }

    public String getBaseMapDatasource() {
        return baseMapDatasource;
    }

    public String getPoiDatasource() {
        return poiDatasource;
    }

    public String getBaseMapLayer() {
        return baseMapLayer;
    }

    /**
     * Maximum number of routes sent in one router request: 20 unless the config sets
     * maxRoutesPerRequest.
     */
    public int getBatchRequestSize() {
        return batchRequestSize;
    }

    /**
     * Router server pool size: 2 unless the config sets serverPoolSize.
     */
    public int getServerPoolSize() {
        return serverPoolSize;
    }

    public String getCopyrightMsg() {
        return copyrightMsg;
    }
}
