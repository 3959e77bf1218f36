package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.appserver.ERXApplication;
import er.extensions.components.ERXStatelessComponent;
import er.extensions.eof.ERXEC;
import er.extensions.localization.ERXLocalizer;

import it.belmedor.extensions.XPLanguage;
import it.belmedor.extensions.XPLanguageServices;
import it.belmedor.xtro.XTStringLocalizable;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.util.NoSuchElementException;

public class XTLocalizedString extends ERXStatelessComponent {
	
	public XTLocalizedString(WOContext context) {
		super(context);
	}

	@Override
	public void reset() {
		// The value is memoised per use, so it must be cleared before the shared stateless
		// instance is reused. Otherwise another binding's text would show.
		valueToDisplay = null;
		super.reset();
	}

	/**
	 * 
	 * @param c
	 * 		the WOComponent
	 * @param _value
	 * 		the string key
	 * @return
	 * 		the localized key value, if any
	 */
	public static String localized(WOComponent c, String _value) {
		try {
			WOComponent page = null;
			// The page is preferred because editingContext, languageCode and localizer are read
			// from it by key. If it lacks them, the exception is printed and null returned.
			if (c.context()!=null && c.context().page()!=null) page = c.context().page();
			else page = c;
			
			String valueToDisplay = _value;
			String _originalValue = _value;
			
			String _prefix = ERXApplication.application().name();
			_value = _prefix + "." + _value;

			EOEditingContext _ec = (EOEditingContext) page.valueForKey("editingContext");
			String _languageCode = (String) page.valueForKey("languageCode");
			ERXLocalizer _localizer = (ERXLocalizer) page.valueForKey("localizer");

			return localized(_ec, _value, _originalValue, valueToDisplay, _languageCode, _localizer);

		} catch (Exception e) {
			e.printStackTrace();
		}	
		return null;
	}
	
	/**
	 * 
	 * @param c
	 * 		the WOComponent
	 * @param _value
	 * 		the string key
	 * @param valueToDisplay
	 * 		the value to display, if no localized value is found
	 * @return
	 * 		the localized key value, if any
	 */
	public static String localized(WOComponent c, String _value, String valueToDisplay) {
		try {
			WOComponent page = null;
			if (c.context()!=null && c.context().page()!=null) page = c.context().page();
			else page = c;
			
			
			String _prefix = ERXApplication.application().name();
			_value = _prefix + "." + _value;

			EOEditingContext _ec = (EOEditingContext) page.valueForKey("editingContext");
			String _languageCode = (String) page.valueForKey("languageCode");
			ERXLocalizer _localizer = (ERXLocalizer) page.valueForKey("localizer");

			// Here valueToDisplay also serves as the localizer default in place of the unprefixed
			// key.
			return localized(_ec, _value, valueToDisplay, valueToDisplay, _languageCode, _localizer);

		} catch (Exception e) {
			e.printStackTrace();
		}	
		return null;
	}
	
	/**
	 * 
	 * @param _ec
	 * 		the editing context
	 * @param _localizer
	 * 		the ERXLocalizer to work with
	 * @param _languageCode
	 * 		the language code to localize
	 * @param _value
	 * 		the value to localize
	 * @return
	 * 		the localized key value, if any
	 */
	public static String localized(EOEditingContext _ec, ERXLocalizer _localizer, String _languageCode, String _value, String valueToDisplay) {

		try {

			String _originalValue = _value;

			String _prefix = ERXApplication.application().name();
			_value = _prefix + "." + _value;
			
			return localized(_ec, _value, _originalValue, valueToDisplay, _languageCode, _localizer);

		} catch (Exception e) {
			e.printStackTrace();
		}	
		return null;
	}

