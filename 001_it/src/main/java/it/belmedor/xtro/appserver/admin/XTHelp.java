/*
 * Proxies a help lookup by fetching the path given in the q form value from the host of the
 * configured help URL. The fetched text is returned as the response body, and a 500 response with
 * body "error" is returned when the fetch throws or yields no text.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.appserver.ERXResponse;

import it.belmedor.xtro.utilities.XtroProperties;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class XTHelp extends ERXDirectAction {
    public XTHelp(WORequest request) {
        super(request);
	}
	
	public WOActionResults qAction() {
		try {
			int timeout = 10;
			String req = (String) request().formValueForKey("q");
			URL help = new URL(XtroProperties.stringForKeyWithDefault("it.belmedor.xtro.helpURL", "http://help.example"));
			// Only the protocol, host and port of the configured URL are kept, and q becomes the
			// whole file part, so any path in the configured URL is dropped.
			URL guideURL = new URL(help.getProtocol(), help.getHost(), help.getPort(), req);
			HttpURLConnection connection = (HttpURLConnection) guideURL.openConnection();
			// The 10-second timeout is converted to milliseconds and applied to both connecting
			// and reading.
			connection.setConnectTimeout(1000 * timeout);
			connection.setReadTimeout(1000 * timeout);
			connection.setDefaultUseCaches(false);
			String textContent = "";
			BufferedReader in = null;
			try {
				connection.connect();
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				char[] buffer = new char[1024];
				int read;
				while ((read = in.read(buffer)) != -1) textContent += new String(buffer, 0, read);
			} finally {
				if (in != null) in.close();
				connection.disconnect();
			}
			// An empty body falls through to the same 500 response used for exceptions.
			if (textContent.length()>0) return new ERXResponse(textContent);
		} catch (Exception e) {
		}
		return new ERXResponse("error", 500);
	}
}
