/*
 * Admin component that holds, through a getter and setter, the event record whose properties are
 * being edited, for use by its template.
 */
package it.belmedor.xtro.appserver.admin;

import com.webobjects.appserver.WOContext;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.xtro.XTEvent;

public class EditXTEventProperties extends XPBaseComponent {


	public EditXTEventProperties(WOContext context) {
        super(context);
      }
	private XTEvent inEditingRecord;

	public void setInEditingRecord(XTEvent aValue) {
		inEditingRecord = aValue;
	}
	
	
	public XTEvent inEditingRecord() {
		return inEditingRecord;
	}
	
}
