/*
 * A daemon thread that sends one notification to a controller application over HTTP. The
 * constructor stores root credentials and a caller-built query string. run then appends the
 * instance number, host address, credentials, a development flag, a test flag and a framework
 * version string. It POSTs the result to the controller's direct action URL on port 80. The
 * outcome is only logged.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOHTTPConnection;
import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.appserver.XTApplication;

import org.apache.log4j.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XTControllerNotificator extends Thread {

    private String rootUName; 
    private String rootUPwd;
    private String requestValues = null;
    
    private static final Logger log = Logger.getLogger(XTControllerNotificator.class);
    
    /**
     * Both credentials are required, but req is not checked. A null req makes the body start with
     * the text "null", because string concatenation turns null into "null". req is sent as given,
     * so it must already be form-encoded. Daemon status keeps this thread from holding the JVM
     * open.
     */
    public XTControllerNotificator(String rootUserName, String rootUserPwd, String req) {
        if(rootUserName == null) throw new NullPointerException("No valid root user data: null user name");
        if(rootUserPwd == null) throw new NullPointerException("No valid root user data: null pwd");
        
        rootUName = rootUserName;
        rootUPwd = rootUserPwd;
        requestValues = req;
        setDaemon(true);
    }
    
    @Override
    public void run() {
        notification(requestValues);
    }
    
    private final boolean notification(String returnString) {
        String controllerSite = XTDAUtils.XTInstance_APPLICATION_HOST;
        String controllerCGI = XTDAUtils.XTInstance_DIRECT_ACTION_URL;
 
        // The result has the form "WebObjects/<version> [en] (<arch>; <os name> <os version>)",
        // built from the JVM's system properties.
        StringBuffer ua = new StringBuffer();
        ua.append("WebObjects/" + WOApplication.application().getWebObjectsVersion() + " [en] (");
        ua.append(System.getProperty("os.arch")); //$NON-NLS-1$
        ua.append("; "); //$NON-NLS-1$
        ua.append(System.getProperty("os.name")); //$NON-NLS-1$
        ua.append(" "); //$NON-NLS-1$
        ua.append(System.getProperty("os.version")); //$NON-NLS-1$
        ua.append(")"); //$NON-NLS-1$

        // Create a new connection to the controller host
        WOHTTPConnection controllerConnection = new WOHTTPConnection(controllerSite, 80);
        // Create the headers for the request
        NSMutableDictionary<String, String> headers = new NSMutableDictionary<String, String>();
        headers.setObjectForKey("en", "Accept-Language");
        headers.setObjectForKey("iso-8859-1,*,utf-8", "Accept-Charset");
        headers.setObjectForKey("image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, image/png, */*", "Accept");
        headers.setObjectForKey(ua.toString(), "User-Agent");
        // Create the request
        WORequest request = new WORequest("POST", controllerCGI, "HTTP/1.1", headers, null, null);

        // Every appended field begins with "&", so req supplies the first pair. Values are UTF-8
        // form-encoded so that characters such as "&" or "=" in a password do not split fields.
        returnString += "&"+XTDAUtils.XTInstance_THE_INSTANCE_NUMBER_KEY+"="+formEncoded(WOApplication.application().number());
        returnString += "&"+XTDAUtils.XTInstance_THE_HOST_KEY+"="+formEncoded(WOApplication.application().getHostAddress());
        returnString += "&"+XTDAUtils.XTInstance_THE_USERNAME_KEY+"="+formEncoded(rootUName);
        returnString += "&"+XTDAUtils.XTInstance_THE_PASSWORD_KEY+"="+formEncoded(rootUPwd);
        // The development flag is sent only when true, while the test flag is always sent as
        // either true or false.
        if(XTApplication.isDevelopmentModeSafe()) returnString += "&"+XTDAUtils.XTInstance_FLAG_DEVELOPMENT_KEY+"=true";
        if(XTApplication.TestApplication()) {
        	returnString += "&"+XTDAUtils.XTInstance_FLAG_TEST_KEY+"=true";
        }else {
        	returnString += "&"+XTDAUtils.XTInstance_FLAG_TEST_KEY+"=false";
        }
        // Add version number
        String version = ERXProperties.versionStringForFrameworkNamed("VWCms");
        returnString += "&"+XTDAUtils.XTInstance_THE_VERSION_KEY+"="+formEncoded(version);
        // Set the request's content
        request.setContent(returnString);
        // Send the request
        controllerConnection.setReceiveTimeout(90000);
        // Only whether the request was sent is reported; no response is read.
        boolean success = controllerConnection.sendRequest(request);
        if (success) {
        	log.info("notification sent successfully");
        }else {
        	log.warn("cannot send notification");
        }
        return success;
    }

    /**
     * String.valueOf turns null into "null". UTF-8 is always supported by the JVM, so the wrapping
     * exception is not expected to occur.
     */
    private static String formEncoded(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

}
