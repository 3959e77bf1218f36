/*
 * Admin page listing orders. searchAction builds a qualifier from whichever q* filter fields are
 * set and loads the matching orders into the display group. Row actions act on currentRecord, the
 * order bound for the current row. Delete and cancel save through the session's default editing
 * context, while edit copies the order into a fresh editing context for the editor page. Status
 * values are shown through localizeStatus, which falls back to the raw status string.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSData;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.appserver.ERXSession;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXQ;

import it.belmedor.appserver.dg.components.XPDGListSortManager;
import it.belmedor.xtro.XTDeliveryMethod;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTOrderLine;
import it.belmedor.xtro.XTPaymentMethod;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTOrderEditor;
import it.belmedor.xtro.appserver.XtroSession;
import it.belmedor.xtro.appserver.interfaces.XtroApplication;

public class XTOrdersList extends ERXComponent {

	public EOEditingContext editingContext() {
		return session ().defaultEditingContext();
	}
	
	private String filename = null;
	private NSData resultData=null;
	public boolean exportHeaders=true;
	public boolean exportLines=true;
	
	public Integer qIdXTOrder;
	public Integer qTheStatus;
	public XTPaymentMethod qPaymentMethod;
	public XTDeliveryMethod qDeliveryMethod;
	public Integer qTheStatusPayment;
	public Integer qIdXTCustomer;
	public String qThePaymentID;
	/**
	 * Defaults to true, so a search with no other filters still keeps only finalized orders; only
	 * a null value drops this condition.
	 */
	public Boolean qFlagFinalized = true;
	
    
	public ERXDisplayGroup displayGroup;
	public XPDGListSortManager sort;
	public XTOrderLine currentOrderLine;
	
	public XTDeliveryMethod currentDeliveryMethod;
	public XTPaymentMethod currentPaymentMethod;

	public String currentString;
	/**
	 * Field initializers run right after super(aContext), so these lists are fetched once per
	 * component instance, using the session's default editing context and the application's
	 * support object.
	 */
	public NSArray <XTDeliveryMethod> deliveryMethods = XTDeliveryMethod.fetchAllXTDeliveryMethods(editingContext());
	public NSArray <Integer> statusPayment = ((XtroApplication) application()).support().getPaymentStates();
	public NSArray <Integer> statusOrder = ((XtroApplication) application()).support().getOrderStates();
	public NSArray <XTPaymentMethod> payingMethods = XTPaymentMethod.fetchAllXTPaymentMethods(editingContext());
	
	public XTOrdersList(WOContext aContext) {
		super(aContext);
		//the sort helper class
		sort = new XPDGListSortManager(displayGroup);

	}
	
	/***
	 * This is just a easy way to access the value for this component.
	 * For better performance of course you should do something different.
	 * ----MAKE SURE THAT YOU DEFINE A ACCESSOR FOR FOR 
	 * THE VALUE in your Entityclass otherwise you get
	 * verry strange results. E.g no sort -> hint:
	 * when you use XPDGListSortManager
	 ***/
	private XTOrder currentRecord;  
    public XTOrder currentRecord() {
    	return currentRecord;
    }
    
    public void setCurrentRecord(XTOrder aRecord) {
    	currentRecord = aRecord;
    }
    
    /**
     * Used to bring you to the XTOrderEditor 
     * component to edit the object identified in "currentRecord"
     * @return the editor page
     */
    public WOActionResults editRecordAction() {
		XTOrderEditor page = pageWithName(XTOrderEditor.class);
		// The order is copied into a new editing context, so changes made in the editor are not
		// tracked by the session context that backs this list.
		EOEditingContext ec =ERXEC.newEditingContext();
		XTOrder order = currentRecord().localInstanceIn(ec);
		page.setEditingContext(ec);
		page.setSelectedRecord(order);
		// initPage runs only after the editing context and the record have been handed to the
		// page.
		page.initPage();
		XTUser user = XtroSession.handler(session()).adminUser();
		// Line deletion is turned on only for a logged-in admin user; otherwise the editor keeps
		// its own default.
		if( user!=null && user.isAdminUser()) 
			page.setCouldDeleteLine(true);
		
		page.previousPage=this;
		return page;
	}
    
    public int index;
    
	public int currentInteger;
    
    public String localizedBindingStatusString() {
    	return localizeStatus(XTOrder.TheStatusString(currentInteger));
    }
	
    public String localizedBindingStatusPaymentString() {
    	return localizeStatus(XTOrder.TheStatusPaymentString(currentInteger));
    }
    
    public String localizedStatusString() {
    	return localizeStatus(currentRecord().theStatusString());
    }
    
    public String localizedStatusPaymentString() {
    	return localizeStatus(currentRecord().theStatusPaymentString());
    }
    
	private String localizeStatus(String aStatus) {
		String s = aStatus;
		// The key is the fully qualified XTOrder class name, a dot and the status string; a null
		// or empty translation makes the method return aStatus unchanged.
		s=session().localizer().localizedStringForKey(XTOrder.class.getName()+"."+aStatus);
		if( s==null || s.length()<=0) 
			return aStatus;
		else
			return s;
	}
    
    @Override
    public ERXSession session() {
    	return (ERXSession) super.session();
    }
    
    /**
     * Display group delete method. 
     * @return null
     */
    public WOActionResults deleteRecordAction(){
    	// An order with a customer is removed only if deletable() allows it; one without a
    	// customer is always removed. Removal drops the row from the display group by its
    	// displayed index, then deletes the order from the editing context and saves.
    	if( currentRecord().customer()!=null) {
    		if( currentRecord().deletable()) {
    			int index = displayGroup.displayedObjects().indexOf(currentRecord());
    			displayGroup.deleteObjectAtIndex(index);
    			editingContext().deleteObject(currentRecord());
    			editingContext().saveChanges();
    		}
    	} else {
			int index = displayGroup.displayedObjects().indexOf(currentRecord());
			displayGroup.deleteObjectAtIndex(index);
			editingContext().deleteObject(currentRecord());
			editingContext().saveChanges();
			
    	}
    	// Re-applies the display group's qualifier so the shown rows reflect the change.
    	displayGroup.qualifyDisplayGroup();
		return null;
    }
    
    public WOActionResults cancelRecordAction(){
		// Cancelling keeps the order but sets both statuses to -10 and stamps the modification
		// time; returning this redraws the same page.
		currentRecord().setTheStatus(-10);
		currentRecord().setTheStatusPayment(-10);
		currentRecord().setDateModification(new NSTimestamp());
    	editingContext().saveChanges();
		return this;
    }

    public WOActionResults searchAction(){
    	// Each filter that is set is ANDed onto q in turn, so unset (null) filters add no
    	// condition. For example, qFlagFinalized=true and qTheStatus=2 give flagFinalized = true
    	// AND theStatus = 2.
    	EOQualifier q = null;
    	if( qFlagFinalized!=null) q = XTOrder.FLAG_FINALIZED.is(qFlagFinalized);
		if( qDeliveryMethod!=null) q = ERXQ.and( q, XTOrder.DELIVERY_METHOD.is(qDeliveryMethod));
		if( qPaymentMethod!=null) q = ERXQ.and( q, XTOrder.PAYMENT_METHOD.is(qPaymentMethod));
		if( qIdXTCustomer!=null) q = ERXQ.and( q, XTOrder.ID_XT_CUSTOMER.is(qIdXTCustomer));
		if( qIdXTOrder!=null) q = ERXQ.and( q, XTOrder.ID_XT_ORDER.is(qIdXTOrder));
		// A payment ID matches an order if it equals either the transaction ID or the payment ID.
		if( qThePaymentID!=null) q = ERXQ.and( q, ERXQ.or(XTOrder.THE_TRANSACTION_ID.is(qThePaymentID),XTOrder.THE_PAYMENT_ID.is(qThePaymentID)));
		if( qTheStatus!=null) q = ERXQ.and( q, XTOrder.THE_STATUS.is(qTheStatus));
		if( qTheStatusPayment!=null) q = ERXQ.and( q, XTOrder.THE_STATUS_PAYMENT.is(qTheStatusPayment));
		
		System.out.println(q);
    	// The fetch uses the display group's current sort orderings, so results arrive in the
    	// shown order; returning null keeps the current page.
    	displayGroup.setObjectArray(XTOrder.fetchXTOrders(editingContext(), q, displayGroup.sortOrderings()));
		return null;
    }
    


}
