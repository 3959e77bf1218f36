/*
 * Edit component for a payment-method record, kept in selectedRecord, that shows each payment kind
 * in paymentKinds as localized text. currentPaymentMethodDisplayString maps currentInteger to a
 * key and localizes it through the session.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTPaymentMethod;

public class EditXTPaymentMethod extends ERXComponent {

	public EditXTPaymentMethod(WOContext context) {
		super(context);
	}

	// payment kind currently being displayed
	public Integer currentInteger;
	
	private XTPaymentMethod _selectedRecord;

	public XTPaymentMethod selectedRecord() {
		return _selectedRecord;
	}

	public void setSelectedRecord(XTPaymentMethod record) {
		_selectedRecord = record;
		
	}

	/**
	 * currentInteger must be set before this is called; the session must be an ERXSession or the
	 * cast fails.
	 */
	public String currentPaymentMethodDisplayString() {
		ERXSession s = (ERXSession)session();
		String key = XTPaymentMethod.MethodKeyForID(this.currentInteger);

		return s.localizer().localizedStringForKeyWithDefault(key);
	}
	
	/**
	 * Built once per component instance from METHODS_ID.
	 */
	public NSArray<Integer> paymentKinds = new NSArray<Integer>(XTPaymentMethod.METHODS_ID);
	
}
