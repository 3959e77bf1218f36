/*
 * Shows localized strings as a grid with one key column plus one column per language code, filters
 * them by a search term, and creates a missing translation for a key and language.
 * allStringLocalizables() fetches rows into editingContext, strings() groups them by key,
 * stringsKeys() sorts the keys, and currentLocalizable() picks the row for the current key and
 * language while the grid is drawn. Fetch and grouping are cached per instance; the search actions
 * drop both caches so the next render fetches again.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSNumberFormatter;

import er.extensions.appserver.ERXRedirect;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;
import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.xtro.XTStringLocalizable;
import it.belmedor.xtro.appserver.tools.AppSupport;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.locks.ReentrantLock;

public class XTStringLocalization extends ERXComponent {


    /**
     * Every fetch and local instance in this component uses this context; nothing in this class
     * assigns it.
     */
    public EOEditingContext editingContext;
    
	public XTStringLocalization(WOContext context) {
		super(context);
	}

    public String currentSpan() {
    	// The column count is the language codes plus the key column. With 3 codes the count is 4
    	// and the result is "span3"; with no codes, or more than 11, the default "span12" is used.
    	switch ( languageCodes().count()+1 ) {
    		case 2: return "span6";
    		case 3: return "span4";
    		case 4: return "span3";
    		case 5: return "span2";
    		case 6: return "span2";
    		case 7: return "span1";
    		case 8: return "span1";
    		case 9: return "span1";
    		case 10: return "span1";
    		case 11: return "span1";
    		case 12: return "span1";
    		default: return "span12";
    	}
    }

	public String currentFirstStyle() {
		// The first column gets 100 minus (rounded share per column times code count, plus one).
		// With 2 codes, span is 3, 100/3 rounds to 33.33, times 2 is 66.66, plus 1 is 67.66, so
		// the result is "32.34%".
		int span = languageCodes().count()+1; // lenght + id
		BigDecimal perc = new BigDecimal(100d/span);
		perc = perc.setScale(2,RoundingMode.HALF_UP);
		perc = perc.multiply(new BigDecimal(languageCodes().count()));
		perc = perc.setScale(2,RoundingMode.HALF_UP);
		perc = perc.add(BigDecimal.ONE);
		perc = new BigDecimal(100).subtract(perc);
		return new NSNumberFormatter("0.00").format(perc) + "%";
	}
	
    public String currentStyle() {
		int span = languageCodes().count()+1; // lenght + id
		// The share per column less two points, not rounded before formatting: with 2 codes, 100/3
		// minus 2 gives "31.33%".
		BigDecimal perc = new BigDecimal(100d/span);
		perc = perc.subtract(new BigDecimal(2));
		return new NSNumberFormatter("0.00").format(perc) + "%";
    }

    private NSArray<String> languageCodes = null;
    public NSArray<String> languageCodes() {
    	if ( languageCodes == null ) {
    		languageCodes = ERXArrayUtilities.sortedArrayUsingComparator( 
    				AppSupport.LanguageCodes(), NSComparator.AscendingCaseInsensitiveStringComparator);
        }
    	return languageCodes;
    }
    
    public String currentLanguageCode;
	public void setCurrentLanguageCode(String aCurrentLanguage) {
		currentLanguageCode = aCurrentLanguage;
		// Dropping the cached row makes currentLocalizable() look it up again for the new
		// language.
		currentLocalizable = null;
	}

    public String currentLanguageCode() {
     	return currentLanguageCode;
    }

	private static final ReentrantLock lockXTStringLocalizable = new ReentrantLock();
    private XTStringLocalizable currentLocalizable;
	public XTStringLocalizable currentLocalizable() {
    	if ( currentLocalizable == null ) {
        	// Takes the rows for the current key and keeps the first one in the current language;
        	// with no match the field stays null and the lookup repeats on the next call.
        	NSArray<XTStringLocalizable> localizables = strings().objectForKey(currentString);
        	localizables = ERXQ.filtered( localizables, XTStringLocalizable.THE_LANGUAGE_CODE.is(currentLanguageCode));
        	if ( localizables.count() > 0 )
        		currentLocalizable = localizables.objectAtIndex(0);
    	} 
    	return currentLocalizable;
    }
	
    public WOActionResults createStringAction() {
    	// The static lock makes row creation run one at a time across all instances of this page.
    	lockXTStringLocalizable.lock();
    	try {
		    EOEditingContext ec = ERXEC.newEditingContext();
    		// The new row uses the key itself as its first value. It is saved in its own editing
    		// context and then moved into this component's context.
    		currentLocalizable = XTStringLocalizable.createXTStringLocalizable(ec, currentString, currentLanguageCode, currentString);
    		ec.saveChanges();
    		currentLocalizable = currentLocalizable.localInstanceIn(editingContext);
    	} finally {
    		lockXTStringLocalizable.unlock();	
    	}
	    ERXRedirect page = pageWithName(ERXRedirect.class);
	    page.setDirectActionName("stringLocalization");
	    page.setDirectActionClass("XTBEDirectAction");
	    page.setIncludeSessionID(true);
	    return page;
    }
 
    public NSArray<String> stringsKeys() {
    	NSArray<String> allKeys = strings().allKeys();
    	try {
    		allKeys = allKeys.sortedArrayUsingComparator(NSComparator.AscendingCaseInsensitiveStringComparator);
    	} catch (NSComparator.ComparisonException e) {
			e.printStackTrace();
		}
    	return allKeys;
    }
    
    private String currentString;
	public String currentString() {
		return currentString;
	}

	public void setCurrentString(String currentString) {
		this.currentString = currentString;
	}

	private NSDictionary<String, NSArray<XTStringLocalizable>> strings;
	public NSDictionary<String, NSArray<XTStringLocalizable>> strings() {
    	if ( strings == null ) {
    		strings = ERXArrayUtilities.arrayGroupedByKeyPath(allStringLocalizables(), XTStringLocalizable.THE_KEY);
    	}
    	return strings;
    }

	private NSArray<XTStringLocalizable> allStringLocalizables;
	public NSArray<XTStringLocalizable> allStringLocalizables() {
		if ( allStringLocalizables == null ) {
			if ( q != null ) {
				// A term matches when it appears in either the key or the value; results are
				// ordered by value, ignoring case.
				EOQualifier qual = XTStringLocalizable.THE_KEY.contains(q).or(
						XTStringLocalizable.THE_VALUE.contains(q));
				allStringLocalizables = XTStringLocalizable.fetchXTStringLocalizables(
						editingContext, qual, XTStringLocalizable.THE_VALUE.ascInsensitives());
				strings = null;
			} else { 
				allStringLocalizables = XTStringLocalizable.fetchAllXTStringLocalizables(
						editingContext, XTStringLocalizable.THE_VALUE.ascInsensitives());
				strings = null;
			}
		}
        return allStringLocalizables;
    }

    public String q;
	public WOActionResults searchAction() {
		// Returning null redraws the same page, which fetches again with the current q because
		// both caches are now empty.
		allStringLocalizables = null;
		strings = null;
		return null;
	}

	public WOActionResults resetSearchAction() {
		q = null;
		allStringLocalizables = null;
		strings = null;
		return null;
	}

}
