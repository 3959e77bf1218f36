/*
 * Supplies a list of error strings, and a JavaScript alert built from them, for a stateless
 * component whose values come from bindings. Each accessor reads its binding the first time it is
 * asked and caches the result in a field. reset clears every cache, so a reused instance reads
 * fresh bindings on its next use. Error strings act as localization keys, looked up through a
 * localizer that is taken from a binding or derived from the language code.
 */
package it.belmedor.server.admin.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.localization.ERXLocalizer;

import it.belmedor.extensions.XPLanguageServices;

import org.apache.log4j.Logger;

public class XPErrors extends ERXStatelessComponent {

	public XPErrors(WOContext aContext) {
		super(aContext);
	}

	static Logger LOGGER = Logger.getLogger(XPErrors.class);

	public boolean isStateless() {
		return true;
	}

	protected Boolean hasErrors;
	protected NSArray<String> errorStrings;

	public String currentError;

	private Boolean useJavascript;
	private String languageCode;

	@Override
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
	 * With synchronization off, bindings are not pushed into the fields; the accessors below pull
	 * them on demand.
	 */
	public boolean synchronizesVariablesWithBindings() { return false; }

	public Boolean hasErrors() {
		if (hasErrors == null) hasErrors = errorStrings() != null && !errorStrings().isEmpty();
		return hasErrors;
	}

	public NSArray<String> errorStrings() {
		if (errorStrings == null) errorStrings = (NSArray<String>)valueForBinding("errorStrings");
		return errorStrings;
	}
	
	public void setErrorStrings(NSArray<String> errorsAndValues) {
		errorStrings = errorsAndValues;
	}

	public boolean onlyOneError() {
		if (errorStrings() != null && errorStrings().count() == 1) return true;
		return false;
	}

	public boolean useJavascript() {
		// Defaults to true when no useJavascript binding is given.
		if (useJavascript == null) useJavascript = booleanValueForBinding("useJavascript", true);
		return useJavascript;
	}

	public void setUseJavascript(boolean aValue) {
		useJavascript = aValue;
	}

	private ERXLocalizer localizer;

	@Override
	public ERXLocalizer localizer() {
		if (localizer == null) {
			// a localizer given by binding takes precedence
			localizer = (ERXLocalizer)valueForBinding("localizer");

			// Without a bound localizer, the language code is turned into a language label,
			// falling back to Italian when no label is found; each time this branch runs, the
			// global default language is also set to Italian.
			if (localizer == null) {
				try {
					String language = XPLanguageServices.labelForCode(languageCode());
					if (language == null) language = "Italian";
					localizer = ERXLocalizer.localizerForLanguage(language);

					ERXLocalizer.setDefaultLanguage("Italian");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return localizer;
	}

	public void setLocalizer(ERXLocalizer newlocalizer) {
		localizer = newlocalizer;
	}

	public String javascriptAlertPanel() {
		// Example: errors a and b give alert("- a\n- b\n"); with each \n written as a backslash
		// and an n, so the alert shows one line per error; without errors the result is return;.
		if (hasErrors()) {
			LOGGER.info("Localizer: "+(localizer() != null ? localizer().language() : null));
			String theResult = new String("alert("+"\"");
			
			for (int i = 0; i < errorStrings().count(); i++) {
				String currentValue = errorStrings().objectAtIndex(i);
				String value = (localizer() != null) ? localizer().localizedStringForKeyWithDefault(currentValue) : currentValue;
				// escape characters that would end the JavaScript string literal
				if (value != null) value = value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
				theResult += "- "+value+"\\n";
				LOGGER.info("error: "+theResult);
			}

			theResult += "\");";
			return theResult;
		}
		return "return;";
	}

	public String languageCode() {
		if (languageCode == null) languageCode = valueForStringBinding("languageCode", "ita"); // default to the Italian language code
		return languageCode;
	}

	public void setLanguageCode(String newLanguageCode) {
		languageCode = newLanguageCode;
	}
}
