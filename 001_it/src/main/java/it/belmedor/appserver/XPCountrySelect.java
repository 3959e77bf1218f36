/*
 * Country picker built as a stateless component that reads its bindings by hand and caches them in
 * fields, which reset() clears between uses. selectedCountry() takes the first non-null binding
 * among selection, selectedCountry and country. Failing those, it matches the two- or three-letter
 * code bindings against the list cached by list(), so the code lookup works only after list() has
 * run; list() calls selectedCountry() itself. setSelectedCountry writes the country and both codes
 * back to every binding.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import er.extensions.localization.ERXLocalizer;

import it.belmedor.extensions.XPCountry;

import org.apache.log4j.Logger;

public class XPCountrySelect extends WOComponent {

	private static Logger log = Logger.getLogger(XPCountrySelect.class);
	
	private String selectionTwoChars;
	private String selectionThreeChars;
	
	private NSArray<XPCountry> _list;
	private NSArray<XPCountry> _countriesList;
	
	private XPCountry selectedCountry;
	private XPCountry country;
    public XPCountry currentCountry;

    public XPCountrySelect(WOContext context) {
        super(context);
    }

    /**
     * Because the component is stateless, every cached field is cleared here so values do not
     * carry over to the next use.
     */
    public void reset() {
    	super.reset();
    	selectedCountry = null;
    	_list = null;
    	_countriesList = null;
    	selectionTwoChars = null;
    	selectionThreeChars = null;
    	country = null;
    }

    public String getSelectionThreeChars() {
    	if(selectionThreeChars == null) {
    		selectionThreeChars = (String)valueForBinding("selectionThreeChars");
    	}
    	return selectionThreeChars;
    }

    public String getSelectionTwoChars() {
    	if(selectionTwoChars == null) {
    		selectionTwoChars = (String)valueForBinding("selectionTwoChars");
    	}
    	log.debug("getSelectionTwoChars: " + selectionTwoChars);
    	return selectionTwoChars;
    }

    public boolean isStateless(){
    	return true;
    }
    
    public boolean synchronizesVariablesWithBindings(){
    	return false;
    }

    public XPCountry selectedCountry() {
    	if(selectedCountry == null) selectedCountry = (XPCountry)valueForBinding("selection");
    	if(selectedCountry == null) selectedCountry = (XPCountry)valueForBinding("selectedCountry");
    	if(selectedCountry == null) selectedCountry = (XPCountry)valueForBinding("country");
    	if(selectedCountry == null) {
    		String format = null;
            NSArray<Object> args = null;

    		// The three-letter code check comes second, so when both codes are bound the
    		// three-letter match wins. The match ignores case; for example "it" matches a
    		// countryID_2 of "IT".
    		if(getSelectionTwoChars() != null) {
    			format = "%@ caseInsensitiveLike %@";
                Object[] o = {XPCountry.COUNTRY_I_D_2_KEY, getSelectionTwoChars()};
                args = new NSArray<Object>(o);
    		}
    		if(getSelectionThreeChars() != null) {
    			format = "%@ caseInsensitiveLike %@";
                Object[] o = {XPCountry.COUNTRY_I_D_3_KEY, getSelectionThreeChars()};
                args = new NSArray<Object>(o);
    		}
    		EOQualifier qualifier = format != null ? EOQualifier.qualifierWithQualifierFormat(format, args) : null;
    		log.debug("Qualifier: " + qualifier);

    		// _countriesList is filled only by list(); before that, the code bindings cannot
    		// select a country. The first matching country in list order is chosen.
    		if(qualifier != null &&  _countriesList != null) {
    			NSArray<XPCountry> countries = EOQualifier.filteredArrayWithQualifier(_countriesList, qualifier);
    			if(countries != null && !countries.isEmpty()) {
    				selectedCountry = countries.objectAtIndex(0);
    			}
    		} else {
    			log.debug("No countries list or no qualifier");
    		}
    	}
    	log.debug("selectedCountry: " + selectedCountry);
        return selectedCountry;
    }

    /**
     * Writes the country to the three object bindings and its codes to the two code bindings. A
     * null clears all five bindings and the cached fields.
     */
    public void setSelectedCountry(XPCountry aValue) {
    	log.debug("setSelectedCountry: " + aValue);
        selectedCountry = aValue;
        if(selectedCountry != null) {
        	setValueForBinding(aValue.countryID_2(), "selectionTwoChars");
        	selectionTwoChars = aValue.countryID_2();
        	setValueForBinding(aValue.countryID_3(), "selectionThreeChars");
        	selectionThreeChars = aValue.countryID_3();
        	setValueForBinding(selectedCountry, "country");
        	setValueForBinding(selectedCountry, "selectedCountry");
        	setValueForBinding(selectedCountry, "selection");
        	
        	country = selectedCountry;
        } else {
        	setValueForBinding(null, "selectionTwoChars");
        	selectionTwoChars = null;
        	setValueForBinding(null, "selectionThreeChars");
        	selectionThreeChars = null;
        	setValueForBinding(null, "country");
        	setValueForBinding(null, "selection");
        	setValueForBinding(null, "selectedCountry");
        	country = null;
        	selectedCountry = null;
        }
    }

    public XPCountry country() {
    	if(country == null && valueForBinding("country") != null) {
    		country = (XPCountry)valueForBinding("country");
    	}
    	return country;
    }
    
    /**
     * Resolves the selection after loading the list, so a code-only binding is matched as soon as
     * the list is rendered.
     */
    public NSArray<XPCountry> list() {
        if (_list == null) {
            _list = (NSArray<XPCountry>)(valueForBinding("list"));
            _countriesList = _list;
        }
        selectedCountry();
        return _list;
    }

    public ERXLocalizer localizer() {
        return (ERXLocalizer)valueForBinding("localizer");
    }

    /**
     * Uses the localizer binding when present; a null or empty localized value falls back to the
     * stored country name.
     */
    public String countryLocalizedName() {
        if(localizer() != null) {
            String aValue = localizer().localizedStringForKey(currentCountry.countryName());
            if(aValue != null && aValue.length() > 0)
            	return aValue;
        }

        return currentCountry.countryName();
    }
}
