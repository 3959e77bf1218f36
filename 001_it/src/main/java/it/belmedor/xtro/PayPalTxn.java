/*
 * Entity class for PayPal transactions with a logger and a shared clazz instance; all other
 * behaviour comes from _PayPalTxn.
 */
package it.belmedor.xtro;

import org.apache.log4j.Logger;

public class PayPalTxn extends _PayPalTxn {

	private static Logger log = Logger.getLogger(PayPalTxn.class);

	public final static PayPalTxnClazz clazz = new PayPalTxnClazz();

	public static class PayPalTxnClazz extends _PayPalTxn._PayPalTxnClazz {
	}
}
