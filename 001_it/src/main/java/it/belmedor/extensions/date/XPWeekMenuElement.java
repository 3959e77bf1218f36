/*
 * Turns the week that a caller's calendar points into into two bounding timestamps, a week number,
 * a year and an HTML label. The constructor does all of the work. It moves the passed calendar to
 * the Monday start of its week and then to the Sunday end, reading values along the way. The
 * getters only return the stored results.
 */
package it.belmedor.extensions.date;

import com.webobjects.foundation.NSTimestamp;

import java.text.DateFormat;
import java.util.GregorianCalendar;

public class XPWeekMenuElement {

    private int theWeek;
    private int theYear;
    private String theDisplayString;
    private GregorianCalendar theCal = null;
    private NSTimestamp minDate = null;
    private NSTimestamp maxDate = null;

    public XPWeekMenuElement(GregorianCalendar cal, DateFormat df) {

        theCal = new GregorianCalendar();
        theCal.setTime(cal.getTime());

        // The week number is read before the day is moved, so it comes from the position the
        // caller passed in.
        theWeek = cal.get(GregorianCalendar.WEEK_OF_YEAR);
        // This changes the caller's own calendar, not a copy. It is left at the Sunday end of the
        // week, which is where XPWeekMenu.buildMenu's next one-week step starts from.
        cal.set(GregorianCalendar.DAY_OF_WEEK, GregorianCalendar.MONDAY);
        cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
        //set milliseconds to minimum
        cal.set(GregorianCalendar.MILLISECOND, 0);
        cal.set(GregorianCalendar.MINUTE, 0);
        cal.set(GregorianCalendar.SECOND, 0);
        minDate = new NSTimestamp(cal.getTime());
        theDisplayString = df.format(cal.getTime());
        cal.set(GregorianCalendar.DAY_OF_WEEK, GregorianCalendar.SUNDAY);
        //set the hours, millisecs, minutes and seconds to their upper limit
        cal.set(GregorianCalendar.HOUR_OF_DAY, cal.getActualMaximum(GregorianCalendar.HOUR_OF_DAY));
        cal.set(GregorianCalendar.MILLISECOND, cal.getActualMaximum(GregorianCalendar.MILLISECOND));
        cal.set(GregorianCalendar.MINUTE, cal.getActualMaximum(GregorianCalendar.MINUTE));
        cal.set(GregorianCalendar.SECOND, cal.getActualMaximum(GregorianCalendar.SECOND));
        maxDate = new NSTimestamp(cal.getTime());
        // The year is read at the Sunday end, so it is the year of maxDate.
        theYear = cal.get(GregorianCalendar.YEAR);
        String num=Integer.toString(theWeek);
        // Single-digit weeks are padded, so week 5 shows as "05".
        if(num.length()==1) {
            num="0"+num;
        } 
        // Contains &nbsp; entities, so the text must be output unescaped for them to show as
        // spaces.
        theDisplayString = num+"/" + Integer.toString(theYear)+" &nbsp;&nbsp;&nbsp;&nbsp;("+theDisplayString + " - " + df.format(cal.getTime())+")";
        
        
    }

    public NSTimestamp minDate() {
        return minDate;
    }

    public NSTimestamp maxDate() {
        return maxDate;
    }

    public int week() {
        return theWeek;
    }
    public int year() {
        return theYear;
    }

    public String displayString() {
        return theDisplayString;
    }


}
