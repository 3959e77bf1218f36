/*
 * Lists town records through the inherited display group and creates its own editing context the
 * first time it is needed. New rows are inserted at the top and saved together, and editing opens
 * EditXPTown on a separate context that returns to this page.
 */
package it.belmedor.extensions.editing;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.eof.ERXEC;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.extensions.XPTown;

public class ListXPTown extends XPDGRecordsList {

	public ListXPTown(WOContext context) {
		super(context);
	}

	@Override
	public EOEditingContext editingContext() {
		if (editingContext == null)
			editingContext = ERXEC.newEditingContext();
		
		return editingContext;
	}

	@Override
	public XPTown currentRecord() {
		return (XPTown) super.currentRecord();
	}

	public WOActionResults addRecord() {
		displayGroup.insertNewObjectAtIndex(0);
		return context().page();
	}

	public WOActionResults saveRecords() {
		editingContext().saveChanges();
		return context().page();
	}

	public WOActionResults editRecord() {
		// A new record is saved first because an unsaved object has only a temporary global ID and
		// could not be brought into the new context.
		if (currentRecord().isNewObject())
			currentRecord().editingContext().saveChanges();
		
		EOEditingContext ec = ERXEC.newEditingContext();
		EditXPTown page = pageWithName(EditXPTown.class);
		page.setEditingContext(ec);
		page.previousPage = this;
		page.setSelectedRecord(currentRecord().localInstanceIn(ec));
		
		return page;
	}

	
}
