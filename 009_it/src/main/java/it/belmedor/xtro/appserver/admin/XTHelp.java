/*
 * Direct action that relays a help page: the q form value is used as the path of an HTTP request
 * to a fixed help host, and the text it returns is sent back as the response body.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.appserver.ERXResponse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class XTHelp extends ERXDirectAction {

	public XTHelp(WORequest req) {
		super(req);
		

	}
	
    /**
     * Fetches the requested page from the help server and returns its text.
     */
    public WOActionResults qAction() {
    	// Default result: a 500 response with body "error", returned when any exception is thrown
    	// or when no text arrives.
    	WOActionResults r = new ERXResponse("error", 500);
    	
    	try {
    		// Seconds; multiplied by 1000 for both connect and read timeouts, so each waits up to
    		// 10 s.
    		int timeout = 10;
    		
    		String req = (String) request().formValueForKey("q");
    		
    		URL guideURL = new URL("http","help.example",req);
    		
    		HttpURLConnection connection = (HttpURLConnection) guideURL.openConnection();
    		connection.setConnectTimeout(1000*timeout);
    		connection.setReadTimeout(1000*timeout);
    		connection.setDefaultUseCaches(false);
    		connection.connect();
    		    		
    		String textContent = "";
    		try {
    			BufferedReader in = new BufferedReader(
    		            new InputStreamReader(connection.getInputStream()));
    			try {
    				String inputLine;
    				// Each line is rejoined with "\n", so line endings become "\n" and the text
    				// always ends with one.
    				while ((inputLine = in.readLine()) != null) 
    					textContent+=inputLine + "\n";
    			} finally {
    				// The nested finally blocks close the reader and disconnect even when reading
    				// fails.
    				in.close();
    			}
    		} finally {
    			connection.disconnect();
    		}
    		
    		// An empty body keeps the 500 response.
    		if (textContent.length() > 0) {
    			r = new ERXResponse(textContent);
    		}
    		
    	}
    	catch (Exception e) {
    		
    		
    	}
    	
    	return r;
    }

}
