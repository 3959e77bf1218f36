/*
 * Maps language labels to lc3 codes and codes to labels. Each lookup fetches XPLanguage rows in a
 * short-lived editing context and caches the result in a static dictionary keyed by the input, so
 * later calls skip the fetch. Empty results are cached too, and nothing here removes entries.
 * Single languages can be looked up by code, either through a named fetch specification or in the
 * caller's editing context. An alternative language code is read from properties, falling back to
 * the main language code.
 */
package it.belmedor.extensions;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEC;

import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;
import com.webobjects.eoaccess.EOUtilities;

/**
 * Language Services provide caching of frequently retrieved attributes 
 * of XPLanguage.
 *
 */
public class XPLanguageServices {
	
	/**
	 * Code to labels; the sibling maps label to codes. Each value may hold several entries when
	 * rows share a key.
	 */
	private static final NSMutableDictionary<String,NSArray<String>> labelsByCodeCache = new NSMutableDictionary<String,NSArray<String>>();
	private static final NSMutableDictionary<String,NSArray<String>> codesByLabelCache = new NSMutableDictionary<String,NSArray<String>>();

	
	public static NSArray<String> codeByLabel(String label){
		// A null label returns a fixed one-element array without fetching or caching.
		if(label == null)
			return new NSArray("ita");
		NSArray<String> codes = codesByLabelCache.get(label);
		if(codes != null)
			return codes;
		EOEditingContext eo = ERXEC.newEditingContext();
		// Only rows with a non-null lc3 are read, ordered by label ignoring case.
		NSArray<XPLanguage> languages = XPLanguage.fetchXPLanguages(eo,XPLanguage.LABEL.is(label).and(XPLanguage.LC3.isNotNull()), XPLanguage.LABEL.ascInsensitives());
		NSMutableArray<String> languageStrings = new NSMutableArray<String>();
		for(XPLanguage language : languages){
			languageStrings.addObject(language.lc3());
		}
		// Disposed only after the codes are copied out as strings, so no fetched object is used
		// later.
		eo.dispose();
		codesByLabelCache.setObjectForKey(languageStrings, label);
		return languageStrings.immutableClone();
	}

	public static NSArray<String> labelByCode(String code){
		// A null code returns a fixed one-element array without fetching or caching.
		if(code == null)
			return new NSArray("Italian");
		NSArray<String> labels = labelsByCodeCache.get(code);
		if(labels != null)
			return labels;
		
		EOEditingContext eo = ERXEC.newEditingContext();
		NSArray<XPLanguage> languages = XPLanguage.fetchXPLanguages(eo, XPLanguage.LC3.is(code).and(XPLanguage.LABEL.isNotNull()), XPLanguage.LABEL.ascInsensitives());
		NSMutableArray<String> languageStrings  = new NSMutableArray<String>();

		for(XPLanguage language : languages){
			languageStrings.addObject(language.label());
		}
		eo.dispose();
		labelsByCodeCache.setObjectForKey(languageStrings, code);
		return languageStrings;

	}
	
	/**
	 * Returns the first label in case-insensitive label order, or null when none match; a null
	 * code yields "Italian" through labelByCode.
	 */
	public static String labelForCode(String value){
		NSArray<String> labels = labelByCode(value);
		if(labels == null || labels.isEmpty())
			return null;
		else
			return labels.objectAtIndex(0);
	}

    /**
     * Runs the model's "searchLanguage" fetch specification with the binding "code". The returned
     * object belongs to a fresh editing context made here, not to the caller's.
     */
    public static XPLanguage languageByCode(String aCode) {
        if (aCode != null) {
            EOEditingContext eo = ERXEC.newEditingContext();
            NSMutableDictionary args = new NSMutableDictionary();
            args.setObjectForKey(aCode, "code");

            NSArray labelsFound = new NSArray(EOUtilities.objectsWithFetchSpecificationAndBindings(eo, "XPLanguage", "searchLanguage", args));


            if (labelsFound != null && labelsFound.count() > 0) {
                return (XPLanguage) labelsFound.objectAtIndex(0);
            }
        }

        return null;
    }
	
	public static String alternativeLanguageCodeForLanguage(String currentLanguageCode){
		// Starts from the general property, which defaults to the main language code.
		String languageCode =  XtroProperties.stringForKeyWithDefault("XT.alternativeMainLanguageCode",AppSupport.MainLanguageCode());

		// An empty code, a code over three characters or a null code returns the main code at
		// once.
		if(currentLanguageCode == null || currentLanguageCode.length() == 0 || currentLanguageCode.length() > 3)
			return AppSupport.MainLanguageCode();
		
		// Lowercased so the per-language property name always uses the lowercase code.
		currentLanguageCode = currentLanguageCode.toLowerCase();
		languageCode = languageCode.toLowerCase();
		
		// look for override
		if(currentLanguageCode != null)
			languageCode = XtroProperties.stringForKeyWithDefault("XT.alternativeMainLanguageCode." + currentLanguageCode, languageCode);
		// If the language from the properties or the default is not available => revert to main language
		if(AppSupport.LanguageCodes().contains(languageCode))
			return languageCode;
		else 
			return AppSupport.MainLanguageCode();
	}
	
	/**
	 * Works in the caller's editing context and returns the first match by label order, or null
	 * for a null code or no match.
	 */
	public static XPLanguage languageByCode(EOEditingContext ec, String aCode){
		if(aCode != null){
			EOQualifier qualifier = XPLanguage.LC3.is(aCode);
			NSArray<XPLanguage> labelsFound =  XPLanguage.fetchXPLanguages(ec, qualifier, XPLanguage.LABEL.ascInsensitives());
			if(labelsFound != null && labelsFound.count()>0)
				return labelsFound.objectAtIndex(0);
			else
				return null;
		} 
		else
			return null;

	}

}
