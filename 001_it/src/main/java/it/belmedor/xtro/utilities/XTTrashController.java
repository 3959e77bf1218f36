/*
 * Timer task that purges containers flagged as deleted whose modification date is no later than
 * midnight one month back. _run fetches the candidate ids with raw SQL. It then turns each row
 * into a fault in its own editing context and checks again that the container is still flagged
 * deleted and is not a site before deleting it and saving. Each container has its own context, so
 * a failed save affects only that one container.
 */
package it.belmedor.xtro.utilities;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.concurrency.ERXTimerTask;
import er.extensions.eof.ERXEC;

import it.belmedor.utilities.XPSQL;
import it.belmedor.xtro.XTContainer;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class XTTrashController extends ERXTimerTask {
	
	/**
	 * Prefix of the query. _run appends the cutoff date literal to it, so the string must end with
	 * the "<=" comparison.
	 */
	public static String SQLStatement =
		"SELECT " +
				XTContainer.ID_XT_CONTAINER_SQL_KEY +
			" AS " +
				XTContainer.ID_XT_CONTAINER_KEY +
		" FROM " +
				"xt_container" + 
		" WHERE " +
				XTContainer.FLAG_DELETED_SQL_KEY + " = 1" +
			" AND " +
				XTContainer.THE_MODIFICATION_DATE_SQL_KEY + " <= ";
	
	public void _run() {
		
		EOEditingContext ec = ERXEC.newEditingContext();
		
		// Example: run on the 15th at 14:30, the cutoff becomes the 15th of the previous month at
		// 00:00:00. Milliseconds are not reset.
		GregorianCalendar date = new GregorianCalendar();

		// containers deleted at least one month ago, from midnight
		date.add(Calendar.MONTH, -1);
		
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		
		String sql = SQLStatement + XPSQL.SQLDateString(new NSTimestamp(date.getTime())); 
		
		NSArray<NSDictionary<String, Object>> rows = EOUtilities.rawRowsForSQL(
				ec,
				"XTCms",
				sql,
				new NSArray(XTContainer.ID_XT_CONTAINER_KEY));
		
		for (NSDictionary<String, Object> nsDictionary : rows) {
			
			EOEditingContext ecDeletetion = ERXEC.newEditingContext();
			
			try {
				
				// Builds a fault from a row that holds only the id. Reading flagDeleted fires the
				// fault, so the deleted-flag and site checks use current database values rather
				// than the SQL filter.
				XTContainer container = (XTContainer) ecDeletetion.faultForRawRow(nsDictionary, "XTContainer");
				
				if (container.flagDeleted() != null && container.flagDeleted() && !container.isSite()) {
					
					ecDeletetion.deleteObject(container);
					
				}
				
				// The save runs even when nothing was deleted. Any exception is caught, so the
				// loop moves on to the next row.
				ecDeletetion.saveChanges();
								
			} catch (Exception e) {}
			
			// The per-row context is disposed whether or not the save succeeded.
			ecDeletetion.dispose();
			ecDeletetion = null;
			
		}
		
	}

}
