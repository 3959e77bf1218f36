/*
 * Shows a dictionary of string pairs as rows. The template steps through keys() and sets
 * currentKey on each pass, and each key is treated as a header, a separator or a value row. Keys
 * and values go through an ERXLocalizer, the default one unless one is set. keys and the localizer
 * are filled lazily and cleared by setDictionary or reset, so a shared stateless instance rebuilds
 * them for its next use.
 */
package it.belmedor.xtro.appserver.tools;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;

import er.extensions.components.ERXStatelessComponent;
import er.extensions.localization.ERXLocalizer;

public class XTMailComponent extends ERXStatelessComponent {

	public XTMailComponent(WOContext context) {
        super(context);
    }

    /**
     * Header keys are matched by prefix, so one dictionary can hold several, such as
     * "xt-form-header1" and "xt-form-header2"; the separator key must match exactly.
     */
    public static String HEADER_KEY = "xt-form-header";
    public static String SEPARATOR_KEY = "xt-form-separator";

    
    private String theIntro;
    private NSDictionary<String, String> dictionary;
    
    public String currentKey;
    private NSArray<String> keys;


	public String getTheIntro() {
		return theIntro;
	}

	public void setTheIntro(String theIntro) {
		this.theIntro = theIntro;
	}

	/**
	 * currentKey must be set before this is called.
	 */
	public boolean isSeparator() {
		return currentKey.equals(SEPARATOR_KEY);
	}

	
	public boolean isHeader() {
		return currentKey.startsWith(HEADER_KEY);
	}

	public boolean isValue() {
		return !isHeader() && !isSeparator();
	}
	
    
	private ERXLocalizer localizer = null;
	private String theNotes;
    
	/**
	 * Built from the dictionary's keys on the first call and then cached; it stays null while
	 * neither a dictionary nor keys are set.
	 */
	public NSArray<String> keys() {
		if(keys == null && dictionary != null)
			keys = dictionary.allKeys();
		return keys;
	}


    public void setKeys(NSArray<String> value) {
    	this.keys = value;
    }
    
    
    public void reset() {
    	keys = null;
    	dictionary = null;
    	localizer = null;
    	super.reset();
    } 
    


	public NSDictionary<String, String> getDictionary() {
		return dictionary;
	}
	

	public void setDictionary(NSDictionary<String, String> dictionary) {
		// Clearing keys makes the next keys() call rebuild them from the new dictionary.
		this.keys = null;
		this.dictionary = dictionary;
	}


	public ERXLocalizer getLocalizer() {
		if (localizer == null)
			localizer = ERXLocalizer.defaultLocalizer();
		return localizer;
	}


	public void setLocalizer(ERXLocalizer localizer) {
		this.localizer = localizer;
	}


	public String currentLocalizedKey() {
		// Falls back to the key itself when the localizer has no entry for it.
		return getLocalizer().localizedStringForKeyWithDefault(currentKey);
	}

    public String currentLocalizedValue() {
    	String val = currentValue();
		
		// A key with no value gives null, with no lookup.
		return val!=null ? getLocalizer().localizedStringForKeyWithDefault(val) : null;
    }
    

    public String currentValue() {
		return dictionary != null ? (String) dictionary.valueForKey(currentKey) : null;
    }

    
    public String theNotes() {
        return theNotes;
    }

    public void setTheNotes(String theNotes) {
        this.theNotes = theNotes;
    }

}
