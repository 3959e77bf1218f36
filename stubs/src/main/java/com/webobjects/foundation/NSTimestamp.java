// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSTimestamp: a java.sql.Timestamp.
package com.webobjects.foundation;

import java.sql.Timestamp;
import java.util.Date;

public class NSTimestamp extends Timestamp {

	public NSTimestamp() {
		super(System.currentTimeMillis());
	}

	public NSTimestamp(long millis) {
		super(millis);
	}

	public NSTimestamp(Date date) {
		super(date.getTime());
	}
}
