/*
 * Date-and-time form control made of a DD-MON-YYYY text field that uses Italian three-letter month
 * abbreviations and is driven by a client-side DateInput script, plus popups for the hour and the
 * minute. On each request the framework pushes the popup values into hours and minutes, and
 * takeValuesFromRequest then parses the text field and combines all five parts into dateInserted.
 * For display, the field text, hours() and minutes() are all derived from dateInserted, falling
 * back to the current instant when it is null.
 */
package it.belmedor.appserver;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class XPDateAndTimeInput extends WOComponent {

    protected NSTimestamp dateInserted;
    protected String dateFieldName;
    protected boolean disabled;
    protected String idElement;
    protected String elementTitle = "indica una data";
    /**
     * Hold the popup selections pushed in on the request; the getters below do not read these
     * fields but recompute the values from dateInserted.
     */
    protected Number hours;
    protected Number minutes;

    public XPDateAndTimeInput(WOContext context) {
        super(context);
        // Starts at the creation instant, so the field shows today before any value is set.
        dateInserted = new NSTimestamp();

        // l'id dell'elemento si ottiene trasformando ogni parte dell'elementID in una lettera
        StringTokenizer stringTokenizer =
                new StringTokenizer(context().elementID(), ".");
        String theResult = new String();
        // Each numeric part becomes the letter whose code is 65 plus its value, so elementID
        // 0.3.12 gives ADM and the id contains no dots.
        while (stringTokenizer.hasMoreTokens()) {
            Integer i = new Integer(stringTokenizer.nextToken());
            char c = (char) (i.intValue() + 65);
            theResult = theResult + String.valueOf(c);
        }


        idElement = theResult;
    }

    /**
     * Values 0 to 23 for the hour popup; minutesArray gives 0 to 59.
     */
    public NSArray hoursArray() {
        NSMutableArray hArray = new NSMutableArray();
        for (int i = 0; i < 24; i++) {
            hArray.addObject(new Integer(i));
        }

        return hArray;
    }

    public NSArray minutesArray() {
        NSMutableArray hArray = new NSMutableArray();
        for (int i = 0; i < 60; i++) {
            hArray.addObject(new Integer(i));
        }

        return hArray;
    }

    public NSTimestamp dateInserted() {
        return dateInserted;
    }

    public void setDateInserted(NSTimestamp newDateInserted) {
        dateInserted = newDateInserted;
    }

    @Override
    public void takeValuesFromRequest(WORequest aRequest, WOContext aContext) {
        // The date field is parsed after super pushes the other form values, including the hour
        // and minute popups. A cleared field or one in another form leaves the date as it was.
        super.takeValuesFromRequest(aRequest, aContext);

        if (aRequest.formValueForKey(idElement()) != null) {
            String orderdate = (String) aRequest.formValueForKey(idElement());
            // The tokens are day, three-letter month and year. Fewer than three tokens throws
            // NoSuchElementException, and a non-numeric day or year throws NumberFormatException;
            // both leave dateInserted unchanged.
            StringTokenizer newStringTokenizer = new StringTokenizer(orderdate, "-");
            try {
                String day = newStringTokenizer.nextToken();
                String month = newStringTokenizer.nextToken();
                String year = newStringTokenizer.nextToken();

                // The calendar starts at the current instant, and day, month, year, hour and
                // minute are replaced. Seconds and milliseconds are set to zero.
                GregorianCalendar newDate = new GregorianCalendar();
                newDate.set(Calendar.DAY_OF_MONTH, new Integer(day).intValue());
                // An unknown month abbreviation maps to 0, so the date is stored with the first
                // month rather than rejected.
                newDate.set(Calendar.MONTH, convertMonthNameToNumber(month));
                newDate.set(Calendar.YEAR, new Integer(year).intValue());
                newDate.set(Calendar.HOUR_OF_DAY, hours.intValue());
                newDate.set(Calendar.MINUTE, minutes.intValue());
                newDate.set(Calendar.SECOND, 0);
                newDate.set(Calendar.MILLISECOND, 0);
                setDateInserted(new NSTimestamp(newDate.getTime()));
            } catch (NoSuchElementException | NumberFormatException e) {
            }

        }

    }

    /**
     * Maps GEN through DIC to Calendar months 0 to 11 with case-sensitive matching; null or any
     * other text gives 0.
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
     * Inverse of convertMonthNameToNumber; numbers outside 0 to 11 give GEN.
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

    public String javascriptDateInput() {

        // Builds the DateInput call with the element id, the format string DD-MON-YYYY and the
        // current value from encodedTimeStampForJavaScript.
        return "DateInput('" + idElement() + "', true, 'DD-MON-YYYY','" + encodedTimeStampForJavaScript() + "')";
    }


    public String encodedTimeStampForJavaScript() {
        String theResult = "";
        GregorianCalendar aDate = new GregorianCalendar();
        if (dateInserted() != null) {
            aDate.setTime(dateInserted());
        }
        // The day is not zero-padded, so the ninth of a month is written as 9 rather than 09.
        theResult = theResult + aDate.get(Calendar.DATE) + "-";
        theResult = theResult + convertNumberToMonthName(aDate.get(Calendar.MONTH)) + "-";
        theResult = theResult + aDate.get(Calendar.YEAR);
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
     * Takes the hour from dateInserted, or from the current time when it is null, so the popup
     * preselects the stored hour; setHours writes a separate field.
     */
    public Number hours() {
        GregorianCalendar aDate = new GregorianCalendar();
        if (dateInserted != null) {
            aDate.setTime(dateInserted);
        }
        return new Integer(aDate.get(Calendar.HOUR_OF_DAY));
    }

    public void setHours(Number newHours) {
        hours = newHours;
    }

    /**
     * Derives the minute in the same way.
     */
    public Number minutes() {
        GregorianCalendar aDate = new GregorianCalendar();
        if (dateInserted != null) {
            aDate.setTime(dateInserted);
        }
        return new Integer(aDate.get(Calendar.MINUTE));
    }

    public void setMinutes(Number newMinutes) {

        minutes = newMinutes;
    }

}
