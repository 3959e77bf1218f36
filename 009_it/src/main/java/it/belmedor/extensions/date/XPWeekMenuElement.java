package it.belmedor.extensions.date;

import com.webobjects.foundation.NSTimestamp;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class XPWeekMenuElement {

	private int theWeek;
	private int theYear;
	private String theDisplayString;
	private	GregorianCalendar theCal 	= null;
	private NSTimestamp minDate 		= null;
	private NSTimestamp maxDate 		= null;

	/**
	 * Changes the passed calendar: on return it holds the last millisecond of the Sunday of the
	 * week.
	 */
	public XPWeekMenuElement(GregorianCalendar cal, DateFormat df){
		theCal = new GregorianCalendar();
		theCal.setTime(cal.getTime());
		
		
		// The week number is read before the calendar is moved, while the year is the week-based
		// year, so a week spanning New Year takes the year its week number belongs to.
		theWeek = cal.get(Calendar.WEEK_OF_YEAR);
		// Get the minimum date of the week
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MILLISECOND,0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		minDate = new NSTimestamp(cal.getTime());
		theDisplayString = df.format(cal.getTime());
		
		// Get the maximum date of the week
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		cal.set(Calendar.HOUR_OF_DAY,cal.getActualMaximum(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MILLISECOND,cal.getActualMaximum(Calendar.MILLISECOND));
		cal.set(Calendar.MINUTE,cal.getActualMaximum(Calendar.MINUTE));
		cal.set(Calendar.SECOND,cal.getActualMaximum(Calendar.SECOND));
		maxDate = new NSTimestamp(cal.getTime());
		theYear = cal.getWeekYear();

		// The week is padded to two digits, so 5 gives "05"; the non-breaking space entities make
		// the string meant for HTML output.
		String num = Integer.toString(theWeek);
		if (num.length()==1)
			num="0"+num;
		theDisplayString = num+"/"+Integer.toString(theYear) +
					   " &nbsp;&nbsp;&nbsp;&nbsp;(" +
					   theDisplayString + " - " +
					   df.format(cal.getTime()) +")";
	}

	public NSTimestamp minDate(){
		return minDate;
	}
	
	public NSTimestamp maxDate(){
		return maxDate;
	}
	
	public int week(){
		return theWeek;
	}
	
	public int year(){
		return theYear;
	}
	
	public String displayString(){
		return theDisplayString;
	}
}
