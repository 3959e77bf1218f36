/*
 * Turns a byte count into a readable size string, choosing the MB, KB or byte unit and taking a
 * two-, one- or zero-decimal formatter from the running application's support object; null input
 * gives null.
 */
package it.belmedor.xtro.helper;

import er.extensions.appserver.ERXApplication;

import it.belmedor.xtro.appserver.interfaces.XtroApplication;

public class LongHelper {

	public static String formatBytes(Long size) {
		if (size == null) return null;
		double l2 = 1024 * 1024;
		double l1 = 1024;
		double length = size.longValue();
		String um = "MB";
		// Both thresholds are strict, so exactly 1048576 bytes is shown as 1024 KB and exactly
		// 1024 bytes as 1024 byte.
		if (length > l2) {
			length = length / l2;
			return ((XtroApplication) ERXApplication.application()).support().twoDecimals().format(length) + " " + um;
		} else if (length > l1) {
			length = length / l1;
			um = "KB";
			return ((XtroApplication) ERXApplication.application()).support().oneDecimal().format(length) + " " + um;			
		} else {
			um = "byte";
			return ((XtroApplication) ERXApplication.application()).support().noDecimal().format(length) + " " + um;
		}
	}
	
}
