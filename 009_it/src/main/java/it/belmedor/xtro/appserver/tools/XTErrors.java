package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.localization.ERXLocalizer;

import it.belmedor.extensions.XPLanguageServices;

import org.apache.log4j.Logger;

/**
 * Print error msgs from a list of strings.
 */
public class XTErrors extends WOComponent {

	/**
	 * Cached per render; reset() clears it because the component is stateless and shared.
	 */
	protected Boolean hasErrors;

	protected NSArray<String> errorStrings;

	public String currentError;

	private Boolean useJavascript;

	private String languageCode;

	static Logger LOGGER = Logger.getLogger(XTErrors.class);

	private ERXLocalizer localizer;

	public XTErrors(WOContext context) {
		super(context);
	}

	/** make this component stateless */
	@Override
	public boolean isStateless() {
		return true;
	}

	/** reset all non-dynamic elements ... */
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

	/** do not synchronize variables with bindings */
	@Override
	public boolean synchronizesVariablesWithBindings() {
		// Bindings are pulled on demand by the accessors below and never pushed back to the
		// parent.
		return false;
	}

	/* Bindings */

	public Boolean hasErrors() {
		if (hasErrors == null) {
			// An unbound (null) list and an empty list both count as having no errors.
			hasErrors = errorStrings() == null ? false : (!errorStrings().isEmpty() ? true : false);
		}
		return hasErrors;
	}

	/**
	 * "errorStrings" binding mapper method. <br/>
	 * Translates to <code>errorStrings()</code> on the component
	 */
	public NSArray<String> errorStrings() {
		if (errorStrings == null) {
			errorStrings = (NSArray<String>) valueForBinding("errorStrings");
		}
		return errorStrings;
	}

	/**
	 * "errorStrings" binding mapper method. <br/>
	 * Translates to <code>setErrorStrings(values)</code> on the component
	 */
	public void setErrorStrings(NSArray<String> values) {
		this.errorStrings = values;
	}

	/**
	 * Check if <code>errorStrings</code> binding has only one object.
	 * 
	 * @return contains only one object.
	 */
	public boolean onlyOneError() {
		// False for a null list as well as for zero or several entries.
		if (errorStrings() != null && errorStrings().count() == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * "useJavascript" binding mapper method. <br/>
	 * Translates to <code>useJavascript()</code> on the component
	 */
	public boolean useJavascript() {
		if (useJavascript == null) {
			// When the binding is absent, the default is true.
			useJavascript = valueForBooleanBinding("useJavascript", true);
		}
		return useJavascript;
	}

	/**
	 * "useJavascript" binding mapper method. <br/>
	 * Translates to <code>setUseJavascript(newUseJavascript)</code> on the
	 * component
	 */
	public void setUseJavascript(boolean newUseJavascript) {
		this.useJavascript = newUseJavascript;
	}

	/**
	 * "localizer" binding mapper method. <br/>
	 * Translates to <code>localizer()</code> on the component
	 */
	public ERXLocalizer localizer() {
		if (localizer == null) {
			// A bound localizer always takes precedence. Otherwise one is built from
			// languageCode().
			localizer = (ERXLocalizer) valueForBinding("localizer");
			if (localizer == null) {
				try {
					// An unknown code gives a null label, and the language falls back to Italian.
					String language = XPLanguageServices.labelForCode(languageCode());
					if (language == null) {
						language = "Italian";
					}
					localizer = ERXLocalizer.localizerForLanguage(language);
					// Runs on every fallback lookup and changes the global default language of
					// ERXLocalizer.
					ERXLocalizer.setDefaultLanguage("Italian");
				} catch (Exception e) {
					// On failure the localizer stays null, so the next call tries the lookup
					// again.
					e.printStackTrace();
				}
			}
		}
		return localizer;
	}

	/**
	 * "localizer" binding mapper method. <br/>
	 * Translates to <code>setLocalizer(localizer)</code> on the component
	 */
	public void setLocalizer(ERXLocalizer localizer) {
		this.localizer = localizer;
	}

	/**
	 * Build Javascript to show an alert if hasErrors == true;
	 * 
	 * @return javascript string.
	 */
	public String javascriptAlertPanel() {
		if (hasErrors()) {
			// When the localize binding is absent, it defaults to true.
			boolean localize = valueForBooleanBinding("localize", true);
			LOGGER.debug(new StringBuilder("Localizer: ").append(localizer() != null ? localizer().language() : null).toString());
			String theResult = new String("alert(\"");
			for (int i = 0; i < errorStrings().count(); i++) {
				String currentValue = (String) errorStrings().objectAtIndex(i);
				// The message key is used as-is when localization is off or no localizer is
				// available.
				String value = localize && localizer() != null ? localizer().localizedStringForKeyWithDefault(currentValue)
						: currentValue;
				// Each entry becomes "- text" followed by a literal backslash-n, which the JS
				// string turns into a line break. For ["a","b"] the result is alert("- a\n- b\n");
				theResult = new StringBuilder(theResult).append("- ").append(escapeForScript(value)).append("\\n").toString();
				LOGGER.debug(new StringBuilder("error: ").append(theResult).toString());
			}
			theResult = new StringBuilder(theResult).append("\");").toString();
			return theResult;
		} else {
			// With no errors the handler just returns, so nothing is shown.
			return "return;";
		}
	}

	/**
	 * "languageCode" binding mapper method. <br/>
	 * Translates to <code>languageCode()</code> on the component, falls back
	 * to "ita"
	 */
	public String languageCode() {
		if (languageCode == null) {
			// Falls back to "ita" when the binding is absent.
			languageCode = valueForStringBinding("languageCode", "ita");
		}
		return languageCode;
	}

	/**
	 * "languageCode" binding mapper method. <br/>
	 * Translates to <code>setLanguageCode(languageCode)</code> on the
	 * component
	 */
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	/** Escapes text for use inside a double-quoted script string. */
	private static String escapeForScript(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
	}

}
