/*
 * Gathers the head data for a page: a reversed container path for the title, one meta value per
 * key chosen with language and parent fallbacks, and inherited keywords. The container, language
 * code and editing context are resolved lazily from bindings, then from the page, then from
 * defaults, and each lookup is cached in a field. A template repetition sets currentKey for each
 * tag; setCurrentKey drops the per-key caches so the next currentMetaData and
 * currentMetaDataObjectValue calls recompute, while reset() clears the rest before the shared
 * instance is reused.
 */
package it.belmedor.xtro.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.eof.ERXEC;
import er.extensions.foundation.ERXArrayUtilities;
import er.extensions.foundation.ERXStringUtilities;

import it.belmedor.xtro.LocalizedTitle;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTMetaData;
import it.belmedor.xtro.appserver.XTApplication;

public class XTSEO extends ERXStatelessComponent {

    public int index; // repetition item index

    public XTSEO(WOContext context) {
        super(context);
    }

    /**
     * True only for the first pass of the repetition, index 0.
     */
    public boolean firstRepetitionItem() {
        if (index == 0)
            return true;
        return false;
    }

    @Override
    public void reset() {
        container = null;
        languageCode = null;
        editingContext = null;
        theMetaDatasDict = null;
        keywords = null;
        inherit = null;
        currentKey = null;
        currentMetaData = null;
        currentContainer = null;
        thePathReverse = null;
        super.reset();
    }

    /******************************************
     * HELPERS
     ******************************************/
    private NSMutableArray<XTContainer> thePathReverse;
    public NSArray<XTContainer> thePathReverse() {
        if (thePathReverse == null && container() != null) {
            // If thePath() is [A, B, C] the clone holds [C, B, A]; it is mutable so an
            // extraTitleContainer X can be inserted first, giving [X, C, B, A].
            thePathReverse = ERXArrayUtilities.reverse(container().thePath()).mutableClone();
            XTContainer extra = (XTContainer)valueForBinding("extraTitleContainer");
            if (extra != null) {
                thePathReverse.add(0, extra);
            }
        }
        return thePathReverse;
    }

    private Boolean inherit;
    public Boolean inherit() {
        if (inherit == null) {
            // An unbound inherit means false, so meta lookups stay on the current container.
            inherit = booleanValueForBinding("inherit", false);
        }
        return inherit;
    }

    private String currentKey;
    public String currentKey() {
        // Keys are lower-cased before lookup, so "Title" and "title" find the same entry.
        return currentKey != null ? currentKey.toLowerCase() : null;
    }

    public void setCurrentKey(String currentString) {
        // Clearing both caches here makes each new key in a repetition compute its own metadata
        // and cleaned value.
        currentMetaData = null;
        currentMetaDataObjectValue = null;
        currentKey = currentString;
    }

    private NSDictionary<String, XTMetaData> theMetaDatasDict;
    public NSDictionary<String, XTMetaData> theMetaDatasDict() {
        if (theMetaDatasDict == null && container() != null) {
            theMetaDatasDict = container().theHiddenMetaDatas(languageCode());
        }
        return theMetaDatasDict;
    }

    private XTMetaData currentMetaData;
    public XTMetaData currentMetaData() {
        if (currentMetaData == null) {
            NSDictionary<String, XTMetaData> metas = theMetaDatasDict();
            // Titles never inherit. With inherit on, every other key walks from the container up
            // through its parents, trying the page language, the alternative language and the main
            // language at each level; the first non-empty value wins, so a parent's value is used
            // only when the child has none in all three languages.
            if (!isTitleTag() && inherit()) {
                for (XTContainer container = container(); container != null; container = container.container()) {
                    metas = container.theHiddenMetaDatas(languageCode());
                    XTMetaData meta = (XTMetaData) metas.objectForKey(currentKey());
                    if (meta != null && meta.theValue() != null && meta.theValue().length() > 0) {
                        currentMetaData = meta;
                        return currentMetaData;
                    }
                    metas = container.theHiddenMetaDatas(alternativeLanguageCode());
                    meta = (XTMetaData) metas.objectForKey(currentKey());
                    if (meta != null && meta.theValue() != null && meta.theValue().length() > 0) {
                        currentMetaData = meta;
                        return currentMetaData;
                    }
                    metas = container.theHiddenMetaDatas(XTApplication.MainLanguageCode());
                    meta = (XTMetaData) metas.objectForKey(currentKey());
                    if (meta != null && meta.theValue() != null && meta.theValue().length() > 0) {
                        currentMetaData = meta;
                        return currentMetaData;
                    }
                }
            } else {
                // Without inheritance only the current container is searched, in the same three
                // languages.
                XTMetaData meta = (XTMetaData) theMetaDatasDict().objectForKey(currentKey());
                if (meta != null && meta.theValue() != null && meta.theValue().length() > 0) {
                    currentMetaData = meta;
                    return currentMetaData;
                }
                // Reads the field directly; the theMetaDatasDict() call above has already filled
                // it through container().
                metas = this.container.theHiddenMetaDatas(alternativeLanguageCode());
                meta = (XTMetaData) metas.objectForKey(currentKey());
                if (meta != null && meta.theValue() != null && meta.theValue().length() > 0) {
                    currentMetaData = meta;
                    return currentMetaData;
                }
                metas = this.container.theHiddenMetaDatas(XTApplication.MainLanguageCode());
                meta = (XTMetaData) metas.objectForKey(currentKey());
                if (meta != null && meta.theValue() != null && meta.theValue().length() > 0) {
                    currentMetaData = meta;
                    return currentMetaData;
                }
            }
        }
        // When nothing matches the result is null and is not cached, so the search reruns on the
        // next call.
        return currentMetaData;
    }

