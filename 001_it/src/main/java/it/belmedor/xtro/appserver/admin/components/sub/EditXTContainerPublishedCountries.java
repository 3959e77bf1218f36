/*
 * Admin panel that moves two-letter country codes between a container's published list and the
 * remaining countries. It keeps a working copy of the record's codes and a fetched list of
 * unpublished countries, both built lazily during render. Every action edits the working copy,
 * writes it back to the record, saves, and calls resetVars() so both are rebuilt. Checkbox
 * bindings collect multi-selections on either side for the bulk actions.
 */
package it.belmedor.xtro.appserver.admin.components.sub;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.components.ERXComponent;

import it.belmedor.extensions.XPCountry;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XtroProperties;

/**
 * Edits a container's published country codes: two-letter codes (XPCountry.countryID_2), as the
 * public side matches them against the request's country (XTQ.publishedCountryQualifier). The
 * cached lists are dropped after every action by resetVars() and rebuilt from the record on the
 * next render.
 */
public class EditXTContainerPublishedCountries extends ERXComponent {

    public EditXTContainerPublishedCountries(WOContext context) {
        super(context);
    }
    
    
    /**
     * Checked rows: country objects from the unpublished list and code strings from the published
     * list. Both are replaced with empty arrays on every reset.
     */
    private NSMutableArray<XPCountry> selectedInvalidCountries = new NSMutableArray<XPCountry>();
    private NSMutableArray<String> selectedValidCountries = new NSMutableArray<String>();
    public boolean isSelectedInvalidCountry() {
    	return selectedInvalidCountries.contains(currentCountry);
    }
    /**
     * Bound to the checkbox of currentCountry; the contains check keeps each country in the list
     * at most once.
     */
    public void setIsSelectedInvalidCountry(boolean v) {
    	if(v){
    		if(!isSelectedInvalidCountry()){
    			selectedInvalidCountries.add(currentCountry);
    		}
    	}else{
    		selectedInvalidCountries.remove(currentCountry);
    	}
    }
    public boolean isSelectedValidCountry() {
    	return selectedValidCountries.contains(currentString);
    }
    public void setIsSelectedValidCountry(boolean v) {
    	if(v){
    		if(!isSelectedValidCountry()){
    			selectedValidCountries.add(currentString);
    		}
    	}else{
    		selectedValidCountries.remove(currentString);
    	}
    }
    
    /**
     * Returns "row-fluid" unless the it.weltelix.bs3 property is true, in which case it returns
     * "row"; the property defaults to false.
     */
    public String rowClass(){
    	return bs2() ? "row-fluid" : "row";
    }
    
    public boolean bs3() {
		return XtroProperties.booleanForKeyWithDefault("it.weltelix.bs3", false);
	}
    
    public boolean bs2() {
		return !bs3();
	}
    
    /**
     * Code-to-country cache for labels in the published list. resetVars() leaves it intact, so
     * each code is fetched at most once per component.
     */
    public NSMutableDictionary<String, XPCountry> theLabelForCountries = new NSMutableDictionary<String, XPCountry>();
    public XPCountry currentSelectedCountry(){
    	XPCountry c = theLabelForCountries.objectForKey(currentString);
    	if(c == null){
    		// The required fetch expects a country whose countryID_2 equals the code.
    		c = XPCountry.fetchRequiredXPCountry(selectedRecord.editingContext(), XPCountry.COUNTRY_I_D_2.is(currentString));
    		theLabelForCountries.setObjectForKey(c, currentString);
    	}
    	return c;
    }
    
    public XTContainer selectedRecord;
    
    private NSArray<XPCountry> theCountries;
    
    public XPCountry selectedCountry;
    public XPCountry currentCountry;
    
    public String currentString;
    public NSArray<XPCountry> theCountries(){
    	// Stays null until selectedRecord is bound; once built, the list is kept until
    	// resetVars().
    	if(theCountries == null && selectedRecord != null){
    		EOQualifier qualifier = null;
    		if(selectedCountries() != null){
    			// Chains one "not equal" clause per published code, so published IT and FR leave
    			// every other country. With no codes the qualifier stays null and all countries
    			// are fetched, sorted by name ignoring case.
    			for(String cc : selectedCountries()){
        		qualifier = XPCountry.COUNTRY_I_D_2.isNot(cc).and(qualifier);
        	}
    		}
    		theCountries = XPCountry.fetchXPCountries(selectedRecord.editingContext(), 
    				qualifier, (NSArray)XPCountry.COUNTRY_NAME.ascInsensitives());
    	}
    	return theCountries;
    }
    
