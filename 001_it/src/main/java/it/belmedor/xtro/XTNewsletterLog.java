/*
 * Records one newsletter log entry whose kind is stored as a string. New inserts get the current
 * date, a success flag and kind DELIV.
 */
package it.belmedor.xtro;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.localization.ERXLocalizer;

import org.apache.log4j.Logger;

public class XTNewsletterLog extends _XTNewsletterLog {

	private static Logger log = Logger.getLogger(XTNewsletterLog.class);
	public static enum Types {
		DELIV,LOAD,ERROR;
		public String localizedLabel(){
			return ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault(
					XTNewsletterLog.class.getSimpleName()+".Types."+ this.name());
		}
	}

	@Override
	public void awakeFromInsertion(EOEditingContext ec) {
		super.awakeFromInsertion(ec);
		setDateLog(new NSTimestamp());
		setFlagSentSuccessfull(true);
		setTheType(Types.DELIV.name());


	}
	
	/**
	 * Matches the stored type against the constant names ignoring case, so "deliv" gives DELIV. It
	 * returns null when nothing matches.
	 */
	public Types t(){
		for (Types t : Types.values()){
			if (t.name().equalsIgnoreCase(this.theType())){
				return t;
			}
		}
		return null;
	}

	
}
