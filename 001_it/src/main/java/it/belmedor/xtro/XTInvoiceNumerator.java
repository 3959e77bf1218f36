/*
 * Numerator entity holding the running invoice number for a year and type. init stamps its
 * creation date, and the nested enum has a single Base constant.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import org.apache.log4j.Logger;

public class XTInvoiceNumerator extends _XTInvoiceNumerator {

	private static Logger log = Logger.getLogger(XTInvoiceNumerator.class);
	public static final XTInvoiceNumeratorClazz clazz = 
			new XTInvoiceNumeratorClazz(); 

	@SuppressWarnings("serial")
	public static class XTInvoiceNumeratorClazz extends _XTInvoiceNumerator._XTInvoiceNumeratorClazz {
	} 

	@Override
	public void init(EOEditingContext ec) {
		super.init(ec);
		setDateCreation(new NSTimestamp());
	}

	public enum NumeratorType {
		Base;
	}




}
