/*
 * Lists warehouse addresses and keeps one of them as the selected record being edited. The
 * constructor binds the warehouse flag to true in the display group's query before the first
 * search. Adding or editing sets the selection, and saving commits the editing context, clears the
 * selection and refreshes the list. Deleting checks for product stock rows that refer to the
 * address and adds an error key instead when any exist.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.appserver.XPDGRecordsList;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTProductStock;

// XTWarehousesBrowser.wo
public class XTWarehousesBrowser extends XPDGRecordsList {
	
	private XTAddress selectedRecord;
	public XTAddress getSelectedRecord() {
		return selectedRecord;
	}
	public void setSelectedRecord(XTAddress selectedRecord) {
		this.selectedRecord = selectedRecord;
	}
	public XTWarehousesBrowser(WOContext context) {
		super(context);
		// The binding must be in place before search() runs so that the first listing is already
		// filtered by the flag.
		displayGroup.queryBindings().setObjectForKey(Boolean.TRUE, XTAddress.FLAG_WAREHOUSE_KEY);
		search();
	}
	@Override
	public XTAddress currentRecord() {
		return (XTAddress)super.currentRecord();
	}
	
	public WOActionResults saveChanges() {
		editingContext().saveChanges();
		setSelectedRecord(null);
		updateDisplayGroup();
		return null;
	}
	public WOActionResults addRecord() {
		XTAddress newWarehouse = new XTAddress();
		editingContext().insertObject(newWarehouse);
		newWarehouse.setFlagWarehouse(true);
		// Index 0 puts the new, unsaved address at the top of the list; it is stored only when
		// saveChanges runs.
		displayGroup.insertObjectAtIndex(newWarehouse, 0);
		setSelectedRecord(newWarehouse);
		return null;
	}
	public WOActionResults editRecord() {
		setSelectedRecord(currentRecord());
		return null;
	}
	/** Geolocalizzo il record selezionato */
	public WOActionResults geoCodeAddress() {
		// This needs a selected record, set by addRecord or editRecord; geocode works on that
		// record, not on the current row.
		getSelectedRecord().geocode();
		return null;
	}

	public WOActionResults deleteRecord() {
		NSMutableDictionary<String, Object> values = new  NSMutableDictionary<String, Object>();
		values.setObjectForKey(currentRecord(), XTProductStock.THE_ADDRESS_KEY);			
		EOQualifier qualifier = EOQualifier.qualifierToMatchAllValues(values);
		NSArray<XTProductStock> stocks = XTProductStock.fetchXTProductStocks(editingContext(), qualifier, null);
		// A null fetch result is treated like an empty one, so the address is deleted.
		if(stocks!=null && stocks.count()>0) {
			errorsStrings().addObject("errors.warehouse.PendingStocks");
		} else {
			// currentRecord() must be present in displayedObjects(), because its position is used for
			// the delete.
			int anIndex = displayGroup.displayedObjects().indexOfObject(currentRecord());
			displayGroup.deleteObjectAtIndex(anIndex); // handles updateDisplayGroup automatically
			// Unlike addRecord, deletion is committed at once.
			editingContext().saveChanges();
		}
		return null;
	}
}
