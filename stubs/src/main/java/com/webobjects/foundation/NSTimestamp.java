// Stand-in for the WebObjects Foundation API com.webobjects.foundation.NSTimestamp: a java.sql.Timestamp.
package com.webobjects.foundation;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class NSTimestamp extends Timestamp {

	public static final NSTimestamp DistantPast = new NSTimestamp(-62135769600000L);
	public static final NSTimestamp DistantFuture = new NSTimestamp(253402300799000L);

	public NSTimestamp() {
		super(System.currentTimeMillis());
	}

	public NSTimestamp(long millis) {
		super(millis);
	}

	public NSTimestamp(long millis, int nanos) {
		super(millis);
		setNanos(nanos);
	}

	public NSTimestamp(long millis, TimeZone zone) {
		super(millis);
	}

	public NSTimestamp(Date date) {
		super(date.getTime());
	}

	public NSTimestamp(int year, int month, int day, int hour, int minute, int second, TimeZone zone) {
		super(millis(year, month, day, hour, minute, second, zone));
	}

	private static long millis(int year, int month, int day, int hour, int minute, int second, TimeZone zone) {
		GregorianCalendar c = new GregorianCalendar(zone == null ? TimeZone.getDefault() : zone);
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis();
	}

	public NSTimestamp timestampByAddingGregorianUnits(int years, int months, int days, int hours, int minutes, int seconds) {
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(this);
		c.add(Calendar.YEAR, years);
		c.add(Calendar.MONTH, months);
		c.add(Calendar.DAY_OF_MONTH, days);
		c.add(Calendar.HOUR_OF_DAY, hours);
		c.add(Calendar.MINUTE, minutes);
		c.add(Calendar.SECOND, seconds);
		return new NSTimestamp(c.getTimeInMillis());
	}

	public static long currentTimeIntervalSinceReferenceDate() {
		return System.currentTimeMillis();
	}

	public int compare(NSTimestamp other) {
		return compareTo(other);
	}
}
