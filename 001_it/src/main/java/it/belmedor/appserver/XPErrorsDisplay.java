/*
 * Shows a list of error messages, either in the page or as a JavaScript alert built by
 * javascriptAlertPanel. Whether there are errors depends on errorStrings alone, and setHasErrors
 * ignores its argument. With localize on, each message is used as a key and looked up in the
 * strings table named by stringsReference.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import java.util.Enumeration;

public class XPErrorsDisplay extends XPBaseComponent {
	protected boolean hasErrors;
	protected NSArray<String> errorStrings;
	protected String currentError;
	protected boolean useJavascript;
	public boolean localize = false;
	protected String javascriptAlertPanel;
	protected String _stringsReference = XPBaseComponent.STRING_REFERENCE;
	private boolean useJQuery;
	
	public XPErrorsDisplay(WOContext context) {
		super(context);
	}
	public boolean hasErrors() {
		return (errorStrings != null && !errorStrings.isEmpty());
	}
	public void setHasErrors(boolean newHasErrors) {
	}
	public NSArray<String> errorStrings() {
		return errorStrings;
	}
	public void setErrorStrings(NSArray<String> newErrorStrings) {
		errorStrings = newErrorStrings;
	}
	public String currentError() {
		return currentError;
	}
	public void setCurrentError(String newCurrentError) {
		currentError = newCurrentError;
	}
	/**
	 * True only for exactly one message; a null list gives false.
	 */
	public boolean onlyOneError() {
		if (this.errorStrings() != null && this.errorStrings().count() == 1)
			return true;
		return false;
	}
	public boolean useJavascript() {
		return useJavascript;
	}
	public void setUseJavascript(boolean newUseJavascript) {
		useJavascript = newUseJavascript;
	}
	/**
	 * Puts at most ten messages into one alert, each on its own line after "   - ", so errors A
	 * and B give alert("   - A\n   - B\n"); with no errors the result is "return;".
	 */
	public String javascriptAlertPanel() {
		
		if (hasErrors()) {
			String theResult = new String("alert(\"");
			Enumeration<String> e = errorStrings().objectEnumerator();
			for (int i = 0; e.hasMoreElements() && i < 10; i++) {
				if (localize)
					theResult += "   - " + escapeForJavascript(resourceManager().stringForKey(e.nextElement(), stringsReference(), null, null, languages())) + "\\n"; 
				else
					theResult += "   - " + escapeForJavascript(e.nextElement()) + "\\n";
			}
			theResult +="\");";
			return theResult;
		}
		return "return;";
	}
	// Makes a message safe to embed in a double-quoted JavaScript string literal
	private static String escapeForJavascript(String value) {
		if (value == null)
			return null;
		// Backslashes are doubled first, so the backslashes added by the later replacements are
		// not doubled again.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
	}
	public String stringsReference() {
	    return _stringsReference;
	  }
	
	public void setStringsReference(String newStringsReference) {
	    _stringsReference = newStringsReference;
	}
	public boolean useJQuery() {
		return useJQuery;
	}
	public void setUseJQuery(boolean useJQuery) {
		this.useJQuery = useJQuery;
	}	
}
