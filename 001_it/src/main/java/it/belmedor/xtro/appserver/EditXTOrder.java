/*
 * A WebObjects page component that shows one order with its lines, lets the user delete lines, and
 * supplies lists of countries, payment methods and delivery methods. The constructor makes sure an
 * editing context exists and then loads delivery methods. Countries, payment methods and the
 * quantity formatter are loaded on first access and cached in fields. The caller's edit and delete
 * flags are combined with readOnly, so readOnly turns both off. The order must be set with
 * setSelectedRecord before paymentMethods or deleteLine are called.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSNumberFormatter;

import er.extensions.appserver.ERXApplication;
import er.extensions.eof.ERXS;

import it.belmedor.appserver.XPBaseComponent;
import it.belmedor.extensions.XPCountry;
import it.belmedor.xtro.XTDeliveryMethod;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTOrderLine;
import it.belmedor.xtro.XTPaymentMethod;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;

public class EditXTOrder extends XPBaseComponent {

	private XTOrder selectedRecord;

	/**
	 * Public so it can be set for each line in turn; othersClasses and deleteLine act on whichever
	 * line it holds when they are called.
	 */
	public XTOrderLine currentLine;

	private boolean couldDeleteLine = false;

	private boolean couldBeEdited = false;

	private NSNumberFormatter quantityFormatter;

	private boolean couldChangeAddress;

	private boolean readOnly;

	private NSArray<XPCountry> countries;

	private NSArray<XTPaymentMethod> paymentMethods;

	private NSArray<XTDeliveryMethod> deliveryMethods;

	public XTPaymentMethod currentPaymentMethod;

	public XTDeliveryMethod currentDeliveryMethod;

	public EditXTOrder(WOContext context) {
		super(context);
		// An editing context that is already set is kept; otherwise the session's default one is
		// used, so the fetch below always has a context.
		if (editingContext() == null) {
			setEditingContext(session().defaultEditingContext());
		}
		deliveryMethods = XTDeliveryMethod.fetchXTDeliveryMethods(editingContext());
	}

	public NSArray<XPCountry> countries() {
		if (countries == null) {
			countries = XPCountry.fetchXPCountries(editingContext(), null, ERXS.ascInsensitives(XPCountry.COUNTRY_NAME_KEY));
		}
		return countries;
	}

	public NSArray<XTPaymentMethod> paymentMethods() {
		if (paymentMethods == null) {
			// The customer's permitted methods take precedence. With no customer, or a null or
			// empty list, every payment method is fetched. The result is cached, so a later change
			// of customer is not picked up unless setPaymentMethods(null) clears it.
			if (selectedRecord().customer() != null) {
				paymentMethods = selectedRecord().customer().thePermittedPaymentMethods();
			}
			if (paymentMethods == null || paymentMethods.isEmpty()) {
				paymentMethods = XTPaymentMethod.fetchXTPaymentMethods(editingContext());
			}
		}
		return paymentMethods;

	}

	public NSArray<XTDeliveryMethod> deliveryMethods() {
		return deliveryMethods;
	}

	/**
	 * @return the CSS class of the current line when it is not available
	 */
	@Override
	public String othersClasses() {
		// Requires currentLine to be non-null when this is called.
		return currentLine.getNotAvailableCSSClass();
	}

	public XTOrder selectedRecord() {
		return selectedRecord;
	}

	public void setSelectedRecord(XTOrder selectedRecord) {
		this.selectedRecord = selectedRecord;
	}


	public WOActionResults deleteLine() {
		if (couldDeleteLine()) {
			// The line is removed from the order's relationship before it is deleted. The change
			// is saved at once and the order's caches are flushed afterwards. Returning null
			// redisplays the current page.
			selectedRecord().removeFromOrderLinesRelationship(currentLine);
			editingContext().deleteObject(currentLine);
			editingContext().saveChanges();
			selectedRecord.flushCaches();
		}
		return null;
	}

	public boolean getCouldBeEdited() {
		// readOnly overrides the edit flag: couldBeEdited true with readOnly true gives false.
		return couldBeEdited && !readOnly;
	}

	public void setCouldBeEdited(boolean couldBeEdited) {
		this.couldBeEdited = couldBeEdited;
	}

	public boolean couldDeleteLine() {
		return couldDeleteLine && !readOnly;
	}

	public void setCouldDeleteLine(boolean couldDeleteLine) {
		this.couldDeleteLine = couldDeleteLine;
	}

	public NSNumberFormatter quantityFormatter() {
		if (quantityFormatter == null) {
			quantityFormatter = ((XtroApplication) ERXApplication.application()).support().ecommerceQuantityFormatter();
		}
		return quantityFormatter;
	}

	public void setQuantityFormatter(NSNumberFormatter quantityFormatter) {
		this.quantityFormatter = quantityFormatter;
	}

	public void setPaymentMethods(NSArray<XTPaymentMethod> paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public void setDeliveryMethods(NSArray<XTDeliveryMethod> deliveryMethods) {
		this.deliveryMethods = deliveryMethods;
	}

	public boolean couldChangeAddress() {
		return couldChangeAddress;
	}

	public void setCouldChangeAddress(boolean couldChangeAddress) {
		this.couldChangeAddress = couldChangeAddress;
	}

	public boolean readOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	private Boolean showOrderProperties = true;

	private Boolean readOnlyCustomerData;

	private Boolean readOnlyOrderProperties;

	public Boolean showOrderProperties() {
		return showOrderProperties;
	}

	public void setShowOrderProperties(Boolean showOrderProperties) {
		this.showOrderProperties = showOrderProperties;
	}

	public Boolean readOnlyCustomerData() {
		// Defaults to readOnly on first read and is then cached, so a later setReadOnly call does
		// not change it unless this value is set explicitly.
		if (readOnlyCustomerData == null)
			readOnlyCustomerData = readOnly();
		return readOnlyCustomerData;
	}

	public void setReadOnlyCustomerData(Boolean readOnlyCustomerData) {
		this.readOnlyCustomerData = readOnlyCustomerData;
	}

	public Boolean readOnlyOrderProperties() {
		if (readOnlyOrderProperties == null)
			readOnlyOrderProperties = readOnly();
		return readOnlyOrderProperties;
	}

	public void setReadOnlyOrderProperties(Boolean readOnlyOrderProperties) {
		this.readOnlyOrderProperties = readOnlyOrderProperties;
	}

	/**
	 * Stops at the first line with a discount value. Returns false when there is no order or no
	 * lines.
	 */
	public boolean hasDiscount() {
		if (selectedRecord() != null && selectedRecord().orderLines() != null) {
			for (XTOrderLine orderLine : selectedRecord().orderLines()) {
				if (orderLine.hasDiscountValue()) {
					return true;
				}
			}
		}
		return false;
	}
}
