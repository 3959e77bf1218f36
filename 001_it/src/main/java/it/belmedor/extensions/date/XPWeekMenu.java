package it.belmedor.extensions.date;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Page of consecutive week rows built from cal. menuElements holds the row indices
 * 0..numOfMenuLines-1 that the page repeats over; currentItem and selectedItem are indices into
 * theList.
 */
public class XPWeekMenu {

    GregorianCalendar cal;
    ArrayList<XPWeekMenuElement> theList;
    NSArray<Integer> menuElements;
    int currentItem;
    Integer selectedItem;
    DateFormat theDateFormatter;
    boolean centerMenuSelection;
    int numOfMenuLines;

    /**
     * Constructor
     * @param centerDate
     * @param theLocale
     */
    public XPWeekMenu(NSTimestamp centerDate, Locale theLocale) {
        // Defaults to 19 rows centred on the week of centerDate, with 9 weeks before it and 9
        // after.
        this(centerDate, theLocale, 19, true);
    }

    /**
     * Constructor
     * @param minDate
     * @param maxDate
     * @param currentDate
     * @param theLocale
     */
    public XPWeekMenu(NSTimestamp minDate, NSTimestamp maxDate, NSTimestamp currentDate, Locale theLocale) {
        this(minDate, maxDate, currentDate, theLocale, 0);
    }

    /**
     * Constructor
     * @param minDate
     * @param maxDate
     * @param currentDate
     * @param theLocale
     * @param shift -- extra lines added to the menu
     */
    public XPWeekMenu(NSTimestamp minDate, NSTimestamp maxDate, NSTimestamp currentDate, Locale theLocale, int shift) {

        //first get the proper locale
        if (theLocale == null) {
            theLocale = Locale.getDefault();
        }
        GregorianCalendar min=new GregorianCalendar(theLocale);
	min.setTime(minDate);
	GregorianCalendar max=new GregorianCalendar(theLocale);
	max.setTime(maxDate);
	
	int minWeeks=min.get(GregorianCalendar.YEAR)*100+(min.get(GregorianCalendar.WEEK_OF_YEAR)+100);
	int maxWeeks=max.get(GregorianCalendar.YEAR)*100+(max.get(GregorianCalendar.WEEK_OF_YEAR)+100);
	 
	min.setFirstDayOfWeek(GregorianCalendar.MONDAY);
	min.set(GregorianCalendar.DAY_OF_WEEK, GregorianCalendar.SUNDAY);
	// The first day of the week must be set before DAY_OF_WEEK, so max lands on the Monday of the
	// Monday-to-Sunday week that holds maxDate.
	max.setFirstDayOfWeek(GregorianCalendar.MONDAY);
	max.set(GregorianCalendar.DAY_OF_WEEK, GregorianCalendar.MONDAY);
	max.set(GregorianCalendar.HOUR_OF_DAY, 0);
	max.set(GregorianCalendar.MINUTE, 0);
	max.set(GregorianCalendar.SECOND, 0);
	max.set(GregorianCalendar.MILLISECOND, 0);
	
	GregorianCalendar iterDate=new GregorianCalendar(theLocale);
	iterDate.setTime(minDate);
	numOfMenuLines=0;
	// Counts weekly steps from minDate that fall before that Monday. Example: minDate is a
	// Wednesday and max's Monday is twelve days later. This gives 2 (Wed and Wed+7; Wed+14 is
	// past). If minDate is not before that Monday, the count is 0.
	while(iterDate.before(max)) {
	    numOfMenuLines=numOfMenuLines+1;
	    iterDate.add(GregorianCalendar.WEEK_OF_YEAR, 1);
	}
	
	System.out.println("Min: "+minWeeks);
	System.out.println("Max: "+maxWeeks);
	System.out.println("diff: "+numOfMenuLines);
	//Adding 1 unknown week
	numOfMenuLines=numOfMenuLines+1;
	// The extra row covers the week of maxDate, which the loop stops short of, so the example
	// above yields 3 rows. shift adds rows at the end. A total below zero makes the ArrayList
	// constructor throw IllegalArgumentException.
	numOfMenuLines=numOfMenuLines+shift;

        // Not centred, so row 0 is the week of minDate.
        centerMenuSelection = false;
        cal = new GregorianCalendar(theLocale);
        cal.setTime(minDate);
        cal.set(GregorianCalendar.HOUR_OF_DAY, 12);
        cal.set(GregorianCalendar.MINUTE, 0);
        cal.set(GregorianCalendar.SECOND, 0);
        theDateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, theLocale);

        //now actually build the menu
        buildMenu();

        //build the menu elements array
        ArrayList<Integer> arr =
                new ArrayList<Integer>(numOfMenuLines);
        // One Integer per row; the values double as indices into theList.
        for (int i = 0; i <= numOfMenuLines - 1; i++) {
            arr.add(i, i);
        }
        // Never rebuilt, so its size must stay equal to theList's. The preset that follows
        // replaces the 0 set by buildMenu with the row of the week that holds currentDate, else
        // with the last row, which is the week of maxDate when shift is 0.
        menuElements = new NSArray<Integer>(arr);

