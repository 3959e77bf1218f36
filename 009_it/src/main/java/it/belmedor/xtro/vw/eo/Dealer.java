package it.belmedor.xtro.vw.eo;

import com.webobjects.eocontrol.EOEditingContext;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class Dealer extends _Dealer {
	private static Logger log = Logger.getLogger(Dealer.class);

	/**
	 * The dealer with the given code, or null when there is none.
	 */
	public static Dealer fetchDealer(EOEditingContext editingContext, String dealerCode) {
		if (dealerCode == null) {
			return null;
		}
		return fetchDealer(editingContext, THE_CODE_KEY, dealerCode);
	}
}
