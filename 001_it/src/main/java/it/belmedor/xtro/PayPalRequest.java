/*
 * Entity class for PayPal request records, adding a factory that creates a request already linked
 * to its PayPal transaction.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;

import org.apache.log4j.Logger;

public class PayPalRequest extends _PayPalRequest {

	private static Logger log = Logger.getLogger(PayPalRequest.class);

	public final static PayPalRequestClazz clazz = new PayPalRequestClazz();

	public static class PayPalRequestClazz extends
			_PayPalRequest._PayPalRequestClazz {
	}

	/**
	 * Creates the instance via EOUtilities under the entity name PayPalRequest and inserts it into
	 * the given editing context, then sets the transaction relationship so the link is tracked by
	 * that context.
	 */
	public static PayPalRequest createPayPalRequest(EOEditingContext editingContext, PayPalTxn thePayPalTxn) {
		PayPalRequest eo = (PayPalRequest) EOUtilities.createAndInsertInstance(editingContext,
				"PayPalRequest");
		eo.setThePayPalTxnRelationship(thePayPalTxn);
		return eo;
	}

}
