package it.belmedor.server.admin.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.localization.ERXLocalizer;

import it.belmedor.extensions.XPLanguageServices;

import org.apache.log4j.Logger;

/**
 * Errors component. This component displays an error panel with
 * error messages formatted with lists<BR>
 * Bindings:
 * <UL>
 * <LI>errorStrings: NSArray. Array of errors to be displayed
 * <LI>useJavascript: boolean value that specifies if Javascript code should
 * be generating for displaying the errors.
 * <LI>localizer: ERXLocalizer object used to translate errors. If this
 * object is not set, the localizer is obtained from the language code
 * <LI>languageCode: string value specifying the code used to initalize
 * the localizer
 * <p>
 * NB: This component is stateless and can be used in re-entrant scenarios
 *
 */
public class XPErrors extends ERXStatelessComponent {
	/** Cache hasErrors() method result */
	protected Boolean hasErrors;
	
	/** NSArray containing error messages */
	protected NSArray<String> errorStrings;
	
	/** Current repetition item */
	public String currentError;
	
	/** Should javascript code be generated? */
	private Boolean useJavascript;
	
	/** Code used to get the localizer */
	private String languageCode;
	
	public XPErrors(WOContext context) {
		super(context);
	}
	
	static Logger LOGGER = Logger.getLogger(XPErrors.class);
	
	/**
	 * Component object is stateless to be used in reentrant
	 * component scenarios.
	 * @return always return true
	 */
	public boolean isStateless() {
		return true;
	}
	
	/**
	 * Reset the system
	 */
	public void reset() {
		hasErrors = null;
		errorStrings = null;
		currentError = null;
		useJavascript = null;
		languageCode = null;
		localizer = null;
		super.reset();
	}
	
	/**
	 * Delayed values synchronization only
	 */
	public boolean synchronizesVariablesWithBindings() {
		return false;
	}
	
	/**
	 * Checks if the component has errors to be displayed. The result is cached.
	 * @return if any error objects have been generated
	 */
	public Boolean hasErrors() {
		if(hasErrors == null) {
			hasErrors = errorStrings() != null && !errorStrings().isEmpty();
		}
		return hasErrors;
	}
	
	/**
	 * Get NSArray containing current errors
	 * @return NSArray of errors. This value can be <b>null</b>
	 */
	public NSArray<String> errorStrings() {
		if (errorStrings == null) {
			errorStrings = (NSArray<String>) valueForBinding("errorStrings");
		}
		return errorStrings;
	}
	
	public void setErrorStrings(NSArray<String> values) {
		
		errorStrings = values;
		
	}
	
	/**
	 * Checks if only one error has been generated
	 * @return <b>true</b> if only one error is present,
	 * <b>false</b> otherwise
	 */
	public boolean onlyOneError() {
		if (errorStrings() != null && errorStrings().count() == 1) {
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Should javascript alert code be generated?
	 * @return <b>true</b> if javascript code should be returned, <b>false</b>
	 * otherwise. By default the system return <b>true</b>
	 */
	public boolean useJavascript() {
		if (useJavascript == null) {
			useJavascript = booleanValueForBinding("useJavascript", true);
		}
		return useJavascript;
	}
	
	/**
	 * Specify if javascript code should be generated for this
	 * request.
	 * @param newUseJavascript specify if javascript should be
	 * generated for this request
	 */
	public void setUseJavascript(boolean newUseJavascript) {
		useJavascript = newUseJavascript;
	}
	
	
	
	/**
	 * Return localizer for this request. This method first
	 * checks for a WebObjects binding and if this binding is not found
	 * returns a localizer obtained from the language code object.
	 * The object default language is "ita". This language code can be overridden
	 * by the languageCode WebObjects binding
	 * @returns localizer used in this request
	 * @see languageCode()
	 */
	public ERXLocalizer localizer() {
		if (localizer == null) {
			localizer = (ERXLocalizer) valueForBinding("localizer");
			if (localizer == null) {
				try {
					String language = XPLanguageServices.labelForCode(languageCode());
					if (language == null) {
						language = "Italian";
					}
					
					localizer = ERXLocalizer.localizerForLanguage(language);
					ERXLocalizer.setDefaultLanguage("Italian");
					
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return localizer;
	}
	
	public void setLocalizer(ERXLocalizer localizer) {
		this.localizer = localizer;
	}
	
	
	/**
	 * Generates Javascript Alert code
	 * @return The Javascript code needed to show an alert panel with the
	 * current errors
	 */
	public String javascriptAlertPanel() {
		if (hasErrors()) {
			
			LOGGER.info("Localizer: " + (localizer() != null ? localizer().language() : null));
			
			String theResult = new String("alert(\"");
			for (int i = 0; i < errorStrings().count(); i++) {
				String currentValue = errorStrings().objectAtIndex(i);
				String value = (localizer() != null) ? localizer().localizedStringForKeyWithDefault(currentValue) : currentValue; 
						
				theResult += "- " + escapeJavascriptString(value) + "\\n";
				LOGGER.info("error: " + theResult);
			}
			theResult = theResult + "\");";
			return theResult;
		}
		return "return;";
	}
	
	/**
	 * Escapes a value so it can be placed inside a double-quoted
	 * Javascript string literal.
	 */
	private static String escapeJavascriptString(String value) {
		if (value == null) {
			return value;
		}
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
				.replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\u003c");
	}
	
	/**
	 * Gets and caches the language code used for this request. This code is
	 * used to create the localizer needed to translate error messages.
	 * The default languageCode value is "ita", but it can be overridden using
	 * a WebObjects binding
	 * @return String specifying the language code usde in this request
	 * @see localizer
	 */
	public String languageCode() {
		if (languageCode == null) {
			languageCode = valueForStringBinding("languageCode", "ita");
		}
		return languageCode;
	}
	

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	
	private ERXLocalizer localizer;
}