    private NSMutableArray<String> selectedCountries;
    public NSMutableArray<String> selectedCountries(){
    	if(selectedCountries == null){
    		// Cloned so that edits stay off the record's array until they are written back with
    		// setThePublishedCountriesNSArray.
    		selectedCountries = selectedRecord.thePublishedCountriesNSArray().mutableClone();
    	}
    	return selectedCountries;
    }
    
    /**
     * Reads the selectedCountries field directly, so selectedCountries() must have run since the
     * last reset, as rendering does. A code that is already present is not added again, but the
     * record is saved either way.
     */
    public WOActionResults addCountryAction(){
    	String countryToAdd = currentCountry.countryID_2();
    	if(!selectedCountries.contains(countryToAdd)){
    		selectedCountries.add(countryToAdd);
    		selectedRecord.setThePublishedCountriesNSArray(selectedCountries);
    	}
    	selectedRecord.editingContext().saveChanges();
    	resetVars();
      return null;
    }
    
    /**
     * Adds every unpublished country from theCountries(). The reset clears the cached list before
     * the save, and the next render fetches it again.
     */
    public WOActionResults addAllCountryAction(){
    	for(XPCountry c : theCountries()){
    		String countryToAdd = c.countryID_2();
    		if(!selectedCountries.contains(countryToAdd)){
    			selectedCountries.add(countryToAdd);
    			selectedRecord.setThePublishedCountriesNSArray(selectedCountries);
    		}
    	}
     resetVars();
    	selectedRecord.editingContext().saveChanges();
    	return null;
    }
    
    public WOActionResults removeCountryAction(){
    	// The finally block clears selectedCountry even if the removal throws.
    	try{
    		selectedCountries.remove(currentString);
    		selectedRecord.setThePublishedCountriesNSArray(selectedCountries);
    	}finally{
    		selectedCountry = null;
    	}
    	resetVars();
    	selectedRecord.editingContext().saveChanges();
    	return null;
    }
    
    
    private void resetVars() {
    	theCountries = null;
    	selectedCountries = null;
    	selectedInvalidCountries = new NSMutableArray<XPCountry>();
    	selectedValidCountries = new NSMutableArray<String>();
    }

		public String fragmentIdentifier;

    /**
     * Copies the countries down through the record's applyCountriesToContainers, then saves; the
     * caches are not reset.
     */
    public WOActionResults applyToEnclosedContainersAction(){
    	selectedRecord.applyCountriesToContainers();
    	selectedRecord.editingContext().saveChanges();
    	return null;
    }
    
    public WOActionResults deleteAllValidCountriesAction() {
    	// Does nothing when the working copy has not been built since the last reset.
    	if(selectedCountries != null){
    		// Looping over the immutable clone keeps iteration off the array being changed. The
    		// record ends with an empty code list.
    		NSArray<String> list = selectedCountries.immutableClone();
    		for (String c : list) {
    			selectedCountries.remove(c);
    		}
    		selectedRecord.setThePublishedCountriesNSArray(selectedCountries);
    		resetVars();
    		selectedRecord.editingContext().saveChanges();
    	}
    	return null;
    }
    
    public WOActionResults removeSelectedValidCountriesAction() {
    	// Removes each checked published code; a code not in the list leaves it unchanged.
    	for (String c : selectedValidCountries) {
    		try{
    		selectedCountries.remove(c);
    	}finally{
    		selectedCountry = null;
    	}
    	}
    	selectedRecord.setThePublishedCountriesNSArray(selectedCountries);
    	resetVars();
    	selectedRecord.editingContext().saveChanges();
    	return null;
    }
    
    public WOActionResults addSelectedInvalidCountriesAction() {
    	// Converts each checked country to its code and skips codes already published, then saves
    	// and resets.
    	for(XPCountry c : selectedInvalidCountries){
    		String countryToAdd = c.countryID_2();
    		if(!selectedCountries.contains(countryToAdd)){
    			selectedCountries.add(countryToAdd);
    			selectedRecord.setThePublishedCountriesNSArray(selectedCountries) ;
    		}
    	}
    	selectedRecord.editingContext().saveChanges();
    	resetVars();
    	return null;
    }
    

    

}
