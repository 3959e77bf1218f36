/*
 * Renders the values posted by a generic contact form so they can be mailed, and reads the form's
 * control fields: recipients, subject, titles and the send-to-user flag. It works on a WORequest
 * set by the caller, not the current one, so setRequest must come before any form lookup. Keys are
 * listed sorted and shown with their numeric ordering prefix removed, while reserved control keys
 * are hidden. Text that the form does not supply falls back to the session localizer, which must
 * be an ERXSession.
 */
package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.appserver.WOResponse;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSDictionary;

import er.extensions.appserver.ERXSession;
import er.javamail.ERJavaMail;

public class XTFormMail extends WOComponent {
	
	public XTFormMail(WOContext context) {
		super(context);
	}
	
	public String nameSurname;
	public String name;
	public String surname;
	public String requestString;
	public String email;
// TODO: Add a Check for this Field
	public String privacy;
	public String companyName;
	public String phone;
	public String fax;
	public String interest;
	public String privateString;
	private NSDictionary<String,Object> formValues;
	public String currentValue;
	private String _currentKey;
	private WORequest aRequest;
	
	private boolean showKey;
	
	private NSArray<String> keys;
	
	/**
	 * Sorts the posted keys case-insensitively; if this fails, for example with no request set,
	 * the result is null and the next call tries again.
	 */
	public NSArray<String> keys() {
		if (keys==null) {			
			try {
				keys = request().formValueKeys().sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator);
			} catch (Exception e) {
				keys = null;
			}
		}
		return keys;
	}
	
	public String currentKeyLabel(){
		// Strips a leading numeric ordering prefix, so "02_Name" shows as "Name".
		return _currentKey.replaceAll("^[0-9]+_","");
	}
	
	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
	}
	
	public String currentKey() {
		return _currentKey;
	}
	
	public void setCurrentKey(String value) {		
		_currentKey = value;
	}
	
	public boolean sendToUser() {
		String s = (String)formValueForKey("SendToUser");
		// The match with AppSupport.FLAG_YES ignores case; a missing field means false.
		return s != null && s.equalsIgnoreCase(AppSupport.FLAG_YES);		
	}
	
	/**
	 * Falls back to the key prefixed with "amp;", which is how a parameter name arrives when the
	 * query string separates fields with "&amp;".
	 */
	private Object formValueForKey(String key) {
		if (request().formValueForKey(key) != null) {
			return request().formValueForKey(key);
		} else {
			return request().formValueForKey("amp;" + key);
		}		
	}
	
	public String adminEmail() {		
		// Joins the user and domain fields; if either is missing the text contains "null", fails
		// validation, and the default AppSupport.AdminEmail() is used instead.
		String value = (String) formValueForKey("AdminEmail-User") + "@" + ((String)formValueForKey("AdminEmail-Domain"));
		if (ERJavaMail.sharedInstance().isValidEmail(value)) {
			return value;
		} else {
			return AppSupport.AdminEmail();
		}
	}
	
	public String userEmail() {		
		// "Email" is tried before "email"; an invalid address returns null rather than being used.
		String value = (String) formValueForKey("Email");
		if (value == null) {
			value = (String) formValueForKey("email");
		}
		if (value != null && ERJavaMail.sharedInstance().isValidEmail(value)) {
			return value;
		} else {
			return null;
		}
	}
	
	public String subject() {
		String s = (String)formValueForKey("Subject");
		if (s != null) {
			return s;
		} else {
			return ((ERXSession)session()).localizer().localizedStringForKey("Subject");
		}		
	}
	
	public String requestTitle() {
		String s = (String)formValueForKey("RequestTitle");
		if (s != null) {
			return s;
		} else {
			return ((ERXSession)session()).localizer().localizedStringForKey("RequestTitle");
		}		
	}
	
	public String requestIntro() {
		String s = (String)formValueForKey("RequestIntro");
		if (s != null) {
			return s;
		} else {
			return ((ERXSession)session()).localizer().localizedStringForKey("RequestIntro");
		}		
	}
		
	public String subjectPrefix() {
		String s = (String)formValueForKey("SubjectPrefix");
		if (s != null) {
			return s;
		} else {
			return ((ERXSession)session()).localizer().localizedStringForKey("SubjectPrefix");
		}		
	}
	
	public String currentLocalizedKey() {
		// Falls back to the bare label when the localizer returns null or an empty string.
		String s = ((ERXSession)session()).localizer().localizedStringForKey(currentKeyLabel());
		if (s!=null && s.length() > 0) { 
			return s;
		} else {
			return currentKeyLabel();	
		}
	}
	
	/**
	 * Overrides the component's request accessor, so every form read in this class uses the bound
	 * request.
	 */
	public WORequest request() {
		return aRequest;
	}
	
	public void setRequest(WORequest value) {
		this.aRequest = value;
	}
	
	public String currentValue() {
		// Unlike formValueForKey, this reads the key directly, with no "amp;" fallback.
		return (String) request().formValueForKey(currentKey());
	}
	
	private boolean hideKey() {
		return reservedKeys().contains(currentKey());
	}
	
	private NSArray reservedKeys = null;
	
	/**
	 * The control fields listed here are hidden from the value listing; the array is built once
	 * per instance.
	 */
	public NSArray reservedKeys() {		
		if (reservedKeys == null) {			
			String[] s = {
					"SendToUser",
					"AdminEmail-User",
					"AdminEmail-Domain",
					"Subject",
					"RequestIntro",
					"RequestTitle",
					"urlToGo",
					"urlFrom",
					"SubjectPrefix"};		
			reservedKeys = new NSArray(s);			
		}		
		return reservedKeys;
	}
	
	public boolean showKey() {		
		return !hideKey();
	}
}
