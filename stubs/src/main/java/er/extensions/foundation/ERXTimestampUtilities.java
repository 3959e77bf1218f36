// Stand-in for the Wonder API er.extensions.foundation.ERXTimestampUtilities: timestamp helpers.
package er.extensions.foundation;

import com.webobjects.foundation.NSTimestamp;

public class ERXTimestampUtilities {

	/** Seconds since 1970-01-01 UTC. */
	public static int unixTimestamp(NSTimestamp ts) {
		return (int) (ts.getTime() / 1000L);
	}
}
