/*
 * Receives an SMS request as a direct action and forwards it to an HTTP gateway. sendAction reads
 * the to, from and sms form values and has SMSBuilder turn them into a form-encoded body. It hands
 * that body to post, which writes it to the configured gateway URL and echoes the gateway's reply
 * to standard output. The reply to the browser is the same whatever the gateway answers.
 */
package it.belmedor.smsgateway;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.appserver.ERXDirectAction;
import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;

import it.belmedor.xtro.utilities.XtroProperties;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

public class SMSAct extends ERXDirectAction {
	/**
	 * Read once when the class loads, so a changed property takes effect only after a restart.
	 */
	public static final String smsGatewayURL=XtroProperties.stringForKey("it.skebby.gateway.url");
	
	private static final Logger log = Logger.getLogger(SMSAct.class);

	public SMSAct(WORequest r) {
		super(r);
	}

	public WOActionResults sendAction() {
		// Recipients arrive as one comma-separated value, e.g. "111,222" becomes two entries;
		// nothing is trimmed, so spaces around commas stay in the numbers.
		String[] rec=request().stringFormValueForKey("to").split("\\,");
		
		String from=request().stringFormValueForKey("from");

		EOEditingContext ec=ERXEC.newEditingContext();

		try {
			String txt=request().stringFormValueForKey("sms");
			// An empty text skips the gateway call, but the reply is still ok.
			if(txt.length()>0){
				SMSBuilder toSendSms = new SMSBuilder(txt);
				toSendSms.setSender(from);
				toSendSms.setRecipients(rec);
								
				String query=toSendSms.getPostString();
				
				post(null, null, smsGatewayURL,query);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		} finally {
			ec.dispose();
		}

		return new ERXResponse("ok");
	}

	/**
	 * Seconds; post multiplies by 1000 because both connection timeouts take milliseconds, so 30
	 * gives 30000 ms for connecting and again for reading.
	 */
	public static int timeout=30;
	
	/**
	 * Returns the HTTP status the gateway answered with, or 500 when any exception is thrown,
	 * including a timeout.
	 */
	public static int post(String from, String to, String url, String query) throws IllegalStateException {			
		log.info("sending sms");
		
		try {
			log.info("  url: "+url);
		
			URL _url= new URL(url);

			HttpURLConnection connection = (HttpURLConnection) _url.openConnection();

			// the query carries the gateway credentials: keep the password out of the log
			log.info("query: "+(query!=null?query.replaceAll("password=[^&]*", "password=***"):null));				
			connection.setConnectTimeout(1000*timeout);
			connection.setReadTimeout(1000*timeout);

			connection.setDefaultUseCaches(false);
			// With output enabled and no method set, HttpURLConnection sends the request as a
			// POST, so the query written below becomes the request body.
			connection.setDoOutput(true);
			connection.connect();
			OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());       
			out.write(query);
			out.close();
			String decodedString;
			BufferedReader in=null;
			
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			while ((decodedString = in.readLine()) != null) {
				System.out.println(decodedString);
			}
			in.close();
			
			
			try {
			in = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
			while ((decodedString = in.readLine()) != null) {
				System.out.println(decodedString);
				}
			} catch (Exception e) {
			} finally {
				in.close();
			}
			
				
			int resp=connection.getResponseCode(); 
			connection.disconnect();
			
			return resp; 
		}
		catch (Exception e) {
			e.printStackTrace();			
			return 500;
		}			
	}	

}
