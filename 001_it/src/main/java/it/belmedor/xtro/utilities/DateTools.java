package it.belmedor.xtro.utilities;

import com.webobjects.foundation.NSTimestamp;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTools {

	private static final Pattern TIME = Pattern.compile("\\s*(\\d{1,2})[:.](\\d{2})\\s*");

	/**
	 * Today at the given time of day, "HH:mm" (for example "08:30" or "8.30"), in the default time
	 * zone. Null when the time is null or not a valid time of day.
	 */
	public static NSTimestamp todayAtTime(String time) {
		if (time == null) {
			return null;
		}
		Matcher m = TIME.matcher(time);
		if (!m.matches()) {
			return null;
		}
		int hours = Integer.parseInt(m.group(1));
		int minutes = Integer.parseInt(m.group(2));
		if (hours > 23 || minutes > 59) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hours);
		c.set(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return new NSTimestamp(c.getTime());
	}
}
