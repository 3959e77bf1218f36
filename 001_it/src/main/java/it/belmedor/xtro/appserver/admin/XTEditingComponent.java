/*
 * Declares what an editing component exposes: the record being edited, the user, a language code
 * and an editing context as getter/setter pairs, plus error strings; extending WOActionResults
 * lets an action return it.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public interface XTEditingComponent extends WOActionResults {

	public XTContainer selectedRecord();

	public void setSelectedRecord(XTContainer record);

	public XTUser user();

	public void setUser(XTUser user);

	public String languageCode();

	public void setLanguageCode(String languageCode);

	public EOEditingContext editingContext();

	public void setEditingContext(EOEditingContext editingContext);

	/**
	 * Unlike the other properties this has no setter, and the returned array's type is mutable.
	 */
	public NSMutableArray errorsStrings();
}
