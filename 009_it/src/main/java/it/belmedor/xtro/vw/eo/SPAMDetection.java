package it.belmedor.xtro.vw.eo;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class SPAMDetection extends _SPAMDetection {
	private static Logger log = Logger.getLogger(SPAMDetection.class);

	/**
	 * The first detection recorded for the client address, or null when the address was never
	 * detected. An address can be detected more than once, so several records are not an error
	 * here.
	 */
	public static SPAMDetection fetchSPAMDetection(EOEditingContext editingContext, String clientIP) {
		if (clientIP == null) {
			return null;
		}
		NSArray<SPAMDetection> detections = fetchSPAMDetections(editingContext, THE_IP_ADDRESS.is(clientIP), DATE_DETECTION.ascs());
		return detections.count() > 0 ? detections.objectAtIndex(0) : null;
	}
}
