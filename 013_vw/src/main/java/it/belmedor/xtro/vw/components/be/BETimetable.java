/*
 * Back-office editor for a container's weekly opening hours. They are stored in theConfig as a
 * JSON object keyed "1" to "7" by Calendar day-of-week, where 1 is Sunday. Each day holds an
 * "open" flag and a "timetable" array of start/end time pairs. The page repeats over index and
 * timetableIndex: index picks the day through indexShifted, timetableIndex picks one time slot,
 * and each setter clears the caches that depend on it. The static isOpenNow and todayTimetable
 * read the same JSON to report today's state.
 */
package it.belmedor.xtro.vw.components.be;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSTimestamp;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.json.XTJSONObject;
import it.belmedor.xtro.utilities.DateTools;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BETimetable extends ERXComponent {
	public XTContainer container;
	/**
	 * Position in the weekly repetition; indexShifted maps it to a day key.
	 */
	private int index;
	private int timetableIndex;
	public XTJSONObject theWeekTimetableJSON;
	private String currentDayLabel;
	private XTJSONObject currentDayObject;
	private NSMutableArray<String> currentDayTimetable;
	private String currentDayTimePart;
	
    public BETimetable(WOContext context) {
        super(context);
    }
    
    public int index() {
    	return index;
    }
    
    public void setIndex(int index) {
    	this.index = index;
    	this.currentDayObject = null;
    	this.currentDayTimetable = null;
    	this.currentDayLabel = null;
    }
    
    public int timetableIndex() {
    	return timetableIndex;
    }
    
    public void setTimetableIndex(int index) {
    	this.currentDayTimePart = null;
    	timetableIndex = index;
    }
    
    public XTJSONObject theWeekTimetableJSON() {
		// Missing day keys are seeded with 09:00-13:00 and 15:00-19:30, open except for key "7",
		// and written back into theConfig without saving. A JSONException leaves theConfig as it
		// was.
		if (theWeekTimetableJSON == null) {
			try {
				JSONObject timetable = new JSONObject("{\"open\": true, \"timetable\" : [\"09:00\",\"13:00\",\"15:00\",\"19:30\"]}");
				JSONObject extras = (container.theConfig() != null ? new JSONObject(container.theConfig()) : new JSONObject());
				
				NSArray<String> days = new NSArray<>("1", "2", "3", "4", "5", "6", "7");
				
				for (String string: days) {
					if (!extras.has(string)) {
						if (string.equals("7")) {
							timetable.put("open", false);
						} else {
							timetable.put("open", true);
						}
						
						// Each day gets a fresh copy, so the days do not share one JSONObject.
						extras.put(string, new JSONObject(timetable.toString()));
					}
				}
				
				container.setTheConfig(extras.toString());
			} catch (JSONException e) {
				// ignore
			}
			
			// Reads the week back through theExtrasJSON, so it includes the seeded days.
			theWeekTimetableJSON = container.theExtrasJSON();
		}
		
		return theWeekTimetableJSON;
	}
    
	public String currentDayLabel() {
		if (currentDayLabel == null) {
			// Labels follow the Calendar key: for example, index 0 gives key 2, "Lun".
			switch(indexShifted()) {
				case 1:
					currentDayLabel = "Dom";
					return "Dom";
				case 2:
					currentDayLabel = "Lun";
					return "Lun";
				case 3:
					currentDayLabel = "Mar";
					return "Mar";
				case 4:
					currentDayLabel = "Mer";
					return "Mer";
				case 5:
					currentDayLabel = "Gio";
					return "Gio";
				case 6:
					currentDayLabel = "Ven";
					return "Ven";
				case 7:
					currentDayLabel = "Sab";
					return "Sab";
			}
		}
		return currentDayLabel;
	}
	
	protected int indexShifted() {
		// Shifts by two so the week starts on Monday. Index 0 to 5 give keys 2 to 7, and index 6
		// gives 8, which wraps to 1 (Sunday).
		int indexShifted = index() + 2;
		if (indexShifted > 7) {
			return 1;
		}
		return indexShifted;
	}
    
	public XTJSONObject currentDayObject() {
		if (currentDayObject == null) {
			currentDayObject = ((XTJSONObject)theWeekTimetableJSON().valueForKeyPath(indexShifted() + ""));
		}
		return currentDayObject;
    }
    
    public String theConfigSrc() {
    	return theWeekTimetableJSON().toString();
    }

    /**
     * The posted value is ignored; changes reach the JSON only through setCurrentDayTimePart.
     */
    public void setTheConfigSrc(String src) {
    	// ignore
    }

	public NSMutableArray<String> currentDayTimetable() {
		// The stored timetable may come back as a JSONArray or an ArrayList; any other type leaves
		// the list empty. In a JSONArray, entries that getString rejects are skipped.
		if (currentDayTimetable == null && currentDayObject() != null) {
			currentDayTimetable = new NSMutableArray<>();
			
			Object value = currentDayObject().valueForKeyPath("timetable");
			if (value instanceof JSONArray) {
				JSONArray timetable = (JSONArray)value;
				for (int i = 0; i < timetable.length(); i++) {
					try {
						currentDayTimetable.add(timetable.getString(i));
					} catch (JSONException e) {
						// ignore
					}
				}
			}
			
			if (value instanceof ArrayList) {
				ArrayList timetable = (ArrayList)value;
				for (int i = 0; i < timetable.size(); i++) {
					currentDayTimetable.add((String)timetable.get(i));
					
				}
			}
		}
		
		
		return currentDayTimetable;
	}
	
	public String currentDayTimePart() {
		// Slots past the end give null, so a day with only two times shows empty third and fourth
		// fields.
		if (currentDayTimePart == null && 
			currentDayTimetable() != null && 
			currentDayTimetable().count() > timetableIndex()) {
			currentDayTimePart = currentDayTimetable().get(timetableIndex());
		}
		return currentDayTimePart;
	}
	
	public void setCurrentDayTimePart(String currentDayTimePart) {
		if (currentDayTimePart != null) {
			// Relies on currentDayObject and currentDayTimetable having been filled by their
			// getters for this index. A value for an empty list or a slot past the end is inserted
			// at timetableIndex; otherwise it replaces that slot.
			if (currentDayTimetable.count() == 0 ||
				(timetableIndex > currentDayTimetable.count()-1) ) {
				currentDayTimetable.add(timetableIndex, currentDayTimePart);
			} else {
				currentDayTimetable.set(timetableIndex, currentDayTimePart);
			}
		} else {
			// Clearing slot 0 empties the day. Clearing slot 2 or 3 removes that slot and then the
			// last one: [09:00,13:00,15:00,19:30] with slot 2 cleared becomes [09:00,13:00,19:30]
			// and then [09:00,13:00].
			if (timetableIndex == 0) {
				// nuova coda
				currentDayTimetable = new NSMutableArray<>();
			} else if ((timetableIndex == 2 || timetableIndex == 3) && timetableIndex < currentDayTimetable.count()) {
				currentDayTimetable.removeObjectAtIndex(timetableIndex);
				currentDayTimetable.removeObjectAtIndex(currentDayTimetable.count()-1);
			} 
		}
		
		// The edited list replaces the day's "timetable", and the day object is stored back under
		// its key in the week.
		JSONArray array = new JSONArray();
		for (String string: currentDayTimetable) {
			array.put(string);
		}
		
		currentDayObject.setObjectForKey(array, "timetable");
		
		try {
			theWeekTimetableJSON.put((indexShifted() + ""), currentDayObject);
		} catch (JSONException e) {
			// ignore
		}

		this.currentDayTimePart = currentDayTimePart;
	}
	
	/**
	 * Returns null when there is no config, the week has no keys, a JSONException occurs, or
	 * today's timetable has neither 2 nor 4 entries. Returns false when today is closed, a time
	 * gives null, or now is outside every range. Today is taken from Calendar DAY_OF_WEEK,
	 * matching the stored keys.
	 */
	public static Boolean isOpenNow(XTContainer container) {
		if (container != null && container.theConfig() != null) {
			JSONObject week = container.theExtrasJSON();
			
			if (container.theExtrasJSON().dictionary().allKeys().count() > 0) {
				GregorianCalendar gc = (GregorianCalendar)GregorianCalendar.getInstance(Locale.ITALY);
				int day = gc.get(GregorianCalendar.DAY_OF_WEEK);
				
				try {
					JSONObject dayObject = week.getJSONObject(day + "");
					boolean isOpen = dayObject.getBoolean("open");
					if (!isOpen) {
						return false;
					}
					
					JSONArray array = dayObject.getJSONArray("timetable");
					if (array.length() == 2) {
						NSTimestamp ds = DateTools.todayAtTime(array.getString(0));
						NSTimestamp de = DateTools.todayAtTime(array.getString(1));
						
						if (ds == null || de == null) {
							return false;
						}
						
						// Both bounds are strict, so the exact start or end instant counts as
						// closed.
						if (ds.before(new NSTimestamp()) && de.after(new NSTimestamp())) {
							return true;
						}
						
						return false;
						
					} else if (array.length() == 4) {
						NSTimestamp ds1 = DateTools.todayAtTime(array.getString(0));
						NSTimestamp de1 = DateTools.todayAtTime(array.getString(1));
						NSTimestamp ds2 = DateTools.todayAtTime(array.getString(2));
						NSTimestamp de2 = DateTools.todayAtTime(array.getString(3));
						
						if (ds1 == null || de1 == null || ds2 == null || de2 == null) {
							return false;
						}
						
						if ((ds1.before(new NSTimestamp()) && de1.after(new NSTimestamp())) || 
							(ds2.before(new NSTimestamp()) && de2.after(new NSTimestamp()))) {
							return true;
						}
						
						return false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		
		return null;
	}
	
	/**
	 * Returns today's times when open, and an empty array when closed or when the week has no
	 * keys. Returns null on a JSONException.
	 */
	public static NSArray<String> todayTimetable(XTContainer container) {
		JSONObject week = container.theExtrasJSON();
		NSMutableArray<String> res = new NSMutableArray<>();;
		
		if (container.theExtrasJSON().dictionary().allKeys().count() > 0) {
			GregorianCalendar gc = (GregorianCalendar)GregorianCalendar.getInstance(Locale.ITALY);
			int day = gc.get(GregorianCalendar.DAY_OF_WEEK);
			
			try {
				JSONObject dayObject = week.getJSONObject(day + "");
				boolean isOpen = dayObject.getBoolean("open");
				if (isOpen) {
					JSONArray array = dayObject.getJSONArray("timetable");
					for (int i = 0; i < array.length(); i++) {
						res.add(array.getString(i));
					}
				}
			} catch (JSONException e) {
				return null;
			}			
		}
		
		return res;		
	}
}
