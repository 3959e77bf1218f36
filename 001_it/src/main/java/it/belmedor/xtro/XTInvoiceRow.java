/*
 * Models one invoice row: the factory creates the row, inserts it into an editing context and
 * rounds the rate, unit price and quantity to two decimals with half-up. The parent invoice is
 * fetched on first use by id and year, then cached.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.log4j.Logger;

public class XTInvoiceRow extends _XTInvoiceRow {
	private static Logger log = Logger.getLogger(XTInvoiceRow.class);
    public static final XTInvoiceRowClazz clazz = new XTInvoiceRowClazz();
    public static class XTInvoiceRowClazz extends _XTInvoiceRowClazz
    {
    }
	
	@Override
	public void init(EOEditingContext ec) {
		super.init(ec);
		setDateCreation(new NSTimestamp());
	}
	
	/**
	 * The dateCreation passed here replaces the one init set. Each BigDecimal must be non-null,
	 * e.g. 1.005 is stored as 1.01.
	 */
	public static XTInvoiceRow createXTInvoiceRow(EOEditingContext editingContext, int pos, NSTimestamp dateCreation, String idXTInvoice, BigDecimal theAliquotaIVA, BigDecimal thePrezzoUnitario, BigDecimal theQuantita, Integer theYear) {
		XTInvoiceRow eo = (XTInvoiceRow) EOUtilities.createAndInsertInstance(editingContext, "XTInvoiceRow");
		eo.setDateCreation(dateCreation);
		eo.setIdXTInvoice(idXTInvoice);
		eo.setTheAliquotaIVA(theAliquotaIVA.setScale(2,RoundingMode.HALF_UP));
		eo.setThePrezzoUnitario(thePrezzoUnitario.setScale(2, RoundingMode.HALF_UP));
		eo.setTheQuantita(theQuantita.setScale(2, RoundingMode.HALF_UP));
		eo.setTheYear(theYear);
		eo.setThePosition(pos);
		return eo;
	}
	
	/**
	 * Holds the first fetched invoice for the life of this object.
	 */
	private XTInvoice theInvoice; 
	public XTInvoice theInvoice() {
		if (theInvoice==null) {
			// Looked up by invoice id and year, as an id can come back in another year, then cached.
			theInvoice = XTInvoice.fetchXTInvoice(editingContext(), XTInvoice.ID.is(idXTInvoice()).and(XTInvoice.THE_YEAR.is(theYear())));
		}
		return theInvoice;
	}
	
	/**
	 * The product is not rescaled: 2.50 × 3.00 gives 7.5000, scale 4.
	 */
	public BigDecimal thePrezzoTotale() {
		return thePrezzoUnitario().multiply(theQuantita());
	}
}
