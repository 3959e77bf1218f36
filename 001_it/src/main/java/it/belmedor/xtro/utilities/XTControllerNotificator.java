package it.belmedor.xtro.utilities;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOHTTPConnection;
import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXApplication;
import er.extensions.foundation.ERXProperties;

import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

/**
 * Class to notify XTController about application birth
 *
 * Parameters passed to XTController:
 * - Application host name
 * - Application instance number
 * - Admin username, if any
 * - Application development mode
 * - Application test mode
 * - Version of the Xtro framework
 * - Application name
 * - Database name
 *
**/

public class XTControllerNotificator extends Thread {
	/**
	 * The admin username currently logged on the instance.
	 */
	private final String adminUsername;
	/**
	 * The private Log4j category used by instances of this class.
	 */
	private static final Logger log = Logger.getLogger(XTControllerNotificator.class);


	/**
	 * Default constructor.
	 *
	 * @param username the username of the currently logged on the instance.
	 */
	public XTControllerNotificator(final String username) {
		adminUsername = username;
	}

	/**
	 * Sends the notification if subscription is enabled.
	 */
	public void run() {
		// The notification call blocks until it completes or times out; it catches its own
		// exceptions, so none propagate from here.
		if(enableSubscription()) {
			log.info("Subscription is enabled, sending notification.");
			notification_httpclient();
		} else {
			log.info("Subscription is disabled, skipping notification.");
		}
		// No Runnable target is passed to the Thread constructor, so this call does nothing.
		super.run();
	}

