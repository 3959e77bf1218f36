/*
 * Describes a payment method: a kind held as an integer code, a fee, VAT, an enabled flag,
 * optional total limits and JSON options stored as text. Kind codes and their localization keys
 * sit in parallel arrays, and MethodKeyForID maps a code to its key. New methods start as enabled
 * cash with a zero percentage fee and the application's default VAT. Fetched ones with no enabled
 * flag become enabled. The options string is parsed lazily into a cached object, and the object
 * setter writes both the string and the cache.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.extensions.XPEncodingServices;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.json.XTJSONObject;

import java.math.BigDecimal;

import org.apache.log4j.Logger;
import org.json.JSONException;

public class XTPaymentMethod extends _XTPaymentMethod {
	private static final String className = XTPaymentMethod.class.getName();
	public static final int METHOD_CASH = 0;
	public static final int METHOD_PAYPAL = 10;
	public static final int METHOD_CREDIT_CARD = 20;
	public static final int METHOD_BANK_TRANSFER = 30;
	public static final int METHOD_OTHER = 40;
	public static final String METHOD_CASH_KEY = className+".cash"; 
	public static final String METHOD_PAYPAL_KEY = className+".paypal"; 
	public static final String METHOD_CREDIT_CARD_KEY = className+".creditCard"; 
	public static final String METHOD_BANK_TRANSFER_KEY = className+".bankTransfer"; 
	public static final String METHOD_OTHER_KEY = className+".other"; 
	/**
	 * Same order as METHODS_KEY, so index i of one array matches index i of the other.
	 */
	public static final Integer[] METHODS_ID = {METHOD_CASH,METHOD_PAYPAL, METHOD_CREDIT_CARD, METHOD_BANK_TRANSFER, METHOD_OTHER};
	public static final String[] METHODS_KEY = {METHOD_CASH_KEY, METHOD_PAYPAL_KEY, METHOD_CREDIT_CARD_KEY, METHOD_BANK_TRANSFER_KEY, METHOD_OTHER_KEY};

	private static Logger log = Logger.getLogger(XTPaymentMethod.class);
	/**
	 * Cached parse of theOptionsJSON. Only setTheOptions(XTJSONObject) updates it; this class does
	 * not clear it when the string is set any other way.
	 */
	private XTJSONObject theOptions;

	
	public static XTPaymentMethod createXTPaymentMethod(EOEditingContext editingContext
			) {
		XTPaymentMethod eo = (XTPaymentMethod) EOUtilities.createAndInsertInstance(editingContext, "XTPaymentMethod");    
		return eo;
	}

	@Override
	public void init(EOEditingContext ec) {
		super.init(ec);
		setFlagKind(METHOD_CASH);
		setFlagPercentageFee(true);
		setThePaymentFee(BigDecimal.ZERO);
		setTheVat(AppSupport.defaultVATPercentage());
		setFlagEnabled(true);
	}

	public XTJSONObject theOptions() {
		if (theOptions == null){
			// On a parse failure the stack trace is printed and null is returned, and the next
			// call tries again.
			try {
				theOptions = new XTJSONObject(theOptionsJSON());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return theOptions;
	}
	public void setTheOptions(XTJSONObject theOptions) {
		// A null object clears the stored string.
		if (theOptions == null){
			this.setTheOptionsJSON(null);
		} else {
			this.setTheOptionsJSON(theOptions.toString());			
		}
		this.theOptions = theOptions;
	}

	/**
	 * A null total counts as 0. Bounds are inclusive: with minimum 10 and maximum 100, totals 10
	 * and 100 pass while 9.99 and 100.01 fail. A missing bound is not checked.
	 */
	public boolean theTotalIsValid(BigDecimal val){
		double d = 0;
		if (val != null){
			d = val.doubleValue();
		}
		if (theMinTotal() == null && theMaxTotal() == null){
			return true;
		} else if (theMinTotal() != null && theMinTotal().doubleValue() > d){
			return false;
		} else if (theMaxTotal() != null && theMaxTotal().doubleValue() < d){
			return false;
		} else {
			return true;
		}
	}
	
	public String flagEnabledDisplayString(){
		// Returns the &radic; HTML entity when enabled and a dash otherwise, including when the
		// flag is null.
		return flagEnabled() != null && flagEnabled() ? "&radic;" : "-";  
	}
	@Override
	public void awakeFromFetch(EOEditingContext ec) {
		super.awakeFromFetch(ec);
		if (flagEnabled() == null){
			setFlagEnabled(true);
		}
	}
	/**
	 * Returns only enabled methods, sorted by name ascending.
	 */
	public static NSArray<XTPaymentMethod> fetchXTPaymentMethods(EOEditingContext ec) {
		NSMutableDictionary<String,Object> values = new NSMutableDictionary<String,Object>();
		values.setObjectForKey(Boolean.TRUE, FLAG_ENABLED_KEY);
		EOQualifier qualifier = EOQualifier.qualifierToMatchAllValues(values);
		return fetchXTPaymentMethods(ec, qualifier, new NSArray<EOSortOrdering>(EOSortOrdering.sortOrderingWithKey(XTPaymentMethod.THE_NAME_KEY, EOSortOrdering.CompareAscending)));
	}
	
	public String theDescriptionHTML(){
		return XPEncodingServices.encodeForHtml(this.theDescription());
	}

	public String theConditionsHTML(){
		return XPEncodingServices.encodeForHtml(this.theConditions());
	}
	
	public boolean isBankTransfer(){
		return this.flagKind() != null && this.flagKind() == METHOD_BANK_TRANSFER;
	}
	
	public boolean isPaypal(){
		return this.flagKind() != null && this.flagKind() == METHOD_PAYPAL;
	}
	
	public boolean isCreditCard(){
		return this.flagKind() != null && this.flagKind() == METHOD_CREDIT_CARD;
	}
	
	public boolean needExternalConfirmation(){
		// PayPal and credit card are the kinds that need external confirmation.
		return isPaypal() || isCreditCard();
	}

	/**
	 * Any unlisted code, e.g. 25, maps to the "other" key.
	 */
	public static String MethodKeyForID(int id){
		switch (id) {
		case XTPaymentMethod.METHOD_CASH:
			return XTPaymentMethod.METHOD_CASH_KEY;
		case XTPaymentMethod.METHOD_PAYPAL:
			return XTPaymentMethod.METHOD_PAYPAL_KEY;
		case XTPaymentMethod.METHOD_CREDIT_CARD:
			return XTPaymentMethod.METHOD_CREDIT_CARD_KEY;
		case XTPaymentMethod.METHOD_BANK_TRANSFER:
			return XTPaymentMethod.METHOD_BANK_TRANSFER_KEY;
		default:
			return XTPaymentMethod.METHOD_OTHER_KEY;
		}
	}
	
}
