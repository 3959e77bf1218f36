package it.belmedor.xtro.helper;

import com.webobjects.foundation.NSTimestamp;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

public class NSTimestampHelper {

	/**
	 * The timestamp is written in the default time zone with its offset, e.g. with ISO_DATE_TIME
	 * "2020-05-04T10:15:30+02:00". Null yields null.
	 */
	public static String formatWithDateTimeFormatter(NSTimestamp timestamp, DateTimeFormatter formatter) {
		if (timestamp == null) return null;
		OffsetDateTime dateTime = OffsetDateTime.ofInstant(Instant.ofEpochMilli(timestamp.getTime()), ZoneId.systemDefault());
		return formatter.format(dateTime);
	}

	/**
	 * A text without offset or zone is read in the default time zone. Null yields null; a text the
	 * formatter cannot read throws DateTimeParseException.
	 */
	public static NSTimestamp fromStringWithDateTimeFormatter(String value, DateTimeFormatter formatter) {
		if (value == null) return null;
		TemporalAccessor parsed = formatter.parse(value);
		Instant instant;
		if (parsed.isSupported(ChronoField.INSTANT_SECONDS)) {
			instant = Instant.from(parsed);
		} else {
			instant = LocalDateTime.from(parsed).atZone(ZoneId.systemDefault()).toInstant();
		}
		return new NSTimestamp(instant.toEpochMilli());
	}
}
