/*
 * Static lookups over XPLanguage objects, each working in a new editing context. codeByLabel and
 * languageByCode run the model's "searchLanguage" fetch specification with a label or code
 * binding. labelByCode builds its own qualifier and sorts the labels case-insensitively, and
 * labelForCode just takes the first of those labels.
 */
package it.belmedor.extensions;

import com.webobjects.appserver.WOComponent;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.eof.ERXEC;

import java.util.Enumeration;

public class XPLanguageServices {

    /**
     * Returns null for a null label; otherwise it returns the non-null lc3 values of every match,
     * which may be an empty array.
     */
    public static NSArray codeByLabel(String value) {
        if (value != null) {
            EOEditingContext eo = ERXEC.newEditingContext();
            NSMutableDictionary args = new NSMutableDictionary();
            args.setObjectForKey(value, "label");

            NSArray labelsFound = new NSArray(EOUtilities.objectsWithFetchSpecificationAndBindings(eo, "XPLanguage", "searchLanguage", args));

            Enumeration enumerator = labelsFound.objectEnumerator();
            NSMutableArray toReturn = new NSMutableArray();
            while (enumerator.hasMoreElements()) {
                XPLanguage currentLanguageCode = (XPLanguage) enumerator.nextElement();
                if (currentLanguageCode.lc3() != null) {
                    toReturn.addObject(currentLanguageCode.lc3());
                }
            }
            // Disposing here is possible because only the lc3 strings are kept, not the fetched
            // objects.
            eo.dispose();
            return new NSArray(toReturn);
        } else {
            return null;
        }
    }

    public static NSArray<String> labelByCode(String value) {
        EOEditingContext eo = ERXEC.newEditingContext();
        NSMutableDictionary args = new NSMutableDictionary();
        // A null code falls back to "ita".
        if(value == null) {
            value = "ita";
        }
        args.setObjectForKey(value, "code");
        // lc3 = value AND label != null
        String format = "%@ = %@ AND %@ != %@";
        // These values fill the %@ placeholders in order, alternating key and value.
        Object[] obs = {"lc3", value, "label", WOComponent.NullValue};
        NSArray<Object> bindings = new NSArray<Object>(obs);
        NSArray<EOSortOrdering> sortOrderings = new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey("label", EOSortOrdering.CompareCaseInsensitiveAscending));
        EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(format, bindings);
        NSArray<XPLanguage> languages = XPLanguage.fetchXPLanguages(eo, qualifier, sortOrderings);

        NSMutableArray<String> languageStrings = new NSMutableArray();

        for (XPLanguage language : languages) {
            languageStrings.addObject(language.label());
        }
        eo.dispose();

        return languageStrings;

    }

    public static String labelForCode(String value) {
        NSArray<String> l = labelByCode(value);
        // Labels come back sorted case-insensitively ascending, so this is the alphabetically
        // first label, or null when none matches.
        if (l != null && !l.isEmpty()) {
            return l.objectAtIndex(0);
        }

        return null;
    }

    public static XPLanguage languageByCode(String aCode) {
        if (aCode != null) {
            EOEditingContext eo = ERXEC.newEditingContext();
            NSMutableDictionary args = new NSMutableDictionary();
            args.setObjectForKey(aCode, "code");

            NSArray labelsFound = new NSArray(EOUtilities.objectsWithFetchSpecificationAndBindings(eo, "XPLanguage", "searchLanguage", args));


            if (labelsFound != null && labelsFound.count() > 0) {
                // The returned object belongs to the editing context created above, which is not
                // disposed here, so the object stays usable.
                return (XPLanguage) labelsFound.objectAtIndex(0);
            }
        }

        return null;
    }
}
