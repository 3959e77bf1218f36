/*
 * Parses a dotted key path such as "content.main.5" into a container class word, a layout position
 * and either a fetch limit or a start/count range. The segment count decides the meaning: one
 * gives the class, two give class plus limit or position, three give class, position and limit or
 * range. Missing values fall back to the default position, a zero count or a caller's default
 * limit.
 */
package it.belmedor.xtro.steam.traversing;

import it.belmedor.xtro.XTContainer;

import java.text.ParseException;

public class KeyPathSplitter {

	public final static String keyPathSeparator = ".";
	public final static String keyPathSplitter = "\\.";

	public final static String defaultPosition = XTContainer.DefaultLayoutPosition;

	String position = null;
	String klass = null;
	Integer fetchLimit = null;
	Integer startindex = null;
	Integer count = null;

	public KeyPathSplitter(String keyPath) {

		// Split on a literal dot; the regex escape is needed because split takes a pattern.
		String[] splitted = keyPath.split(keyPathSplitter);

		if (splitted.length >= 3) {

			this.klass = splitted[0];
			this.position = splitted[1];

			String flpart = splitted[2];
			// A segment starting with "@" is an operator and is left unparsed here.
			if (!flpart.startsWith("@")) {
				try {
					this.parseFetchLimit(flpart);
				} catch (Exception e) {
					// A third segment that is neither a number nor a range clears the position, so
					// the default position is used instead of the second segment.
					this.klass = splitted[0];
					this.position = null;
				}
			}

		}

		if (splitted.length == 2) {

			this.klass = splitted[0];

			String flpart = splitted[1];
			if (!flpart.startsWith("@")) {
				try {
					this.parseFetchLimit(flpart);
				} catch (Exception e) {
					// Example: "content.main" fails limit parsing, so "main" becomes the position;
					// "content.5" instead sets a fetch limit of 5 and keeps the default position.
					this.position = splitted[1];
				}
			}
		}

		if (splitted.length == 1) {
			this.klass = splitted[0];
		}

	}

	@Override
	public String toString() {
		return "Class: " + this.klass
				+ " Position: " + this.position
				+ " Fetch limit: " + this.fetchLimit
				+ " Start index: " + this.startindex
				+ " Count: " + this.count;
	}

	private void parseFetchLimit(String fl) throws ParseException {

		if (fl == null) {
			return;
		}

		// Example: "[2,3]" sets start index 2 and count 3; plain "5" sets fetch limit 5.
		if (fl.matches("\\[[0-9]+\\,[0-9]+\\]")) {
			String limit = fl.substring(1, fl.length() - 1);
			String[] parts = limit.split(",");
			this.startindex = Integer.parseInt(parts[0]);
			this.count = Integer.parseInt(parts[1]);
		} else if (fl.matches("[0-9]+")) {
			this.fetchLimit = Integer.parseInt(fl);
		} else {
			// The exception is the signal the constructor uses to read the segment as a position
			// instead.
			throw new ParseException("Non è un fetch limit e nemmeno un range", 0);
		}
	}

	public String klass() {
		// Translated to a container class constant; a word not known to the mapper yields null.
		return KlassMapper.map(this.klass);
	}

	public boolean isEmbed() {
		// Compares the raw word, not the mapped class, because embed shares its class with image
		// and multimedia.
		return KlassMapper.embed.equalsIgnoreCase(this.klass);
	}

	public String position() {
		return this.position != null ? this.position : defaultPosition;
	}

	public Integer startindex() {
		return this.startindex;
	}

	public Integer count() {
		return this.count != null ? this.count : 0;
	}

	public int fetchLimitWithDefault(int defaultFetchLimit) {
		// With a range, the limit is start plus count so the fetch returns every row the window
		// needs: "[2,3]" fetches 5 rows. Otherwise the explicit limit or the caller's default is
		// used.
		if (this.startindex() != null) {
			return this.startindex().intValue() + count().intValue();
		}
		if (this.fetchLimit != null) {
			return this.fetchLimit;
		}
		return defaultFetchLimit;
	}

}
