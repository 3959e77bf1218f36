/*
 * Splits a timestamp binding into a date string, an hour and a five-minute slot for a picker form,
 * and rebuilds the timestamp from those three strings when values are pushed back to the parent.
 * setDate fills the strings and pushValuesToParent parses them, so the two methods mirror each
 * other.
 */
package it.belmedor.xtro.admin.extensions;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSNumberFormatter;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.appserver.XTApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class XTDateTimePicker extends ERXComponent {

	public XTDateTimePicker(WOContext context) {
        super(context);
    }

	/**
	 * Holds "00" through "23", so an HOUR_OF_DAY value from getField indexes directly to its
	 * label.
	 */
	public NSArray<String> hours = new NSArray<String>("00",new String[] {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" });
	public NSArray<String> minutes = new NSArray<String>("00",new String[] {"05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55" });
	public String dateString;
	public String hourString;
	public String minuteString;
	public String currentHour;
	public String currentMinute;
	private NSTimestamp date;
	
	public String getDateString() {
		return dateString;
	}
	
	public NSTimestamp date() {
		return date;
	}
	
	public String dateClass = "form-control date-pick";
	public String rowClass = "row";
	
	@Override
	public void pushValuesToParent() {
		// A timestamp is rebuilt only when all three strings are set. For example, hour "14" and
		// minute "35" make the time part "14:35:00". If parsing fails, the trace is printed, date
		// keeps its earlier value and the parent push still runs.
		if (dateString != null && hourString != null && minuteString != null) {
			try {
				date = new NSTimestamp(
					new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(dateString + " " + hourString + ":" + minuteString + ":00"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		super.pushValuesToParent();
	}
	
	/**
	 * Pads numbers to two digits, so 5 is formatted as "05".
	 */
	NSNumberFormatter ff = new NSNumberFormatter("00");
	
	/**
	 * A null date leaves the three strings as they were.
	 */
	public void setDate(NSTimestamp date) {
		this.date = date;		
		if (date != null) {
			
			dateString= ((XTApplication)application()).support().italianDateDateFormat().format(date);
			
			hourString = hours.objectAtIndex(getField(date, Calendar.HOUR_OF_DAY));
						
			int min = getField(date, Calendar.MINUTE);
			// round up to the next multiple of five, at most 55
			if (min % 5 == 0) {
				minuteString = ff.format(min);
			} else {				
				// Example: minute 7 gives 7 + (5 - 2) = 10, so "10", while minute 57 gives 60,
				// which is capped to "55".
				min += (5 - (min % 5));
				minuteString = ff.format(Math.min(min, 55));
			}
			
		}
	}

	/**
	 * Reads one calendar field of the timestamp through a Gregorian calendar for the Italian
	 * locale in the default time zone.
	 */
	private int getField(NSTimestamp d, int f) {
		GregorianCalendar gc = (GregorianCalendar)GregorianCalendar.getInstance(Locale.ITALY);
		gc.setTime(d);		
		return gc.get(f);
	}
	
}
