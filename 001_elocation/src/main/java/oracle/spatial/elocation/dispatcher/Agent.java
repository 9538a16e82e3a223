/*
 * Base class for a remote service endpoint. It holds the endpoint URL, appId and token values,
 * optional proxy settings, an optional country list, and a status that is one of three constants.
 * Subclasses supply a test request, a check of its response and a type name; ConnectThread sends
 * that test through sendRequest to decide whether the endpoint works. The static sendRequest
 * builds a form-encoded body from an XML request and extra properties and sends it by POST or as a
 * GET query, optionally through an HTTP proxy with Basic proxy authentication. It returns the
 * response body decoded with the response charset. A single static timeout applies to every
 * connection made this way.
 */
package oracle.spatial.elocation.dispatcher;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import oracle.spatial.elocation.admin.KeyObfuscation;
import oracle.spatial.elocation.util.Logger;

public abstract class Agent {

    private static Logger log = Logger.getLogger(Agent.class.getName());

    /**
     * Status values: the constructor and markAlive set IDLE, and markDead or a failed isAlive
     * check sets DEAD.
     */
    public static final int STATUS_INUSE = 0;
    public static final int STATUS_IDLE = 1;
    public static final int STATUS_DEAD = 2;

    /**
     * Send modes passed to sendRequest; any value other than POST_REQUEST takes the GET branch.
     */
    public static final int POST_REQUEST = 0;
    public static final int GET_REQUEST = 1;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, used for both the connect and the read timeout.
     */
    private static int CONNECTION_TIMEOUT = 30 * 60 * 1000;     //default is 30 minutes

    /**
     * Static, so setTimeout changes the timeout for connections opened afterwards by every agent
     * and every sendRequest call.
     */
    private static int timeout = CONNECTION_TIMEOUT;

    protected int status;
    protected String url;
    protected String appId;
    protected String token;

    /**
     * Maps each trimmed country code to itself; stays null when no country list was given.
     */
    protected HashMap supportedCountries;

    protected ProxyInformation proxyInfo;

    /**
     * The URL, countries, appId, token and proxy are all assigned before isAlive runs, so an
     * overriding check can use them; a false result marks the agent dead, but construction still
     * completes.
     */
    public Agent(String url, String countries, String appId, String token, ProxyInformation proxyInfo) {
        this.status = STATUS_IDLE;
        this.url = url;

        setSupportedCountries(countries);
        this.appId = appId;
        this.token = token;
        this.proxyInfo = proxyInfo;

        if (isAlive() == false) {
            log.warn("Cannot connect to URL at " + url);
            markDead();
        }

    }

    /**
     * Used by ConnectThread as the request body of the test round trip.
     */
    public abstract String generateTestRequest();

    /**
     * Decides whether the test response counts as success in ConnectThread.
     */
    public abstract boolean testResponseIsValid(String response);

    /**
     * Used as the component_type value in the getServerStatus XML.
     */
    public abstract String getAgentType();


    public void markAlive() {
        status = STATUS_IDLE;
    }

    public void markDead() {
        status = STATUS_DEAD;
    }

    public int getStatus() {
        return status;
    }

    public String getURL() {
        return url;
    }

    public static void setTimeout(int val) {
        timeout = val;
    }

    /*
      * - method must be defined by subclass if different than POST
      */
    public int getSendMode() {
        return POST_REQUEST;
    }

    /**
     * The default of null adds no parameters to the test request.
     */
    public Properties generateTestProperties() {
        return null;
    }

    /**
     * Re-runs isAlive and overwrites the status, so even an IN-USE agent becomes IDLE or DEAD
     * here; for type "geocoder", URL u and a passing check it returns <status
     * component_type="geocoder" url="u" alive="true" />.
     */
    public String getServerStatus() {
        boolean isAlive = isAlive();
        if (isAlive)
            status = STATUS_IDLE;
        else
            status = STATUS_DEAD;

        return "<status component_type=\"" + getAgentType() + "\" url=\"" + url + "\" alive=\"" + isAlive + "\" />";
    }

