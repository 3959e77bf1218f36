/*
 * A WebObjects component for administering one XTOrder. It holds the editing context, the selected
 * order, and pending order and payment status values that the page edits until save() writes them
 * back with a modification timestamp and commits. Payment methods, delivery methods, countries and
 * state codes are fetched once and kept for pickers, while currentInteger and currentString act as
 * loop items for building localization keys. Actions unlock editing of conditions or lines, and
 * save() locks both again. The editing context and the selected record must be set before
 * initPage() or any method that reads them.
 */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSNotificationCenter;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXApplication;
import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXS;

import it.belmedor.extensions.XPCountry;
import it.belmedor.xtro.XTDeliveryMethod;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTOrderLine;
import it.belmedor.xtro.XTPaymentMethod;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.utilities.XTEOUtilities;

public class XTOrderEditor extends ERXComponent
{

	public XTOrderEditor(WOContext context) {
		super(context);
	}

	/**
	 * Fills the payment and delivery method lists from the editing context, so it must run after
	 * setEditingContext. Until it runs, paymentMethods() and deliveryMethods() return null.
	 */
	public void initPage() {
		paymentMethods = XTPaymentMethod.fetchAllXTPaymentMethods(editingContext());	
		deliveryMethods = XTDeliveryMethod.fetchAllXTDeliveryMethods(editingContext());			
	}

	private EOEditingContext editingContext;

	public WOActionResults previousPage;
	/**
	 * Hands back the stored page once and clears it, so a second call returns null, which in
	 * WebObjects redisplays the current page.
	 */
	public WOActionResults goBackAction() {
		if(previousPage!=null) {
			WOActionResults p = previousPage;
			previousPage = null;
			return p;
		}		
		return null;
	}

