/*
 * Contract for admin editing components that can also be returned as action results. Each one
 * carries the record being edited, the acting user, the language code and the editing context to
 * work in. It also exposes a mutable list of error messages.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public  interface XTEditingComponent extends WOActionResults
{
	
	public XTContainer getSelectedRecord();
	public void setSelectedRecord(XTContainer aRecord);
	
	public XTUser getUser();
	public void setUser(XTUser aUser);
	
	public String getLanguageCode() ;
	public void setLanguageCode(String languageCode);
	
	
	public EOEditingContext getEditingContext();
	public void setEditingContext(EOEditingContext anEditingContext);
	
	public NSMutableArray errorsStrings();

}
