/*
 * Runs an HTTP front end that starts a shared location-services dispatcher in the background and
 * routes each request to it. init picks the config path, reserves a numeric log id through lock
 * and id files under WEB-INF/config, and starts _dispatcherStarter, which publishes the dispatcher
 * in a volatile static field once it is built. doPost validates callback names, checks readiness
 * and the client address, and then either hands a named request straight to the dispatcher or
 * parses the xml_request into a DOM. Documents rooted at admin_request go to processAdminRequest,
 * and all other documents go to Dispatcher.process. Errors are wrapped in an elocation_error XML
 * string and written through sendResponse, which adds a JSONP wrapper when a callback is given.
 */
package oracle.spatial.elocation.dispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.rmi.RemoteException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.spatial.elocation.client.WebServiceURLs;
import oracle.spatial.elocation.common.LBSException;
import oracle.spatial.elocation.util.IPMonitor;
import oracle.spatial.elocation.util.JSUtil;
import oracle.spatial.elocation.util.Logger;
import oracle.spatial.elocation.util.XMLUtil;
import oracle.spatial.esapi.DataValidator;
import oracle.spatial.geocoder.common.XMLHelper4Geocoder;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class server extends HttpServlet
{
    private static final Logger log = Logger.getLogger(server.class.getName());
    /**
     * Format codes passed to Dispatcher.process: the format parameter "JSON" (any case) selects
     * FORMAT_JSON, and any other value, including a missing one, gives FORMAT_XML.
     */
    public static final int FORMAT_XML = 0;

    public static final int FORMAT_JSON = 1;

    /**
     * Static and shared by every servlet instance. init and restart write it, and the starter
     * thread reads it when it builds the dispatcher.
     */
    private static String configFile = null;

    private static int logID;

    /**
     * Stays null until a starter thread finishes building the dispatcher, and again while restart
     * rebuilds it. It is volatile so request threads see the instance the background thread
     * publishes.
     */
    private static volatile Dispatcher dispatcher = null;

    private String currentReq = null;

    /**
     * Holds the raw xml_request of the current thread so that error reports can log it. doPost
     * clears it at the start of each request because pooled threads reuse their values.
     */
    private final ThreadLocal<String> requestText = new ThreadLocal<String>();

    private String rootPath = null;

    private ServletConfig config = null;

    public static Dispatcher getDispatcher()
    {
        return dispatcher;
    }

    /**
     * Builds the dispatcher on its own thread so that init and restart return at once. If
     * construction throws LBSException, the field stays null and requests keep getting the "not
     * ready" error.
     */
    class _dispatcherStarter implements Runnable
    {
        public void run()
        {
            try
            {
                log.info("*** Starting LBS dispatcher. ***");
                dispatcher = new Dispatcher(configFile, rootPath, logID);
                server.log.info("*** Oracle LBS dispatcher ready. ***");
            }
            catch (LBSException e)
            {
                log.fatal("!!! Oracle LBS dispatcher FAILED to start. !!!");
            }
        }
    };

    /**
     * The lbs_config init parameter takes precedence. Without it, the default path under
     * WEB-INF/config is used only when configFile has not already been set.
     */
    public void init(ServletConfig config) throws ServletException
    {
        this.config = config;
        super.init(this.config);
        this.rootPath = this.config.getServletContext().getRealPath("/");
        String configFileStr = this.config.getInitParameter("lbs_config");

        if (configFileStr == null)
        {
            if (configFile == null)
            {
                configFile = this.rootPath + File.separator + "WEB-INF" + File.separator + "config" + File.separator + "dispatchercfg.xml";
            }

        }
        else
        {
            configFile = configFileStr;
        }

        logID = this.reserveLogID();
        new Thread(new _dispatcherStarter()).start();
    }

    /**
     * Gives each servlet start a sequence number shared across processes through
     * elocation_proc.id, using elocation_resolve.lk as a mutex. If no id file exists the id is 0.
     * Otherwise the stored value plus one is used, so a file holding "7" yields and stores 8. If
     * an exception escapes before the write, the random value from 0 to 99 is returned.
     */
    private int reserveLogID()
    {
        int id = (int) (100 * Math.random());
        String configDir = this.rootPath + File.separator + "WEB-INF" + File.separator + "config" + File.separator;
        File idFile = new File(configDir + "elocation_proc.id");
        File lockFile = new File(configDir + "elocation_resolve.lk");

        try
        {
            long startTime = System.currentTimeMillis();

            while (true)
            {
                // createNewFile is atomic: it succeeds only for the caller that creates the file,
                // so the lock is taken only when the file did not exist. Otherwise the method
                // polls every 500 ms.
                if (!lockFile.createNewFile())
                {
                    try
                    {

                        System.out.println("waiting on lock file " + lockFile.toString() + " to disappear.");
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        log.warn("Thread interrupted!");
                    }

                    // After 30 seconds of waiting, it throws. The outer catch logs the failure,
                    // and the method then returns the random id.
                    if (System.currentTimeMillis() - startTime > 30000)
                    {
                        throw new Exception("timed out waiting on lock file mv_resolve.lock.");
                    }
                }
                else
                {
                    break;
                }
            }

            byte[] b = new byte[1024];

            if (!idFile.exists())
            {
                idFile.createNewFile();
                id = 0;
            }
            else
            {
                FileInputStream in = new FileInputStream(idFile);
                int n = in.read(b);

                // An empty or unparsable file leaves id at its random value, and that value is
                // still incremented and written back.
                if (n > 0)
                {
                    try
                    {
                        String strID = new String(b, 0, n).trim();
                        id = Integer.parseInt(strID);
                    }
                    catch (Exception e)
                    {
                        log.warn("cannot extract id from elocation_proc.id file." + e.getMessage());
                    }
                }
                else
                {
                    log.warn("found empty elocation_proc.id file.");
                }

                id = id + 1;
                in.close();
            }

            FileOutputStream os = new FileOutputStream(idFile);
            os.write((id + "").getBytes());
            os.close();
        }
        catch (Exception e)
        {
            log.error(e.getMessage());
        }
        finally
        {
            try
            {
                lockFile.delete();
            }
            catch (Exception e)
            {
                log.error(e.getMessage());
            }
        }

        return id;
    }

    public void destroy()
    {
        // The volatile field is read once into a local, so the null check and the destroy call act
        // on the same instance.
        Dispatcher d = dispatcher;
        if (d != null)
        {
            d.destroy();
        }

        log.error("!!! Oracle LBS Server stopped. !!!");
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {

        String req = request.getParameter("request");
        String xmlReq = request.getParameter("xml_request");

        // A GET that has neither a request nor an xml_request parameter is redirected to the
        // application root. Any other GET is handled exactly like a POST.
        if (((req == null) || (req.length() == 0)) && ((xmlReq == null) || (xmlReq.length() == 0)))
        {
            response.sendRedirect(request.getContextPath());
        }
        else
        {
            doPost(request, response);
        }
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // Reloads the web service URL configuration from the fixed default path on every request,
        // whatever lbs_config says.
        WebServiceURLs.getInstance().reloadConfigFile(request.getSession().getServletContext().getRealPath("/") + File.separator + "WEB-INF" + File.separator + "config" + File.separator + "dispatchercfg.xml");

        // Must run before the first getParameter call, otherwise the servlet container has already
        // decoded the parameters with its default charset.
        request.setCharacterEncoding("UTF-8");
        requestText.remove();
    	String callback = request.getParameter("callback");
		String callback_id = request.getParameter("callback_id");	
			
        // Blank callback values are turned into null, so they count as absent in validation and in
        // sendResponse.
        if (callback_id != null && callback_id.trim().length() == 0) {callback_id = null;}
		if (callback != null && callback.trim().length() == 0) {callback = null;}

		// The error for an invalid name is sent without any callback, so the rejected name is
		// never echoed into a script wrapper.
		if(isValidCallBackId(callback_id) == false || isValidCallBackId(callback) == false){
			reportError(response,"Invalid callback id. Please verify.", null, null);
			return;
		}
        // A local copy keeps the readiness check and the later calls on one dispatcher, even if
        // restart clears the field at the same time.
        Dispatcher dispatcher = server.dispatcher;
        if ((dispatcher == null) || (!dispatcher.isInValidStatus()))
        {
            reportError(response, "Dispatcher is not ready. Please try again later.", callback_id, callback);
        }
        else
        {
            currentReq = null;

            if (!IPMonitor.allow(request.getRemoteAddr()))
            {
                reportError(response, "You are not authorized to access this page.", callback_id, callback);
                return;
            }

            String getRequest = request.getParameter("request");

            // These three request values bypass XML parsing and are answered by the dispatcher
            // directly.
            if ("getthemeid".equals(getRequest))
            {
                dispatcher.processThemeIdRequest(request, response);
            }
            else if ("getfoi".equals(getRequest))
            {
                dispatcher.processFOIRequest(request, response);
            }
            else if ("getfig".equals(getRequest))
            {
                dispatcher.processFIGRequest(request, response);
            }        
            else
            {

                String xmlRequest = request.getParameter("xml_request");
                requestText.set(xmlRequest);

                String strFormat = request.getParameter("format");
                int format = server.FORMAT_XML;

                if ("JSON".equalsIgnoreCase(strFormat))
                {
                    format = server.FORMAT_JSON;
                }

                String strReturnCoordinatesID = request.getParameter("return_coordinates_id");
                // parseBoolean gives true only for "true" in any case; a missing parameter gives
                // false.
                boolean returnCoordinatesID = Boolean.parseBoolean(strReturnCoordinatesID);

                log.debug(xmlRequest);
                boolean requestHandled = false;

                if ((xmlRequest == null) || (xmlRequest.length() <= 0))
                {
                    log.info("Dispatcher received null/empty string for xml_request.");
                    this.reportError(response, "Dispatcher received null/empty string for xml_request.", callback_id, callback);
                }
                else
                {
                    XMLDocument doc = null;

                    try
                    {
                        // If parsing fails, the request is re-encoded with UTFEncode and parsed
                        // once more. Only a second failure is reported, and that report shows the
                        // re-encoded text.
                        doc = parse(xmlRequest);
                    }
                    catch (Exception e)
                    {
                        xmlRequest = XMLHelper4Geocoder.UTFEncode(xmlRequest);

                        try
                        {
                            doc = parse(xmlRequest);
                        }
                        catch (Exception e1)
                        {
                            log.info("Cannot parse the following xml string:" + xmlRequest);
                            this.reportException(response, e1, callback_id, callback);

                            return;
                        }
                    }

                    String getResponse = null;

                    try
                    {
                        // A root element named admin_request marks an administrative command.
                        // Every other document is passed to the dispatcher.
                        Node node = doc.selectSingleNode("/admin_request");

                        if (node != null)
                        {
                            requestHandled = true;
                            getResponse = this.processAdminRequest(request, response, doc, xmlRequest);
                        }
                    }
                    catch (Exception e)
                    {
                        log.error(e);
                        this.reportException(response, e, callback_id, callback);

                        return;
                    }

                    if (requestHandled == false)
                    {
                        
                            try
                            {
                                dispatcher.process(response, xmlRequest, doc, callback_id, callback, format, returnCoordinatesID);
                            }
                            catch (Exception e)
                            {
                                this.reportException(response, e, callback_id, callback);
                            }
                    }
                    else
                    {
                        // An admin reply is written as it is, without sendResponse, so no callback
                        // wrapping or sanitizing is applied to it.
                        PrintWriter out = response.getWriter();
                        out.println(getResponse);
                        out.close();
                    }
                }
            }
        }
    }

    /**
     * A null value is accepted because it means the parameter is absent. Otherwise only letters,
     * digits, underscore and dollar are allowed: "cb_1" passes, while "a.b" or "f()" fails.
     */
    public static boolean isValidCallBackId(String input){	
		if(input == null) return true;
		return input.matches("^[0-9a-zA-Z_$]*$");
	}


    /**
     * Validation mode 0 turns off DTD validation. The entity resolver answers every external
     * entity with empty input, so no outside resource is fetched while parsing. Any parse failure
     * becomes an LBSException with code 10 that carries the full request text.
     */
    public static XMLDocument parse(String xmlRequest) throws LBSException
    {
        DOMParser dp = null;
        StringReader r = new StringReader(xmlRequest);
        dp = new DOMParser();
        dp.setValidationMode(0);
        dp.setEntityResolver(new EntityResolver()
        {
            public InputSource resolveEntity(String publicId, String systemId)
            {
                return new InputSource(new StringReader(""));
            }
        });

        try
        {
            dp.parse(r);

            return dp.getDocument();
        }
        catch (Exception e)
        {
            server.log.error(e);
            throw new LBSException(10, "cannot parse your following xml request.\n" + xmlRequest, e);
        }
        finally
        {
            r.close();
        }
    }

    public void reportError(HttpServletResponse response, String msg, String callback_id, String callback)
    {
        // The current request text is logged with the error. It is set only after the request has
        // passed the readiness and IP checks.
        server.reportError(response, msg, callback_id, callback, requestText.get());
    }

    /**
     * Static form used by callers without a servlet instance; currentReq is only logged, never
     * sent to the client.
     */
    public static void reportError(HttpServletResponse response, String msg, String callback_id, String callback, String currentReq)
    {
        String errTagName = "elocation_error";
        response.setContentType("text/xml; charset=UTF-8");
        server.log.info(currentReq);
        server.log.info(msg);

        sendResponse(response, XMLUtil.createErrorXMLStr(errTagName, msg), callback_id, callback);
    }

    /**
     * Only the exception message goes into the elocation_error element. A failure while sending is
     * logged and not rethrown, so the caller can simply return afterwards.
     */
    public void reportException(HttpServletResponse response, Exception e, String callback_id, String callback)
    {
        String errTagName = "elocation_error";
        response.setContentType("text/xml; charset=UTF-8");
        StringWriter sw = new StringWriter(4096);
        PrintWriter pw = new PrintWriter(sw);
        String resp = null;

        try
        {
            resp = XMLUtil.createErrorXMLStr(errTagName, e.getMessage());
            log.info(requestText.get());
            log.info(resp);

            sendResponse(response, resp, callback_id, callback);
        }
        catch (Exception ex)
        {
            log.error(ex);
        }
        finally
        {
            try
            {
                sw.close();
                pw.close();
            }
            catch (Exception ex)
            {
                log.error(ex);
            }
        }
    }

    /**
     * get_status is answered for any caller. get_config and restart need both the lbs_admin role
     * and a request URI ending in "lbsadmin", and other callers get a not-authorized message. Any
     * other request_type falls through and yields null.
     */
    public String processAdminRequest(HttpServletRequest request, HttpServletResponse response, XMLDocument doc, String xmlRequest) throws IOException, LBSException, RemoteException, XSLException
    {
        XMLElement admin_req = (XMLElement) doc.selectSingleNode("/admin_request");
        String reqType = admin_req.getAttribute("request_type");
        String headerStr = "<?xml version=\"1.0\" ?>\n<admin_response>\n";
        String returnStr = null;
        boolean isAdmin;

        if ((request.isUserInRole("lbs_admin") == true) && (request.getRequestURI().endsWith("lbsadmin")))
        {
            isAdmin = true;
        }
        else
        {
            isAdmin = false;
        }

        if (reqType.equalsIgnoreCase("get_status"))
        {
            response.setContentType("text/xml; charset=UTF-8");
            returnStr = headerStr + dispatcher.getComponentsStatus() + "</admin_response>";
        }
        else if (isAdmin == false)
        {
            response.setContentType("text/xml; charset=UTF-8");
            returnStr = headerStr + "You are not authorized to access this page!</admin_response>";
        }
        else if (reqType.equalsIgnoreCase("get_config"))
        {
            response.setContentType("text/xml; charset=UTF-8");
            returnStr = headerStr + this.stripXMLHeader(dispatcher.getConfig()) + "</admin_response>";
        }
        else if (reqType.equalsIgnoreCase("restart"))
        {
            response.setContentType("text/html; charset=UTF-8");
            returnStr = this.getHTMLHeader() + this.restart() + "</body></html>";
        }

        return returnStr;
    }

    /**
     * Destroys the running dispatcher and clears the field before starting a new one on a
     * background thread. Requests arriving in between get the "not ready" error. The returned HTML
     * reports only that the restart was issued, not that it succeeded.
     */
    private String restart()
    {
        dispatcher.destroy();
        dispatcher = null;

        this.rootPath = this.config.getServletContext().getRealPath("/");
        String configFileStr = this.config.getInitParameter("lbs_config");

        if (configFileStr == null)
        {
            if (configFile == null)
            {
                configFile = this.rootPath + File.separator + "WEB-INF" + File.separator + "config" + File.separator + "dispatchercfg.xml";
            }

        }
        else
        {
            configFile = configFileStr;
        }

        new Thread(new _dispatcherStarter()).start();
        return "<H3>eLocation Dispatcher is restarted!</H3><hr><a href=\"admin.jsp\">Use this link to go back to admin page</a>";
    }

    private String getHTMLHeader()
    {
        // The resource is looked up relative to this class's package. Lines are joined without
        // line breaks, and a read error returns whatever was read up to that point.
        InputStream stream = server.class.getResourceAsStream("header.html");
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder buf = new StringBuilder(2000);

        try
        {
            String line = reader.readLine();

            while (line != null)
            {
                buf.append(line);
                line = reader.readLine();
            }

            return buf.toString();
        }
        catch (Exception e)
        {
            System.out.println("Could not open file head.html!");

            return buf.toString();
        }
        finally
        {
            try
            {
                reader.close();
            }
            catch (IOException e)
            {
                log.error(e);
            }
        }
    }

    /**
     * Drops everything up to and including the first "?>" when it occurs after index 0. For
     * example, "<?xml version=\"1.0\"?><cfg/>" becomes "<cfg/>", so the config can be nested
     * inside admin_response.
     */
    String stripXMLHeader(String config)
    {
        int q = config.indexOf("?>");

        if (q > 0)
        {

            return config.substring(q + 2, config.length());
        }
        else
        {

            return config;
        }
    }

    private static StringBuffer removeXMLEntities(StringBuffer sb)
    {
        String str = null;
        int index = 0;
        str = sb.toString();

        while ((index = str.indexOf("<")) > 0)
        {
            sb = sb.replace(index, index + "<".length(), "&lt;");
            str = sb.toString();
        }


        while ((index = str.indexOf(">")) > 0)
        {
            sb = sb.replace(index, index + ">".length(), "&gt;");
            str = sb.toString();
        }

        while ((index = str.indexOf("\"")) > 0)
        {
            sb = sb.replace(index, index + "\"".length(), "&quot;");
            str = sb.toString();
        }

        while ((index = str.indexOf("'")) > 0)
        {
            sb = sb.replace(index, index + "'".length(), "&apos;");
            str = sb.toString();
        }

        return sb;
    }

    /**
     * Handles the reload, getstatus and update query parameters in that order of precedence. A
     * reload value other than "immediately" produces no output. If no dispatcher exists, reload
     * starts one instead of reloading.
     */
    public void handleSpecialRequest(HttpServletRequest request, HttpServletResponse response, String callback_id, String callback) throws IOException
    {
        if (request.getParameter("reload") != null)
        {

            if (request.getParameter("reload").equals("immediately"))
            {

                try
                {

                    if (dispatcher != null)
                    {
                        dispatcher.reload();
                    }
                    else
                    {
                        new Thread(new _dispatcherStarter()).start();
                    }

                    PrintWriter out = response.getWriter();
                    out.println("<?xml version=\"1.0\" ?> <reload> issued/completed. </reload>");
                    out.close();
                }
                catch (Exception e)
                {
                    reportException(response, e, callback_id, callback);
                }
            }
        }
        else if (request.getParameter("getstatus") != null)
        {
            // Unlike reload, this branch and the update branch call the dispatcher without
            // checking for null.
            String status = dispatcher.getComponentsStatus();
            PrintWriter out = response.getWriter();
            out.println(status);
            out.close();
        }
        else if (request.getParameter("update") != null)
        {
            try
            {
                dispatcher.updateFromConfigFile();

                PrintWriter out = response.getWriter();
                out.println("<?xml version=\"1.0\" ?> <update> completed. </update>");
                out.close();
            }
            catch (LBSException e)
            {
                reportException(response, e, callback_id, callback);
            }
        }
        else
        {
            reportError(response, "request MUST be in the form of xml_request=[...]", callback_id, callback);
        }
    }

    
    /**
     * The reply is sanitized first, and the callback names are sanitized with the second flag set
     * to true. A callback takes precedence over callback_id: with callback "cb", the reply is sent
     * as JavaScript in the form cb(<reply>), while callback_id goes through JSUtil.getJSResponse.
     */
    public static void sendResponse(HttpServletResponse response, String resp, String callback_id, String callback)
    {
        PrintWriter out = null;
        String newResponse = DataValidator.sanitize(resp, false); 

        String sanitizedCallBackId = DataValidator.sanitize(callback_id, true);
        String sanitizedCallBack = DataValidator.sanitize(callback, true);

        try
        {
            out = response.getWriter();

            if (sanitizedCallBack != null)
            {
                response.setContentType("text/javascript; charset=UTF-8");
                newResponse = sanitizedCallBack + "(" + newResponse + ")";
            }
            else if (sanitizedCallBackId != null)
            {
                response.setContentType("text/javascript; charset=UTF-8");
                newResponse = JSUtil.getJSResponse(newResponse, sanitizedCallBackId);
            }
            else
            {
                // When neither callback is set, the original response is sanitized again with
                // XML_ESCAPE_CHARS, replacing the value computed above.
                newResponse = DataValidator.sanitize(resp, false, DataValidator.XML_ESCAPE_CHARS);
            }

            out.println(newResponse);
        }
        catch (IOException e)
        {
            log.error("Failed to send response back to client.");
            log.debug(newResponse);
            log.error(e);
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    // The writer is closed after each reply, so callers must not write to the
                    // response after sendResponse returns.
                    out.close();
                }
            }
            catch (Exception e)
            {
                log.error("Error closing stream in servlet response");
            }
        }
    }
}
