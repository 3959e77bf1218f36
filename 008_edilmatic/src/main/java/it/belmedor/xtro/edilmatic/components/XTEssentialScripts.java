/*
 * Stateless component that builds jQuery Validate localization script URLs from a three-letter
 * language code and exposes three boolean flags taken from bindings. Each accessor caches its
 * value in a field on first use. reset() clears every one of those fields, so a shared stateless
 * instance resolves them again from the next bindings. The language code comes from the
 * languageCode binding or, when that binding is not declared, from a parent implementing
 * XTBasicInterface or XTEditingComponent.
 */
package it.belmedor.xtro.edilmatic.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.extensions.XPLanguage;
import it.belmedor.xtro.appserver.admin.XTEditingComponent;
import it.belmedor.xtro.appserver.interfaces.XTBasicInterface;
import it.belmedor.xtro.edilmatic.Session;

public class XTEssentialScripts extends ERXComponent {
	
	public XTEssentialScripts(WOContext context) {
		super(context);
	}
	
	/**
	 * Returning false means bindings are never pushed into fields automatically; each accessor
	 * reads them with valueForBinding.
	 */
	public boolean synchronizesVariablesWithBindings() {
		return false;
	}

	public boolean languageCodeIsEng() {
		return languageCode() != null && languageCode().equalsIgnoreCase("eng");
	}
	
	public static final String jsValidateBase = "https://js.vendor.example/jquery/jquery-validate-1.8.1/localization/";

	private String validateScriptMessagesFileName, validateScriptMethods;

	/**
	 * Fetches the language by its three-letter code in a throwaway editing context and builds
	 * messages_<lc2>.js. For example, a language whose lc2() is "de" yields jsValidateBase +
	 * "messages_de.js". A null code, a failed fetch or a null result falls through to
	 * messages_it.js.
	 */
	public String validateScriptMessages() {
		if (languageCode() != null && validateScriptMessagesFileName == null) {
			EOEditingContext ec = ERXEC.newEditingContext();
			try {
				XPLanguage l = XPLanguage.fetchRequiredXPLanguage(ec, XPLanguage.LC3_KEY, languageCode());
				if (l != null) {
					validateScriptMessagesFileName = "messages_" + l.lc2() + ".js";
					l = null;
				}
			} catch (Exception e) {
			} finally {
				// The editing context is disposed whether or not the fetch succeeded.
				ec.dispose();
			}
		}
		if (validateScriptMessagesFileName == null) {
			validateScriptMessagesFileName = "messages_it.js";
		}
		return jsValidateBase + validateScriptMessagesFileName;
	}
	
	/**
	 * Same lookup and fallback as validateScriptMessages, but it builds methods_<lc2>.js and
	 * defaults to methods_it.js.
	 */
	public String validateScriptMethods() {
		if (languageCode() != null && validateScriptMethods == null) {
			EOEditingContext ec = ERXEC.newEditingContext();
			try {
				XPLanguage l = XPLanguage.fetchRequiredXPLanguage(ec, XPLanguage.LC3_KEY, languageCode());
				if (l != null) {
					validateScriptMethods = "methods_" + l.lc2() + ".js";
					l = null;
				}
			} catch (Exception e) {
			} finally {
				ec.dispose();
			}
		}
		if (validateScriptMethods == null) {
			validateScriptMethods = "methods_it.js";
		}
		return jsValidateBase + validateScriptMethods;
	}

	@Override
	public boolean isStateless() {
		// Stateless instances can be shared across uses, which is why reset() must clear every
		// cached field.
		return true;
	}

	private Boolean thickbox, accordion, useCycle;
	
	private String languageCode;

	@Override
	public void reset() {
		super.reset();
		thickbox = null;
		accordion = null;
		useCycle = null;
		languageCode = null;
		validateScriptMessagesFileName = null;
		validateScriptMethods = null;
	}
	
	/**
	 * A null or absent binding caches false, so the binding is not read again until reset().
	 */
	public Boolean thickbox() {
		if (thickbox == null && valueForBinding("thickbox") != null) {
			thickbox = (Boolean) valueForBinding("thickbox");
		}
		if (thickbox == null) {
			thickbox = false;
		}
		return thickbox;
	}

	public void setThickbox(Boolean thickbox) {
		this.thickbox = thickbox;
	}

	/**
	 * Same caching and false default as thickbox(), for the accordion binding.
	 */
	public Boolean accordion() {
		if (accordion == null && valueForBinding("accordion") != null) {
			accordion = (Boolean) valueForBinding("accordion");
		}
		if (accordion == null) {
			accordion = false;
		}
		return accordion;
	}

	public void setAccordion(Boolean accordion) {
		this.accordion = accordion;
	}

	/**
	 * Same caching and false default as thickbox(), for the useCycle binding.
	 */
	public Boolean useCycle() {
		if (useCycle == null && valueForBinding("useCycle") != null) {
			useCycle = (Boolean) valueForBinding("useCycle");
		}
		if (useCycle == null) {
			useCycle = false;
		}
		return useCycle;
	}

	public void setUseCycle(Boolean useCycle) {
		this.useCycle = useCycle;
	}

	/**
	 * A bound value wins. The parent is consulted only when no languageCode binding is declared at
	 * all, so a declared binding that evaluates to null yields null. A null result is not cached,
	 * so every call retries the lookup.
	 */
	public String languageCode() {
		if (languageCode == null) {
			languageCode = (String) valueForBinding("languageCode");
		}
		if (languageCode == null && !bindingKeys().contains("languageCode")) {
			if (parent() instanceof XTBasicInterface) {
				languageCode = ((XTBasicInterface) parent()).languageCode();
			}
			// This check runs after the XTBasicInterface one, so a parent implementing both
			// supplies its XTEditingComponent code.
			if (parent() instanceof XTEditingComponent) {
				languageCode = ((XTEditingComponent) parent()).languageCode();
			}
		}
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	
	/**
	 * hasSession() is checked first, so a request without a session returns false instead of
	 * reaching session().
	 */
	public boolean validAdminUser(){
		if (hasSession()) {
			// The cast assumes the session is this application's Session; true only when an admin
			// user exists and is an editor.
			return (((Session)session()).xtro().adminUser() != null && ((Session)session()).xtro().adminUser().isEditorUser());
		} else {
			return false;
		}
	}
}
