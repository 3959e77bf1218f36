/*
 * Holds an in-memory shopping cart: customer data, a billing address, an optional second delivery
 * address, and rows with a running total. create always appends a new row, while add reuses the
 * first row with a matching product code. Both methods turn a null quantity into one and a null
 * price into zero, then call fill and updateTotal. theTotal is only refreshed by updateTotal, so
 * any change to a row must be followed by that call.
 */
package it.belmedor.xtro.ecommerce.enduser;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.eof.ERXQ;
import er.extensions.eof.ERXS;

import java.math.BigDecimal;
import java.math.RoundingMode;

/*
	this is a temporary holder of cart values.
	It is NOT saved into the DB.
 */
public class XTTempCart {
	public class Customer {
		public String theCompany;
		public String theName;
		public String theSurname;
		public String thePartitaIVA;
		public String theCodiceFiscale;
		public String theEmail;
		public String thePhone;
		public boolean isCompany=false;
	}
	
	/**
	 * True once theDifferentDestination has been assigned; it starts as null.
	 */
	public boolean hasDifferentDestination () {
		return theDifferentDestination!=null;
	}
	
	public class Address {
		public String theDescription;
		public String theStreet;
		public String theCap;
		public String theTown;
		public String theProvince;
		public String theCountry;
		public String thePhone;
	}
	
	public Customer theCustomer = new Customer();
	public Address theAddress = new Address();
	public Address theDifferentDestination = null;
	public BigDecimal theTotal = BigDecimal.ZERO;
	
	// access to the array:
	private NSMutableArray<XTTempCartRow> _theRows = new NSMutableArray<XTTempCartRow>();
	/**
	 * Sorts the backing array in place by index on every call and returns that same mutable array,
	 * so a caller's edits change the cart itself.
	 */
	public NSMutableArray<XTTempCartRow>  theRows() {
		ERXS.ascs("index").sort(_theRows);
		return _theRows;
	}
	
	public NSTimestamp dateOrder = new NSTimestamp();
	
	public void create(String code, String description, BigDecimal q, BigDecimal p) {
		if (q==null) {
			q = BigDecimal.ONE;
		}
		if (p==null) {
			p = BigDecimal.ZERO;
		}
			XTTempCartRow row  = new XTTempCartRow(this);
			// The index is the row count before the add, so the third row gets 2; remove does not
			// renumber the rows left behind.
			row.index = _theRows.count();
			_theRows.add(row);
			fill (row, code,description,q,p);
			updateTotal();
	}
	
	public void add(String code, String description, BigDecimal q, BigDecimal p) {
		if (q==null) {
			q = BigDecimal.ONE;
		}
		if (p==null) {
			p = BigDecimal.ZERO;
		}
		// On a match, fill adds q to that row's existing quantity instead of replacing it, e.g.
		// 1.00 plus q=2 becomes 3.00.
		NSArray<XTTempCartRow> myrows = ERXQ.is("theProductCode", code).filtered(_theRows);
		XTTempCartRow row = null;
		if (myrows.count()>0) {
			row = myrows.objectAtIndex(0);
		} else {
			row  = new XTTempCartRow(this);
			row.index = _theRows.count();
			_theRows.add(row);
		}
		fill (row, code,description,q,p);
		updateTotal();
	}
	
	public void remove (XTTempCartRow row) {
		// Goes through theRows(), so the array is re-sorted before the row is taken out.
		theRows().removeObject(row);
		updateTotal();
	}
	
	public void updateTotal() {
		// Recomputed from scratch as the sum of the row totals, then rounded to two decimals
		// HALF_UP.
		theTotal = BigDecimal.ZERO;
		for (XTTempCartRow xtTempCartRow : _theRows) {
			theTotal = theTotal.add(xtTempCartRow.theTotal);
		}
		theTotal = theTotal.setScale(2, RoundingMode.HALF_UP);
	}
	
	private void fill (XTTempCartRow row, String code, String description, BigDecimal q, BigDecimal p) {
		// Code, description and price are overwritten by the latest call, while quantity
		// accumulates.
		row.theProductCode = code;
		row.theProductDescription = description;
		// q is rounded to two decimals before being added, e.g. 1.005 becomes 1.01.
		row.updateQuantity(row.theQuantity().add(q.setScale(2, RoundingMode.HALF_UP)));
		row.thePrice = p.setScale(2, RoundingMode.HALF_UP);
		// Uses the updated quantity, e.g. price 2.50 times quantity 3.00 gives 7.5000, stored as
		// 7.50.
		row.theTotal = row.thePrice.multiply(row.theQuantity()).setScale(2, RoundingMode.HALF_UP);
	}
} // class XTTempCart