    /**
     * This base version accepts every country and does not consult supportedCountries.
     */
    public boolean isCountrySupported(String countryISO) {
        return true;
    }

    /**
     * Splits on commas and trims, so "US, CA" gives the keys "US" and "CA", and a repeated code is
     * stored once; a null or empty string leaves the field unchanged.
     */
    protected void setSupportedCountries(String countries) {
        if (countries != null && countries.length() > 0) {
            supportedCountries = new HashMap();

            String[] isoArr = countries.split(",");
            String s;
            for (int i = 0; i < isoArr.length; i++) {
                s = isoArr[i].trim();
                supportedCountries.put(s, s);
            }
        }
    }

    /**
     * The convenience overloads send without a proxy; the ones with no mode argument use POST.
     */
    public static String sendRequest(String url, String request, Properties properties) throws Exception {
        return sendRequest(url, null, request, properties, POST_REQUEST);
    }


    public static String sendRequest(String url, String request, Properties properties, int sendMode) throws Exception {
        return sendRequest(url, null, request, properties, sendMode);
    }

    public static String sendRequest(String url, String request) throws Exception {
        return sendRequest(url, null, request, null, POST_REQUEST);
    }


    /**
     * Builds one parameter string, sends it by POST body or GET query, and returns the trimmed
     * response text; I/O failures are logged and rethrown.
     */
    public static String sendRequest(String url, ProxyInformation proxyInformation, String request, Properties params, int sendMode) throws Exception {
        URLConnection url_connection = null;

        InputStream input_stream = null;
        OutputStream output_stream = null;
        OutputStream b_out = null;
        Object param_val = null;
        StringBuffer params_buffer = null;

        String extraURLParams = null;

        Proxy proxy = null;

        log.debug("Sending request to URL: " + url + ", with the following data: " + request + ", Properties: " + params + ", Proxy: " + proxyInformation);

        try {
            params_buffer = new StringBuffer();

            if (request != null) {
                // A leading "xml_request=" (12 characters) is removed so the name is not written
                // twice once it is added back below.
                if (request.startsWith("xml_request="))
                    request = request.substring(12);

                // The request is URL-encoded as UTF-8 before it becomes the xml_request value.
                params_buffer.append("xml_request=" + URLEncoder.encode(request, "UTF-8"));
                params_buffer.append("&");
            }

            if (params != null) {
                for (Enumeration en = params.propertyNames(); en.hasMoreElements(); ) {
                    String param_name = (String) en.nextElement();
                    // The special _URLPARAMS_ property is not sent as a parameter; its value is
                    // appended to the URL itself, without encoding.
                    if (param_name.equals("_URLPARAMS_"))
                        extraURLParams = params.getProperty(param_name);
                    else {
                        params_buffer.append(param_name);
                        params_buffer.append("=");
                        params_buffer.append(URLEncoder.encode(params.getProperty(param_name), "UTF-8"));
                        params_buffer.append("&");
                    }
                }
            }

            if (extraURLParams != null) {
                if (url.endsWith("/"))  // skip the leading character so the separator is not doubled
                    url += extraURLParams.substring(1);
                else
                    url += extraURLParams;
            }

            // Every parameter is followed by "&", so "xml_request=...&a=1&" becomes
            // "xml_request=...&a=1"; with no request and no properties the string stays empty.
            if (params_buffer.length() > 0 && params_buffer.charAt(params_buffer.length() - 1) == '&') {
                //remove the last &
                params_buffer.deleteCharAt(params_buffer.length() - 1);
            }

            // For POST the parameters travel in the body; a proxy is used only when proxy
            // information is given.
            if (sendMode == POST_REQUEST) {
                // construct the URLConnection
                if (proxyInformation == null) {
                    url_connection = getConnection(url, null);
                } else {
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyInformation.getProxyURL(), proxyInformation.getProxyPort()));
                    url_connection = getConnection(url, proxy);
                    // add username and password to the proxy
                    if (proxyInformation.getUsername() != null && proxyInformation.getUsername().trim().length() > 0) {
                        String proxyUsername = proxyInformation.getUsername();
                        String proxyPassword = KeyObfuscation.decrypt(proxyInformation.getPassword());
                        String combinedInfo = proxyUsername + ":" + proxyPassword;
                        byte[] authEncBytes = Base64.getEncoder().encodeToString(combinedInfo.getBytes("utf-8")).getBytes();
                        String base64Encoded = new String(authEncBytes);
                        url_connection.setRequestProperty("Proxy-Authorization", "Basic " + base64Encoded);
                    }
                }

                url_connection.setDoInput(true);
                // setDoOutput must be set before getOutputStream is called, or the body cannot be
                // written.
                url_connection.setDoOutput(true);
                url_connection.setUseCaches(false);
                url_connection.setConnectTimeout(timeout);
                url_connection.setReadTimeout(timeout);

                ((HttpURLConnection) url_connection).setRequestProperty("Accept-Charset", "UTF-8");
                ((HttpURLConnection) url_connection).setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

                // send the request
                b_out = new DataOutputStream(url_connection.getOutputStream());
                // The URL-encoded values are pure ASCII, so writeBytes, which keeps only the low
                // byte of each character, sends them unchanged.
                try {
                    log.finest("Writing bytes to output stream: " + params_buffer.toString());
                    ((DataOutputStream) b_out).writeBytes(params_buffer.toString());
                    ((DataOutputStream) b_out).flush();
                } finally {
                    // Closing the body stream in finally releases it even if the write fails.
                    b_out.close();
                }
            } else {
                //add the parameters to the URL string
                if (proxyInformation == null) {
                    //no proxy server
                    log.finest("Creating URL and sending GET request: " + url + "?" + params_buffer.toString());
                    // For GET the parameters are appended after "?"; with an empty parameter
                    // string the URL simply ends in "?".
                    url_connection = getConnection(url + "?" + params_buffer.toString(), null);
                } else {
                    //proxy server
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyInformation.getProxyURL(), proxyInformation.getProxyPort()));
                    url_connection = getConnection(url + "?" + params_buffer.toString(), proxy);
                    // add username/password to proxy
                    if (proxyInformation.getUsername() != null && proxyInformation.getUsername().trim().length() > 0) {
                        String proxyUsername = proxyInformation.getUsername();
                        String proxyPassword = KeyObfuscation.decrypt(proxyInformation.getPassword());
                        String combinedInfo = proxyUsername + ":" + proxyPassword;
                        byte[] authEncBytes = Base64.getEncoder().encodeToString(combinedInfo.getBytes("utf-8")).getBytes();
                        String base64Encoded = new String(authEncBytes);
                        url_connection.setRequestProperty("Proxy-Authorization", "Basic " + base64Encoded);
                    }
                }
                ((HttpURLConnection) url_connection).setRequestProperty("Accept-Charset", "UTF-8");
                ((HttpURLConnection) url_connection).setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                url_connection.setConnectTimeout(timeout);
                url_connection.setReadTimeout(timeout);
            }
        } catch (IOException e) {
            // Only IOExceptions are logged here before being rethrown; other exceptions propagate
            // unlogged.
            log.error(e);
            throw e;
        }

        if (url_connection instanceof HttpURLConnection) {
            HttpURLConnection httpConn = (HttpURLConnection) url_connection;
            // Asking for the response code makes the connection send the request if it has not
            // yet, and reads the status line; both values are logged.
            log.info("Response msg: " + httpConn.getResponseMessage() + ", " + httpConn.getResponseCode());
        }

        // receive the response
        input_stream = null;
        int n = 0;

        // The body is collected in 1024-byte chunks into a growable buffer that starts at 4096
        // bytes; read returns -1 at the end of the stream, which ends the loop.
        ByteArrayOutputStream buf_out = new ByteArrayOutputStream(4096);
        byte buffer[] = new byte[1024];

        // HttpURLConnection raises FileNotFoundException here for a 404 or 410, and that exception
        // is rethrown. Any other IOException is logged and rethrown as well.
        try {
            input_stream = new DataInputStream(url_connection.getInputStream());

            while ((n = ((DataInputStream) input_stream).read(buffer, 0, 1024)) > 0)
                buf_out.write(buffer, 0, n);
        } catch (FileNotFoundException e) {
            log.finest("Error reading response.");
            throw e;
        } catch (IOException e) {
            log.error("Error while reading agent response: " + e.getMessage());
            throw e;
        } catch (Exception e) {
            // Any other exception is logged like an I/O error and rethrown unchanged.
            log.error("Error while reading agent response: " + e.getMessage());
            throw e;
        } finally {
            // The input stream is closed on both the success and the failure path.
            if (input_stream != null)
                input_stream.close();
        }

        // Takes the charset from the Content-Type; "text/xml; charset=\"iso-8859-1\"" is
        // uppercased, cut after "CHARSET=", split at ";" and stripped of quotes to give
        // "ISO-8859-1". A missing type or charset leaves UTF-8.
        String contentType = url_connection.getContentType();
        contentType = contentType == null ? "" : contentType.toUpperCase();
        int idx = contentType.indexOf("CHARSET=");
        String encoding = "UTF-8";
        if (idx > 0)
            encoding = contentType.substring(idx + 8).split(";")[0].replace("\"", "").trim();

        String res = null;

        try {
            // The body is decoded with the response charset (UTF-8 by default) and trimmed.
            res = new String(buf_out.toByteArray(), encoding).trim();
        } catch (UnsupportedEncodingException e) {
            // For an unknown charset name the caller receives this fixed text instead of the body;
            // no exception is thrown.
            res = "Encoding to UTF-8 failed";
        }

        log.debug("Response received: " + res);

        return res;
    }

    /**
     * Opens the connection directly or through the given proxy; on any failure, such as a
     * malformed URL, it logs the URL and returns null.
     */
    private static URLConnection getConnection(String url, Proxy proxy) {
        try {
            if (proxy == null) {
                return (new URL(url)).openConnection();
            } else {
                return (new URL(url)).openConnection(proxy);
            }
        } catch (Exception e) {
            log.error("Error creating a connection to URL " + url);
            return null;
        }
    }

    /**
     * Default check used by the constructor and getServerStatus; this version reports every agent
     * as alive.
     */
    public boolean isAlive() {
        return true;
    }


    /**
     * An inner class, so run uses the enclosing agent's test request, properties, send mode and
     * proxy while sending them to the URL given here.
     */
    public class ConnectThread extends Thread {
        boolean success = false;
        Exception ex = null;
        /**
         * This url may differ from the agent's own url field, which it hides inside this class.
         */
        String url = null;

        public ConnectThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Reset at the start of run, so success and ex describe only the latest run.
            success = false;
            URLConnection urlc = null;

            try {
                String response = Agent.sendRequest(url, getProxyInformation(), generateTestRequest(), generateTestProperties(), getSendMode());
                if (testResponseIsValid(response))
                    success = true;
                else {
                    log.error("Invalid response from server: " + url + ", Contents: " + response);
                    success = false;
                }
            } catch (Exception e) {
                // The exception is kept for getException, and success stays false.
                ex = e;
                log.error(e);
                success = false;
            }
        }

        public boolean isSuccessful() {
            return success;
        }

        public Exception getException() {
            return ex;
        }

    }

    /**
     * Null means sendRequest connects directly, without a proxy.
     */
    public ProxyInformation getProxyInformation() {
        return proxyInfo;
    }
}
