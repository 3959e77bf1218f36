/*
 * Stateless static string helpers, apparently for page templates. They HTML-escape and highlight
 * text, build link and CSS values, and compare nullable strings, with some comparisons returning
 * "checked" or null. Other helpers truncate text, localize keys through ERXLocalizer, and clean
 * values for LDAP names. Several overloads only delegate to a fuller variant with a fixed
 * argument.
 */
package it.belmedor.xtro.helper;

import com.webobjects.appserver.WOMessage;
import com.webobjects.foundation.NSKeyValueCodingAdditions;

import er.extensions.foundation.ERXStringUtilities;
import er.extensions.localization.ERXLocalizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

public class StringHelper {
    static public String append(String inString, Object inAppend) {
        return inString + inAppend;
    }

    static public String cssBackground(String urlValue) {
        if (urlValue == null) {
            return null;
        }
        return "background-image:url('" + urlValue + "');";
    }

    static public String highlight(String nullTarget, String inSearch) {
        return highlight(nullTarget, inSearch, "highlight");
    }

    /**
     * Treats inSearch as a case-insensitive regex, wrapped in one group. Each match goes in a span
     * with class inClass, and the text around it is escaped. For example, "a<b" with "b" gives
     * "a&lt;" followed by a span holding "b". A null inSearch becomes the pattern "(null)". An
     * empty one matches at every position and adds empty spans.
     */
    static public String highlight(String nullTarget, String inSearch, String inClass) {
        if (nullTarget == null || nullTarget.length() == 0) {
            return nullTarget;
        }
        // Preset to the escaped text, so an invalid pattern still returns escaped output.
        String res = WOMessage.stringByEscapingHTMLString(nullTarget);
        try {

            String highlightSearchPattern = "(" + inSearch + ")";
            Pattern pattern = Pattern.compile(highlightSearchPattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(nullTarget);
            // A null inClass becomes the class name "null" through String.valueOf.
            String openTag = "<span class = \"" + WOMessage.stringByEscapingHTMLAttributeValue(String.valueOf(inClass)) + "\">";
            StringBuilder sb = new StringBuilder();
            int last = 0;
            while (matcher.find()) {
                sb.append(WOMessage.stringByEscapingHTMLString(nullTarget.substring(last, matcher.start())));
                sb.append(openTag).append(WOMessage.stringByEscapingHTMLString(matcher.group(1))).append("</span>");
                last = matcher.end();
            }
            // Appends the text after the last match, or the whole text when nothing matched.
            sb.append(WOMessage.stringByEscapingHTMLString(nullTarget.substring(last)));
            res = sb.toString();
        } catch (PatternSyntaxException pse) {
            // an invalid search pattern leaves the text unchanged
        }
        return res;

    }

    static public String nsNullSafe(String nullTarget) {
        // Both the string form of the key-value NullValue and the literal "null" count as no
        // value.
        if (nullTarget != null && (nullTarget.equals(NSKeyValueCodingAdditions.NullValue.toString()) || "null".equals(nullTarget))) {
            return null;
        }
        return nullTarget;
    }

    static public String http(String nullTarget) {

        String ret = nullTarget;
        if (ret != null && ret.length() > 5) {
            if (!ret.startsWith("http")) {
                ret = "http://" + ret;
            }
        }
        return ret;
    }

    static public String escapeAttribute(String nullTarget) {
        if (nullTarget != null) {
            // Escapes only double quotes. Other HTML-special characters pass through.
            return nullTarget.replace("\"", "&quot;");
        }
        return null;
    }

    static public String html(String nullTarget) {
        if (nullTarget == null) {
            return null;
        }
        String nl = "<br />";
        // Escapes first, then turns each line break into a single <br />. "\r\n" comes first in
        // the alternation so it counts as one break: "a\r\nb" gives "a<br />b".
        return WOMessage.stringByEscapingHTMLString(nullTarget).replaceAll("\r\n|[\r\n]", nl);
    }

    static public String shortClassName(String nullTarget) {
        String shortName = nullTarget;
        int dot;
        // nullTarget must be non-null. "java.lang.String" gives "String", and a name with no dot
        // comes back unchanged.
        if ((dot = shortName.lastIndexOf('.')) != -1) {
            shortName = shortName.substring(dot + 1);
        }
        return shortName;
    }

    static public String json(String nil) {
        if (nil == null) {
            // A null value gives the bare JSON literal null. Other values are quoted and escaped
            // by JSONObject.quote.
            return "null";
        }
        return JSONObject.quote(nil);
    }

    static public String pluralize(String methodName) {
        // Count 2 selects the plural form from the current localizer.
        return ERXLocalizer.currentLocalizer().plurifiedString(methodName, 2);
    }

    static public String pluralize(String methodName, int inC) {
        return ERXLocalizer.currentLocalizer().plurifiedString(methodName, inC);
    }

    static public String truncate(String nullTarget, int i, char joiner) {
        String value = nullTarget;
        // Keeps the first i characters and appends joiner three times, so the result is i + 3
        // long. "abcdef" with 3 and '.' gives "abc...". Strings of length i or less are returned
        // unchanged.
        if (nullTarget != null && nullTarget.length() > i) {
            String s = nullTarget.substring(0, i);

            value = s + joiner + joiner + joiner;
        }
        return value;
    }

    static public String truncate(String nullTarget, int i) {
        String value = nullTarget;
        if (nullTarget != null && nullTarget.length() > i) {
            String s = nullTarget.substring(0, i);

            value = s + "...";
        }
        return value;
    }

    static public String htmlTruncate(String nullTarget, int i) {
        if (nullTarget == null) {
            return null;
        }
        String value = nullTarget;
        if (nullTarget != null && nullTarget.length() > i) {
            String s = nullTarget.substring(0, i);
            value = s + "...";
        }

        // The title attribute holds the full, untruncated text. The visible body is the truncated
        // text, escaped separately.
        value = "<span title=\"" + WOMessage.stringByEscapingHTMLAttributeValue(nullTarget) + "\">" + WOMessage.stringByEscapingHTMLString(value) + "</span>";
        return value;
    }

    static public String humanize(String nullTarget, boolean lower) {
        String results = ERXStringUtilities.displayNameForKey(nullTarget);
        if (lower) {
            // Lowercases the whole display name when lower is true, which is what the one-argument
            // overload passes.
            results = results.toLowerCase();
        }
        return results;
    }

    static public String humanize(String nullTarget) {
        return humanize(nullTarget, true);
    }

    static public String capitalize(String nullTarget) {
        return ERXStringUtilities.capitalize(nullTarget);
    }

    static public String localizeWithPrefix(String inString, String inPrefix) {

        // Builds the key as prefix.string, so "menu" and "home" give "menu.home". Uses the default
        // localizer, unlike pluralize, which uses the current one.
        return ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault(inPrefix + "." + inString);
    }

    static public String localize(String nullTarget) {
        return ERXLocalizer.defaultLocalizer().localizedStringForKeyWithDefault(nullTarget);
    }

    static public String mailTo(String nullTarget) {
        if (nullTarget == null) {
            return null;
        }
        return "mailto:" + nullTarget;
    }

    static public String callTo(String nullTarget) {
        if (nullTarget == null) {
            return null;
        }
        return "tel:" + nullTarget;
    }

    static public String localize(String nullTarget, String lang) {

        // Looks up the key with the localizer for the given language instead of the default one.
        return ERXLocalizer.localizerForLanguage(lang).localizedStringForKeyWithDefault(nullTarget);
    }

    static public String checked(String outer, String inner) {
        // Two nulls count as a match and give "checked". A single null never matches.
        if (inner == null && outer == null) {
            return "checked";
        } else if (inner == null || outer == null) {
            return null;
        } else {
            if (inner.equals(outer)) {
                return "checked";
            }
            return null;
        }
    }

    static public boolean equals(String outer, String inner) {
        // Same null rule as checked, returning a boolean.
        if (inner == null && outer == null) {
            return true;
        } else if (inner == null || outer == null) {
            return false;
        } else {
            return inner.equals(outer);
        }
    }

    static public boolean equalsIgnoreCase(String outer, String inner) {
        if (inner == null && outer == null) {
            return true;
        } else if (inner == null || outer == null) {
            return false;
        } else {
            return inner.equalsIgnoreCase(outer);
        }
    }

    static public boolean contains(String outer, String inner) {
        // Two nulls give true. An empty inner string is contained in any non-null outer.
        if (inner == null && outer == null) {
            return true;
        } else if (inner == null || outer == null) {
            return false;
        } else {
            return outer.contains(inner);
        }
    }

    static public String concat(String outer, String inner) {
        // A null side is skipped, so two nulls give null, not "nullnull".
        if (outer == null) {
            return inner;
        }
        if (inner == null) {
            return outer;
        }
        return outer + inner;
    }

    // Strips or replaces characters that are special in LDAP distinguished names
    static public String ldif(String nullTarget) {

        if (nullTarget == null) {
            return null;
        }
        // The removals and replacements run in sequence. "&" becomes "e", and "#" is only replaced
        // when followed by a tab.
        String value = nullTarget.replace("\"", "");
        value = value.replace("&", "e");
        value = value.replace(",", "");
        value = value.replace("#" + "\t", " ");
        value = value.replace("+", "");
        value = value.replace("<", " ");
        value = value.replace(">", " ");
        value = value.replace("=", " ");
        value = value.replace(";", " ");
        // A single pass, so a run of three or more spaces is shortened but not fully collapsed.
        value = value.replace("  ", " ");
        value = value.trim();
        // Only values over 64 characters are cut, down to the first 63. A 70-character value
        // becomes 63, and a 64-character one is kept whole.
        if (value.length() > 64) {
            value = value.substring(0, 63);
        }
        // Runs after the cut, so a backslash left at the end by truncation is dropped too.
        if (value.endsWith("\\")) {
            value = value.substring(0, value.length() - 1);
        }
        // Trims again, because the cut or the backslash removal can expose trailing spaces.
        value = value.trim();

        return value;
    }

    /** True when the text holds at least one Cyrillic letter (false for null). */
    static public boolean containsCyrillic(String nullTarget) {
        if (nullTarget == null) {
            return false;
        }
        // Checks whole code points, not chars, so a surrogate pair is classified as one character
        // by its Unicode script.
        return nullTarget.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.CYRILLIC);
    }

}
