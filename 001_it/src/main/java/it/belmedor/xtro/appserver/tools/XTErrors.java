/*
 * Renders a list of error messages passed through the "errorStrings" binding, or a JavaScript
 * alert that shows them. The component is stateless and pulls each binding lazily into a field, so
 * reset clears every cached value before the instance serves another page. Messages can be
 * localized through a bound localizer or one chosen from the "languageCode" binding.
 */
package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.localization.ERXLocalizer;

import it.belmedor.extensions.XPLanguageServices;

import org.apache.log4j.Logger;

public class XTErrors extends WOComponent
{
	protected Boolean hasErrors;
	protected NSArray<String> errorStrings;
	public String currentError;
	private Boolean useJavascript;
	private String languageCode;
	static Logger LOGGER = Logger.getLogger(XTErrors.class);
	
    public XTErrors(WOContext context) {
        super(context);
    }

    /**
     * Stateless instances are shared between uses, which is why reset must clear every cached
     * field below.
     */
    public boolean isStateless() {
    	return true;
    }
    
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
     * Bindings are not pushed automatically; each accessor reads its binding on first use instead.
     */
    public boolean synchronizesVariablesWithBindings() {
    	return false;
    }
    
	public Boolean hasErrors() {
		if (hasErrors == null) {
			// Null and empty lists both count as no errors; the result is cached until reset.
			hasErrors = (errorStrings() != null) && !(errorStrings().isEmpty());
		}
		
		return hasErrors;
	}
	
	@SuppressWarnings("unchecked")
	public NSArray<String> errorStrings() {
		if (errorStrings == null) {
			errorStrings = ((NSArray<String>) valueForBinding("errorStrings"));
		}

		return errorStrings;
	}

	public void setErrorStrings(NSArray<String> value) {
		errorStrings = value;
	}

	public boolean onlyOneError () {

		if ((errorStrings() != null) && (errorStrings().count() == 1)) {
			return true;
		}
		return false;
	}
	
	public boolean useJavascript()	{
		if (useJavascript == null)	{
			useJavascript = valueForBooleanBinding("useJavascript", true);
		}
		return useJavascript;
	}

	public void setUseJavascript(boolean newUseJavascript)	{
		useJavascript = newUseJavascript;
	}

	private ERXLocalizer localizer;
	
	/**
	 * Prefers the bound localizer; otherwise it maps languageCode to a language label, falling
	 * back to "Italian", and also sets Italian as the default language. An exception leaves the
	 * localizer null, so messages are shown unlocalized.
	 */
	public ERXLocalizer localizer() {
		if (localizer == null) {
			localizer = ((ERXLocalizer)valueForBinding("localizer"));
			if (localizer == null) {
				try {
					String language = XPLanguageServices.labelForCode(languageCode());
					if (language == null)
						language = "Italian";
					localizer = ERXLocalizer.localizerForLanguage(language);
					ERXLocalizer.setDefaultLanguage("Italian");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return localizer;
	}
	
	public void setLocalizer(ERXLocalizer value) {		
		localizer = value;		
	}
	
	/**
	 * Builds one window.alert call listing every message as "- text" followed by an escaped
	 * newline; for errors A and B the result is window.alert("- A\n- B\n");. With no errors it
	 * returns "return;".
	 */
	public String javascriptAlertPanel() {

		if (hasErrors()) {
			
			boolean localize = valueForBooleanBinding("localize", true);
			String theResult = new String("window.alert(\"");

			for(int i=0; i < errorStrings().count(); i++) {
				String currentValue = errorStrings().objectAtIndex(i);
				String value;
				if (localize && localizer() != null) {
					value = localizer().localizedStringForKeyWithDefault(currentValue);
				} else {
					value = currentValue;
				}
				if (value != null) {
					// Escaping backslashes first, then quotes, CR and LF keeps each message inside
					// the JavaScript string literal.
					value = value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
				}
				theResult = theResult + "- " + value + "\\n";
			}

			theResult = theResult + "\");";			
			return theResult;
		} else {
			return "return;";
		}
	}

	public String languageCode() {
		if (languageCode == null) {
			// Defaults to "ita" when the binding is absent.
			languageCode = this.valueForStringBinding("languageCode", "ita");
		}
		return languageCode;
	}

	public void setLanguageCode(String value) {
		languageCode = value;		
	}
}
