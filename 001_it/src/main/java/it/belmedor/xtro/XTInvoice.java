/*
 * Invoice entity built from an order and numbered per year and type. createAndSaveInvoice holds a
 * class-wide lock while it takes the next number from a numerator row and copies the order's
 * totals, addresses and payment data onto the invoice. It then writes one row per order line, plus
 * optional delivery, payment and discount rows, and saves. theRows reads those rows back by
 * invoice id and year, in position order, and caches them.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSNumberFormatter;
import com.webobjects.foundation.NSTimestamp;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class  XTInvoice extends _XTInvoice {

	private static Logger log = Logger.getLogger(XTInvoice.class);
	public static final XTInvoiceClazz clazz = 
			new XTInvoiceClazz(); 
	@SuppressWarnings("serial")
	public static class XTInvoiceClazz extends _XTInvoice._XTInvoiceClazz {
	}  

	@Override
	public void init(EOEditingContext ec) {
		super.init(ec);
		setDateCreation(new NSTimestamp());
	}


	private NSArray<XTInvoiceRow> theRows;	
	/**
	 * After the first fetch the result is cached, so rows added later are not seen by this
	 * instance. The qualifier matches the row's invoice id and year, sorted by position
	 * case-insensitively.
	 */
	public  NSArray<XTInvoiceRow> theRows(){
		if(theRows==null) {
			theRows = XTInvoiceRow.fetchXTInvoiceRows(editingContext(),
					XTInvoiceRow.ID_XT_INVOICE.is(id()).and(new EOQualifier[] { XTInvoiceRow.THE_YEAR.is(theYear()) }),
					XTInvoiceRow.THE_POSITION.ascInsensitives());
		}
		return theRows;
	}


	/**
	 * Serialises numbering within this JVM so two calls of createAndSaveInvoice do not read and
	 * increment the same numerator at once.
	 */
	public static final ReentrantLock invoiceLock = new ReentrantLock(); 

	/**
	 * Takes the next number for the year and type, then builds and saves the invoice and its rows.
	 * Any exception is printed, drops the editing context's unsaved changes (the numerator's
	 * increment, the invoice and its rows) and gives null.
	 */
	public static XTInvoice createAndSaveInvoice(XTOrder order, String type, NSTimestamp dateInvoice) {

		String id=null;
		EOEditingContext ec =order.editingContext();
		GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
		gc.setTime(dateInvoice);
		XTInvoiceNumerator num = null; 
		int year = gc.get(Calendar.YEAR);
		// Without a type, the year itself becomes the prefix, so the numerator is keyed by year
		// and that text.
		if (type==null) {
			type = ""+year;
		}
		invoiceLock.lock();
		try {
			try	{
				num = XTInvoiceNumerator.fetchRequiredXTInvoiceNumerator(ec,
						XTInvoiceNumerator.THE_YEAR.is(year).and(XTInvoiceNumerator.THE_TYPE.is(type)));
			} catch (NoSuchElementException e) {
				// A missing numerator is created at 0 and saved at once, so it stays even if the
				// rest fails and is reverted; the first invoice then gets number 1.
				num = XTInvoiceNumerator.createXTInvoiceNumerator(ec, new NSTimestamp(), 0, type, year);
				ec.saveChanges();
			}
			num.setTheNumber(num.theNumber()+1);
			// The id is the type followed by the number padded to five digits: type A with number
			// 7 gives A00007.
			id = num.theType() + (new NSNumberFormatter("00000")).format(num.theNumber());
			String cf = order.theCodiceFiscale();
			// Falls back to the VAT number when the order has no fiscal code.
			if (cf==null) cf = order.thePartitaIVA();

			// Totals are rounded half-up to two decimals, so 12.345 becomes 12.35.
			XTInvoice inv = XTInvoice.createXTInvoice(
					ec, 
					new NSTimestamp(),
					id, 					
					cf,
					order.theTotalWithVat().setScale(2, RoundingMode.HALF_UP),		
					order.theTotal().setScale(2, RoundingMode.HALF_UP),
					order.theTotalVatAmount().setScale(2, RoundingMode.HALF_UP),
					year
					);

			// The delivery address comes from the order, while the legal address comes from the
			// customer's main address.
			String dest = order.theCompanyName() + "\n" +
					order.theStreet() + "\n" +
					order.theZipCode() + " " + 
					order.theTown() + " (" + order.theState() + ") - " + 
					order.theCountry();

			String legal= order.customer().theCompanyName() + "\n" +
					order.customer().mainAddress().theStreet() + "\n" +
					order.customer().mainAddress().theZipCode() + " " + 
					order.customer().mainAddress().theTown() + " (" + order.customer().mainAddress().theState() + ") - " + 
					order.customer().mainAddress().idCountry();

			inv.setTheSedeLegale(legal);
			inv.setTheDestinazione(dest);
			inv.setThePagamento("[" + order.paymentMethod().theCode() + "] " + order.paymentMethod().theName());			

			inv.setTheRagioneSociale(order.theCompanyName());
			inv.setThePartitaIVA(order.thePartitaIVA());
			inv.setIdXTOrder(order.idXTOrder());
			inv.setDateFattura(dateInvoice);

			NSArray<XTOrderLine> lines = order.orderLines();
			BigDecimal due = new BigDecimal(2);
			due = due.setScale(2, RoundingMode.HALF_UP);
			int pos = 0;
			// Row positions count up from 0 in the order rows are added: order lines first, then
			// delivery, payment and discount.
			for (XTOrderLine o: lines) {
				BigDecimal p = o.theStandardPrice();
				XTInvoiceRow r = XTInvoiceRow.createXTInvoiceRow(
						ec, 
						pos,
						new NSTimestamp(), 
						id, 
						o.theVat(), 
						p, 
						o.theQuantity(),
						year);
				r.setTheDescrizione(o.theDescription());
				pos++;
			}
			// Delivery and payment costs each become a row with quantity one and their method's
			// VAT, and only when the amount is positive.
			if (order.theDeliveryExpenses()!=null && order.theDeliveryExpenses().doubleValue()> 0) {
				BigDecimal p = order.theDeliveryExpenses();
				BigDecimal vat = order.deliveryMethod().theVat();
				XTInvoiceRow r = XTInvoiceRow.createXTInvoiceRow(
						ec, 
						pos,
						new NSTimestamp(), 
						id, 
						vat, 
						p, 
						BigDecimal.ONE,
						year);
				r.setTheDescrizione(order.deliveryMethod().theName());
				pos++;
			}

			if (order.thePaymentExpenses()!=null && order.thePaymentExpenses().doubleValue()> 0) {
				BigDecimal p = order.thePaymentExpenses();
				BigDecimal vat = order.paymentMethod().theVat();
				XTInvoiceRow r = XTInvoiceRow.createXTInvoiceRow(
						ec, 
						pos,
						new NSTimestamp(), 
						id, 
						vat, 
						p, 
						BigDecimal.ONE,
						year);
				r.setTheDescrizione(order.paymentMethod().theName());
				pos++;
			}

			// The discount is written as a negative price with zero VAT, only when the order has a
			// positive discount amount (an order without a coupon has none).
			if (order.theDiscountAmount()!=null && order.theDiscountAmount().doubleValue()>0) {
				BigDecimal p = order.theDiscountAmount().negate();
				BigDecimal vat = BigDecimal.ZERO;
				XTInvoiceRow r = XTInvoiceRow.createXTInvoiceRow(
						ec, 
						pos,
						new NSTimestamp(), 
						id, 
						vat, 
						p, 
						BigDecimal.ONE,
						year);
				r.setTheDescrizione("Sconto incondizionato" + (order.theDiscountCoupon()!=null? (" coupon " + order.theDiscountCoupon()):""));
				pos++;
			}

			// One save writes the incremented numerator, the invoice and all rows together; a
			// failure here reaches the catch and reverts them.
			ec.saveChanges();

			return inv;
		} catch (Exception e) {
			e.printStackTrace();
			ec.revert();
		} finally {
			invoiceLock.unlock();			
		}

		return null;
	}





}
