/*
 * Parses a dot-separated key path of one to three parts into a class, an optional layout position,
 * and either a fetch limit or a start-index and count range. Parts after the third are ignored,
 * and a part that starts with @ is not parsed.
 */
package it.belmedor.xtro.steam.traversing;

import it.belmedor.xtro.XTContainer;

import java.text.ParseException;

public class KeyPathSplitter {
    public static final String keyPathSeparator = ".";
    public static final String keyPathSplitter = "\\.";
    public static final String defaultPosition = XTContainer.DefaultLayoutPosition;
    String position = null;
    String klass = null;
    Integer fetchLimit = null;
    Integer startindex = null;
    Integer count = null;

    /**
     * A null keyPath throws NullPointerException. With three parts, a third part that is neither a
     * number nor a range keeps the class but resets position to null, so position() falls back to
     * the default. With two parts, a second part that is not a limit becomes the position:
     * "image.Body" sets position Body, "image.10" sets fetch limit 10.
     */
    public KeyPathSplitter(String keyPath) {
        String[] splitted = keyPath.split(keyPathSplitter);
        if (splitted.length >= 3) { // “klass.position.fetchLimit”
            klass = splitted[0];
            position = splitted[1];
            String flpart = splitted[2];
            if (!flpart.startsWith("@")) {
                try {
                    parseFetchLimit(flpart);
                } catch (Exception e) {
                    e.printStackTrace();
                    klass = splitted[0];
                    position = null;
                }
            }
        }
        if (splitted.length == 2) { // “klass.fetchLimit”, “klass.position”
            klass = splitted[0];
            String flpart = splitted[1];
            if (!flpart.startsWith("@")) { // a klass or a position?
                try {
                    parseFetchLimit(flpart);
                } catch (Exception e) {
                    position = splitted[1];
                }
            }
        }
        if (splitted.length == 1) { // “klass”
            klass = splitted[0];
        }
    }

    @Override
    public String toString() {
        return "Class: " + klass + " Position: " + position + " Fetch limit: " + fetchLimit + " Start index: " + startindex + " Count: " + count;
    }

    /**
     * A digit string too large for an int makes parseInt throw NumberFormatException, which the
     * constructor's catch treats like any other parse failure.
     */
    private void parseFetchLimit(String fl) throws ParseException {
        if (fl == null) {
            return;
        }
        if (fl.matches("\\[[0-9]+\\,[0-9]+\\]")) { // "[0,10]"
            String limit = fl.substring(1, fl.length() - 1);
            String[] parts = limit.split(",");
            startindex = Integer.parseInt(parts[0]);
            count = Integer.parseInt(parts[1]);
        } else if (fl.matches("[0-9]+")) { // "10"
            fetchLimit = Integer.parseInt(fl);
        } else {
            throw new ParseException("Non \u00e8 un fetch limit e nemmeno un range", 0);
        }
    }

    public String klass() {
        return KlassMapper.map(klass);
    }

    /**
     * Compares the raw part, before klass() maps it.
     */
    public boolean isEmbed() {
        return "embed".equalsIgnoreCase(klass);
    }

    public String position() {
        return position != null ? position : defaultPosition;
    }

    public Integer startindex() {
        return startindex;
    }

    public Integer count() {
        return count != null ? count : 0;
    }

    /**
     * A range wins over a plain limit: "[1,20]" returns 1 + 20 = 21, so the fetch has enough rows
     * for the slice that starts at index 1.
     */
    public int fetchLimitWithDefault(int defaultFetchLimit) {
        if (startindex() != null) {
            return startindex() + count();
        }
        if (fetchLimit != null) {
            return fetchLimit;
        }
        return defaultFetchLimit;
    }
}
