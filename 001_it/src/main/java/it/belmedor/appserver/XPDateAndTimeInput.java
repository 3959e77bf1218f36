/*
 * Date-and-time input that renders a client-side DateInput widget and reads its value back into an
 * NSTimestamp. The constructor derives a letter id from the context element ID. That id names the
 * form field and is passed to the script along with the date as day-MON-year, using Italian month
 * abbreviations. On submit, the text is parsed with convertMonthNameToNumber and combined with the
 * hour and minute values stored through setHours and setMinutes. hours() and minutes() fill those
 * popups from dateInserted, so a round trip keeps the shown time.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import java.util.GregorianCalendar;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class XPDateAndTimeInput extends WOComponent {
	protected NSTimestamp dateInserted;

	protected String dateFieldName;
	protected boolean disabled;
	protected String idElement;
	protected String elementTitle = "indica una data";
	protected Number hours;
	protected Number minutes;
	
	public XPDateAndTimeInput(WOContext context) {
		super(context);
		// Defaults to the moment of construction until a binding or a submitted value replaces it.
		dateInserted = new NSTimestamp();		
    	// Each numeric part of the element ID becomes the letter at 'A' plus that number, so
    	// "0.3.12" gives "ADM"; parts of 26 or more give characters past 'Z'. A non-numeric part
    	// makes the constructor throw NumberFormatException.
    	StringTokenizer stringTokenizer = new StringTokenizer(context().elementID(), ".");
    	String theResult = new String();
    	while (stringTokenizer.hasMoreTokens()) {
    		Integer i = Integer.parseInt(stringTokenizer.nextToken());
    		char c = (char)(i.intValue() + 65);
    		theResult = theResult + String.valueOf(c);
    	}
    	idElement = theResult;
	}
	
    @SuppressWarnings("unchecked")
	public NSArray hoursArray() {
    	NSMutableArray hArray = new NSMutableArray();
    	for (int i = 0; i < 24; i++)
    		hArray.addObject(i);
    	return hArray;
    }
    
    @SuppressWarnings("unchecked")
	public NSArray minutesArray() {
    	NSMutableArray hArray = new NSMutableArray();
    	for (int i = 0; i < 60; i++)
    		hArray.addObject(i);
    	return hArray;
    }
	
	public NSTimestamp dateInserted() {
		return dateInserted;
	}
	public void setDateInserted(NSTimestamp newDateInserted) {
		dateInserted = newDateInserted;
	}

	public void takeValuesFromRequest(WORequest aRequest, WOContext aContext) {
		// The field holds day-MON-year with the month names used by convertMonthNameToNumber.
		// A cleared field or one in another form leaves the date as it was. The hours and minutes
		// popups are taken first. Seconds and milliseconds are set to zero.
		super.takeValuesFromRequest(aRequest, aContext);
		// The field is read under the same id the script was given.
		if (aRequest.formValueForKey(idElement()) != null) {
			String orderdate = (String)aRequest.formValueForKey(idElement());
			StringTokenizer newStringTokenizer = new StringTokenizer(orderdate, "-");
			try {
				String day = newStringTokenizer.nextToken();
				String month = newStringTokenizer.nextToken();
				String year = newStringTokenizer.nextToken();
				// Starts from now, but every field that matters is then overwritten. The calendar
				// is lenient, so an out-of-range day rolls into the next month. hours and minutes
				// must be non-null here, because a NullPointerException is not caught.
				GregorianCalendar newDate = new GregorianCalendar();
				newDate.set(GregorianCalendar.DAY_OF_MONTH, Integer.parseInt(day));
				newDate.set(GregorianCalendar.MONTH, convertMonthNameToNumber(month));
				newDate.set(GregorianCalendar.YEAR, Integer.parseInt(year));
				newDate.set(GregorianCalendar.HOUR_OF_DAY, hours.intValue());
				newDate.set(GregorianCalendar.MINUTE, minutes.intValue());
				newDate.set(GregorianCalendar.SECOND, 0);
				newDate.set(GregorianCalendar.MILLISECOND, 0);
				setDateInserted(new NSTimestamp(newDate.getTime()));
			} catch (NoSuchElementException | NumberFormatException e) {
			}
		}
	}
	
	/**
	 * Case-sensitive match of the twelve abbreviations to 0-based Calendar months; null or any
	 * other text gives 0, so an unknown month becomes GEN.
	 */
	public int convertMonthNameToNumber(String monthName) {
		
		if (monthName != null) {
			if (monthName.equals("GEN"))
				return 0;
			if (monthName.equals("FEB"))
				return 1;
			if (monthName.equals("MAR"))
				return 2;
			if (monthName.equals("APR"))
				return 3;
			if (monthName.equals("MAG"))
				return 4;
			if (monthName.equals("GIU"))
				return 5;
			if (monthName.equals("LUG"))
				return 6;
			if (monthName.equals("AGO"))
				return 7;
			if (monthName.equals("SET"))
				return 8;
			if (monthName.equals("OTT"))
				return 9;
			if (monthName.equals("NOV"))
				return 10;
			if (monthName.equals("DIC"))
				return 11;
		}
		return 0;
	}

	/**
	 * Inverse of convertMonthNameToNumber for 0 to 11; any other number gives "GEN".
	 */
	public String convertNumberToMonthName(int aNumber) {
		if (aNumber == 0)
			return "GEN";
		if (aNumber == 1)
			return "FEB";
		if (aNumber == 2)
			return "MAR";
		if (aNumber == 3)
			return "APR";
		if (aNumber == 4)
			return "MAG";
		if (aNumber == 5)
			return "GIU";
		if (aNumber == 6)
			return "LUG";
		if (aNumber == 7)
			return "AGO";
		if (aNumber == 8)
			return "SET";
		if (aNumber == 9)
			return "OTT";
		if (aNumber == 10)
			return "NOV";
		if (aNumber == 11)
			return "DIC";
		return "GEN";
	}

	/**
	 * Script call with the element id, a flag, the format, and the starting value from
	 * encodedTimeStampForJavaScript.
	 */
	public String javascriptDateInput() {
		return "DateInput('" + idElement() + "', true, 'DD-MON-YYYY','" + encodedTimeStampForJavaScript() + "')";
	}
	
	/**
	 * The day is not zero-padded: day 5 in month index 2 gives "5-MAR-" followed by the year. A
	 * null dateInserted shows today's date.
	 */
	public String encodedTimeStampForJavaScript() {
		String theResult = "";
		
		GregorianCalendar aDate = new GregorianCalendar();
		if (dateInserted() != null) {
			aDate.setTime(dateInserted());
		}
		theResult = theResult + aDate.get(GregorianCalendar.DAY_OF_MONTH) + "-";
		theResult = theResult + convertNumberToMonthName(aDate.get(GregorianCalendar.MONTH)) + "-";
		theResult = theResult + aDate.get(GregorianCalendar.YEAR);
		
		return theResult;
	}

	public boolean disabled() {
		return disabled;
	}
	public void setDisabled(boolean newDisabled) {
		disabled = newDisabled;
	}
	public String idElement() {
		return idElement;
	}
	public String elementTitle() {
		return elementTitle;
	}
	public void setElementTitle(String newElementTitle) {
		elementTitle = newElementTitle;
	}
	/**
	 * Reads from dateInserted, not from the field set by setHours(); the current time when
	 * dateInserted is null. minutes() behaves the same way.
	 */
	public Number hours() {
		GregorianCalendar aDate = new GregorianCalendar();
		if (dateInserted != null) {
			aDate.setTime(dateInserted);
		}
		return aDate.get(GregorianCalendar.HOUR_OF_DAY);
	}
	public void setHours(Number newHours) {
		hours = newHours;
	}
	public Number minutes() {
		GregorianCalendar aDate = new GregorianCalendar();
		if (dateInserted != null) {
			aDate.setTime(dateInserted);
		}
		return aDate.get(GregorianCalendar.MINUTE);
	}
	public void setMinutes(Number newMinutes) {
		minutes = newMinutes;
	}
}