	/**
	 * Return a better Host Address, avoiding localhost addresses.
	 *
	 * @return a better host address string.
	 */
    private String betterHostAddress() {
        // Fallback if lookup fails or no usable interface address is found; it has the same
        // "hostname/address" form that InetAddress.toString() gives.
        String betterHostAddress = "localhost/127.0.0.1";
        try {
            String hname = InetAddress.getLocalHost().getHostName();
            String haddress = InetAddress.getLocalHost().getHostAddress();
            // Only a loopback result triggers the interface scan; any other local address is used
            // as is.
            if ("localhost".equals(hname) ||
                "127.0.0.1".equals(haddress) ||
                "127.0.1.1".equals(haddress)) {
                try {
                    for (Enumeration<NetworkInterface> networkInterfaces =
                                         NetworkInterface.getNetworkInterfaces();
                                 networkInterfaces.hasMoreElements();) {
                        NetworkInterface networkInterface = networkInterfaces.nextElement();
                        for (Enumeration<InetAddress> addresses =
                                     networkInterface.getInetAddresses();
                                     addresses.hasMoreElements();) {
                            InetAddress addr = addresses.nextElement();
                            String hostAddress = addr.getHostAddress();
                            // The first address on any interface that is neither loopback nor
                            // link-local wins, so interface enumeration order decides the
                            // result.
                            if (!addr.isLoopbackAddress() &&
                                !addr.isLinkLocalAddress()) {
                                betterHostAddress = addr.toString();
                                return betterHostAddress;
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // Interface errors are ignored, leaving the fallback value.
                    ;
                }
            }
            else{
            	betterHostAddress = InetAddress.getLocalHost().toString();	//add host name
            }
        }
        catch (Exception e) {
            ;
        }
        finally {
            // Runs on every exit, including the early return from the scan, so the chosen value is
            // always logged.
            log.debug("betterHostAddress " + betterHostAddress);
        }
        return betterHostAddress;
    }

	/**
	 * Send a notification to the admin instance to be registered in a central database
	 * for monitoring purposes.
	 *
	 * @param returnString some initial parameters to be appended in the request.
	 * @return <code>true</code> if the request was successful, <code>false</code> otherwise.
	 * @deprecated use notification_httpclient
	 */
	@Deprecated
	private final boolean notification(String returnString){
		String controllerSite = XTDAUtils.XTInstance_APPLICATION_HOST;
		String controllerCGI =  XTDAUtils.XTInstance_DIRECT_ACTION_URL;

		/* build the user agent */
		StringBuffer ua = new StringBuffer();
		ua.append("WebObjects/" + WOApplication.application().getWebObjectsVersion() + " [en] (");
		ua.append(XtroProperties.stringForKey("os.arch"));
		ua.append("; ");
		ua.append(XtroProperties.stringForKey("os.name"));
		ua.append(" ");
		ua.append(XtroProperties.stringForKey("os.version"));
		ua.append(")");

		/* build store Request */
		WOHTTPConnection controllerConnection = new WOHTTPConnection(controllerSite,80);
		NSMutableDictionary<String,String> headers = new NSMutableDictionary<String,String>();
		headers.setObjectForKey("en", "Accept-Language");
		headers.setObjectForKey("iso-8859-1,*,utf-8", "Accept-Charset");
		headers.setObjectForKey("image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, image/png, */*", "Accept");
		headers.setObjectForKey(ua.toString(), "User-Agent");

		WORequest request = new WORequest("POST",controllerCGI,"HTTP/1.1",headers,null,null);

		// Every value is appended with a leading "&" and is not URL-encoded, so the caller's
		// string must already hold the first parameter.
		returnString += "&" + XTDAUtils.XTInstance_THE_INSTANCE_NUMBER_KEY + "=" + request.applicationNumber();
		returnString += "&" + XTDAUtils.XTInstance_THE_HOST_KEY + "=" + betterHostAddress();
        if (adminUsername != null) {
        	returnString += "&" + XTDAUtils.XTInstance_THE_USERNAME_KEY + "=" + adminUsername;
        }
		// Unlike the development flag, the test flag is always sent, as true or false.
		if (ERXApplication.isDevelopmentModeSafe()) { // devel
			returnString += "&" + XTDAUtils.XTInstance_FLAG_DEVELOPMENT_KEY +"=true";
		}
		if (AppSupport.TestApplication()) { // test
			returnString += "&" + XTDAUtils.XTInstance_FLAG_TEST_KEY +"=true";
		} else {
			returnString += "&" + XTDAUtils.XTInstance_FLAG_TEST_KEY +"=false";
		}
		String version = ERXProperties.versionStringForFrameworkNamed(((XtroApplication)ERXApplication.application()).xtroFrameworkName());
		returnString += "&" + XTDAUtils.XTInstance_THE_VERSION_KEY +"=" + version;

		request.setContent(returnString);
		// 90000 ms, that is 90 seconds.
		controllerConnection.setReceiveTimeout(90000);

		boolean success = controllerConnection.sendRequest(request);
		if(success)
			log.debug ("notification sent successfully");
		else
			log.error ("cannot send notification");
		return success;
	}

	/**
	 * @return <code>true</code> if subscription is enabled at start up, <code>false</code> otherwise.
	 */
	public boolean enableSubscription() {
		// A missing property counts as enabled, so notifications are sent unless the property is
		// set to false.
		return ERXProperties.booleanForKeyWithDefault("xtcontroller.subscription.enable", true);
	}

	/**
	 * Send a notification to the admin instance to be registered in a central database
	 * for monitoring purposes.
	 *
	 * @return <code>true</code> if the request was successful, <code>false</code> otherwise.
	 */
	private final boolean notification_httpclient(){
		String controllerSite = XTDAUtils.XTInstance_APPLICATION_HOST;
		String controllerCGI =  XTDAUtils.XTInstance_DIRECT_ACTION_URL;
		String version = ERXProperties.versionStringForFrameworkNamed(((XtroApplication)ERXApplication.application()).xtroFrameworkName());
		String dbName = XtroProperties.stringForKeyWithDefault("XT.DB_NAME", "xtro");

		List<BasicNameValuePair> queryParameters = new ArrayList<BasicNameValuePair>();
		// The instance number sent is the application object's hash code.
		queryParameters.add(new BasicNameValuePair(XTDAUtils.XTInstance_THE_INSTANCE_NUMBER_KEY, String.valueOf(WOApplication.application().hashCode())));
		queryParameters.add(new BasicNameValuePair(XTDAUtils.XTInstance_THE_HOST_KEY, betterHostAddress()));
		if (adminUsername != null) {
			queryParameters.add(new BasicNameValuePair(XTDAUtils.XTInstance_THE_USERNAME_KEY, adminUsername));
		}
		// The development flag is always sent here, as true or false, unlike the deprecated method
		// which sends it only when true.
		if (ERXApplication.isDevelopmentModeSafe()) { // devel
			queryParameters.add(new BasicNameValuePair(XTDAUtils.XTInstance_FLAG_DEVELOPMENT_KEY, "true"));
		} else {
			queryParameters.add(new BasicNameValuePair(XTDAUtils.XTInstance_FLAG_DEVELOPMENT_KEY, "false"));
		}
		if (AppSupport.TestApplication()) { // test
			queryParameters.add(new BasicNameValuePair(XTDAUtils.XTInstance_FLAG_TEST_KEY, "true"));
		} else {
			queryParameters.add(new BasicNameValuePair(XTDAUtils.XTInstance_FLAG_TEST_KEY, "false"));
		}
		queryParameters.add(new BasicNameValuePair(XTDAUtils.XTInstance_THE_VERSION_KEY, version));
		queryParameters.add(new BasicNameValuePair(XTDAUtils.XTInstance_THE_APPLICATION_NAME_KEY, ERXApplication.erxApplication().name()));
		queryParameters.add(new BasicNameValuePair(XTDAUtils.XTInstance_THE_DB_NAME_KEY, dbName));

		CloseableHttpClient httpClient = HttpClients.createDefault();
		boolean success = false;
		try {
			String url = controllerSite + controllerCGI;
			// A host value without a scheme defaults to plain http.
			if(!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			HttpPost post = new HttpPost(url);
			post.setHeader("Accept-Language", "en");
			post.setHeader("Accept-Charset", "utf-8");
			post.setHeader("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, image/png, */*");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");

			// Values are form-encoded as UTF-8, matching the Accept-Charset header.
			UrlEncodedFormEntity urlEncodedForm = new UrlEncodedFormEntity(queryParameters, "UTF-8");
			post.setEntity(urlEncodedForm);

			// Both the connect and the socket read limits are 90000 ms, that is 90 seconds each.
			RequestConfig config = RequestConfig.custom().setSocketTimeout(90000).setConnectTimeout(90000).build();
			post.setConfig(config);

			CloseableHttpResponse response = httpClient.execute(post);

			try {
				int statusCode = response.getStatusLine().getStatusCode();
				// Only a 2xx status counts as success; any other status or any exception leaves
				// success false.
				if(statusCode >= 200 && statusCode < 300) {
					log.debug ("notification sent successfully");
					success = true;
				} else {
					log.error("cannot send notification to " + url + ", status: " + statusCode);
				}
			} finally {
				// The response is closed before the client, which is closed in the outer finally.
				response.close();
			}
		} catch (Exception ex) {
			log.error("cannot send notification", ex);
		} finally {
			// A failure while closing is ignored so it cannot replace the already computed result.
			try { httpClient.close(); } catch(Exception ex) {}
		}

		return success;
	}
}
