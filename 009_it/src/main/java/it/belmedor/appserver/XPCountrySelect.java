/*
 * Renders a country picker as a stateless component that does not synchronize its bindings, so
 * every value is pulled and pushed explicitly. Cached fields are cleared in reset between uses.
 * The selection is taken from the bindings "selection", "selectedCountry" and "country" in that
 * order. Failing those, it is found by matching the bound two- or three-letter code against the
 * list, which only list() loads. The setter writes the chosen country and its codes back to every
 * related binding.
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
	 * Stateless instances are shared across uses, so every cached field must be cleared here or a
	 * previous page's selection would leak into the next one.
	 */
	public void reset() {
		super.reset();
		selectedCountry = null;
		_list = null;
		_countriesList = null;
		this.selectionTwoChars = null;
		this.selectionThreeChars = null;
		this.country = null;
	}
	
	public String getSelectionThreeChars() {
		if (this.selectionThreeChars == null) this.selectionThreeChars = (String) this.valueForBinding("selectionThreeChars");
		return this.selectionThreeChars;
	}
	public String getSelectionTwoChars() {
		if (this.selectionTwoChars == null) this.selectionTwoChars = (String) this.valueForBinding("selectionTwoChars");
		log.debug("getSelectionTwoChars: "+selectionTwoChars);
		return this.selectionTwoChars;
	}
	
	public boolean isStateless() {
		return true;
	}
	
	/**
	 * Returning false means bindings are read and written only through the explicit
	 * valueForBinding and setValueForBinding calls below.
	 */
	public boolean synchronizesVariablesWithBindings() {
		return false;
	}
		
	public XPCountry selectedCountry(){
		if (this.selectedCountry == null) this.selectedCountry = (XPCountry) this.valueForBinding("selection");
		if (this.selectedCountry == null) this.selectedCountry = (XPCountry) this.valueForBinding("selectedCountry");
		if (this.selectedCountry == null) this.selectedCountry = (XPCountry) this.valueForBinding("country");
		if (this.selectedCountry == null){
			String format = null;
			NSArray<Object> args = null;
			// If both codes are bound, the three-letter block runs second and its qualifier
			// replaces the two-letter one.
			if (this.getSelectionTwoChars() != null) {
				// caseInsensitiveLike lets a bound "it" match a stored "IT".
				format = "%@ caseInsensitiveLike %@";
				Object[] bindingArray = {"countryID_2", this.getSelectionTwoChars()};
				args = new NSArray<Object>(bindingArray);
			}
			if (this.getSelectionThreeChars() != null) {
				format = "%@ caseInsensitiveLike %@";
				Object[] bindingArray = {"countryID_3", this.getSelectionThreeChars()};
				args = new NSArray<Object>(bindingArray);
			}
			EOQualifier qualifier = (format == null) ? null : EOQualifier.qualifierWithQualifierFormat(format, args);
			log.debug("Qualifier: "+qualifier);
			// The match needs _countriesList, which only list() fills; before list() is called, a
			// code-only selection resolves to null.
			if (qualifier != null && this._countriesList != null){
				NSArray<XPCountry> countries = EOQualifier.filteredArrayWithQualifier(this._countriesList, qualifier);
				if (countries != null && !countries.isEmpty()){
					this.selectedCountry = countries.objectAtIndex(0);
				}
			} else {
				log.debug("No countries list or no qualifier");
			}
		}
		log.debug("selectedCountry: "+this.selectedCountry);
		return this.selectedCountry;
	}
	
	public void setSelectedCountry(XPCountry aValue){
		log.debug("setSelectedCountry: "+aValue);
		this.selectedCountry=aValue;
		if (this.selectedCountry!=null){
			// Writes the country to every binding so that a parent bound to any one of them sees
			// the same choice.
			this.setValueForBinding(aValue.countryID_2(), "selectionTwoChars");
			this.selectionTwoChars = aValue.countryID_2();
			this.setValueForBinding(aValue.countryID_3(), "selectionThreeChars");
			this.selectionThreeChars = aValue.countryID_3();
			this.setValueForBinding(selectedCountry, "country");
			this.setValueForBinding(selectedCountry, "selectedCountry");
			this.setValueForBinding(selectedCountry, "selection");
			this.country = this.selectedCountry;
		} else {
			this.setValueForBinding(null, "selectionTwoChars");
			this.selectionTwoChars = null;
			this.setValueForBinding(null, "selectionThreeChars");
			this.selectionThreeChars = null;
			this.setValueForBinding(null, "country");
			this.setValueForBinding(null, "selection");
			this.setValueForBinding(null, "selectedCountry");

			this.country = null;
			this.selectedCountry = null;
		}
		
	}
	
	public XPCountry country(){
		if (country==null && this.valueForBinding("country")!=null){
			this.country=(XPCountry) this.valueForBinding("country");
	
		}
		return country;
	}
	public NSArray<XPCountry> list() {
		if (this._list == null) {
			this._list = (NSArray<XPCountry>) valueForBinding("list");
			this._countriesList = this._list;
		}
		// Called after loading the list so that a selection bound only by code is resolved against
		// it.
		selectedCountry();
		return this._list;
	}
	
	public ERXLocalizer localizer() {
		return (ERXLocalizer) valueForBinding("localizer");
	}

	/**
	 * Translates the name of the country currently being iterated; falls back to the stored name
	 * when there is no localizer or the translation is empty.
	 */
	public String countryLocalizedName(){
		if (this.localizer() != null){
			String aValue = this.localizer().localizedStringForKey(currentCountry.countryName());
			if (aValue != null && aValue.length() > 0) return aValue;
		}
		return currentCountry.countryName();
	}
}