    public boolean isOGTag() {
        return currentKey().startsWith("og:");
    }

    public boolean isTitleTag() {
        return "title".equalsIgnoreCase(currentKey());
    }

    public boolean isMetaTag() {
        // Anything that is neither the title nor an og: key is rendered as a plain meta tag.
        if (!isTitleTag() && !isOGTag()) {
            return true;
        }
        return false;
    }

    private String languageCode;
    public String languageCode() {
        if (languageCode == null) {
            // bindingKeys() tells a binding that is present but null apart from a missing one;
            // only a missing binding falls back to the page's languageCode, and a failed page
            // lookup gives the main language.
            if (bindingKeys().contains("languageCode")) {
                languageCode = (String) valueForBinding("languageCode");
            } else {
                try {
                    languageCode = (String) context().page().valueForKey("languageCode");
                } catch (Exception e) {
                    languageCode = XTApplication.MainLanguageCode();
                }
            }
        }
        return languageCode;
    }

    private EOEditingContext editingContext;
    public EOEditingContext editingContext() {
        if (editingContext == null) {
            try {
                // Uses the page's editing context when it has one; otherwise a fresh one is
                // created, which container() then needs for the site fallback.
                editingContext = (EOEditingContext) context().page().valueForKey("editingContext");
            } catch (Exception e) {
                editingContext = ERXEC.newEditingContext();
            }
        }
        return editingContext;
    }

    private XTContainer container;
    public XTContainer container() {
        if (container == null) {
            if (bindingKeys().contains("container")) {
                container = (XTContainer) valueForBinding("container");
            } else {
                try {
                    container = (XTContainer) context().page().valueForKey("container");
                } catch (Exception e) {
                    // If the page lookup fails, the site root is used as the container.
                    container = XTApplication.Site(editingContext());
                }
            }
        }
        return container;
    }

    private LocalizedTitle keywords;
    public LocalizedTitle keywords() {
        if (keywords == null) {
            // For each level from the container upward, the page language, the alternative and the
            // main language are tried in turn, stopping at the first level with content; if none
            // has any, the root's main-language result is kept, even when null or empty.
            for (XTContainer c = container(); c != null; c = c.container()) {
                keywords = c.keywordsForLanguage(this.languageCode());
                /* POSSIBILE FALLBACK */
                if (keywords == null || !keywords.hasContent()) {
                    keywords = c.keywordsForLanguage(alternativeLanguageCode());
                }
                /* POSSIBILE FALLBACK */
                if (keywords == null || !keywords.hasContent()) {
                    keywords = c.keywordsForLanguage(XTApplication.MainLanguageCode());
                }
                if (keywords != null && keywords.hasContent()) {
                    break;
                }
            }
        }
        return keywords;
    }

    private String alternativeLanguageCode() {
        // Falls back to the main language when no alternative is configured, so the three-step
        // lookups may try the main language twice.
        return (XTApplication.ALTERNATIVE_LANGUAGE_CODE != null) ? XTApplication.ALTERNATIVE_LANGUAGE_CODE : XTApplication.MainLanguageCode();
    }

    public XTContainer currentContainer;
    private String currentMetaDataObjectValue;
    public String currentMetaDataObjectValue() {
        if (currentMetaDataObjectValue == null) {
            currentMetaDataObjectValue = (currentMetaData().theObjectValue() != null ? currentMetaData().theObjectValue().toString() : null);
            /**HTML TAGS REMOVER**/
            if (currentMetaDataObjectValue != null) {

                // Tags are stripped and line breaks replaced by spaces so the value fits a single
                // attribute; for example "<p>New\nrange</p>" becomes "New range".
                currentMetaDataObjectValue = ERXStringUtilities.removeHTMLTagsFromString(currentMetaDataObjectValue);

                currentMetaDataObjectValue = currentMetaDataObjectValue.replaceAll("\n", " ");
                currentMetaDataObjectValue = currentMetaDataObjectValue.replaceAll("\r", " ");

            }
        }
        return currentMetaDataObjectValue;
    }

}
