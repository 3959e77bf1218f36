/*
 * Event entity that keeps derived calendar fields in step with its start and end timestamps and
 * exposes its YES/NO string flags as booleans. Setting the start date splits it into day of month,
 * day of week, month and year, and it clears the cached proximity, which theProximity then
 * recomputes lazily from the new start. New events are inserted with the repetition flag off. The
 * duplicate method copies plain attributes into a fresh event in a given editing context.
 */
package it.belmedor.xtro;

import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import it.belmedor.xtro.appserver.tools.AppSupport;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class XTEvent extends _XTEvent {

	/** Frequency **/
	public static String FREQ_SECONDLY = "SECONDLY";
	public static String FREQ_MINUTELY = "MINUTELY";
	public static String FREQ_HOURLY = "HOURLY";
	public static String FREQ_DAILY = "DAILY";
	public static String FREQ_WEEKLY = "WEEKLY";
	public static String FREQ_MONTHLY = "MONTHLY";
	public static String FREQ_YEARLY = "YEARLY";
	/**
	 * Only the daily to yearly frequencies are offered in this list; the finer ones are defined
	 * but left out.
	 */
	public static String[] FREQ_ARRAY = new String[] { FREQ_DAILY, FREQ_WEEKLY, FREQ_MONTHLY, FREQ_YEARLY };

	
	/** Repeation Flags **/
	public static String RECUR_FLAG_INTERVAL = "INTERVAL";
	public static String RECUR_BYSECOND = "BYSECOND";
	public static String RECUR_BYMINUTE = "BYMINUTE";
	public static String RECUR_BYHOUR = "BYHOUR";
	public static String RECUR_BYDAY = "BYDAY";
	public static String RECUR_BYWEEK = "BYWEEK";
	public static String RECUR_BYMONTH = "BYMONTH";
	public static String RECUR_BYYEAR = "BYYEAR";

	@Override
	public void awakeFromInsertion(EOEditingContext ec) {
		// Sets the repetition flag to NO before the superclass hook runs, so a new event starts
		// with NO rather than null.
		setIsRepetition(false);
		super.awakeFromInsertion(ec);
	}

	@Override
	public Integer theProximity() {
		// Computes the value only when none is stored: whole days from now to the start, truncated
		// toward zero. A start 36 hours ahead gives 1, one 12 hours in the past gives 0, and a
		// start more than a day back gives a negative number. Without a start date the result
		// stays null.
		if (super.theProximity() == null) {
			if (theDateStart() != null) {
				int d = (int)((theDateStart().getTime() - new NSTimestamp().getTime()) / 1000 / 60 / 60 / 24);
				setTheProximity(d);
			}
		}
		return super.theProximity();
	}

	public static XTEvent createXTEvent(EOEditingContext editingContext) {
		XTEvent eo = (XTEvent) EOUtilities.createAndInsertInstance(editingContext, "XTEvent");
		return eo;
	}


	public XTEvent duplicate(EOEditingContext ec) {		
		XTEvent newEvent = new XTEvent();
		ec.insertObject(newEvent);
		
		// Copy the plain attributes, leaving out the foreign keys

		NSMutableArray<String> keys = attributeKeys().mutableClone();

		keys.removeObject(XTEvent.ID_XT_ADDRESS_KEY);
		keys.removeObject(XTEvent.ID_XT_CONTAINER_KEY);
		keys.removeObject(XTEvent.ID_XT_EVENT_KEY);
		keys.removeObject(XTEvent.ID_XT_MASTER_EVENT_KEY);
		keys.removeObject(XTEvent.ID_XT_USER_KEY);

		for (String key: keys) {
			newEvent.takeValueForKey(valueForKey(key), key);
		}
		// Relator and master event are re-linked through both-sides calls so the inverse
		// relationships also see the copy; the removed foreign-key attributes are not copied.
		if (relator()!=null) newEvent.addObjectToBothSidesOfRelationshipWithKey(relator(), "relator");
		if (masterEvent()!=null) newEvent.addObjectToBothSidesOfRelationshipWithKey(masterEvent(), "masterEvent");

		return newEvent;
		
	}
	
	
	
	
	public boolean isRepetition() {
		// Compares case-insensitively with FLAG_YES, so null or any other value reads as false;
		// the two other flag getters work the same way.
		return  ( ( ((flagRepetition()!=null) && flagRepetition().equalsIgnoreCase(AppSupport.FLAG_YES)) )?true:false );
	}

	public void setIsRepetition(boolean aValue) {
		if(aValue)
			setFlagRepetition(AppSupport.FLAG_YES);
		else
			setFlagRepetition(AppSupport.FLAG_NO);
	}

	public boolean allowSubscription() {
		return  ( ( ((flagAllowSubscription()!=null) && flagAllowSubscription().equalsIgnoreCase(AppSupport.FLAG_YES)) )?true:false );
	}

	public void setAllowSubscription(boolean aValue) {
		if(aValue)
			setFlagAllowSubscription(AppSupport.FLAG_YES);
		else
			setFlagAllowSubscription(AppSupport.FLAG_NO);
	}


	public boolean allDay() {
		return  ( ( ((flagAllDay()!=null) && flagAllDay().equalsIgnoreCase(AppSupport.FLAG_YES)) )?true:false );
	}

	public void setAllDay(boolean aValue) {
		if(aValue)
			setFlagAllDay(AppSupport.FLAG_YES);
		else
			setFlagAllDay(AppSupport.FLAG_NO);
	}

	@Override
	public void setTheDateStart(NSTimestamp aTimestamp) {
		// Clears the stored proximity so the next theProximity call recomputes it from the new
		// start.
		setTheProximity(null);
		if (aTimestamp!=null) {

			// Uses the default time zone and locale. The month is zero-based as in Calendar
			// (January is 0), and day of week runs from Sunday 1 to Saturday 7. A null start
			// clears only the date itself and leaves the derived fields as they were.
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(aTimestamp);
			setTheDayOfMonth(gc.get(Calendar.DAY_OF_MONTH) );
			setTheDayOfWeek(gc.get(Calendar.DAY_OF_WEEK) );
			setTheMonth(gc.get(Calendar.MONTH) );
			setTheYear(gc.get(Calendar.YEAR) );

			super.setTheDateStart(aTimestamp);
		}
		else {
			super.setTheDateStart(null);
		}
	}


	@Override
	public void setTheDateEnd(NSTimestamp aTimestamp) {
		// Mirrors setTheDateStart for the end fields but leaves the proximity alone, since that
		// depends only on the start.
		if (aTimestamp!=null) {

			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(aTimestamp);
			setTheDayOfMonthEnd(gc.get(Calendar.DAY_OF_MONTH) );
			setTheDayOfWeekEnd(gc.get(Calendar.DAY_OF_WEEK) );
			setTheMonthEnd(gc.get(Calendar.MONTH) );
			setTheYearEnd(gc.get(Calendar.YEAR) );

			super.setTheDateEnd(aTimestamp);
		}
		else {
			super.setTheDateEnd(null);
		}
	}



}
