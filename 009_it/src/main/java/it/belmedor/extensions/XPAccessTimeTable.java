/*
 * Access rules for one time table row. Start and end times are reduced to minutes since midnight
 * in the default calendar, and a dash-separated list of day-of-week numbers blocks whole days.
 * canLogInNow checks blocked days first, then tests the current time against the window, including
 * windows that wrap past midnight.
 */
package it.belmedor.extensions;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSTimestamp;

import java.util.Enumeration;
import java.util.GregorianCalendar;

public class XPAccessTimeTable extends _XPAccessTimeTable {
	
		public int startHour() {
				GregorianCalendar myCalendar = new GregorianCalendar();
				myCalendar.setTime(startTime());
				return myCalendar.get(GregorianCalendar.HOUR_OF_DAY);
		}

		public int startMinute() {
			GregorianCalendar myCalendar = new GregorianCalendar();
			myCalendar.setTime(startTime());
			return myCalendar.get(GregorianCalendar.MINUTE);
		}
	
		public int endHour() {
			GregorianCalendar myCalendar = new GregorianCalendar();
			myCalendar.setTime(endTime());
			return myCalendar.get(GregorianCalendar.HOUR_OF_DAY);
		}

		public int endMinute() {
			GregorianCalendar myCalendar = new GregorianCalendar();
			myCalendar.setTime(endTime());
			return myCalendar.get(GregorianCalendar.MINUTE);
		}
	
		public boolean canLogInNow(){
			//se la riga di timetable definisce dei giorni in cui il sito non 
			//è disponibile...
			if(noAccesDays()!=null){
				Enumeration e = noAccesDays().objectEnumerator();
				while (e.hasMoreElements()) {
					String currentDay = (String)e.nextElement();
					try{
						// Entries are compared with Calendar.DAY_OF_WEEK, where Sunday is 1 and
						// Saturday 7. A non-numeric entry is logged and skipped, and the check
						// goes on.
						int currentDeniedDay = (new Integer(currentDay)).intValue();
						if(this.currentDayOfWeek() == currentDeniedDay) return false;
					}
					catch(NumberFormatException nfe){
						NSLog.err.appendln("Number format exception");
					}
				}
			}
			
			// Example: 08:30 becomes 8*60+30 = 510, so both bounds and now compare as plain ints.
			int now = currentHour() * 60 + currentMinute();
			int start = this.startHour() * 60 + this.startMinute();
			int end = this.endHour() * 60 + this.endMinute();
			// With start <= end, the window lies within one day and both bounds are inclusive.
			// Otherwise it wraps midnight: for start 22:00 (1320) and end 06:00 (360), now 23:00
			// (1380) or 05:00 (300) passes and 12:00 (720) fails.
			if(start <= end){
				if(now >= start && now <= end) return true;
			}
			else if(now >= start || now <= end) return true;
			//altrimenti ritorna false
			return false;
		}
		
		/**
		 * Each current* method builds its own timestamp, so hour, minute and day are read from
		 * separate instants.
		 */
		public int currentMinute(){
			NSTimestamp myNSTimestamp = new NSTimestamp();
			GregorianCalendar myCalendar = new GregorianCalendar();
			myCalendar.setTime(myNSTimestamp);
			return myCalendar.get(GregorianCalendar.MINUTE);
		
		}

		public int currentHour(){
			NSTimestamp myNSTimestamp = new NSTimestamp();
			GregorianCalendar myCalendar = new GregorianCalendar();
			myCalendar.setTime(myNSTimestamp);
			return myCalendar.get(GregorianCalendar.HOUR_OF_DAY);
		}

		public int currentDayOfWeek(){
			NSTimestamp myNSTimestamp = new NSTimestamp();
			GregorianCalendar myCalendar = new GregorianCalendar();
			myCalendar.setTime(myNSTimestamp);
			return myCalendar.get(GregorianCalendar.DAY_OF_WEEK);
		}
		
		/**
		 * "1-7" gives ["1","7"]; a null attribute gives null, and canLogInNow then skips the day
		 * check.
		 */
		public NSArray noAccesDays(){
			if(notAllowedDays()!=null){
				String[] stringSplitted = notAllowedDays().split("-") ;
				return new NSArray(stringSplitted);
			}
			return null;
		}
	

}
