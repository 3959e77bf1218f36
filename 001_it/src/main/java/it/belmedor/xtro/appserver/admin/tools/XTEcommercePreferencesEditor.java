/*
 * Admin editor for e-commerce payment and delivery methods, each listed in its own display group.
 * The current* fields hold the row being handled; the edit actions and the link-class methods read
 * them. The add and edit actions store a row as the selected payment or delivery method and clear
 * the other selection, so normally only one detail section is shown and marked active. New records
 * are inserted into the component's editing context. They are saved when saveRecord or
 * deleteRecord calls saveChanges. deleteRecord removes a method only when no order refers to it.
 */
package it.belmedor.xtro.appserver.admin.tools;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WODisplayGroup;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

import it.belmedor.appserver.XPBasicComponent;
import it.belmedor.xtro.XTDeliveryMethod;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTPaymentMethod;

public class XTEcommercePreferencesEditor extends XPBasicComponent {

	public XTEcommercePreferencesEditor(WOContext context) {
        super(context);
    }
	
	public WODisplayGroup paymentsDisplayGroup;
	public WODisplayGroup deliveryMethodDisplayGroup;
	
	public XTPaymentMethod currentPaymentMethod;
	public XTDeliveryMethod currentDeliveryMethod;

	private XTPaymentMethod selectedPaymentMethod;
	private XTDeliveryMethod selectedDeliveryMethod;

	/**
	 * The new payment method is placed at index 0 so it appears at the top of the list. It stays
	 * unsaved until saveRecord runs.
	 */
	public WOActionResults addPayment(){
		XTPaymentMethod newPaymentMethod = new XTPaymentMethod();
		editingContext().insertObject(newPaymentMethod);
		paymentsDisplayGroup.insertObjectAtIndex(newPaymentMethod, 0);
		setSelectedPaymentMethod(newPaymentMethod);
		setSelectedDeliveryMethod(null);
		return null;
	}

	public WOActionResults editPayment(){
		setSelectedPaymentMethod(currentPaymentMethod);
		setSelectedDeliveryMethod(null);
		return null;
	}

	public WOActionResults addDeliveryMethod(){
		XTDeliveryMethod record = XTDeliveryMethod.createXTDeliveryMethod(editingContext(), false);
		deliveryMethodDisplayGroup.insertObjectAtIndex(record, 0);
		setSelectedDeliveryMethod(record);
		setSelectedPaymentMethod(null);
		return null;
	}

	public WOActionResults editDeliveryMethod(){
		setSelectedPaymentMethod(null);
		setSelectedDeliveryMethod(currentDeliveryMethod);
		return null;
	}

	public XTPaymentMethod selectedPaymentMethod() {
		return selectedPaymentMethod;
	}

	public void setSelectedPaymentMethod(XTPaymentMethod selectedPaymentMethod) {
		this.selectedPaymentMethod = selectedPaymentMethod;
	}

	public XTDeliveryMethod selectedDeliveryMethod() {
		return selectedDeliveryMethod;
	}

	public void setSelectedDeliveryMethod(XTDeliveryMethod selectedDeliveryMethod) {
		this.selectedDeliveryMethod = selectedDeliveryMethod;
	}
	
	public String currentDeliveryMethodLinkClasses(){
		// Adds " active" only to the row equal to the selection. With no selection every row gets
		// plain "list-group-item".
		return "list-group-item"+(selectedDeliveryMethod()!=null && selectedDeliveryMethod().equals(currentDeliveryMethod)?" active":"");
	}

	public String currentPaymentLinkClasses(){
		return "list-group-item"+(selectedPaymentMethod()!=null && selectedPaymentMethod().equals(currentPaymentMethod)?" active":"");
	}

	public WOActionResults saveRecord(){
		editingContext().saveChanges();
		return null;
	}

	/**
	 * Each selected method is checked for orders that refer to it. If any exist,
	 * error.ExistingOrders is added and the record stays selected. Otherwise it is deleted and
	 * deselected. saveChanges runs in both cases, so other pending edits in the context are saved
	 * too.
	 */
	public WOActionResults deleteRecord(){

		if(selectedDeliveryMethod()!=null) {
			EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(XTOrder.DELIVERY_METHOD_KEY+" = %@", new NSArray(selectedDeliveryMethod()));
			NSArray<XTOrder> orders = XTOrder.fetchXTOrders(editingContext(), qualifier, null);
			if(orders!=null && !orders.isEmpty()) {
				errorsStrings().addObject("error.ExistingOrders");
			} else {
				editingContext().deleteObject(selectedDeliveryMethod());
				setSelectedDeliveryMethod(null);
			}
		}

		if(selectedPaymentMethod()!=null) {
			EOQualifier qualifier = EOQualifier.qualifierWithQualifierFormat(XTOrder.PAYMENT_METHOD_KEY+" = %@", new NSArray(selectedPaymentMethod()));
			NSArray<XTOrder> orders = XTOrder.fetchXTOrders(editingContext(), qualifier, null);
			if(orders!=null && !orders.isEmpty()) {
				errorsStrings().addObject("error.ExistingOrders");
			} else {
				editingContext().deleteObject(selectedPaymentMethod());
				setSelectedPaymentMethod(null);
			}
		}

		editingContext().saveChanges();
		return null;
	}

	public boolean hasRecord() {
		
		return selectedDeliveryMethod()!=null || selectedPaymentMethod()!=null ;
	}
	
	/**
	 * Without a selection the result is "section hide-content". With one it is just "section".
	 */
	public String sectionPaymentClasses(){
		return "section"+(selectedPaymentMethod()!=null?"":" hide-content");
	}
	
	public String sectionDeliveryClasses(){
		return "section"+(selectedDeliveryMethod()!=null?"":" hide-content");
	}

	/**
	 * Returns null when nothing is selected, so only a section with a selection carries the id.
	 */
	public String sectionPaymentID(){
		return selectedPaymentMethod()!=null?"active":null;
	}
	
	public String sectionDeliveryID(){
		return selectedDeliveryMethod()!=null?"active":null;
	}


}
