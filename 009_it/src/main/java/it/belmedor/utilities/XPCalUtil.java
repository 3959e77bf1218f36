/*
 * Computes the first and last instants of calendar periods. An instance fixes one interval, either
 * a month, a week starting on Monday, or a single day, in the two calendars min and max. The
 * static helpers take an NSTimestamp, work on a new calendar from gc and convert the result back
 * with tstamp.
 */
package it.belmedor.utilities;

import com.webobjects.foundation.NSTimestamp;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class XPCalUtil {
	/** calendar date with hour, minute, second set to minimum */
	GregorianCalendar	min	= new GregorianCalendar();
	/** calendar date with hour, minute, second set to maximum */
	GregorianCalendar	max;

	/** Construct a calendar xp util for time interval (month or week)
	 * @param monthOrWeek 0-based month value or week value if isWeekOfYear
	 * @param year 
	 * @param isWeekOfYear Treat as week of year (if false treat as month of year)
	 */
	public XPCalUtil(int monthOrWeek, int year, boolean isWeekOfYear) {
		// Monday as first day makes WEEK_OF_YEAR and DAY_OF_WEEK below count weeks from Monday.
		if(isWeekOfYear) {
			min.setFirstDayOfWeek(Calendar.MONDAY);
		}
		min.set(Calendar.YEAR, year);
		if(isWeekOfYear) {
			min.set(Calendar.WEEK_OF_YEAR, monthOrWeek);
			min.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		} else {
			min.set(Calendar.MONTH, monthOrWeek);
			min.set(Calendar.DAY_OF_MONTH, 1);
		}
		min.set(Calendar.HOUR_OF_DAY, 0);
		min.set(Calendar.MINUTE, 0);
		min.set(Calendar.SECOND, 0);
		min.set(Calendar.MILLISECOND, 0);
		max = new GregorianCalendar();
		if(isWeekOfYear) 
			max.setFirstDayOfWeek(Calendar.MONDAY);
		// max starts at min; adding one month or week and then going back a day lands on the last
		// day of the interval, e.g. month 0 gives January 1st 00:00:00.000 to January 31st
		// 23:59:59, with milliseconds still 0 from min.
		max.setTime(min.getTime());
		if(isWeekOfYear) 
			max.add(Calendar.WEEK_OF_YEAR, 1);
		else 
			max.add(Calendar.MONTH, 1);
		max.add(Calendar.DAY_OF_YEAR, -1);
		max.set(Calendar.HOUR_OF_DAY, 23);
		max.set(Calendar.MINUTE, 59);
		max.set(Calendar.SECOND, 59);
	}

	/** Construct a calendar xp util for time interval (day)
	 * @param d current day
	 */
	public XPCalUtil(NSTimestamp d) {
		// Here max keeps the milliseconds of d, because only hour, minute and second are set.
		min.setTime(d);
		min.set(Calendar.HOUR_OF_DAY, 0);
		min.set(Calendar.MINUTE, 0);
		min.set(Calendar.SECOND, 0);
		min.set(Calendar.MILLISECOND, 0);
		max = new GregorianCalendar();
		max.setTime(d);
		max.set(Calendar.HOUR_OF_DAY, 23);
		max.set(Calendar.MINUTE, 59);
		max.set(Calendar.SECOND, 59);
	}

	public NSTimestamp timestampMin() { return new NSTimestamp(min.getTime());	}
	public NSTimestamp timestampMax() { return new NSTimestamp(max.getTime());	}

	/**
	 * These return the live calendars, so changing them alters what timestampMin and timestampMax
	 * give afterwards.
	 */
	public GregorianCalendar min() { return min; }
	public GregorianCalendar max() { return max; }

	public static int getActualMin(int field, NSTimestamp date) { 
		GregorianCalendar gc = gc(date);
		return gc.getActualMinimum(field);
	}
	public static int getActualMax(int field, NSTimestamp date) { 
		GregorianCalendar gc = gc(date);
		return gc.getActualMaximum(field);
	}
	public static int get(int field, NSTimestamp date) { 
		GregorianCalendar cal = gc(date); 
		return cal.get(field);
	}
	public static NSTimestamp add(int field, int amount, NSTimestamp date) {
		GregorianCalendar cal = gc(date);
		cal.add(field, amount);
		return tstamp(cal);
	}
	/**
	 * A calendar is lenient by default, so an out-of-range amount rolls over, e.g. MONTH 12
	 * becomes January of the next year.
	 */
	public static NSTimestamp set(int field, int amount, NSTimestamp date) {
		GregorianCalendar cal = gc(date);
		cal.set(field, amount);
		return tstamp(cal);
	}
	/**
	 * The result is in milliseconds and is negative when to is before from.
	 */
	public static long diff(NSTimestamp from, NSTimestamp to) {
		GregorianCalendar a = gc(from);
		GregorianCalendar b = gc(to);
		return b.getTimeInMillis() - a.getTimeInMillis();
	}
	public static NSTimestamp yearMin(NSTimestamp date) {
		GregorianCalendar gc = gc(dayMin(date));
		gc.set(Calendar.DAY_OF_YEAR, 1);
		return tstamp(gc);
	}
	public static NSTimestamp yearMax(NSTimestamp date) {
		GregorianCalendar gc = gc(dayMax(date));
		// getActualMaximum gives 365 or 366, so the result is the last day of the year at
		// 23:59:59.999, taken from dayMax.
		gc.set(Calendar.DAY_OF_YEAR, gc.getActualMaximum(Calendar.DAY_OF_YEAR));
		return tstamp(gc);
	}
	public static NSTimestamp monthMin(NSTimestamp date) {
		GregorianCalendar gc = gc(dayMin(date));
		gc.set(Calendar.DAY_OF_MONTH, 1);
		return tstamp(gc);
	}
	public static NSTimestamp monthMax(NSTimestamp date) {
		GregorianCalendar gc = gc(dayMax(date));
		gc.set(Calendar.DAY_OF_MONTH, gc.getActualMaximum(Calendar.DAY_OF_MONTH));
		return tstamp(gc);
	}
	public static NSTimestamp weekMin(NSTimestamp date) {
		GregorianCalendar gc = gc(dayMin(date));
		// DAY_OF_WEEK 2 is Calendar.MONDAY and 1 is Calendar.SUNDAY; each is found within the week
		// of date as the calendar's first-day setting defines it, so the Sunday from weekMax falls
		// after this Monday only when weeks start on Monday.
		gc.set(Calendar.DAY_OF_WEEK, 2);
		return tstamp(gc);
	}
	public static NSTimestamp weekMax(NSTimestamp date) {
		GregorianCalendar gc = gc(dayMax(date));
		gc.set(Calendar.DAY_OF_WEEK, 1);
		return tstamp(gc);
	}
	public static NSTimestamp dayMin(NSTimestamp date) {
		GregorianCalendar gc = gc(date);
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		gc.set(Calendar.MILLISECOND, 0);
		return tstamp(gc);
	}
	public static NSTimestamp dayMax(NSTimestamp date) {
		GregorianCalendar gc = gc(date);
		gc.set(Calendar.HOUR_OF_DAY, 23);
		gc.set(Calendar.MINUTE, 59);
		gc.set(Calendar.SECOND, 59);
		gc.set(Calendar.MILLISECOND, 999);
		return tstamp(gc);
	}
	
	public static GregorianCalendar gc(NSTimestamp date) {
		 GregorianCalendar cal = (GregorianCalendar)GregorianCalendar.getInstance(Locale.ITALIAN);
		 // A null date leaves the calendar at the current time, since getInstance starts from now.
		 if (date != null)
			 cal.setTime(date);
		 return cal;
	}
	
	public static NSTimestamp tstamp(GregorianCalendar date) { return new NSTimestamp(date.getTime());}
}
