/*
 * Collects an SMS's text, sender and recipients and renders them as the form-encoded body that
 * SMSAct.post sends to the gateway. Callers build it from a text (optionally with recipients) or
 * from a request's form fields and fill the rest through setters. They then call getPostString,
 * which adds the account credentials read from the application properties. Recipients must be set
 * before getPostString, since it iterates over them.
 */
package it.belmedor.smsgateway;

import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSTimestamp;

import it.belmedor.xtro.utilities.XtroProperties;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SMSBuilder {
	
	protected String encoding;
    
    
    protected String sender;

    protected String smsType;
    
    
	protected String text;

    
    protected Date date;

    protected String method="send_sms_classic";

    protected String[] recipients;
    
	private MessageType messageType;
	
    
    
    
    
    public String getEncoding() {
        return encoding;
    }

    
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
    
    
    public String getSender() {
        return sender;
    }

    
    public void setSender(String sender) {
        this.sender = sender;
    }

	public MessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageType m) {
		this.messageType = m;
	}

    
    public String getText() {
        return text;
    }

    
    /**
     * Only this setter enforces textLimit; the constructors store the text unchecked, so a text
     * longer than 1404 characters passed to one of them is not rejected.
     */
    public void setText(String text) throws Exception {
        
        int length = text.length();
        if (length > textLimit) {
        	throw new Exception("exceed length");
        }
        
        this.text = text;
    }
    
    public Date getDate() {
        return date;
    }

    
    public void setDate(Date date) {
        this.date = date;
    }

	public static final int textLimit = 1404;
	
	protected String receiver;
	
    public String getReceiver() {
        return receiver;
    }

    
    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
    
	public String[] getRecipients() {
		return recipients;
	}

	public void setRecipients(String[] recipients) {
		this.recipients = recipients;
	}
	
	/**
	 * Form fields date and time are joined by a space and must together match yyyy-MM-dd HH:mm:ss;
	 * if either is missing, the joined string contains null and parsing throws ParseException.
	 */
	public SMSBuilder(WORequest r) throws ParseException {
		
		String datestring = r.stringFormValueForKey("date");
    	String timestring = r.stringFormValueForKey("time");
    	
		receiver = r.stringFormValueForKey("receiver");
    	sender = r.stringFormValueForKey("sender");
    	text = r.stringFormValueForKey("text");
    	smsType = r.stringFormValueForKey("smsType");
    	encoding = r.stringFormValueForKey("encoding");
    	

    	SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
    	date = f.parse(datestring+" "+timestring);
    	
	}

	public SMSBuilder(String t) {
		text = t;
	}
	
	public SMSBuilder(String[] rec,String t) {
		text = t;
		recipients = rec;
	}
	
	public SMSBuilder(String rec, String t) {
		text = t;
		recipients = new String[] { rec };
	}
	
	/**
	 * When set, getPostString formats it and sends it as delivery_start; left null, that parameter
	 * is omitted.
	 */
	public NSTimestamp delivery_start = null;
    public String sender_string;
    
	public String getPostString() throws UnsupportedEncodingException {
		
		
		String u=XtroProperties.stringForKey("it.skebby.username");
		String p=XtroProperties.stringForKey("it.skebby.password");
		String rec = "";
        String deliveryDate = null;
		
        if ( delivery_start != null ) {
			String pattern = "EEE, dd MMM yyyy HH:mm:ss Z";

			// The English locale keeps day and month abbreviations such as Mon and Jan fixed,
			// whatever the server's default locale is.
			SimpleDateFormat format = new SimpleDateFormat( pattern, Locale.ENGLISH );
			
			deliveryDate =  format.format(delivery_start);       
        }
        
        
		// Each recipient becomes its own recipients[] pair joined by &; e.g. {"+39111","+39222"}
		// yields recipients[]=%2B39111&recipients[]=%2B39222, because URLEncoder turns + into %2B.
		int i=0;
        for(String r1:recipients){
        	rec+=(i>0?"&":"")+"recipients[]=" + URLEncoder.encode(r1, "UTF-8");        	
        	i++;
        }
        
        String msg = URLEncoder.encode(text, "UTF-8");
    
        String ss=sender_string!=null?URLEncoder.encode(sender_string, "UTF-8"):null;
        
        
        
        // Parameters appear in a fixed order; the optional ones (delivery_start, sender_string,
        // sender_number) are left out entirely when their value is null, and method is written
        // without encoding.
        return 
        	"username=" + (u!=null?URLEncoder.encode(u, "UTF-8"):u) +
			"&password=" + (p!=null?URLEncoder.encode(p, "UTF-8"):p) +
			"&method=" + method +
			(deliveryDate!=null?"&delivery_start=" + URLEncoder.encode(deliveryDate,"UTF-8"):"") + "&" +
			rec +
			"&text=" + msg +
			"&charset=UTF-8" +
			( ss!=null ?
				"&sender_string=" + ss :
				""
			) +
			(sender!=null?"&sender_number=" + URLEncoder.encode(sender, "UTF-8"):"");
        		
        		
	}
	
}
