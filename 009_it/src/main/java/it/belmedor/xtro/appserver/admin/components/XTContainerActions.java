/*
 * Holds a container, an editing context and a language code bound in from outside, and offers one
 * action. saveChangesAction saves the bound editing context, disposes it, clears the record and
 * redisplays the current page. An editing context must be bound before the action runs.
 */
package it.belmedor.xtro.appserver.admin.components;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTContainer;

public class XTContainerActions extends ERXComponent {

	private XTContainer selectedRecord;
	
	private EOEditingContext editingContext;



	public XTContainerActions(WOContext context) {
		super(context);
	}
	
	public EOEditingContext editingContext() {
		return editingContext;
	}

	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}
	
	public void setSelectedRecord(XTContainer selectedRecord){
		this.selectedRecord = selectedRecord;
	}

	public XTContainer selectedRecord(){
		return selectedRecord;
	}
	

	private String languageCode;
	public String languageCode() {
		return languageCode;
	}
	
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	

	public WOActionResults saveChangesAction() {
		editingContext().saveChanges();
		// A disposed context cannot be used again, so a fresh one has to be bound before the next
		// save.
		editingContext().dispose();
		setSelectedRecord(null);
		return context().page();
	}

}