	public EOEditingContext editingContext() {
		return editingContext;
	}

	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}

	private NSArray<Integer> paymentsStates;
	/**
	 * Fetched on the first call and cached for the component's lifetime. The cast requires the
	 * running application to implement XtroApplication.
	 */
	public NSArray<Integer> paymentsStates() {
		if(paymentsStates == null) {
			paymentsStates = ((XtroApplication) application()).support().getPaymentStates();
		}
		return paymentsStates;
	}

	private NSArray<Integer> orderStates;
	public NSArray<Integer> orderStates() {
		if(orderStates == null) {
			orderStates = ((XtroApplication) application()).support().getOrderStates();
		}
		return orderStates;
	}

	public String currentPaymentStatusDisplayString() {
		// The key is the class name plus the status string, for example "it.belmedor.xtro.XTOrder."
		// followed by that string. The lookup falls back to the key itself when no translation
		// exists.
		currentString = XTOrder.class.getName() + "." + XTOrder.TheStatusPaymentString(currentInteger);
		return currentStringLocalized();
	}
	/**
	 * Builds its key the same way from the order status string. Like the payment variant, it
	 * overwrites currentString as a side effect.
	 */
	public String currentOrderStatusDisplayString() {
		currentString = XTOrder.class.getName() + "." + XTOrder.TheStatusString(currentInteger);
		return currentStringLocalized();
	}

	/**
	 * Loop item the template sets while iterating the state arrays. Both display-string methods
	 * read it.
	 */
	public Integer currentInteger;
	public int index;

	private NSArray<XPCountry> countries;	
	public NSArray<XPCountry> countries() {
		if (countries == null) {
			// Passing no qualifier fetches every country, sorted by name in ascending order
			// without regard to case. The list is cached after the first call.
			countries = XPCountry.fetchXPCountries(editingContext(), null, (NSArray<EOSortOrdering>) ERXS.ascInsensitives(XPCountry.COUNTRY_NAME_KEY));
		}
		return countries;
	}

	public String currentString;
	/**
	 * Requires the session to be an ERXSession. It localizes whatever currentString holds at the
	 * moment of the call.
	 */
	public String currentStringLocalized() {
		return ((ERXSession)session()).localizer().localizedStringForKeyWithDefault(currentString);
	}

	private NSArray<XTPaymentMethod> paymentMethods;
	public XTPaymentMethod currentPaymentMethod;
	public NSArray<XTPaymentMethod> paymentMethods() {
		return paymentMethods;
	}

	private NSArray<XTDeliveryMethod> deliveryMethods;
	public XTDeliveryMethod currentDeliveryMethod;
	public NSArray<XTDeliveryMethod> deliveryMethods() {
		return deliveryMethods;
	}

	private XTOrder selectedRecord;
	public XTOrder selectedRecord() {
		return selectedRecord;
	}
	public void setSelectedRecord(XTOrder order) {
		selectedRecord = order;
	}

	/**
	 * Needs a selected record and fails on a null one.
	 */
	public void clearCaches() {
		selectedRecord().clearCaches();
	}

	public WOActionResults saveRecord() {
		save();
		return this;
	}
	/**
	 * Writes the theStatus and thePaymentStatus fields directly, not through their lazy getters,
	 * so a field the page never set or read stays null here. The audit log entry is written only
	 * after saveChanges returns.
	 */
	protected void save() {
		clearCaches();
		setAllowOrderConditionsEditing(false);
		setAllowOrderLineEditing(false);

		selectedRecord().setDateModification(new NSTimestamp());
		selectedRecord().setTheStatus(theStatus);
		selectedRecord().setTheStatusPayment(thePaymentStatus);

		editingContext().saveChanges();

		if(AppSupport.EnableXTLogger())
			((XtroApplication) ERXApplication.application()).support().xtLogger().logOperation(
					editingContext().userInfo(), 
					"Update", 
					"Admin user is saving order", 
					XTOrder.class, selectedRecord().idXTOrder());
	}

	public boolean notificationSent = false;

	/**
	 * Notification names that observers register under to hear about status changes posted by
	 * saveRecordSendNotification.
	 */
	public static String orderChangeStatusNotification = "OrderChangeStatus";
	public static String orderChangePaymentStatusNotification = "OrderChangePaymentStatus";
	public WOActionResults saveRecordSendNotification() {
		NSMutableDictionary<String, Object> dictStatus = null;
		// True when both values are present but differ by intValue, or when exactly one is null.
		// For example, pending 3 and stored 2 give previousStatus 2, order and newStatus 3, while
		// pending null and stored 2 give only previousStatus and order. The comparison must happen
		// before save(), because save() copies the pending value into the record.
		if ((theStatus != null && selectedRecord().theStatus() != null	&& theStatus.intValue() != selectedRecord().theStatus().intValue()) || (theStatus == null	&& selectedRecord().theStatus() != null)	|| (theStatus != null	&& selectedRecord().theStatus() == null)) {
			dictStatus = new NSMutableDictionary<String, Object>();
			if (selectedRecord().theStatus() != null) {
				dictStatus.setObjectForKey(selectedRecord().theStatus(),
						"previousStatus");
			}
			dictStatus.setObjectForKey(selectedRecord(), "order");
			if (theStatus != null) {
				dictStatus.setObjectForKey(theStatus, "newStatus");
			}
		}

		NSMutableDictionary<String, Object> dictPaymentStatus = null;
		// Same change rule and dictionary shape, applied to the payment status.
		if((thePaymentStatus != null	&& selectedRecord().theStatusPayment() != null && thePaymentStatus.intValue() != selectedRecord().theStatusPayment().intValue())
				||(thePaymentStatus == null	&& selectedRecord().theStatusPayment() != null)
				||(thePaymentStatus != null	&& selectedRecord().theStatusPayment() == null) ){
			dictPaymentStatus = new NSMutableDictionary<String, Object>();
			if (selectedRecord().theStatusPayment() != null) {
				dictPaymentStatus.setObjectForKey(
						selectedRecord().theStatusPayment(), "previousStatus");
			}
			dictPaymentStatus.setObjectForKey(selectedRecord(), "order");
			if (thePaymentStatus != null) {
				dictPaymentStatus.setObjectForKey(thePaymentStatus, "newStatus");
			}
		}
		save();

		// Posted only after save() returns, so an exception from saveChanges posts nothing. The
		// payment notification goes out before the order status one.
		if(dictPaymentStatus!=null)
			NSNotificationCenter.defaultCenter().postNotification(XTOrderEditor.orderChangePaymentStatusNotification, dictPaymentStatus);		
		if(dictStatus!=null)
			NSNotificationCenter.defaultCenter().postNotification(XTOrderEditor.orderChangeStatusNotification, dictStatus);
		return this;
	}

	public WOActionResults reloadGoods() {
		// Hands the selected order to the shared utility with the flag false, then redisplays this
		// page.
		XTEOUtilities.getInstance().uploadQuantitiesForOrder(selectedRecord(), false);
		return this;
	}

	/**
	 * An order with a customer is deleted only when deletable() allows it, while one without a
	 * customer is always deleted. The selection is cleared in both branches, even when nothing was
	 * deleted.
	 */
	public WOActionResults deleteRecord() {
		if(selectedRecord().customer()!=null) {
			if(selectedRecord().deletable()) {
				editingContext().deleteObject(selectedRecord());
				editingContext().saveChanges();
			}
		} else {
			editingContext().deleteObject(selectedRecord());
			editingContext().saveChanges();			
		}
		setSelectedRecord(null);
		return this;
	}

	/**
	 * Reloads quantities first, whether or not the following delete actually removes the order.
	 */
	public WOActionResults deleteRecordReloadGoods() {
		reloadGoods();
		return deleteRecord();
	}


	/***LINE***/
	private boolean couldDeleteLine; 	    	
	/**
	 * Bound flag that gates deleteLine().
	 */
	public boolean couldDeleteLine() {
		return couldDeleteLine;
	}
	public void setCouldDeleteLine(boolean couldDeleteLine) {
		this.couldDeleteLine = couldDeleteLine;
	}

	/**
	 * The order line the template is iterating or acting on. deleteLine() deletes this object.
	 */
	protected XTOrderLine currentLine;

	public XTOrderLine currentLine() {
		return currentLine;
	}

	public void setCurrentLine(XTOrderLine currentLine) {
		this.currentLine = currentLine;
	}

	/** EDIT CONDITIONS */
	private boolean allowOrderConditionsEditing;

	public boolean allowOrderConditionsEditing() {
		return allowOrderConditionsEditing;
	}
	public void setAllowOrderConditionsEditing(boolean readOnlyOrderProperties) {
		this.allowOrderConditionsEditing = readOnlyOrderProperties;
	}
	/**
	 * Conditions stay editable until the next save(), which resets the flag. The action is logged
	 * when the logger is enabled.
	 */
	public WOActionResults editConditions() {
		setAllowOrderConditionsEditing(true);
		if(AppSupport.EnableXTLogger())
			((XtroApplication) ERXApplication.application()).support().xtLogger().logOperation(
					editingContext().userInfo(), 
					"Edit Order Conditions", 
					"Admin user is editing conditions in a order", 
					XTOrder.class, selectedRecord().idXTOrder());
		return this;
	}

	/** EDIT ORDER LINE */
	private boolean allowOrderLineEditing;

	public boolean allowOrderLineEditing() {
		return allowOrderLineEditing;
	}
	public void setAllowOrderLineEditing(boolean allowOrderLineEditing) {
		this.allowOrderLineEditing = allowOrderLineEditing;
	}

	/**
	 * Removes the line from the order's relationship before deleting it, commits, then flushes the
	 * order's caches after the commit.
	 */
	public WOActionResults deleteLine() {
		System.out.println("couldDeleteLine: "+couldDeleteLine);	
		if(couldDeleteLine()) {
			selectedRecord().removeFromOrderLinesRelationship(currentLine);
			editingContext().deleteObject(currentLine);
			editingContext().saveChanges();
			selectedRecord().flushCaches();
		}
		return this;
	}

	/**
	 * Line editing stays unlocked until save() turns it off.
	 */
	public WOActionResults editOrderLines() {
		setAllowOrderLineEditing(true);
		if(AppSupport.EnableXTLogger())
			((XtroApplication) ERXApplication.application()).support().xtLogger().logOperation(
					editingContext().userInfo(), 
					"Edit Order Line", 
					"Admin user is editing rows in a order", 
					XTOrder.class, selectedRecord().idXTOrder());
		return this;
	}

	private Integer theStatus;
	/**
	 * While the field is null, each read loads it from the selected record, so this getter never
	 * returns null for a record that has a status.
	 */
	public Integer theStatus() {
		if(theStatus==null)
			theStatus = selectedRecord().theStatus();
		return theStatus;
	}

	public void setTheStatus(Integer theStatus) {
		this.theStatus = theStatus;
	}

	private Integer thePaymentStatus;
	/**
	 * Same lazy load as theStatus(), reading the record's payment status.
	 */
	public Integer thePaymentStatus() {
		if(thePaymentStatus==null)
			thePaymentStatus = selectedRecord().theStatusPayment();
		return thePaymentStatus;
	}

	public void setThePaymentStatus(Integer theStatus) {
		thePaymentStatus = theStatus;
	}	

	boolean statusChange = false;

	/**
	 * Returns null, which keeps the current page displayed.
	 */
	public WOActionResults applyAction() {
		return null;	
	}
}
