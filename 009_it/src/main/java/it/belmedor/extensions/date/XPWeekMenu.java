/*
 * Builds a week-picker menu: a list of consecutive week entries starting at a minimum date or
 * centered on a given date, plus a current and a selected index into that list. Each constructor
 * sets cal, numOfMenuLines and centerMenuSelection before calling buildMenu, which reads them.
 * menuElements holds the indices 0 to numOfMenuLines-1 for iterating the rows. incrementDateRange
 * and decrementDateRange move cal by one page of weeks and rebuild, which also resets both
 * indices.
 */
package it.belmedor.extensions.date;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class XPWeekMenu {

	GregorianCalendar cal;
	ArrayList<XPWeekMenuElement> theList;
	NSArray<Integer>menuElements;
	int currentItem;
	Integer selectedItem;
	DateFormat theDateFormatter;
	boolean centerMenuSelection;
	int numOfMenuLines;
	
	public XPWeekMenu(NSTimestamp centerDate, Locale theLocale) {
		 this(centerDate, theLocale, 19, true);
	}
	
	public XPWeekMenu(NSTimestamp minDate, NSTimestamp maxDate, NSTimestamp currentDate, Locale theLocale) {
		this(minDate, maxDate, currentDate, theLocale, 0);
	}
	
	public XPWeekMenu(NSTimestamp minDate, NSTimestamp maxDate, NSTimestamp currentDate, Locale theLocale, int shift) {
		if (theLocale==null)
				theLocale = Locale.getDefault();
		
		GregorianCalendar min = new GregorianCalendar(theLocale);
		min.setTime(minDate);
		
		GregorianCalendar max = new GregorianCalendar(theLocale);
		max.setTime(maxDate);
	
		// These packed values are only printed; for example, year 2024 and week 5 give 2024*100 +
		// 105 = 202505.
		int minWeeks = min.get(Calendar.YEAR)*100 + (min.get(Calendar.WEEK_OF_YEAR)+100);
		int maxWeeks = max.get(Calendar.YEAR)*100 + (max.get(Calendar.WEEK_OF_YEAR)+100);
		
		min.setFirstDayOfWeek(Calendar.MONDAY);
		min.set(Calendar.DAY_OF_WEEK, 1);
		
		max.setFirstDayOfWeek(Calendar.MONDAY);
		// Day value 2 is Calendar.MONDAY, so with Monday as the first day, max moves back to the
		// Monday of its own week.
		max.set(Calendar.DAY_OF_WEEK, 2);
		
		GregorianCalendar iterDate  = new GregorianCalendar(theLocale);
		iterDate.setTime(minDate);
		
		// count the weeks between the minimum date and the adjusted maximum
		numOfMenuLines=0;
		// Counts the weekly steps from minDate that fall before max's Monday. For example, a
		// Wednesday in week 10 and a Friday in week 12 give 2 steps, and the increment below adds
		// max's own week, for 3 lines.
		while (iterDate.before(max)) {
			numOfMenuLines ++;
			iterDate.add(Calendar.WEEK_OF_YEAR, 1);
		}
		System.out.println("Min: " + minWeeks);
		System.out.println("Max: " + maxWeeks);
		System.out.println("diff: " + numOfMenuLines);
		numOfMenuLines++;
		// A positive shift adds weeks after max's week, and a negative one drops them.
		numOfMenuLines+=shift;
		centerMenuSelection = false;
		
		cal = new GregorianCalendar(theLocale);
		cal.setTime(minDate);
		// Noon keeps week additions on the same calendar day even across a one-hour
		// daylight-saving change.
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
	
	
		theDateFormatter= DateFormat.getDateInstance(DateFormat.MEDIUM, theLocale);
	
		buildMenu();
		
		ArrayList<Integer>arr = new ArrayList<Integer>(numOfMenuLines);
		for (int i = 0; i<= numOfMenuLines-1; i++){
			arr.add(i, i);
		}
		menuElements = new NSArray<Integer>(arr);
		// Selects the week of currentDate, else the last line, which is max's week when shift is zero.
		setSelectedItem(menuElements.count()-1);
		// When currentDate is null, the default last line stays selected; if several rows match,
		// the last one wins.
		for (int i = 0; currentDate != null && i < theList.size(); i++) {
			if (!currentDate.before(theList.get(i).minDate()) && !currentDate.after(theList.get(i).maxDate()))
				setSelectedItem(i);
		}
	}

	public XPWeekMenu(NSTimestamp centerDate, Locale theLocale, int numOfLines, boolean centerMenu) {
		if (centerDate==null)
			centerDate = new NSTimestamp();
		if (theLocale==null)
			theLocale = Locale.getDefault();
		
		// Keeps the count between 5 and 61 and makes it odd, for example 20 becomes 21, so the
		// middle row has equal weeks on each side.
		if (numOfLines > 61)
			numOfLines = 61;
		else if (numOfLines < 5)
			numOfLines = 5;
		else if (numOfLines%2 == 0)
			numOfLines = numOfLines + 1;
		numOfMenuLines = numOfLines;
		centerMenuSelection = centerMenu;
		
		cal = new GregorianCalendar(theLocale);
		cal.setTime(centerDate);
		cal.set(Calendar.HOUR_OF_DAY, 12);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
	
		theDateFormatter= DateFormat.getDateInstance(DateFormat.MEDIUM, theLocale);
	
		buildMenu();
		
		ArrayList<Integer>arr = new ArrayList<Integer>(numOfMenuLines);
		for (int i = 0; i<= numOfMenuLines-1; i++){
			arr.add(i, i);
		}
		menuElements = new NSArray<Integer>(arr);
	}
	
	void buildMenu(){
		GregorianCalendar greg =(GregorianCalendar) cal.clone();
		
		if (centerMenuSelection) {
			// With 19 lines, for example, the first row starts 9 weeks back and the given date's
			// week sits at index 9.
			currentItem = (int) (numOfMenuLines / 2);
			greg.add(Calendar.WEEK_OF_YEAR, -((int) (numOfMenuLines / 2)));
		}
		else {
			currentItem = 0;
		}
		selectedItem = currentItem;

		theList = new ArrayList<XPWeekMenuElement>(numOfMenuLines);
		for (int i = 0; i<= numOfMenuLines-1; i++){

			// The element constructor moves greg in place to the end of its week, so the add below
			// steps on from there. Working on a clone leaves cal untouched for later rebuilds.
			XPWeekMenuElement week = new XPWeekMenuElement(greg, theDateFormatter);
			theList.add(i, week);
			greg.add(Calendar.WEEK_OF_YEAR, 1);

		}
	}

	public NSArray<Integer> menuElements(){
		return menuElements;
	}

	public String currentItemDisplayString(){
		return theList.get(currentItem).displayString();
	}

	public String selectedItemDisplayString(){
		return theList.get(selectedItem).displayString();
	}

	public int currentItem(){
		return currentItem;
	}

	public void setCurrentItem(int index){
		currentItem = index;
	}

	public Integer selectedItem(){
		return selectedItem;
	}
	
	/**
	 * The value is not range-checked, and the accessors below look up theList with it, so it must
	 * lie within 0 to numOfMenuLines-1.
	 */
	public void setSelectedItem(Integer index){
		System.out.println("Selected item: " + index);
		selectedItem = index;
	}
	
	public int selectedItemWeek(){
		return theList.get(selectedItem).week();
	}

	public int selectedItemYear(){
		return theList.get(selectedItem).year();
	}

	public NSTimestamp selectedMinimumTimestamp(){
		return  theList.get(selectedItem).minDate();
	}

	public NSTimestamp selectedMaximumTimestamp(){
		return  theList.get(selectedItem).maxDate();
	}
	
	public void incrementDateRange(){
		// Moves by a whole page, so with 19 lines the rebuilt menu shows the next 19 weeks.
		cal.add(Calendar.WEEK_OF_YEAR, numOfMenuLines);
		buildMenu();
	}

	public void decrementDateRange(){
		cal.add(Calendar.WEEK_OF_YEAR, -numOfMenuLines);
		buildMenu();
	}
}
