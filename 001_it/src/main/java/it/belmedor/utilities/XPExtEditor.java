/*
 * Backs an admin page for maintaining reference data: countries, languages, regions and states.
 * Each list is fetched lazily into the session's default editing context and cached. Delete
 * actions save at once and drop the cache so the next render refetches. Add actions create the row
 * in a separate editing context, save and dispose it, then drop the cache so the new row shows up.
 * importStatesAction creates or updates states in bulk from pasted tab-separated text.
 */
package it.belmedor.utilities;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;

import it.belmedor.extensions.XPCountry;
import it.belmedor.extensions.XPLanguage;
import it.belmedor.extensions.XPRegion;
import it.belmedor.extensions.XPState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;

public class XPExtEditor extends ERXComponent {
	
	public XPExtEditor(WOContext context) {
        super(context);
    }
	
	private static final Logger log = Logger.getLogger(XPExtEditor.class);
	
	public String userName,password,url,driverName;
	public String countryName;
	public String countryID_2;
	public String countryID_3;
	private NSArray<XPCountry> theCountries;
	public XPCountry currentCountry;
	
	private NSArray<XPLanguage> theLanguages;
	public XPLanguage currentLanguage;
	
	private NSArray<XPRegion> theRegions;
	public XPRegion currentRegion;
	
	private NSArray<XPState> theStates;
	public XPState currentState;
	public String statesToImport;

	
	public NSArray<XPCountry> theCountries(){
    	// Fetched once per component instance; the delete and add actions set it back to null to
    	// force a refetch.
    	if (theCountries==null){
    		 theCountries = XPCountry.fetchAllXPCountries(session().defaultEditingContext());
    	}
    	return theCountries;
	}
	
	public WOActionResults saveCountryAction(){
		// Saves whichever context owns the selected country, which for listed rows is the
		// session's default context, so any other pending edits there are saved too.
		currentCountry.editingContext().saveChanges();
		return null;
	}
	public WOActionResults deleteCountryAction(){
		session().defaultEditingContext().deleteObject(currentCountry);
		session().defaultEditingContext().saveChanges();
		theCountries=null;
		return null;
	}
	
	public NSArray<XPLanguage> theLanguages(){
    	if (theLanguages==null){
    		 theLanguages = XPLanguage.fetchAllXPLanguages(session().defaultEditingContext());
    	}
    	return theLanguages;
	}
	
	public WOActionResults saveLanguageAction(){
		currentLanguage.editingContext().saveChanges();
		return null;
	}
	public WOActionResults deleteLanguageAction(){
		session().defaultEditingContext().deleteObject(currentLanguage);
		session().defaultEditingContext().saveChanges();
		theLanguages=null;
		return null;
	}
	
	public NSArray<XPRegion> theRegions(){
    	if (theRegions==null){
    		 theRegions = XPRegion.fetchAllXPRegions(session().defaultEditingContext());
    	}
    	return theRegions;
	}
	
	public WOActionResults saveRegionAction(){
		currentRegion.editingContext().saveChanges();
		return null;
	}
	public WOActionResults deleteRegionAction(){
		session().defaultEditingContext().deleteObject(currentRegion);
		session().defaultEditingContext().saveChanges();
		theRegions=null;
		return null;
	}
	
	
	public NSArray<XPState> theStates(){
    	if (theStates==null){
    		 theStates = XPState.fetchAllXPStates(session().defaultEditingContext());
    	}
    	return theStates;
	}
	
	public WOActionResults saveStateAction(){
		currentState.editingContext().saveChanges();
		return null;
	}
	public WOActionResults deleteStateAction(){
		session().defaultEditingContext().deleteObject(currentState);
		session().defaultEditingContext().saveChanges();
		theStates=null;
		return null;
	}
	
	// each line: ISO 3166-2 code, a tab, the main town
	public WOActionResults importStatesAction() throws IOException{
		// A null value means nothing was pasted; after processing it is reset to null.
		if(statesToImport!=null){
			BufferedReader bufReader = new BufferedReader(new StringReader(statesToImport));

			String line = null;
			while( (line = bufReader.readLine()) != null )
			{
				System.out.println(line);
			   String[] fields=line.split("\t");
			   // Skips lines without a tab-separated town or whose code has no dash; e.g.
			   // "IT-MI\tMilano" passes and yields the state code MI.
			   if(fields.length<2 || fields[0].split("-").length<2){
				   continue;
			   }
			   String stateCode=fields[0].split("-")[1];
			   
			   XPState state=null;
				// Looks the state up by its full code, such as IT-MI; when the required fetch
				// throws, a new state is created keyed by the short code.
				try{
					state=XPState.fetchRequiredXPState(session().defaultEditingContext(), XPState.THE_IS_O3166_2.is(fields[0]));
				}
				catch (Exception e){
					e.printStackTrace();
					state=XPState.createXPState(session().defaultEditingContext(), stateCode);		    
				}
			   
			   String town=fields[1];
			   
			   // Collapses a doubled name: "Roma Roma" becomes "Roma", while "Reggio Emilia" stays
			   // as is, because only the first two words are compared.
			   if(town.contains(" ")){
				   String[] pieces=town.split(" ");
				   if(pieces.length>1 && pieces[0].equals(pieces[1])){
					   town=pieces[0];
				   }
			   }
				state.setStateCode(stateCode);
				state.setMainTown(town);
				state.setTheISO3166_2(fields[0]);
				// Saving per line means rows before a failing line are already stored.
				session().defaultEditingContext().saveChanges();
			}
			statesToImport=null;
		}
		return null;
	}
	
	public String lc2,lc3,languageLabel;
	
	public WOActionResults addLanguageAction(){
		// A fresh context keeps this insert apart from unsaved edits in the session context;
		// clearing theLanguages afterwards makes the session context fetch the new row.
		EOEditingContext ec=ERXEC.newEditingContext();
		XPLanguage l=XPLanguage.createXPLanguage(ec, lc2);
		l.setLabel(languageLabel);
		l.setLc3(lc3);
		ec.saveChanges();
		ec.dispose();
		theLanguages=null;
		return null;
	}
	

	public WOActionResults addCountryAction(){
		EOEditingContext ec=ERXEC.newEditingContext();
		XPCountry c=XPCountry.createXPCountry(ec, countryID_2);
		c.setCountryName(countryName);
		c.setCountryID_3(countryID_3);
		ec.saveChanges();
		ec.dispose();
		theCountries=null;
		return null;
	}
	
}