        //and finally preset the selected item to the week of currentDate, else to the last row
        setSelectedItem(menuElements.count() - 1);
        for (int i = 0; currentDate != null && i < theList.size(); i++) {
            if (!currentDate.before(theList.get(i).minDate()) && !currentDate.after(theList.get(i).maxDate())) {
                setSelectedItem(i);
            }
        }
    }

    /**
     * Constructor
     * @param centerDate
     * @param theLocale
     * @param numOfLines -- number of lines in the menu (has to be odd),
     *  clamped to 5..61
     * @param centerMenu
     */
    public XPWeekMenu(NSTimestamp centerDate, Locale theLocale, int numOfLines, boolean centerMenu) {

        //first fix up the parameters
        if (centerDate == null) {
            centerDate = new NSTimestamp();
        }
        if (theLocale == null) {
            theLocale = Locale.getDefault();
        }

        //clamp numOfLines from 5 to 61 - also force it to be odd
        if (numOfLines > 61) {
            numOfLines = 61;
        } else if (numOfLines < 5) {
            numOfLines = 5;
        } else if (numOfLines % 2 == 0) {
            // Even counts grow by one, e.g. 20 becomes 21, so numOfLines / 2 is a true middle row
            // (10 of 0..20). 5 and 61 are already odd.
            numOfLines++;
        }
        numOfMenuLines = numOfLines;
        centerMenuSelection = centerMenu;
        cal = new GregorianCalendar(theLocale);
        cal.setTime(centerDate);
        cal.set(GregorianCalendar.HOUR_OF_DAY, 12);
        cal.set(GregorianCalendar.MINUTE, 0);
        cal.set(GregorianCalendar.SECOND, 0);
        theDateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, theLocale);

        //now actually build the menu
        buildMenu();

        //build the menu elements array
        ArrayList<Integer> arr =
                new ArrayList<Integer>(numOfMenuLines);
        for (int i = 0; i <= numOfMenuLines - 1; i++) {
            arr.add(i, i);
        }
        menuElements = new NSArray<Integer>(arr);

    }

    /**
     * builds the menu
     */
    void buildMenu() {
        // Works on a clone so cal stays the anchor that incrementDateRange and decrementDateRange
        // move.
        GregorianCalendar greg = (GregorianCalendar) cal.clone();
        if (centerMenuSelection) {
            // With 19 rows, currentItem is 9 and greg starts 9 weeks back, which puts cal's week
            // in the middle row.
            currentItem = numOfMenuLines / 2;
            //bring greg back numOfMenuLines/2 weeks
            greg.add(GregorianCalendar.WEEK_OF_YEAR, -(numOfMenuLines / 2));
        } else {
            currentItem = 0;
        }
        // Every rebuild resets the selection to currentItem, so paging discards the previous
        // choice.
        selectedItem = currentItem;
        theList = new ArrayList<XPWeekMenuElement>(numOfMenuLines);
        for (int i = 0; i <= numOfMenuLines - 1; i++) {
            // The element constructor moves greg to the last millisecond of its week's Sunday. The
            // add below steps on from there, not from the original time of day.
            XPWeekMenuElement week = new XPWeekMenuElement(greg, theDateFormatter);
            theList.add(i, week);
            //up one week
            greg.add(GregorianCalendar.WEEK_OF_YEAR, 1);
        }
    }

    /**
     * returns the array that will be used by the <webobjects> tag
     * @return
     */
    public NSArray<Integer> menuElements() {
        return menuElements;
    }

    /**
     * to be used if one's not using <webobjects> but for displaying the currently proposed
     * value in the middle of the list of week rows through <webobjects> tags (setCurrentItem from
     * the main page or <webobjects> tag would be needed for this
     * @return
     */
    public String currentItemDisplayString() {
        // currentItem must lie within 0..numOfMenuLines-1. setCurrentItem does not check this, and
        // get throws IndexOutOfBoundsException otherwise.
        return theList.get(currentItem).displayString();
    }

    /**
     * whatever has been selected in the <webobjects></webobjects>
     * @return
     */
    public String selectedItemDisplayString() {
        // selectedItem must be non-null and in range; a null unboxes to a NullPointerException.
        return theList.get(selectedItem).displayString();
    }

    public int currentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        currentItem = index;
    }

    public Integer selectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Integer index) {
        System.out.println("Selected item: " + index);
        selectedItem = index;
    }

    public int selectedItemWeek() {
        return theList.get(selectedItem).week();
    }
    public int selectedItemYear() {
        return theList.get(selectedItem).year();
    }
    public NSTimestamp selectedMinimumTimestamp()
    {
    	return theList.get(selectedItem).minDate();
    }
    public NSTimestamp selectedMaximumTimestamp()
    {
    	return theList.get(selectedItem).maxDate();
    }

    /**
     * shift the date range forward by numOfMenuLines weeks
     */
    public void incrementDateRange() {
        // Moves by a whole page, so the new rows follow on from the old ones. With 19 centred rows
        // covering weeks -9..+9 around cal, the next page covers +10..+28.
        cal.add(GregorianCalendar.WEEK_OF_YEAR, numOfMenuLines);
        buildMenu();
    }

    /**
     * shift the date range backward by numOfMenuLines weeks
     */
    public void decrementDateRange() {
        cal.add(GregorianCalendar.WEEK_OF_YEAR, -numOfMenuLines);
        buildMenu();
    }
}