	/**
	 * 
	 * @param _ec
	 * 		the editing context
	 * @param _localizer
	 * 		the ERXLocalizer to work with
	 * @param _languageCode
	 * 		the language code to localize
	 * @param _value
	 * 		the value to localize
	 * @return
	 * 		the localized key value, if any
	 */
	public static String localized(EOEditingContext _ec, ERXLocalizer _localizer, String _languageCode, String _value) {

		try {
			String valueToDisplay = _value;
			String _originalValue = _value;

			String _prefix = ERXApplication.application().name();
			_value = _prefix + "." + _value;
			
			return localized(_ec, _value, _originalValue, valueToDisplay, _languageCode, _localizer);
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return null;
	}
	
	/**
	 * Fetches a localized value for the _value (if any).
	 * If no localized string exists, an entry is created, and saved.
	 * 
	 * If _languageCode is null, it is looked up from the _localizer's language.
	 * 
	 * 
	 * @param _ec
	 * 		the editing context
	 * @param _value
	 * 		the key (THE_KEY)
	 * @param _originalValue
	 * 		the unprefixed key, used as localizer default
	 * @param valueToDisplay
	 * 		the value to compute the localized value
	 * @param _languageCode
	 * 		the language code (THE_LANGUAGE_CODE)
	 * @param _localizer
	 * 		the ERXLocalizer
	 * @return
	 * 		the localized value (or null)
	 */
	public static String localized(EOEditingContext _ec, String _value, String _originalValue, String valueToDisplay, String _languageCode, ERXLocalizer _localizer) {

		// 1. look into the localizer
		
		String cacheKey = "XTStringLocalizable.cached." + _languageCode + ".";
		// The localizer doubles as a cache under a key built from the language code and the
		// prefixed key, e.g. "ita" and "Shop.title" give
		// "XTStringLocalizable.cached.ita.Shop.title". On a miss this overwrites the passed
		// valueToDisplay with null, so the caller's default only survives when _localizer is null.
		if (_localizer !=null) {
			valueToDisplay = _localizer.localizedStringForKey(cacheKey + _value);
			if(valueToDisplay!=null) {
				return valueToDisplay;
			}
		}

		// Lookup and creation run under the shared lock so two requests for the same missing key
		// cannot both create rows. The unlock sits in finally so an exception never leaves it
		// held.
		XTStringLocalizable.lock.lock();
		try {

			// 2. look up on store
			
			if (_languageCode == null && _localizer!=null) {

				// ex. it
				XPLanguage l =
						XPLanguage.fetchXPLanguage(_ec, 
								XPLanguage.LC2.is(_localizer.languageCode()).
								and(XPLanguage.LABEL.is(_localizer.language())));

				if (l!=null) _languageCode = l.lc3();
			}

			XTStringLocalizable s = null;
			if (_languageCode !=null) {
				// Fallback order is the requested language, then its alternative, then the main
				// language. A row whose value is null counts as missing at each step. If the
				// main-language row is absent too, s stays null.
				try {
					EOQualifier q = XTStringLocalizable.THE_KEY.is(_value).
							and(XTStringLocalizable.THE_LANGUAGE_CODE.is(_languageCode));

					s = XTStringLocalizable.fetchRequiredXTStringLocalizable(_ec, q); 

					if (s.theValue()==null) {
						throw new NoSuchElementException();
					}
				} catch (NoSuchElementException nsee) {
					try {
						String lang = XPLanguageServices.alternativeLanguageCodeForLanguage(_languageCode);
						if (lang == null) throw new NoSuchElementException();
						s = XTStringLocalizable.fetchRequiredXTStringLocalizable(_ec, 
								XTStringLocalizable.THE_KEY.is(_value).
								and(XTStringLocalizable.THE_LANGUAGE_CODE.is(lang))); 
						if (s.theValue()==null) {
							throw new NoSuchElementException();
						}
					} catch (NoSuchElementException nsee2) {
						try {
							s = XTStringLocalizable.fetchRequiredXTStringLocalizable(_ec, 
									XTStringLocalizable.THE_KEY.is(_value).
									and(XTStringLocalizable.THE_LANGUAGE_CODE.is(AppSupport.MainLanguageCode()))); 
							if (s.theValue()==null) {
								s = null;
							}
						} catch (NoSuchElementException nsee3) {
							System.out.println("XTLocalizedString.localized - NoSuchElementException: " + nsee3.getMessage());
						}
					}
				}
			}

			if (s!=null) {
				valueToDisplay = s.theValue();
			}

			// 3. no entry

			if ((valueToDisplay==null || valueToDisplay.length()==0) && _localizer!=null) {
				// Reaching here requires a non-null _localizer. It is given the unprefixed key as
				// its default.
				valueToDisplay = _localizer.localizedStringForKeyWithDefault(_originalValue);
				if (_languageCode !=null) {
					EOEditingContext neo_ec = ERXEC.newEditingContext();
					try {

					// s may be the alternative- or main-language row, so the value is written to
					// that row, not to the requested language.
					if (s!=null) {
						s = s.localInstanceIn(neo_ec);
						s.setTheValue(valueToDisplay);
					} else {
						// create the entry for the requested language
						XTStringLocalizable.createXTStringLocalizable(neo_ec, _value, _languageCode, valueToDisplay);
						// The new row is saved before the other languages are seeded. Each
						// remaining code in AppSupport.LanguageCodes() without a stored row then gets
						// the same value, so later lookups in those languages find a stored row.
						neo_ec.saveChanges();
						// valid language codes
						NSMutableArray<String> languageCodes = AppSupport.LanguageCodes().mutableClone();
						// we already have a language
						languageCodes.removeObject(_languageCode);

						for (String l: languageCodes) {
							try {
								XTStringLocalizable.fetchRequiredXTStringLocalizable(neo_ec, 
										XTStringLocalizable.THE_KEY.is(_value).
										and(XTStringLocalizable.THE_LANGUAGE_CODE.is(l)));
							} catch (NoSuchElementException nseeLang) {
								XTStringLocalizable.createXTStringLocalizable(neo_ec, _value, l, valueToDisplay);
								neo_ec.saveChanges();
							}
						}
					}
					// save
					neo_ec.saveChanges();
					} finally {
						neo_ec.dispose();
					}
				}
			}

			// 4. store to localizer

			if (valueToDisplay!=null && _localizer!=null) {
				_localizer.takeValueForKey(valueToDisplay, cacheKey + _value);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			XTStringLocalizable.lock.unlock();
		}
		
		return valueToDisplay;
	}

	private String valueToDisplay;

	/*
	 * WEBOBJECTS API
	 */

	/**
	 * xxx.value: the translation key
	 * xxx.usePrefix: default(true)
	 * xxx.prefix: default(application().name())
	 * xxx.languageCode: or ERXLocalizer
	 * xxx.editingContext: or none
	 * xxx.localizer: or none
	 * 
	 */
	public String valueToDisplay() {

		if (valueToDisplay==null) {

			// KEY

			String _value = stringValueForBinding("value");
			String _originalValue = _value;

			// PREFIX

			boolean prefix = booleanValueForBinding("usePrefix", true);

			if (prefix) {
				String _prefix = stringValueForBinding("prefix", application().name());
				_value = _prefix + "." + _value;
			}

			// LOCALIZER - takes the localizer or languageCode, whichever comes first ...

			ERXLocalizer _localizer = (ERXLocalizer) valueForBinding("localizer");

			// LANGUAGE

			String _languageCode = stringValueForBinding("languageCode");
			if (_languageCode == null) {
				try {
					_languageCode = (String) context().page().valueForKey("languageCode");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A language code without a localizer derives one from the extended label. The
			// temporary editing context is disposed straight away.
			if(_languageCode != null && _localizer == null) {
				EOEditingContext ec = ERXEC.newEditingContext();
				String label = AppSupport.extendedLanguageLabel(ec, _languageCode);
				if (label != null) {
					_localizer = ERXLocalizer.localizerForLanguage(label);
				}
				ec.dispose();
			}

			if (_localizer==null) {
				try {
					_localizer = (ERXLocalizer) context().page().valueForKey("localizer");
				} catch (Exception e) {
					// nothing
				}
			}

			// EDITING CONTEXT

			EOEditingContext _ec = (EOEditingContext) valueForBinding("editingContext");
			if (_ec==null) {
				try {
					_ec = (EOEditingContext) context().page().valueForKey("editingContext");
				} catch (Exception e) {
					// nothing
				}
			}

			// Only an editing context created here is disposed. One from the binding or the page
			// stays with its owner.
			boolean disposableEC = false;
			if (_ec==null) {
				try {
					_ec = ERXEC.newEditingContext();
					disposableEC = true;
				} catch (Exception e) {
					// nothing
				}
			}

			// The prefixed key is the fallback display value, so with no localizer and no stored
			// row the key itself is shown.
			valueToDisplay = localized(_ec, _value,  _originalValue, _value, _languageCode, _localizer);

			if (disposableEC) _ec.dispose();
		}

		return valueToDisplay;
	}
}
