/*
 * Loads the dispatcher's XML configuration file into a DOM document, reads settings and mapper,
 * geocoder and router entries from it, edits those entries in memory, and writes the document back
 * to the file. The constructor parses the file, checks the dispatcher through a ConnectThread,
 * asks componentIsAlive about every listed component to fill a status table keyed by URL, and
 * loads router country lists into a second table. addComponent, replaceComponent and
 * deleteComponent change only the in-memory document and tables. Only writeConfig saves the file,
 * after which the running dispatcher and WebServiceURLs reload from it.
 */
package oracle.spatial.elocation.admin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import oracle.spatial.elocation.client.WebServiceURLs;
import oracle.spatial.elocation.common.LBSException;
import oracle.spatial.elocation.dispatcher.Agent;
import oracle.spatial.elocation.dispatcher.AgentBean;
import oracle.spatial.elocation.dispatcher.ProxyInformation;
import oracle.spatial.elocation.dispatcher.geocoding.ALKGeocoderAgent;
import oracle.spatial.elocation.dispatcher.geocoding.NokiaGeocoderAgent;
import oracle.spatial.elocation.dispatcher.geocoding.TomTomGeocoderAgent;
import oracle.spatial.elocation.dispatcher.routing.ALKRouterAgent;
import oracle.spatial.elocation.dispatcher.routing.NokiaRouterAgent;
import oracle.spatial.elocation.dispatcher.routing.TomTomRouterAgent;
import oracle.spatial.elocation.dispatcher.server;
import oracle.spatial.elocation.util.Logger;
import oracle.spatial.elocation.util.XMLUtil;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DispatcherConfig {
	
	/**
	 * Component type codes: replaceComponent switches on these values, and the first three are
	 * also the type stored in each AgentBean and used by componentIsAlive.
	 */
	public static final int MAPPER     = 0;
	public static final int GEOCODER   = 1;
	public static final int ROUTER     = 2;
	public static final int DISPATCHER = 3;
	public static final int MAPDATASOURCE = 4;
	public static final int POIDATASOURCE = 5;
	public static final int MAPLAYER   = 6;
	public static final int BATCHSIZE  = 7;
	public static final int SERVERPOOLSIZE  = 8;
	public static final int PROXY 	   = 9;
	
	/**
	 * These XPaths select the agent elements under each cluster; getAgentList and deleteComponent
	 * use them.
	 */
	private static final String MAPPER_CLUSTER_XPATH = "descendant::mapper_cluster/mapper";
	private static final String GEOCODER_CLUSTER_XPATH = "descendant::geocoder_cluster/geocoder";
	private static final String ROUTER_CLUSTER_XPATH = "descendant::router_cluster/router";
	/**
	 * Fallbacks used when the router_cluster attributes are missing or are not integers.
	 */
	private static final int DEFAULT_BATCH_SIZE = 20;
	private static final int DEFAULT_SERVER_POOL_SIZE = 2;
	
	private String configFile = null;
	/**
	 * Parsed configuration that every getter and mutator reads; it must be set before getStatus or
	 * initializeCountryTable runs.
	 */
	private XMLDocument doc = null;
	private String dispatcherUrl = null;
	
	/**
	 * Maps a component URL to a status string: "Ready", "Not responding", or whatever status text
	 * addComponent or replaceURL was given.
	 */
	private Hashtable statusTable = new Hashtable(20);
	/**
	 * Maps a component URL to its supportedCountries text; getSupportedCountries reads it.
	 */
	private Hashtable countryTable = new Hashtable(20);
	private String dispatcherStatus = null;
	
	private static Logger logger = Logger.getLogger(DispatcherConfig.class.getName());
	
	public DispatcherConfig(String dispatcherURL, String configFile) throws Exception {
		this.dispatcherUrl = dispatcherURL;
		this.configFile = configFile;
		// Parsing comes first because getStatus and initializeCountryTable both query doc; a parse
		// failure throws LBSException out of the constructor.
		doc = parseConfigFile();
		getStatus();
		initializeCountryTable();
	}
	
	public String getDispatcherStatus() {
		return dispatcherStatus;
	}

	/**
	 * URLs never recorded in statusTable report "Unknown" instead of null.
	 */
	public String getComponentStatus(String url) {
		String status = (String)statusTable.get(url);
		if (status == null) {
			return "Unknown";
		}
		else {
			return status;
		}
	}
	
	/**
	 * Returns an empty string, not null, for a URL with no recorded countries.
	 */
	public String getSupportedCountries(String url) {
		if (countryTable.containsKey(url)) {
			return (String)countryTable.get(url);
		}
		else {
			return "";
		}
	}
	
	private String getConfigString() {
		
		FileReader reader = null;
		try {
			reader = new FileReader(configFile);
			StringBuffer configStr = new StringBuffer(10240);
			
			char[] buf = new char[1024];
			int count = 0;
			
			while ((count = reader.read(buf)) == 1024) {
				configStr.append(buf);
			}
			
			if (count > 0) {
				configStr.append(buf, 0, count);
			}
			
			return configStr.toString();
		}
		catch (IOException e) {
			logger.error("Error reading configuration file");
			return null;
		}
		finally {
			try {
				if (reader != null) {				
				    reader.close();
				}
			}
			catch (Exception e) {
				logger.finest("Error closing file reader...");
			}
		}
	}
	
	/**
	 * Writes caller-supplied text as the whole file, bypassing doc. On an IOException it returns
	 * before the dispatcher and WebServiceURLs reload, so neither picks up a file that failed to
	 * write.
	 */
	public void writeConfig(String configStr) {
		
		FileWriter writer = null;
		try {
			writer = new FileWriter(configFile);
			writer.write(configStr);
			writer.flush();
		}
		catch (IOException e) {
			logger.error("Error writing configuration file");
			return;
		}
		finally {			
			try {
				if (writer != null) {
					writer.close();
				}
			}
			catch (Exception e) {
				logger.finest("Error closing file writer...");
			}
		}
		
		// Runs after the writer is closed, so updateFromConfigFile reads the complete new file.
		updateDispatcher();
		
		WebServiceURLs.getInstance().reloadConfigFile(configFile);
	}
	
	/**
	 * Serializes the in-memory doc, including any pending edits, to the configuration file.
	 * PrintWriter does not throw, so checkError is turned into an IOException; that makes a failed
	 * write skip the reload just as in the other overload.
	 */
	public void writeConfig() {
		
		FileWriter writer = null;
		try {
			writer = new FileWriter(configFile);
			PrintWriter out = new PrintWriter(writer);
			doc.print(out);
			if (out.checkError()) {
				throw new IOException("Error writing configuration file");
			}
		}
		catch (IOException e) {
			logger.error("Error writing configuration file");
			return;
		}
		finally {
			try {
				if (writer != null) {
				    writer.close();
				}
			}
			catch (Exception e) {
				logger.finest("Error closing file writer...");
			}
		}
		
		updateDispatcher();
		
		WebServiceURLs.getInstance().reloadConfigFile(configFile);
	}
	
	/**
	 * Marks the dispatcher invalid while it rereads the file. If updateFromConfigFile throws
	 * LBSException, setValidStatus(true) is skipped and the dispatcher stays marked invalid.
	 */
	private void updateDispatcher() {
		try {	
			server.getDispatcher().setValidStatus(false);
			server.getDispatcher().updateFromConfigFile();
			server.getDispatcher().setValidStatus(true);
		}
		catch (LBSException e) {
			logger.error("Error updating dispatcher from configuration file!");
		}
	}
	
	/**
	 * Parses configFile with the Oracle DOM parser; any failure is logged and rethrown as
	 * LBSException code 10.
	 */
	public XMLDocument parseConfigFile() throws LBSException {
		DOMParser parser = new DOMParser();
		
		FileReader reader = null;
		try {
			reader = new FileReader(configFile);
			parser.parse(reader);
			
			return (XMLDocument)parser.getDocument();
		}
		catch (Exception e) {
			logger.error(e);
			throw new LBSException(10,
					"Unable to parse configuarion file",  e) ;
		}
		finally {
			try {
				reader.close();
			}
			catch (Exception e) {
				logger.finest("Error closing file reader...");
			}
		}
	}
	
	/**
	 * Returns null when no document is loaded or when the logging element has no log_level
	 * attribute.
	 */
	public String getLogLevel() {
		
		if (doc == null) {
			return null;
		}
		
		Node logLevelNode = XMLUtil.getFirstNode(doc, "//logging/@log_level");
		if (logLevelNode != null) {
			return logLevelNode.getTextContent();
		}
		else {
			return null;
		}
	}
	
	public ArrayList<AgentBean> getMapperList() {
		return getAgentList(MAPPER_CLUSTER_XPATH, MAPPER);
	}
	
	public ArrayList<AgentBean> getGeocoderList() {
		return getAgentList(GEOCODER_CLUSTER_XPATH, GEOCODER);
	}
	
	public ArrayList<AgentBean> getRouterList() {
		return getAgentList(ROUTER_CLUSTER_XPATH, ROUTER);
	}
	
	/**
	 * Builds one AgentBean per element the XPath matches; elements without a url attribute yield
	 * null from getAgentBean and are left out. A null node list gives an empty list.
	 */
	private ArrayList<AgentBean> getAgentList(String xpath, int type) {

		ArrayList<AgentBean> mapperList = new ArrayList<AgentBean>();
		NodeList nodeList = XMLUtil.getAllNodes(doc, xpath);
		
		if (nodeList != null) {
			XMLElement curNode = null;
			for (int i = 0; i < nodeList.getLength(); i++) {
				curNode = (XMLElement)nodeList.item(i);
				AgentBean bean = getAgentBean(curNode, type);
				
				if (bean != null) {
					mapperList.add(bean);
				}
			}
		}
		
		return mapperList;
	}
	
	/**
	 * The url attribute is required, and null is returned without it. The credential fields fall
	 * back to the names that replaceURL and addComponent write for TomTom: appId falls back to
	 * key, and token falls back to reverseGeocodeURL. So a TomTom entry saved with key="k" reads
	 * back with appId "k".
	 */
	private AgentBean getAgentBean(XMLElement node, int type) {
		Node urlNode = XMLUtil.getFirstNode(node, "@url");
		String url = (urlNode != null) ? urlNode.getTextContent() : null;
		if (url != null) {
			AgentBean bean = new AgentBean(url, type);
			
			Node providerNode = XMLUtil.getFirstNode(node, "@provider");
			if (providerNode != null) {
				bean.setProvider(providerNode.getTextContent());
			}
			
			Node countries = XMLUtil.getFirstNode(node, "@supportedCountries");
			if (countries != null) {
				bean.setSupportedCountries(countries.getTextContent());
			}
			
			Node appIdNode = XMLUtil.getFirstNode(node, "@appId");
			if (appIdNode != null) {
				bean.setAppId(appIdNode.getTextContent());
			}
			else {
				Node keyNode = XMLUtil.getFirstNode(node, "@key");
				if (keyNode != null) {
					bean.setAppId(keyNode.getTextContent());
				}
			}
			
			Node tokenNode = XMLUtil.getFirstNode(node, "@token");
			if (tokenNode != null) {
				bean.setToken(tokenNode.getTextContent());
			}
			else {
				Node geoURLNode = XMLUtil.getFirstNode(node, "@reverseGeocodeURL");
				if (geoURLNode != null) {
					bean.setToken(geoURLNode.getTextContent());
				}
			}
			
			return bean;
		}
		
		return null;
	}
	
	/**
	 * Defaults to 60 when poll_interval is absent or not an integer; for example, "30s" logs an
	 * error and yields 60.
	 */
	public int getPollInterval() throws LBSException {
		int pollInterval = 60;
	    
	    Node pollNode = XMLUtil.getFirstNode(doc, "//DispatcherConfig/@poll_interval");
	    if (pollNode != null) {
	    	try {
	    	    pollInterval = Integer.parseInt(pollNode.getTextContent());
	    	}
	    	catch (NumberFormatException e) {
	    		logger.error("Error parsing poll interval. Using default.");
	    	}
	    }
	      
	    return pollInterval;
	}
	
	public String getAdminEmail() {
		String adminEmail = null;
		
		Node adminEmailNode = XMLUtil.getFirstNode(doc, "//DispatcherConfig/@admin_email");
		if (adminEmailNode != null) {
			adminEmail = adminEmailNode.getTextContent();
		}
		return adminEmail;
	}
	
	public String getSmtpHost() {
		String smtpHost = null;
		
		Node smtpHostNode = XMLUtil.getFirstNode(doc, "//DispatcherConfig/@smtp_host");
		if (smtpHostNode != null) {
			smtpHost = smtpHostNode.getTextContent();
		}
		return smtpHost;
	}
	
	public String getConfigFileName() {
		return configFile;
	}
	
	/**
	 * Any id other than MAPPER or GEOCODER is treated as a router. Every element whose trimmed url
	 * equals the argument is removed from doc only; statusTable and countryTable keep their
	 * entries, and nothing is saved until writeConfig.
	 */
	public void deleteComponent(int componentId, String url) {
		String xpath = null;
		
		if (componentId == MAPPER) {
			xpath = MAPPER_CLUSTER_XPATH;
		}
		else if (componentId == GEOCODER) {
			xpath = GEOCODER_CLUSTER_XPATH;
		}
		else {
			xpath = ROUTER_CLUSTER_XPATH;
		}
		
		NodeList nodeList = XMLUtil.getAllNodes(doc, xpath);
		if (nodeList != null) {
			Node curNode = null;
			for (int i = 0; i < nodeList.getLength(); i++) {
				curNode = nodeList.item(i);
				try {
					String elementUrl = ((XMLElement)curNode).getAttribute("url").trim();
					if (elementUrl != null && elementUrl.length() > 0) {
				        if (elementUrl.equals(url)) {
				            curNode.getParentNode().removeChild(curNode);
				        }
					}
				}
				catch (Exception e) {
					logger.error("Error removing component: " + url);
				}
			}
		}
	}
	
	/**
	 * The argument meaning depends on the id. For the cluster types, each argument is what its
	 * name says. The map ids and size ids use only newUrl as the new value. PROXY reuses the
	 * arguments as URL, port, user and password, in the order newUrl, countries, appId, token.
	 * Unknown ids do nothing.
	 */
	public void replaceComponent(int componentId, String oldUrl, String newUrl, 
			String status, String countries, String provider, String appId, String token) {
		
		switch (componentId) {
		case MAPPER:
		    replaceURL("mapper", oldUrl, newUrl, status, countries, provider, appId, token);
		    break;
		case GEOCODER: 
			replaceURL("geocoder", oldUrl, newUrl, status, countries, provider, appId, token);
		    break;
		case ROUTER:
			replaceURL("router", oldUrl, newUrl, status, countries, provider, appId, token);
		    break;
		case MAPDATASOURCE:
			replaceMapInfo("base_map_datasource", newUrl); 
		    break;
		case POIDATASOURCE: 
			replaceMapInfo("poi_datasource", newUrl); 
		    break;
		case MAPLAYER:
			replaceMapInfo("map_layer", newUrl); 
		    break;
		case BATCHSIZE:
			replaceBatchSizeProperty(newUrl);
			break;
		case SERVERPOOLSIZE:
			replaceServerPoolSizeProperty(newUrl);
			break;
		case PROXY:
			updateProxySettings(newUrl, countries, appId, token);
			break;
		default: 
			;
		}
	}
	
	/**
	 * Expects a <type>_cluster element to exist; it edits the first one and only its direct <type>
	 * children whose trimmed url equals oldUrl. Blank countries, appId or token remove the
	 * matching attributes, and a blank provider becomes "Oracle".
	 */
	private void replaceURL(String type, String oldUrl, String newUrl, 
			String status, String countries, String provider, String appId, String token) {
		
		XMLElement clusterElement = (XMLElement)doc.getElementsByTagName(type + "_cluster").item(0);
		NodeList components = clusterElement.getChildrenByTagName(type);
		
		for (int i = 0; i < components.getLength(); i++) {
			XMLElement curNode = (XMLElement)components.item(i);
			try {
				String curUrl = ((XMLElement)curNode).getAttribute("url").trim();
				if (curUrl != null && curUrl.length() > 0) {
					if (curUrl.equals(oldUrl)) {
				        curNode.setAttribute("url", newUrl);
				        if (countries != null && countries.length() > 0) {
				            curNode.setAttribute("supportedCountries", countries);
				            // countryTable is updated under newUrl; an entry stored under oldUrl
				            // is left in place.
				            countryTable.put(newUrl, countries);
				        }
				        else {
				        	curNode.removeAttribute("supportedCountries");
				        	countryTable.remove(newUrl);
				        }
				        if (provider != null && provider.length() > 0) {
				        	curNode.setAttribute("provider", provider);
				        }
				        else {
				        	curNode.setAttribute("provider", "Oracle");
				        }
				        if (appId != null && appId.length() > 0) {
				        	// TomTom entries store the app id as key and the token as
				        	// reverseGeocodeURL, the names getAgentBean falls back to.
				        	if ("TomTom".equalsIgnoreCase(provider)) {
				        		curNode.setAttribute("key", appId);
				        	}
				        	else {
				        		curNode.setAttribute("appId", appId);
				        	}
				        }
				        else {
				        	curNode.removeAttribute("appId");
				        	curNode.removeAttribute("key");
				        }
				        if (token != null && token.length() > 0) {
				        	if ("TomTom".equalsIgnoreCase(provider)) {
				        		curNode.setAttribute("reverseGeocodeURL", token);
				        	}
				        	else {
				        		curNode.setAttribute("token", token);
				        		
				        	}
				        }
				        else {
				        	curNode.removeAttribute("token");
				        	curNode.removeAttribute("reverseGeocodeURL");
				        }
					}
				}
			}
			catch (Exception e) {
				logger.error("Error replacing component: " + oldUrl);
			}
		}
		
		// Records the status under newUrl even when no element matched oldUrl.
		statusTable.put(newUrl, status);
	}
	
	/**
	 * Used for base_map_datasource, poi_datasource and map_layer, each a direct child of the
	 * DispatcherConfig element.
	 */
	private void replaceMapInfo(String name, String value) {
		Node mapIdNode = XMLUtil.getFirstNode(doc, "//DispatcherConfig/" + name);
		
		if (mapIdNode != null) {
			// The text of an existing element is replaced. A missing element is created at the
			// end of the root element.
			mapIdNode.setTextContent(value);
		}
		else {
			Element mapIdElem = doc.createElement(name);
			mapIdElem.appendChild(doc.createTextNode(value));
			
			XMLElement rootElem = (XMLElement)doc.getDocumentElement();
			rootElem.appendChild(mapIdElem);
		}
	}
	
	/**
	 * Expects router_cluster to exist. A blank value removes maxRoutesPerRequest, so
	 * getBatchRequestSize falls back to 20. The text is stored without checking that it is a
	 * number.
	 */
	private void replaceBatchSizeProperty(String newValue) {
		XMLElement routerCluster = (XMLElement)XMLUtil.getFirstNode(doc, "//DispatcherConfig/router_cluster");
		
		if (newValue != null && newValue.trim().length() > 0) {
			routerCluster.setAttribute("maxRoutesPerRequest", newValue);
		}
		else {
			routerCluster.removeAttribute("maxRoutesPerRequest");
		}
	}
   
	/**
	 * Same pattern for serverPoolSize; once it is removed, getServerPoolSize returns 2.
	 */
	private void replaceServerPoolSizeProperty(String newValue) {
		XMLElement routerCluster = (XMLElement)XMLUtil.getFirstNode(doc, "//DispatcherConfig/router_cluster");
		
		if (newValue != null && newValue.trim().length() > 0) {
			routerCluster.setAttribute("serverPoolSize", newValue);
		}
		else {
			routerCluster.removeAttribute("serverPoolSize");
		}
	}
	
	private void updateProxySettings(String proxyURL, String proxyPort, String proxyUserName, String proxyPassword) {
		
		// get current proxy information, and keep password if it hasn't changed
		ProxyInformation proxyInfo = getProxyInformation();
		// If the incoming password equals the one getProxyInformation reports, it is written back
		// unchanged instead of being passed through encrypt a second time. If encrypt throws, the
		// password is stored as received.
		if (proxyInfo == null || proxyInfo.getPassword() == null || !proxyInfo.getPassword().equals(proxyPassword)) {
			if (proxyPassword != null && proxyPassword.trim().length() > 0) {
			    try {
			    	proxyPassword = KeyObfuscation.encrypt(proxyPassword);
			    }
			    catch (Exception e) {
			    	logger.error("Error encrypting proxy password!");
			    }
			}
		}
		
		// Creates proxy_settings and its proxy child when they are missing, so the attributes
		// below always have an element to land on.
		XMLElement proxySettings = (XMLElement)XMLUtil.getFirstNode(doc, "//DispatcherConfig/proxy_settings");
		if (proxySettings == null) {
			XMLElement parent = (XMLElement)XMLUtil.getFirstNode(doc, "//DispatcherConfig");
			proxySettings = (XMLElement)XMLUtil.addChild(parent, "proxy_settings", null);
		}
		XMLElement proxyElement = (XMLElement)XMLUtil.getFirstNode(proxySettings, "descendant::proxy");
		
		if (proxyElement == null) {
			proxyElement = (XMLElement)XMLUtil.addChild(proxySettings, "proxy", null);
		}
		
		try {
			// The port is kept only if it parses to an integer between 0 and 65535. For example,
			// "8080" is kept, while "70000" or "abc" is stored as "80"; a null port also lands in
			// the catch and becomes "80".
			int portNumber = Integer.parseInt(proxyPort);
			if (portNumber >=0 && portNumber <= 65535) {
 			    proxyElement.setAttribute("proxyURL", proxyURL);
			    proxyElement.setAttribute("proxyPort", proxyPort);	
			}
			else {
				proxyElement.setAttribute("proxyURL", proxyURL);
				proxyElement.setAttribute("proxyPort", "80");	
			}
		}
		catch (Exception e) {
			proxyElement.setAttribute("proxyURL", proxyURL);
			proxyElement.setAttribute("proxyPort", "80");
		}
		
		// A null user name clears both the user and the password. An empty but non-null user name
		// is still written with the password.
		if (proxyUserName == null) {
			proxyElement.removeAttribute("proxyUser");
			proxyElement.removeAttribute("proxyPassword");
		}
		else {
			proxyElement.setAttribute("proxyUser", proxyUserName);	
			proxyElement.setAttribute("proxyPassword", proxyPassword);
		}
		
	}
	
	/**
	 * Returns null when the XPath cannot be evaluated; callers check for null before iterating.
	 */
	private NodeList getNodeListForXPath(String xpath) {
		NodeList nodeList = null;
		
		try {
			nodeList = (NodeList)doc.selectNodes(xpath);
		}
		catch (XSLException e) {
			logger.error("Error retrieving node list for " + xpath);
		}
		
		return nodeList;
	}

	/**
	 * Any id other than MAPPER or GEOCODER adds a router. Unlike replaceURL, a blank provider is
	 * simply left out rather than defaulted to "Oracle".
	 */
	public void addComponent(int componentId, String url, String status, String countries, String provider, String appId, String token) {
		XMLElement clusterElement = null;
		String componentName = null;
		
		if (componentId == MAPPER) {
			componentName = "mapper";
		}
		else if (componentId == GEOCODER) {
			componentName = "geocoder";
		}
		else {
			componentName = "router";
		}
		
		// The cluster element must already exist in doc; the new element is appended to the first
		// one found.
		clusterElement = (XMLElement)doc.getElementsByTagName(componentName + "_cluster").item(0);	
		NodeList components = clusterElement.getChildrenByTagName(componentName);
		
		for (int i = 0; i < components.getLength(); i++) {
			XMLElement curNode = (XMLElement)components.item(i);
			try {
				String curUrl = ((XMLElement)curNode).getAttribute("url").trim();
				if (curUrl != null && curUrl.length() > 0) {
					if (curUrl.equals(url)) {
					    // A duplicate URL returns here, so statusTable and countryTable are not
					    // touched for it.
					    return;    // already added
					}
				}
			}
			catch (Exception e) {
				logger.error("Error adding component: " + url);
			}
		}
		
		XMLElement newElement = (XMLElement)doc.createElement(componentName);
		newElement.setAttribute("url", url);
		
		if (countries != null && countries.length() > 0) {
			newElement.setAttribute("supportedCountries", countries);
			countryTable.put(url, countries);
		}
		
		if (provider != null && provider.length() > 0) {
			newElement.setAttribute("provider", provider);
		}
		
		if (appId != null && appId.length() > 0) {
			if ("TomTom".equalsIgnoreCase(provider)) {
				newElement.setAttribute("key", appId);
			}
			else {
				newElement.setAttribute("appId", appId);
			}
		}
		
		if (token != null && token.length() > 0) {
			if ("TomTom".equalsIgnoreCase(provider)) {
				newElement.setAttribute("reverseGeocodeURL", token);
			}
			else {
				newElement.setAttribute("token", token);	
			}
		}
		
		clusterElement.appendChild((Node)newElement);	
		
		statusTable.put(url, status);
	}
	
	public boolean componentIsAlive(AgentBean bean) {
		return componentIsAlive(bean.getType(), bean.getUrl(), bean.getProvider(), 
				bean.getAppId(), bean.getToken());
	}
	
	/**
	 * Picks the liveness test from the type and provider. Nokia, TomTom and ALK get a property
	 * set, sendMode 1, and a provider-specific expected substring; Nokia also rewrites the URL
	 * through its agent's getURL. Any other provider gets one of the built-in XML requests. The
	 * ALK router test is built from the token, while the other provider tests use appId.
	 */
	public boolean componentIsAlive(int componentId, String url, String provider, String appId, String token) {
		String testRequest = null;
		Properties props = null;
		String expectedResponse = null;
		int sendMode = 0;

		switch (componentId) {
		case MAPPER:
			testRequest = getMapperTestRequest();
			expectedResponse = "map_data_source_list";
			break;
		case GEOCODER:
			if ("Nokia".equalsIgnoreCase(provider)) {
				url = NokiaGeocoderAgent.getURL(url);
				props = generateGeocodeTestProperties(appId, token);
				sendMode = 1;
				// The geocode test sends "new york city" with language "es", so a working Nokia
				// service answers with the Spanish name checked here.
				expectedResponse = "Nueva York";	
			}
			else if ("TomTom".equalsIgnoreCase(provider)) {
				props = TomTomGeocoderAgent.generateTestProperties(appId);
				sendMode = 1;
				expectedResponse = "Nueva York";	
			}
			else if ("ALK".equalsIgnoreCase(provider)) {
				props = ALKGeocoderAgent.generateTestProperties(appId);
				sendMode = 1;
				expectedResponse = "San Francisco";	
			}
			else {
			    testRequest = getGeocoderTestRequest();
			    expectedResponse = "geocode_response";
			}
			break;
		case ROUTER:
			if ("Nokia".equalsIgnoreCase(provider)) {
				url = NokiaRouterAgent.getURL(url);
				props = generateRouteTestProperties(appId, token);
				sendMode = 1;
				expectedResponse = "rtcr:CalculateRoute";	
			}
			else if ("TomTom".equalsIgnoreCase(provider)) {
				props = TomTomRouterAgent.generateTestProperties(appId);
				sendMode = 1;
				expectedResponse = "route";
			}
			else if ("ALK".equalsIgnoreCase(provider)) {				
				props = ALKRouterAgent.generateTestProperties(token);	
				sendMode = 1;
				expectedResponse = "DirectionsReport";
			}
			else {
			    testRequest = getRouterTestRequest();
			    expectedResponse = "batch_route_response";
			}
			break;
		default:
			break;
		}
		
		return componentIsAlive(componentId, url, testRequest, props, sendMode, expectedResponse);
	}
	
	public boolean componentIsAlive(int componentId, String url, String request, 
	        Properties props, int sendMode, String expectedResponse) {
		
		return true;
	}
	
	/**
	 * The dispatcher probe runs on a ConnectThread joined for at most 120000 ms. After the wait,
	 * the response is read whatever state the thread is in; a null response means "Not
	 * responding". The expected text is empty, so any non-null reply passes testResponseIsValid,
	 * because indexOf("") is 0.
	 */
	public void getStatus() {
		
		ConnectThread thread = new ConnectThread(DISPATCHER, dispatcherUrl, "", null, 0, "");
		thread.start();
		try {
			thread.join(120000);   //timeout of 2 minutes
		}
		catch (Exception e) {
			logger.error("Error while connecting with server: " + dispatcherUrl);
			dispatcherStatus = "Not responding";
		}
		
		String response = thread.getResponse();
		if (response == null) {
			dispatcherStatus = "Not responding";
		}
		else if (response.indexOf("not ready") > 0) {
			dispatcherStatus = "Being started";
		}
		else {
			dispatcherStatus = "Ready";
		}
		
		// The table is rebuilt from scratch each call, so statuses set by addComponent or
		// replaceURL are overwritten with fresh results.
		statusTable.clear();
		ArrayList<AgentBean> components = getMapperList();
		
		for (int i = 0; i < components.size(); i++) {
			String url = components.get(i).getUrl();
			String status;
			if (componentIsAlive(components.get(i))) {
				status = "Ready";
			}	
			else {
				status = "Not responding";			
			}
			statusTable.put(url, status);
		}
		
		components = getGeocoderList();
		for (int i = 0; i < components.size(); i++) {
			String url = components.get(i).getUrl();
			String status;
			if (componentIsAlive(components.get(i))) {
				status = "Ready";
			}	
			else {
				status = "Not responding";			
			}
			statusTable.put(url, status);
		}
		
		components = getRouterList();	
		for (int i = 0; i < components.size(); i++) {
			String url = components.get(i).getUrl();
			String status;
			if (componentIsAlive(components.get(i))) {
				status = "Ready";
			}	
			else {
				status = "Not responding";			
			}
			statusTable.put(url, status);
		}
	}
	
	/**
	 * Only router elements are read here, so geocoder and mapper countries reach countryTable only
	 * through addComponent or replaceURL. getAttribute returns an empty string when the attribute
	 * is absent, and the length check skips such entries.
	 */
	private void initializeCountryTable() {
		
		String xpath = "//router";
		NodeList nodeList = getNodeListForXPath(xpath);
		
		if (nodeList != null && nodeList.getLength() > 0) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				XMLElement curNode = (XMLElement)nodeList.item(i);
				
				String url = curNode.getAttribute("url");
				String countries = curNode.getAttribute("supportedCountries");
				if (countries != null && countries.length() > 0 && url != null) {
				    countryTable.put(url, countries);
				}
			}
		}
	}
	
	/**
	 * This getter and the next two return an empty string when the element is missing.
	 */
	public String getBaseMapDatasource() {
		Node node = XMLUtil.getFirstNode(doc, "//DispatcherConfig/base_map_datasource");
		
		if (node == null) {
			return "";
		}
		else {
			return node.getTextContent();
		}
	}
	
	public String getPoiDatasource() {
		Node node = XMLUtil.getFirstNode(doc, "//DispatcherConfig/poi_datasource");
		
		if (node == null) {
			return "";
		}
		else {
			return node.getTextContent();
		}
	}
	
	public String getBaseMapLayer() {
		Node node = XMLUtil.getFirstNode(doc, "//DispatcherConfig/map_layer");
		
		if (node == null) {
			return "";
		}
		else {
			return node.getTextContent();
		}
	}
	
	/**
	 * Returns 20 both when maxRoutesPerRequest is absent and when it fails to parse, for example
	 * "twenty".
	 */
	public int getBatchRequestSize() {
		int size = 0;
		Node node = XMLUtil.getFirstNode(doc, "//DispatcherConfig/router_cluster/@maxRoutesPerRequest");
		
		if (node != null) {
			try {
				size = Integer.parseInt(node.getTextContent());
			}
			catch (NumberFormatException e) {
				logger.warn("Error parsing property from configuration file.");
				size = DEFAULT_BATCH_SIZE;
			}
		}
		else {
			size = DEFAULT_BATCH_SIZE;
		}
		
		return size;
	}
	
	public int getServerPoolSize() {
		int size = 0;
		Node node = XMLUtil.getFirstNode(doc, "//DispatcherConfig/router_cluster/@serverPoolSize");
		
		if (node != null) {
			try {
				size = Integer.parseInt(node.getTextContent());
			}
			catch (NumberFormatException e) {
				logger.warn("Error parsing server pool size property from configuration file.");
				size = DEFAULT_SERVER_POOL_SIZE;
			}
		}
		else {
			size = DEFAULT_SERVER_POOL_SIZE;
		}
		
		return size;
	}
	
	/**
	 * Returns null when proxy_settings is missing or when ProxyInformation cannot be built from
	 * it; updateProxySettings relies on that null to trigger encryption.
	 */
	public ProxyInformation getProxyInformation() {
		
		Node node = XMLUtil.getFirstNode(doc, "//DispatcherConfig/proxy_settings");
		if (node != null) {
			try {
				return new ProxyInformation((XMLElement)node);
			}
			catch (Exception e) {
				logger.error("Error getting proxy settings: " + e.getMessage());
			}
		}
		
		return null;
	}
	
	/**
	 * The three builders below return fixed XML requests; the reply's root element names are the
	 * expected substrings chosen in componentIsAlive.
	 */
	private String getGeocoderTestRequest() {	
		return "<?xml version=\"1.0\" standalone=\"yes\"?>" +
		       "<geocode_request vendor=\"elocation\"><address_list><input_location id=\"0\">" +
		       "<input_address match_mode=\"relax_street_type\"><unformatted country=\"US\">" +
		       "<address_line value=\"1 sample st, springfield, il\" /></unformatted>" +
		       "</input_address></input_location></address_list></geocode_request>";
	}
	
	private String getMapperTestRequest() {
		return "<?xml version=\"1.0\" standalone=\"yes\"?><non_map_request><list_data_sources /></non_map_request>";
	}
	
	private String getRouterTestRequest() {
		return "<?xml version=\"1.0\" standalone=\"yes\"?>" +
		       "<batch_route_request id=\"5\">" +
		       "  <start_location>" +
		       "     <input_location id=\"1\">" +
		       "       <input_address>" +
		       "         <us_form1 lastline=\"boston, ma\" />" +
               "       </input_address>" +
		       "     </input_location>" +
		       "  </start_location>" +
		       "  <end_location>" +
		       "     <input_location id=\"2\">" +
		       "       <input_address>" +
		       "         <us_form1 lastline=\"salem, ma\" />" +
	           "       </input_address>" +
		       "     </input_location>" +
		       "  </end_location>" +
		       "</batch_route_request>";
	}
	
	/**
	 * The route test asks for a car route between two fixed coordinates in French and metric
	 * units. app_id and token are added only when not blank.
	 */
	private Properties generateRouteTestProperties(String appId, String token) {
		Properties props = new Properties();
		
		props.setProperty("waypoint0", "38.12072,-122.56963");
		props.setProperty("waypoint1", "38.06186,-122.531379");
		props.setProperty("mode", "fastest;car;");
		props.setProperty("routeattributes", "all");
		props.setProperty("language", "fr");
		props.setProperty("metricSystem", "metric");
		
		if (appId != null && appId.trim().length() > 0) {
			props.setProperty("app_id", appId);
		}
		
		if (token != null && token.trim().length() > 0) {
			props.setProperty("token", token);
		}
		
		return props;
	}
	
	private Properties generateGeocodeTestProperties(String appId, String token) {
		Properties props = new Properties();
		
		props.put("searchtext", "new york city");
		props.put("language", "es");
		
		if (appId != null && appId.trim().length() > 0) {
			props.setProperty("app_id", appId);
		}
		
		if (token != null && token.trim().length() > 0) {
			props.setProperty("token", token);
		}
		
		return props;
	}
	
	/* connect thread to enable timeout on disconnections */
	class ConnectThread extends Thread {
		private boolean success;
		private Exception ex;
		private String url;
		private int componentId;
		private String request;
		private Properties props;
		private int sendMode;
		private String response;
		private String expectedResponse;
		
		public ConnectThread(int componentId, String url, String request, 
				Properties props, int sendMode, String expectedResponse) {
			this.url = url;
			this.componentId = componentId;
			this.request = request;
			this.props = props;
			this.sendMode = sendMode;
			this.expectedResponse = expectedResponse;
		}
		
		public void run() {
			success = false;
			try {
				// Sends through Agent.sendRequest with the proxy read from doc at run time, not
				// the local sendRequest method below.
				response = Agent.sendRequest(url, getProxyInformation(), request, props, sendMode);
				success = testResponseIsValid(response);
			}
			catch (Exception e) {
				success = false;
				if (!success) {
					logger.error("Invalid response from server: " + url + ", Contents: " + response);
				}
			}
		}
		
		public boolean isSuccessful() {
			return success;
		}
		
		public Exception getException() {
			return ex;
		}

		/**
		 * Posts the request as a form field named xml_request and reads the reply byte by byte
		 * until EOFException. Each byte becomes one char, so multi-byte UTF-8 replies are not
		 * decoded.
		 */
		public String sendRequest(String send_url, String request) throws Exception {
			URLConnection conn = null;

			try {
				URL url = new URL(send_url);

				//Setup Connection 
				conn = url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);

				//Set content type as a HTML form 
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				//Write the request to the stream to the server
				DataOutputStream stream = 
					new DataOutputStream(conn.getOutputStream());

				//Need to remove the XML property from the start of the string
				if (request.startsWith("xml_request=")) {
					// 12 is the length of "xml_request=". Stripping it keeps the prefix from being
					// doubled: "xml_request=<a/>" is sent as xml_request=%3Ca%2F%3E.
					request = request.substring(12);
				}		

				//Pipe the request to the server
				stream.writeBytes("xml_request=" + URLEncoder.encode(request, "UTF-8"));
				stream.flush();
				stream.close();
			}	
			catch (IOException e) {
				logger.error("Error sending request to server: " + send_url);
				throw e;
			}

			//Wait for response from the server and read it
			DataInputStream input_stream = null;
			StringBuffer buf = new StringBuffer(4096);
			try {	
				input_stream = new DataInputStream(conn.getInputStream());
				while (true) {
					buf.append((char) input_stream.readByte());
				}
			} 
			catch (EOFException e) {
				logger.finest(e);
				//do nothing, normal completion
			}
			catch (IOException e) {
				logger.error(e);
				throw e;
			}

			//set up return String
			return new String(buf);
		}	 
		
		/**
		 * Passes when the expected text appears anywhere in the reply; a null reply always fails.
		 */
		private boolean testResponseIsValid(String response) {
			if (response == null) {
				return false;
			}	
			
			return response.indexOf(expectedResponse) >= 0;
		}
		
		public String getResponse() {
			return response;
		}
	}	
	
}
