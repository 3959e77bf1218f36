/*
 * Admin page for listing, adding, deleting and editing global key/value variables stored through
 * EOF. The component lazily creates its own editing context and caches the fetched list, sorted
 * case-insensitively by key. Every action that writes data saves that context and removes the
 * "globalVars" entry from the application's in-memory cache; add and delete also reset the list so
 * the next render refetches it. Actions return null so the same page re-renders, showing the alert
 * set by error or success.
 */
package it.belmedor.xtro.appserver.admin.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WOResponse;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXApplication;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXEOControlUtilities;

import it.belmedor.xtro.XTGlobalVar;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.utilities.XTLoggerUtilities;
import it.belmedor.xtro.utilities.XtroProperties;

import java.util.HashMap;

public class XTGlobarVarsEditor extends ERXComponent {
	
	 /**
	  * Owned by this component and created on first use; every fetch, insert, delete and save here
	  * goes through it.
	  */
	 private EOEditingContext editingContext;
	 public EOEditingContext editingContext() {
		 if(editingContext==null) {
			editingContext = ERXEC.newEditingContext(); 
		 }
		 return editingContext;
	 }
	 
	 private NSArray<XTGlobalVar> theGlobalVars;
	 public NSArray<XTGlobalVar> theGlobalVars() {
		 if(theGlobalVars==null) {
			 theGlobalVars = XTGlobalVar.fetchAllXTGlobalVars(editingContext(), XTGlobalVar.THE_KEY.ascInsensitives() );
		 }
		return theGlobalVars;
	}
	public XTGlobalVar currentVar;
	public String newKey, newValue;
	
	public WOActionResults addGlobalVarAction() {
		// Only null is rejected, so an empty string still passes this check.
		if(newKey==null || newValue==null) {
			return error("Devi indicare un nome e un valore per la chiave");
		} else if( reservedKeywords().contains(newKey)) {
			return error("Hai utilizzato una nome per la variabile riservato, usa un nome diverso");
		} else {
			// Counts existing rows with the same key in the database so a duplicate key is refused
			// before insert.
			int count = ERXEOControlUtilities.objectCountWithQualifier(editingContext(), "XTGlobalVar", XTGlobalVar.THE_KEY.is(newKey));
			if(count>0) {
				return error("Hai utilizzato una nome per la variabile già in uso, usa un nome diverso");
			} else {
				XTGlobalVar.createXTGlobalVar(editingContext(), newKey, newValue).editingContext().saveChanges();
				((XtroApplication) ERXApplication.application()).support().getInMemoryCache().remove("globalVars");
				// Nulling the cached list makes the new variable appear on the next render.
				theGlobalVars = null;
				String msg = "Variabile "+newKey+" aggiunta!";
				// Inputs are cleared only after the message is built, leaving the form empty.
				newKey = null; newValue = null;
				return success(msg);
			}
		}
	}
	
	public String alertMessage, alertClasses;
	
	/**
	 * Returning null keeps the user on this page, where the alert is rendered.
	 */
	public WOActionResults error(String error) {
		this.alertMessage = error;
		alertClasses="alert alert-warning";
		return null;
	}
	
	public WOActionResults success(String success) {
		this.alertMessage = success;
		alertClasses="alert alert-success";
		return null;
	}

	@Override
	public void appendToResponse(WOResponse response, WOContext context) {
		super.appendToResponse(response, context);
		// Cleared after rendering so each alert shows only once.
		alertClasses = null;
		alertMessage = null;
	}
	
	private NSArray<String> reservedKeywords;
	public NSArray<String> reservedKeywords() {
		if(reservedKeywords==null) {
			// This fixed list is used when the property is not set.
			reservedKeywords = XtroProperties.arrayForKeyWithDefault("XTGlobalVar.reservedKeywords", new NSArray("urlSito", "ragioneSociale","dealerCode","container","altContainer"));
		}
		return reservedKeywords;
	}
	
	public WOActionResults deleteCurrentVarAction() {
		// Key captured before the object is deleted and saved.
		String k = currentVar.theKey();
		HashMap<String, Object> map = new HashMap<>();
		map.put("user", XtroSession.handler(session()).adminUser());
		XTLoggerUtilities.getInstance().logOperation(map, "deletion", "deletion of key "+currentVar.theKey(), XTGlobalVar.class, currentVar.hashCode());
		editingContext().deleteObject(currentVar);
		editingContext().saveChanges();
		((XtroApplication) ERXApplication.application()).support().getInMemoryCache().remove("globalVars");
		theGlobalVars = null;
		return success("Variabile "+k+" eliminata!");
	}


	public XTGlobarVarsEditor(WOContext context) {
        super(context);
    }
    
    public WOActionResults saveChangesAction() {
    	((XtroApplication) ERXApplication.application()).support().getInMemoryCache().remove("globalVars");
    	// Saves the edits that bindings made to the fetched variables; the list holds the same
    	// objects, so it is not reset.
    	editingContext().saveChanges();
    	return success("Modifica registrate");
    }

}
