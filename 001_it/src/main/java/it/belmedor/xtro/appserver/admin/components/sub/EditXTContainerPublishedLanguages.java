/*
 * Admin panel of language toggle buttons for a container's published languages, stored on the
 * record as a JSON array string. A null value means no selection is stored, and then every button
 * shows as active. Toggling edits a working copy of the selection, writes it back as JSON (null
 * when empty), saves and drops the cached lists. After a single select or deselect it redirects to
 * the edit direct action for the same container.
 */
package it.belmedor.xtro.appserver.admin.components.sub;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXRedirect;
import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XtroProperties;

import org.json.JSONArray;

public class EditXTContainerPublishedLanguages extends ERXComponent {

    public EditXTContainerPublishedLanguages(WOContext context) {
        super(context);
    }

    
    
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
     * True only when the stored value is null; an empty JSON array "[]" counts as a selection.
     */
    public boolean noSelections(){
    	return selectedRecord.thePublishedLanguages() == null;
    }
    
    public String currentBtnClass(){
    	if(currentStringSelected() || noSelections()){
    		return "btn btn-success active";
    	} else{
    		return "btn btn-default";
    	}
    }
    
    /**
     * Filled from AppSupport.LanguageCodes() once, when the component is created.
     */
    public NSArray<String> theLanguageCodes = AppSupport.LanguageCodes();
    public String currentString;
    
    private NSMutableArray<String> theAvailableLanguageCodes;
    /**
     * All language codes minus the published ones, built once and kept until an action clears it.
     */
    public NSMutableArray<String> theAvailableLanguageCodes(){
    	if(theAvailableLanguageCodes == null){
    		theAvailableLanguageCodes = AppSupport.LanguageCodes().mutableClone();
    		theAvailableLanguageCodes.removeObjectsInArray(selectedRecord.thePublishedLanguagesNSArray());
    	}
    	return theAvailableLanguageCodes;
    }
    
    private NSMutableArray<String> theSelectedLanguages;
    public	NSMutableArray<String> theSelectedLanguages(){
    	if(theSelectedLanguages == null){
    		theSelectedLanguages = selectedRecord.thePublishedLanguagesNSArray().mutableClone();
    	}
    	return theSelectedLanguages;
    }
    
    public boolean currentStringSelected(){
    	return theSelectedLanguages().contains(currentString);
    }
    
    /**
     * Checkbox setter for currentString; the contains check keeps each code in the list at most
     * once.
     */
    public void setCurrentStringSelected(boolean v){
    	if(v){
    		if(!theSelectedLanguages().contains(currentString)) theSelectedLanguages().add(currentString);
    	}else{
    		theSelectedLanguages().remove(currentString);
    	}
    }
    
    /**
     * Unlike the toggle actions, this stores an empty selection as "[]" rather than null, and
     * noSelections() treats that as a selection.
     */
    public WOActionResults applyLanguagesAction(){
    	JSONArray array = new JSONArray();
    	for(String s : theSelectedLanguages()){
    		array.put(s);
    	}
    	
    	selectedRecord.setThePublishedLanguages(array.toString());
    	selectedRecord.editingContext().saveChanges();
    	theSelectedLanguages = null;
    	theAvailableLanguageCodes = null;
    	return null;
    }
    
    public WOActionResults toggleCurrentStringAction(){
    	// With nothing stored, a click means "all but this one": for codes it, en, de and a click
    	// on en, it stores ["it","de"]. With a single code the list empties and null is stored
    	// again. This path returns null instead of redirecting.
    	if(noSelections()){
    		theSelectedLanguages = AppSupport.LanguageCodes().mutableClone();
    		theSelectedLanguages.remove(currentString);
    		JSONArray array = new JSONArray();
    		for(String s : theSelectedLanguages()){
    			array.put(s);
    		}
    		if(array.length() > 0 ){
    			selectedRecord.setThePublishedLanguages(array.toString()); 
    		}else{
    			selectedRecord.setThePublishedLanguages(null);
    		}

    		selectedRecord.editingContext().saveChanges();
    		theSelectedLanguages = null;
    		theAvailableLanguageCodes = null;
    		return null;
    	}
    	if(currentStringSelected()){
    		return deselectCurrentStringAction();
    	} else{
    		return selectCurrentStringAction();
    	}
    }

    public WOActionResults selectCurrentStringAction(){
    	// Adds without a duplicate check; toggleCurrentStringAction only reaches this action when
    	// currentString is not selected.
    	theSelectedLanguages().add(currentString);
    	JSONArray array = new JSONArray();
    	for(String s : theSelectedLanguages()){
    		array.put(s);
    	}
    	if(array.length() > 0 ){
    		selectedRecord.setThePublishedLanguages(array.toString()); 
    	}else{
    		selectedRecord.setThePublishedLanguages(null);
    	}
    	selectedRecord.editingContext().saveChanges();
    	theSelectedLanguages = null;
    	theAvailableLanguageCodes = null;
    	return redirectToEditAction();
    }
    
    public WOActionResults deselectCurrentStringAction(){
    	theSelectedLanguages().remove(currentString);
    	JSONArray array = new JSONArray();
    	for(String s : theSelectedLanguages()){
    		array.put(s);
    	}
    	// Removing the last code stores null, which returns the panel to the all-active state.
    	if(array.length() > 0 ){
    		selectedRecord.setThePublishedLanguages(array.toString()); 
    	}else{
    		selectedRecord.setThePublishedLanguages(null);
    	}
    	selectedRecord.editingContext().saveChanges();
    	theSelectedLanguages = null;
    	theAvailableLanguageCodes = null;
    	return redirectToEditAction();
    }
    
    
    
    /**
     * Sends the browser to the XTBEDirectAction "edit" action with the container id as "id" and
     * the session id in the URL.
     */
    protected WOActionResults redirectToEditAction(){
    	//get outside
    	ERXRedirect page = pageWithName(ERXRedirect.class);
    	page.setDirectActionClass("XTBEDirectAction");
    	page.setDirectActionName("edit");
    	NSMutableDictionary<String, Object> dict = new NSMutableDictionary<String, Object>();
    	dict.setObjectForKey(selectedRecord.idXTContainer(), "id");
    	page.setIncludeSessionID(true);
    	page.setQueryParameters(dict);
    	return page;
    }

    public String fragmentIdentifier;
    public String currentStringLangFlag(){
    	// For "it" this gives "/interface/flags/16/it.png".
    	return  "/interface/flags/16/" + currentString +  ".png";
    }
    
    public XTContainer selectedRecord; 
    
    /**
     * Pushes the languages down through the record's applyLanguagesToContainers, saves, and
     * redirects back to the edit page.
     */
    public WOActionResults applyToEnclosedContainersAction(){
    	selectedRecord.applyLanguagesToContainers();
    	selectedRecord.editingContext().saveChanges();
    	return redirectToEditAction();
    }
    
}
